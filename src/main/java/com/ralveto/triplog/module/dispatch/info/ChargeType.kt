/*
 * Lists the load charge categories, and each constant carries the label shown to users;
 * getTypeByValue turns such a label back into its constant.
 */
package com.ralveto.triplog.module.dispatch.info

enum class ChargeType(val value: String) {
    Not("Not Set"),
    Detention("Detention"),
    DriverAssist("Driver Assist"),
    DriverClean("Driver Clean"),
    GasSurcharge("Gas Surcharge"),
    Layover("Layover"),
    Lumper("Lumper"),
    MisuseCharge("Misuse Charge"),
    OverweightPermits("Overweight Permits"),
    OversizedOverlengthPermits("Oversized / Overlength Permits"),
    ReclassificationReweigh("Reclassification & Reweigh"),
    Redelivery("Redelivery"),
    ScaleTickets("Scale Tickets"),
    SortSegregate("Sort / Segregate"),
    TONU("Truck Order Not Used");

    companion object {
        /**
         * Compares labels exactly and is case-sensitive, so "Lumper" gives Lumper while "lumper"
         * gives null.
         */
        fun getTypeByValue(value: String): ChargeType? {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return null
        }
    }
}
