package com.ralveto.type;

/**
 * Mutable int usable as a Number; set and add update in place and return this for chaining.
 */
public class MutableInt extends Number implements Comparable<MutableInt> {
    private int number;

    public MutableInt() {
        this(0);
    }

    public MutableInt(final int number) {
        this.number = number;
    }

    public MutableInt set(final int number) {
        this.number = number;
        return this;
    }

    /**
     * Wraps on overflow as int addition does: Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
     */
    public MutableInt add(final int value) {
        this.number += value;
        return this;
    }

    public double doubleValue() {
        return (double) this.number;
    }

    public float floatValue() {
        return (float) this.number;
    }

    public int intValue() {
        return number;
    }

    public long longValue() {
        return (long) this.number;
    }

    /**
     * The hash is the value itself, so it changes whenever set or add runs on an object held in a
     * hash-based collection.
     */
    public int hashCode() {
        return intValue();
    }

    public boolean equals(Object obj) {
        return obj instanceof MutableInt && this.number == ((MutableInt) obj).number;
    }

    public String toString() {
        return String.valueOf(this.number);
    }

    public int compareTo(final MutableInt m) {
        final int thisVal = this.number;
        final int anotherVal = m.number;
        return (thisVal < anotherVal
                ? -1
                : (thisVal == anotherVal ? 0 : 1));
    }
}
