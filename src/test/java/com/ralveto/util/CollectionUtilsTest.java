/*
 * JUnit tests of the CollectionUtils helpers and of CountMap. They cover collect's filtering, adds
 * that accept a null list, binarySearch over a list sorted newest first, and CountMap's sums, its
 * order by count and the report rows built from it.
 */
package com.ralveto.util;

import com.ralveto.type.ReportLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * The list and count helpers that sync merges, receipt downloads, fuel history and reports use.
 */
public class CollectionUtilsTest {

	@Test
	public void testCollectAndMerge() {
		// Elements for which the condition gives 0 are kept, as the receipt screens expect.
		List<String> kept = CollectionUtils.collect(Arrays.asList("a.pdf", "b.jpg", "c.pdf"), s -> s.endsWith(".pdf") ? 1 : 0);
		Assert.assertEquals(Arrays.asList("b.jpg"), kept);

		// A null list starts a new one. The second call skips "y", which is already there.
		List<String> merged = CollectionUtils.addAllUnique(null, Arrays.asList("x", "y"));
		merged = CollectionUtils.addAllUnique(merged, Arrays.asList("y", "z"));
		Assert.assertEquals(Arrays.asList("x", "y", "z"), merged);
		Assert.assertEquals(Arrays.asList("x"), CollectionUtils.add(null, "x"));
		// Adding a null collection leaves the list as it was.
		Assert.assertEquals(Arrays.asList("x"), CollectionUtils.addAll(new ArrayList<String>(Arrays.asList("x")), null));
	}

	@Test
	public void testBinarySearchNewestFirst() {
		// Fuel entries come newest first; a positive comparison means further on.
		List<Integer> dates = Arrays.asList(10, 8, 5);
		Assert.assertEquals(1, CollectionUtils.binarySearch(dates, d -> Integer.compare(d, 8)));
		// 7 falls between 8 and 5, at insertion point 2, so the result is -(2)-1 = -3.
		Assert.assertEquals(-3, CollectionUtils.binarySearch(dates, d -> Integer.compare(d, 7)));
		// 11 comes before 10, at insertion point 0, which gives -1; 1 comes after every entry, at
		// point 3, which gives -4.
		Assert.assertEquals(-1, CollectionUtils.binarySearch(dates, d -> Integer.compare(d, 11)));
		Assert.assertEquals(-4, CollectionUtils.binarySearch(dates, d -> Integer.compare(d, 1)));
	}

	@Test
	public void testCountMap() {
		// The two names become the report header's columns.
		CountMap<String> counts = new CountMap<String>("Tag", "Mileage");
		counts.add("home", 1);
		counts.add("home", 2);
		counts.add("work", 5);
		// Whole counts stay Integer, as the tag lists read them.
		Assert.assertEquals(Integer.valueOf(3), counts.get("home"));
		// A float added to the whole count 5 turns it into 5.5.
		counts.add("work", 0.5f);
		Assert.assertEquals(5.5, counts.get("work").doubleValue(), 0.0001);

		List<Map.Entry<String, Number>> sorted = counts.sortByCount();
		// The order is highest count first: work at 5.5, then home at 3.
		Assert.assertEquals("work", sorted.get(0).getKey());
		Assert.assertEquals("home", sorted.get(1).getKey());

		List<CountMap.CountEntry<String>> rows = counts.getSortedCountEntries();
		ReportLine header = rows.get(0).getReportHeader();
		Assert.assertEquals("Tag", header.getItems().get(0).getValue());
		Assert.assertEquals("Mileage", header.getItems().get(1).getValue());
		// The second item of the line built from this list has padding 1 and is not currency.
		ReportLine line = rows.get(0).toReportLine(Arrays.asList(1, false));
		Assert.assertEquals("work", line.getItems().get(0).getValue());
		Assert.assertEquals(1, line.getItems().get(1).getPadding());
		Assert.assertFalse(line.getItems().get(1).isCurrency());
	}
}
