package com.ralveto.util;

import com.ralveto.type.NameAndAddress;
import com.ralveto.type.Point;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.StubServer;

/**
 * Distances between points, and the web look-ups answered by the stand-in of the map services
 * (reached through the build's hosts file and trust store).
 */
public class LocationUtilsTest {

	@BeforeClass
	public static void start() throws Exception {
		StubServer.start(443);
	}

	@AfterClass
	public static void stop() {
		StubServer.stop();
	}

	@Test
	public void testCoordinates() {
		// One degree of latitude is about 111.2 km.
		Assert.assertEquals(111195f, LocationUtils.getSimpleDistance(40, -74, 41, -74), 10f);
		Assert.assertEquals(0f, LocationUtils.getSimpleDistance(40, -74, 40, -74), 0f);
		Assert.assertFalse(LocationUtils.isValid(0, 0));
		Assert.assertFalse(LocationUtils.isValid(91, 10));
		Assert.assertTrue(LocationUtils.isValid(-33.9, 151.2));
		Assert.assertEquals("-33.900000", LocationUtils.format(-33.9));
		Assert.assertEquals("1 Main St, Town, IL", LocationUtils.formatAddress(" 1 Main St\nTown,,  IL "));
		Assert.assertTrue(LocationUtils.inUSCAAU(40, -74));
		Assert.assertFalse(LocationUtils.inUSCAAU(51.5, -0.1));
	}

	@Test
	public void testRoutedDistanceAndLookups() throws Exception {
		// The trip distance query goes through the distance matrix; the route is longer than the
		// straight line.
		int meters = Point.queryDistance(new Point(40, -74), new Point(40.1, -74), false);
		float straight = LocationUtils.getSimpleDistance(40, -74, 40.1, -74);
		Assert.assertTrue(meters > straight && meters < 2 * straight);
		Long seconds = LocationUtils.findDistanceTime(40, -74, 40.1, -74, true).getItem2();
		Assert.assertTrue(seconds > 0);

		Assert.assertEquals("Etc/GMT+5", LocationUtils.findTimeZone(40.7, -74).getID());
		NameAndAddress place = LocationUtils.findAddressByMapbox(51.5, -0.1);
		Assert.assertNotNull(place.getAddress());
		Assert.assertNull(LocationUtils.findCoordinates("nowhere that anybody synced"));
	}
}
