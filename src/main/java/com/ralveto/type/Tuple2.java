/*
 * An immutable pair of values. Serializing it works only when both values are serializable
 * themselves.
 */
package com.ralveto.type;

import java.io.Serializable;

/**
 * Two values held together.
 */
public class Tuple2<A, B> implements Serializable {
   private static final long serialVersionUID = 1L;

   private final A item1;
   private final B item2;

   public Tuple2(final A item1, final B item2) {
      this.item1 = item1;
      this.item2 = item2;
   }

   public A getItem1() {
      return item1;
   }

   public B getItem2() {
      return item2;
   }
}
