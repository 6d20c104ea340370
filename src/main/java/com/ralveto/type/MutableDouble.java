/*
 * Mutable double usable wherever a Number is expected; set and add change it in place and return
 * the same object for chaining.
 */
package com.ralveto.type;

public class MutableDouble extends Number implements Comparable<MutableDouble> {
    private double number;

    public MutableDouble() {
        this(0);
    }

    public MutableDouble(final double number) {
        this.number = number;
    }

    public MutableDouble set(final double number) {
        this.number = number;
        return this;
    }

    public MutableDouble add(final double value) {
        this.number += value;
        return this;
    }

    public double doubleValue() {
        return this.number;
    }

    public float floatValue() {
        return (float) this.number;
    }

    public int intValue() {
        return (int) this.number;
    }

    public long longValue() {
        return (long) this.number;
    }

    /**
     * Hash is the truncated int value, so 1.2 and 1.7 both hash to 1, consistent with equals;
     * mutating an object already stored in a hash-based collection changes its hash.
     */
    public int hashCode() {
        return intValue();
    }

    public boolean equals(Object obj) {
        return obj instanceof MutableDouble && number == ((MutableDouble) obj).number;
    }

    public String toString() {
        return String.valueOf(number);
    }

    /**
     * With NaN on either side neither test holds, so the result is 1 in both directions.
     */
    public int compareTo(final MutableDouble m) {
        final double thisVal = number;
        final double anotherVal = m.number;
        return (thisVal < anotherVal
                ? -1
                : (thisVal == anotherVal ? 0 : 1));
    }
}
