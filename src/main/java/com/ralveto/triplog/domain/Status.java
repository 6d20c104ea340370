/*
 * Workflow states with display labels: toString gives the label, getName gives the one-letter
 * constant name, and fromDisplay maps a label back.
 */
package com.ralveto.triplog.domain;

import org.codehaus.jackson.annotate.JsonIgnore;

public enum Status {
    U("Not Submitted"),
    S("Submitted"),
    A("Approved"),
    R("Rejected"),
    P("Pay Scheduled"),
    E("Escalated");

    public final String display;

    Status(String display) {
        this.display = display;
    }

    public String toString() {
        return display;
    }

    public String getName() {
        return name();
    }

    public static Status fromDisplay(String display) {
        for (Status s : values()) {
            if (s.display.equals(display))
                return s;
        }
        // An unknown or null label gives null.
        return null;
    }

    @JsonIgnore
    public static boolean isAppLockedStatus(Status status) {
        // U, R and null leave the app unlocked.
        return (status == Status.S || status == Status.A || status == Status.P || status == Status.E);
    }

}
