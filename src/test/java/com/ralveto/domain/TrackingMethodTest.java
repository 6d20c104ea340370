/*
 * Checks the comma-joined code lists that TrackingMethod, ExpenseTrackingMethod and
 * TimeTrackingMethod build and parse, and the Severity thresholds for acceleration, speeding and
 * phone calls.
 */
package com.ralveto.domain;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The method codes that trips, expenses and time entries store and send.
 */
public class TrackingMethodTest {

	@Test
	public void testMethodLists() {
		// Starting from null gives a one-code list, and each further code is appended after a
		// comma.
		String method = TrackingMethod.MI.addTo(null);
		method = TrackingMethod.MU.addTo(method);
		Assert.assertEquals("MI,MU", method);
		// A method already there is not added again.
		Assert.assertEquals("MI,MU", TrackingMethod.MI.addTo(method));
		Assert.assertEquals(Arrays.asList(TrackingMethod.MI, TrackingMethod.MU), TrackingMethod.fromString(method));
		Assert.assertTrue(TrackingMethod.fromString(null).isEmpty());
		// An unknown code such as XX is expected to be dropped, not to fail the parse.
		Assert.assertEquals(Arrays.asList(TrackingMethod.AM), TrackingMethod.fromString("AM,XX"));

		List<ExpenseTrackingMethod> expense = ExpenseTrackingMethod.fromString("MA");
		// The list returned by fromString must be mutable, since the test adds to it.
		expense.add(ExpenseTrackingMethod.UA);
		Assert.assertEquals("MA,UA", ExpenseTrackingMethod.toString(expense));
		Assert.assertEquals(Arrays.asList(TimeTrackingMethod.IA, TimeTrackingMethod.OA), TimeTrackingMethod.fromString("IA,OA"));
	}

	@Test
	public void testSeverity() {
		Assert.assertEquals(4f, Severity.adjustedAcc(10f, 30f, 5f), 0f);
		Assert.assertEquals(Severity.Medium, Severity.accelerationSeverity(-4.5f));
		Assert.assertNull(Severity.accelerationSeverity(2f));
		// Equal arguments give no severity, while 30 and 40 give High.
		Assert.assertNull(Severity.spfSeverity(30f, 30f));
		Assert.assertEquals(Severity.High, Severity.spfSeverity(30f, 40f));
		Assert.assertEquals(Severity.Low, Severity.phoneCallSeverity(true, 30f));
		Assert.assertEquals(Severity.Medium, Severity.phoneCallSeverity(false, 30f));
	}
}
