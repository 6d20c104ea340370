// Stand-in for AltBeacon's Identifier: one beacon identifier, a UUID or a number.
package org.altbeacon.beacon;

import java.util.UUID;

/**
 * Stores text unchecked and compares it as text, so 0x0001 and 1 differ here; AltBeacon validates
 * input and compares bytes.
 */
public class Identifier {

    private final String value;

    private Identifier(String value) {
        this.value = value.toLowerCase();
    }

    /** A UUID, a decimal number or a 0x-prefixed hex number. */
    public static Identifier parse(String text) {
        if (text == null) throw new NullPointerException("identifier text");
        return new Identifier(text.trim());
    }

    public static Identifier fromInt(int value) {
        return new Identifier(String.valueOf(value));
    }

    public static Identifier fromUuid(UUID uuid) {
        return new Identifier(uuid.toString());
    }

    public UUID toUuid() {
        return UUID.fromString(value);
    }

    public int toInt() {
        return value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && ((Identifier) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
