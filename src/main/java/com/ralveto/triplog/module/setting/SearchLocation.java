/*
 * Four named choices with no behaviour: Message, NoMessage, NoFromLocation, Disabled.
 */
package com.ralveto.triplog.module.setting;

public enum SearchLocation {
    Message, NoMessage, NoFromLocation, Disabled
}
