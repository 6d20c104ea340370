package com.ralveto.triplog.module.gas;

import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Vehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fuel log's MPG: from a full fill-up back to the vehicle's previous full one, partial fills in
 * between adding their volume, other vehicles' entries skipped, and a reset ending the search.
 */
@RunWith(RobolectricTestRunner.class)
public class GasMpgTest {

	private static Gas gas(Vehicle vehicle, long day, int odometer, float volume, boolean filledUp, boolean reset) {
		Gas g = new Gas();
		g.vehicle = vehicle;
		g.date = new Date(1700000000000L + day * 86400000L);
		g.odometer = odometer;
		g.volume = volume;
		g.filledUp = filledUp;
		g.reset = reset;
		return g;
	}

	@Test
	public void testMpgOverPartialFillsPerVehicle() {
		Vehicle car = new Vehicle();
		Vehicle van = new Vehicle();
		Gas first = gas(car, 1, 1000, 10, true, false);
		Gas vanFill = gas(van, 2, 5000, 20, true, false);
		Gas partial = gas(car, 3, 1150, 5, false, false);
		Gas full = gas(car, 4, 1300, 10, true, false);
		// The log lists the newest entry first.
		List<Gas> log = Arrays.asList(full, partial, vanFill, first);

		// 300 miles on 10 + 5 gallons.
		Assert.assertEquals(20f, full.getMpg(log), 0.001f);
		// A partial fill and the first fill of a vehicle have no MPG.
		Assert.assertEquals(0f, partial.getMpg(log), 0f);
		Assert.assertEquals(0f, first.getMpg(log), 0f);
		Assert.assertEquals(0f, vanFill.getMpg(log), 0f);

		// A reset between the two full fills leaves the later one without MPG.
		List<Gas> withReset = new ArrayList<>(log);
		withReset.add(2, gas(car, 2, 1100, 0, false, true));
		Assert.assertEquals(0f, full.getMpg(withReset), 0f);

		// A truck's exhaust fluid, logged between the two fuel fills, is no fuel.
		Gas fluid = gas(car, 2, 1100, 4, false, false);
		fluid.def = true;
		List<Gas> withFluid = new ArrayList<>(log);
		withFluid.add(2, fluid);
		Assert.assertEquals(20f, full.getMpg(withFluid), 0.001f);
	}
}
