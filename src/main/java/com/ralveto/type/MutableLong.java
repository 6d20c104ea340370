package com.ralveto.type;

/**
 * Mutable long usable as a Number; set and add update in place and return this for chaining.
 */
public class MutableLong extends Number implements Comparable<MutableLong> {
    private long number;

    public MutableLong() {
        this(0);
    }

    public MutableLong(final long number) {
        this.number = number;
    }

    public MutableLong set(final long number) {
        this.number = number;
        return this;
    }

    public MutableLong add(final long value) {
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
        // Keeps only the low 32 bits, so values beyond int range come back altered.
        return (int) this.number;
    }

    public long longValue() {
        return this.number;
    }

    /**
     * Folds the high and low 32 bits as Long.hashCode does, so equal values hash alike.
     */
    public int hashCode() {
        return (int) (number ^ (number >>> 32));
    }

    public boolean equals(Object obj) {
        return obj instanceof MutableLong && number == ((MutableLong) obj).number;
    }

    public String toString() {
        return String.valueOf(number);
    }

    public int compareTo(final MutableLong m) {
        final long thisVal = number;
        final long anotherVal = m.number;
        return (thisVal < anotherVal
                ? -1
                : (thisVal == anotherVal ? 0 : 1));
    }
}
