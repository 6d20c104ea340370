/*
 * Defines the subscription plans, each with an OnLoad flag, a display label and a description, and
 * groups them into two lists. fromString resolves a plan by constant name, then by display label.
 * getDisplay and getDescription add a time-tracking suffix only for plans in TripLogPlans.
 */
package com.ralveto.web;

import com.ralveto.util.ObjectUtils;

import java.util.Arrays;
import java.util.List;

public enum PaymentPlan {
    FREE(false,         "LITE",                 "Free, App only, Limit 40 trips on reports"),
    BASIC(false,       "BASIC",            "Free Mileage Tracker"),
    PERSONAL(false,     "LEGACY BASIC",            "App Only, No Web"),
    BUSINESS(false,      "PREMIUM",            "App & Web, Premium Features"),
    TEAMS(false,         "TEAMS",            "2+ Users, Teams Features"),
    ENTERPRISE(false,    "ENTERPRISE",            "Enterprise Features"),
    BASE(true,    "BASE",            "OnLoad Base Plan"),
    PRO(true,    "PRO",            "OnLoad Pro Plan"),
    ULTIMATE(true,    "ULTIMATE",            "OnLoad Ultimate Plan");

    public final boolean isOnLoad;
    public final String display;
    public final String description;

    /**
     * BASIC is not in this list, so getDisplay and getDescription never add the time suffix to it.
     */
    public static final List<PaymentPlan> TripLogPlans = Arrays.asList(FREE, PERSONAL, BUSINESS, TEAMS, ENTERPRISE);

    public static final List<PaymentPlan> OnLoadPlans = Arrays.asList(BASE, PRO, ULTIMATE);

    PaymentPlan(boolean isOnLoad, String display, String description) {
        this.isOnLoad = isOnLoad;
        this.display = display;
        this.description = description;
    }

    @Override
    public String toString() {
        // PERSONAL therefore prints as "LEGACY BASIC", not as its constant name.
        return display;
    }

    public static PaymentPlan fromString(String value) {
        PaymentPlan plan = ObjectUtils.valueOf(PaymentPlan.class, value);

        // When the name lookup yields null, the label is tried: "LEGACY BASIC" matches no constant
        // name but resolves to PERSONAL. If neither matches, null is returned.
        if (plan == null) {
            for(PaymentPlan paymentPlan : PaymentPlan.values()) {
                if (paymentPlan.display.equals(value)) {
                    plan = paymentPlan;
                    break;
                }
            }
        }

        return plan;
    }

    public String getDisplay(int invoices, Boolean enableTimeTracking) {
        // BUSINESS with time tracking enabled gives "PREMIUM + TIME", while PRO stays "PRO"
        // whatever the flag is.
        return TripLogPlans.contains(this) && ObjectUtils.isTrue(enableTimeTracking) ? (display + " + TIME") : display;
    }

    public String getDescription(int invoices, Boolean enableTimeTracking) {
        return TripLogPlans.contains(this) && ObjectUtils.isTrue(enableTimeTracking) ? (description + " + Time Tracking") : description;
    }
}
