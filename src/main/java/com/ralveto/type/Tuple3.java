/*
 * Adds a third value to a pair. The first two values stay in the parent, so a Tuple3 can be passed
 * wherever a Tuple2 is expected.
 */
package com.ralveto.type;

/**
 * Three values held together.
 */
public class Tuple3<A, B, C> extends Tuple2<A, B> {
   private static final long serialVersionUID = 1L;

   private final C item3;

   public Tuple3(final A item1, final B item2, final C item3) {
      super(item1, item2);
      this.item3 = item3;
   }

   public C getItem3() {
      return item3;
   }
}
