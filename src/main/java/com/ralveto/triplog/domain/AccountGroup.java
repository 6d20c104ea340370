/*
 * Categories an Account can be assigned through its accountGroup column.
 */
package com.ralveto.triplog.domain;

public enum AccountGroup{

    Asset,
    Liability,
    Equity,
    TripLogCard,
    TripLogACH,
    TripLogDeposit
}
