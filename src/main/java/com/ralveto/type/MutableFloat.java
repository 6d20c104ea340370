package com.ralveto.type;

/**
 * Mutable float usable as a Number; set and add update in place and return this, so calls can be
 * chained.
 */
public class MutableFloat extends Number implements Comparable<MutableFloat> {
    private float number;

    public MutableFloat() {
        this(0);
    }

    public MutableFloat(final float number) {
        this.number = number;
    }

    public MutableFloat set(final float number) {
        this.number = number;
        return this;
    }

    public MutableFloat add(final float value) {
        this.number += value;
        return this;
    }

    public double doubleValue() {
        return (double) this.number;
    }

    public float floatValue() {
        return this.number;
    }

    public int intValue() {
        return (int) this.number;
    }

    public long longValue() {
        return (long) this.number;
    }

    /**
     * Truncating to int keeps equal values on equal hashes, though 2.1 and 2.9 collide; a mutated
     * value no longer matches its stored hash.
     */
    public int hashCode() {
        return intValue();
    }

    public boolean equals(Object obj) {
        return obj instanceof MutableFloat && number == ((MutableFloat) obj).number;
    }

    public String toString() {
        return String.valueOf(number);
    }

    /**
     * NaN makes both comparisons false, so it compares as greater from either side.
     */
    public int compareTo(final MutableFloat m) {
        final float thisVal = number;
        final float anotherVal = m.number;
        return (thisVal < anotherVal
                ? -1
                : (thisVal == anotherVal ? 0 : 1));
    }
}
