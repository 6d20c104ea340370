/*
 * Pairs two strings, the first read as a name and the second as an address.
 */
package com.ralveto.type;

public class NameAndAddress extends Pair<String> {
    public NameAndAddress(String name, String address) {
        super(name, address);
    }

    public String getName() {
        return getItem1();
    }

    public String getAddress() {
        return getItem2();
    }
}
