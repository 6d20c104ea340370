/*
 * Exercises NumberUtils with JUnit 4 assertions. It covers building a float from integers,
 * fixed-decimal formatting, a comparator that puts zero last, the separator constant, and a
 * scramble round trip. The tests share no state, and the scramble test also prints values for
 * manual inspection.
 */
package com.ralveto.util;

import org.junit.Assert;
import org.junit.Test;

/**
 * NumberUtils Tester.
 */
@SuppressWarnings({"MagicNumber", "UnnecessaryBoxing", "UnnecessaryUnboxing"})
public class NumberUtilsTest {

	@Test
	public void testToFloatIntIntInt() {
		// Uses exact == rather than a delta, so the result must be bit-identical to the float
		// literal 1.002f.
		Assert.assertTrue(1.002f == NumberUtils.toFloat(1, 2, 3));
	}

	@Test
	public void testToString() {
		Assert.assertEquals("0.0", NumberUtils.toString(0.0d, 1));
		Assert.assertEquals("0.00", NumberUtils.toString(0.0d, 2));
		Assert.assertEquals("0.000", NumberUtils.toString(0.0d, 3));

		// These inputs are float values widened to double, such as 0.01f. Rounding must recover
		// them: 0.0099999997 at two digits gives "0.01", and 4.9515 at one digit rounds up to
		// "5.0", keeping the trailing zero.
		Assert.assertEquals("0.01", NumberUtils.toString(0.009999999776482582d, 2));
		Assert.assertEquals("5.0", NumberUtils.toString(4.951565265655518d, 1));

		Assert.assertEquals("0.1", NumberUtils.toString(0.10000000149011612d, 1));
		Assert.assertEquals("0.10", NumberUtils.toString(0.10000000149011612d, 2));

		Assert.assertEquals("1.00", NumberUtils.toString(1.0d, 2));
		Assert.assertEquals("1.20", NumberUtils.toString(1.2000000476837158, 2));
		Assert.assertEquals("1.23", NumberUtils.toString(1.2300000190734863, 2));

		Assert.assertEquals("1.23", NumberUtils.toString(1.2339999675750732d, 2));
		Assert.assertEquals("-1.23", NumberUtils.toString(-1.2339999675750732d, 2));

		// With zero digits no separator is written, so -1.234 becomes "-1".
		Assert.assertEquals("-1", NumberUtils.toString(-1.2339999675750732d, 0));
	}

	@Test
	public void testCompareZeroAtTheEnd() {
		// Zero sorts after any nonzero value of either sign, while two nonzero values keep numeric
		// order, so -9 precedes 9.
		Assert.assertEquals(0, NumberUtils.compareZeroAtTheEnd(0d, 0d));

		Assert.assertEquals(-1, NumberUtils.compareZeroAtTheEnd(9d, 0d));
		Assert.assertEquals(-1, NumberUtils.compareZeroAtTheEnd(-9d, 0d));

		Assert.assertEquals(1, NumberUtils.compareZeroAtTheEnd(0d, 9d));
		Assert.assertEquals(1, NumberUtils.compareZeroAtTheEnd(0d, -9d));

		Assert.assertEquals(-1, NumberUtils.compareZeroAtTheEnd(-9d, 9d));
		Assert.assertEquals(1, NumberUtils.compareZeroAtTheEnd(9d, -9d));
	}

	@Test
	public void testDecimalSeparator() {
		Assert.assertEquals(0x2E, NumberUtils.DECIMAL_SEPARATOR);
	}

	@Test
	public void testScramble() {
		// The printed values are not asserted; these calls only have to complete without throwing.
		System.out.println(NumberUtils.unscramble("0efranb23"));

		System.out.println(NumberUtils.scramble(0L));
		System.out.println(NumberUtils.scramble(100L));
		System.out.println(NumberUtils.scramble(1000L));
		System.out.println(NumberUtils.scramble(10000L));
		System.out.println(NumberUtils.scramble(100000L));

		Assert.assertEquals(0L, NumberUtils.unscramble(NumberUtils.scramble(0L)));
		Assert.assertEquals(100L, NumberUtils.unscramble(NumberUtils.scramble(100L)));
		Assert.assertEquals(1000L, NumberUtils.unscramble(NumberUtils.scramble(1000L)));
		Assert.assertEquals(10000L, NumberUtils.unscramble(NumberUtils.scramble(10000L)));
	}

}
