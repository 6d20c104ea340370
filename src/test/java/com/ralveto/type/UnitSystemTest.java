package com.ralveto.type;

import org.junit.Assert;
import org.junit.Test;

/**
 * Conversions between the stored metres and the user's units, and fuel economy.
 */
public class UnitSystemTest {

	@Test
	public void testDistanceAndSpeed() {
		Assert.assertEquals(1f, UnitSystem.English.getMileage(1609.344f), 0.0001f);
		Assert.assertEquals(1.609344f, UnitSystem.Metric.getMileage(1609.344f), 0.0001f);
		Assert.assertEquals(1609, UnitSystem.Imperial.getMeters(1f));
		// 26.8224 m/s is 60 mph or 97 km/h.
		Assert.assertEquals(60, UnitSystem.English.getSpeed(26.8224f));
		Assert.assertEquals(97, UnitSystem.Metric2.getSpeed(26.8224f));
		Assert.assertEquals(26.8224f, UnitSystem.English.getMetersPerSecond(60), 0.001f);
		Assert.assertEquals(33, UnitSystem.English.displayFeetOrMetres(10f));
		Assert.assertEquals(10, UnitSystem.Metric.displayFeetOrMetres(10f));
	}

	@Test
	public void testMpg() {
		Assert.assertEquals(30f, UnitSystem.English.getMpg(300, 10), 0.001f);
		// Litres per 100 km.
		Assert.assertEquals(6f, UnitSystem.Metric.getMpg(500, 30), 0.001f);
		Assert.assertEquals(16.6667f, UnitSystem.Metric2.getMpg(500, 30), 0.001f);
		// UK fuel is bought in litres, economy is miles per imperial gallon.
		Assert.assertEquals(45.4609f, UnitSystem.Imperial.getMpg(450, 45), 0.001f);
		// Kilometres and litres to miles per imperial gallon.
		Assert.assertEquals(28.248f, UnitSystem.Metric4.getMpg(100, 10), 0.001f);
		Assert.assertEquals(0f, UnitSystem.English.getMpg(0, 10), 0f);
	}
}
