/*
 * Holds one event as plain fields with getters and setters and no checks, so any value, null
 * included, is kept as given. The nested Guests class holds each attendee in the same way. Java
 * serialization of an event also writes its location and attendee list, so both must be
 * serializable objects or writing the extra fails.
 */
package com.ralveto.triplog.module.calendar;

import com.ralveto.triplog.domain.Location;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One calendar event read from Google (type 1), Outlook (type 2) or Salesforce (type 3), with its
 * guests and location. It travels to the trip editor as an intent extra.
 */
public class CalendarData implements Serializable {
    /**
     * setType accepts any int, and an event whose type was never set reads 0.
     */
    private int type;
    private String summary;
    private String description;
    private String htmlLink;
    /**
     * The Date objects are kept, not copied, so changing one after setting it also changes the
     * event.
     */
    private Date startDate;
    private Date endDate;
    private Location location;
    /**
     * This is null until set. The list given is kept as it is, so later changes to that list show
     * here.
     */
    private List<Guests> attendees;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHtmlLink() {
        return htmlLink;
    }

    public void setHtmlLink(String htmlLink) {
        this.htmlLink = htmlLink;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<Guests> getAttendees() {
        return attendees;
    }

    public void setAttendees(List<Guests> attendees) {
        this.attendees = attendees;
    }

    /**
     * A guest of the event: name and email, either of which may be empty.
     */
    public static class Guests implements Serializable {
        /**
         * Either one is null when never set.
         */
        private String name;
        private String email;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
