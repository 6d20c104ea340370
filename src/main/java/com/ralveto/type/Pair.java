/*
 * A two-item tuple whose items share one type T.
 */
package com.ralveto.type;

public class Pair<T> extends Tuple2<T, T> {
    public Pair(final T item1, final T item2) {
        super(item1, item2);
    }
}
