/*
 * Holds a fixed in-memory table of per-distance fuel rates and answers lookups against it. A
 * static initializer builds one insertion-ordered map for each of two countries, from a period's
 * start date to the list of rates in force from that date, newest period first. Both maps go into
 * one shared enum-keyed map. support tells whether a locale resolves to a country that has a
 * table. getRate walks that country's periods to the first one starting on or before the given
 * date and picks the entry matching the fuel type and, except for Electricity, the engine size; it
 * answers 0 for null input, a missing table, a date before every period or no match.
 */
package com.ralveto.util;

import com.ralveto.Country;
import com.ralveto.domain.EngineSize;
import com.ralveto.domain.FuelType;

import java.util.TimeZone;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Advisory fuel rates per unit of distance, by country, effective date, fuel type and engine size.
 */
public class AdvisoryFuelRate {

    /**
     * Maps country to period-start date to rates. The class initializer fills it once, when the
     * class is first used, and both lookups only read it, so anything later put into these maps
     * changes their answers. EnumMap iterates keys in Country declaration order, but lookups never
     * iterate this outer map; only the order of the inner maps matters.
     */
    public static final Map<Country, Map<Date, List<AdvisoryFuelRate>>> ADVISORY_FUEL_RATES = new EnumMap<>(Country.class);
    static {
        // Effective dates are inserted newest first; getRate relies on this order.
        Map<Date, List<AdvisoryFuelRate>> dateByRates = new LinkedHashMap<>();
        // One list per period. Lookup matches on type and size, so an entry's position in the list
        // does not matter as long as each type and size pair appears only once.
        List<AdvisoryFuelRate> rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.22));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.21));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.17));
        // Electricity has no engine size. getRate returns the first Electricity entry of the
        // period without comparing sizes, so this null is never read.
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.07));
        // Newest UK period. A date equal to or after this key stops here, so UK Diesel ES2 gives
        // 0.13. A date just before it falls through to the next key put.
        dateByRates.put(DateUtils.getUKDate(2025, 6, 1), rates);
        // A fresh list is required because the map now refers to the previous one. Clearing and
        // refilling that list would overwrite the period just stored, leaving every key sharing
        // the last rates added.
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.23));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.21));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.07));
        // Second newest UK period. A date before the newest key but not before this one takes
        // these rates: Petrol ES2 gives 0.15 here instead of the 0.14 in the newer list.
        dateByRates.put(DateUtils.getUKDate(2025, 3, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.23));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.21));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.07));
        dateByRates.put(DateUtils.getUKDate(2024, 12, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.24));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.21));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.18));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.07));
        dateByRates.put(DateUtils.getUKDate(2024, 9, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.16));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.26));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.21));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.20));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.08));
        dateByRates.put(DateUtils.getUKDate(2024, 6, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.24));
        // This period lists Diesel before LPG, unlike its neighbours. Because lookup matches on
        // type, the different order changes no result.
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.19));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.21));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.09));
        // Electricity is 0.09 here. A date in this period returns that value whatever size
        // argument is passed, including null.
        dateByRates.put(DateUtils.getUKDate(2024, 3, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.16));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.26));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.18));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.20));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.09));
        dateByRates.put(DateUtils.getUKDate(2023, 12, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.16));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.25));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.19));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.19));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.10));
        dateByRates.put(DateUtils.getUKDate(2023, 9, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.23));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.18));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.18));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.09));
        dateByRates.put(DateUtils.getUKDate(2023, 6, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.23));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.20));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.09));
        dateByRates.put(DateUtils.getUKDate(2023, 3, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.26));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.18));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.22));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.08));
        dateByRates.put(DateUtils.getUKDate(2022, 12, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.18));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.27));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.22));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.05));
        dateByRates.put(DateUtils.getUKDate(2022, 9, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.25));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.16));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.16));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.19));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.05));
        dateByRates.put(DateUtils.getUKDate(2022, 6, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.22));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.08));
        // 0.1 and 0.10 are the same double literal, so both narrow to the same float.
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.1));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.16));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.05));
        dateByRates.put(DateUtils.getUKDate(2022, 3, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.22));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.16));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.05));
        dateByRates.put(DateUtils.getUKDate(2021, 12, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.20));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.07));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        dateByRates.put(DateUtils.getUKDate(2021, 9, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.19));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        dateByRates.put(DateUtils.getUKDate(2021, 6, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.18));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.07));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        dateByRates.put(DateUtils.getUKDate(2021, 3, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.07));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        dateByRates.put(DateUtils.getUKDate(2020, 12, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.07));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        dateByRates.put(DateUtils.getUKDate(2020, 9, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.10));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.17));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.06));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        dateByRates.put(DateUtils.getUKDate(2020, 6, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.20));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.1));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        dateByRates.put(DateUtils.getUKDate(2020, 3, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.21));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        dateByRates.put(DateUtils.getUKDate(2019, 12, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.21));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.1));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.1));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        dateByRates.put(DateUtils.getUKDate(2019, 9, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.15));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.22));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.09));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.1));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.12));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        dateByRates.put(DateUtils.getUKDate(2019, 6, 1), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.14));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.21));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.07));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.08));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.1));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.11));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.13));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.04));
        // Oldest UK period. A date before this key fails the test for every entry, the loop ends
        // and getRate returns 0, not these rates.
        dateByRates.put(DateUtils.getUKDate(2019, 3, 1), rates);


        // The UK map is stored only after all 26 periods are put, newest first, so lookups see the
        // finished order.
        ADVISORY_FUEL_RATES.put(Country.UK, dateByRates);

        // A new map, not a cleared one, because the UK table still refers to the old map; clearing
        // it would empty the UK rates and mix in the other country's periods.
        dateByRates = new LinkedHashMap<>();
        rates = new ArrayList<>();
        // Each fuel type here has the same rate for all three sizes, yet getRate still needs the
        // size argument to equal the entry's constant. A null size for Petrol therefore finds
        // nothing and yields 0.
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.30));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.30));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.30));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.19));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.19));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.19));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.30));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.30));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.30));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.09));
        // These keys come from DateUtils.getDate with an explicit zone ID and the country's locale
        // rather than from getUKDate. TimeZone.getTimeZone returns a GMT zone for an ID it does
        // not recognize, so the instant this key marks depends on the runtime knowing this ID.
        dateByRates.put(DateUtils.getDate(2018, 4, 1, 0, 0, 0, TimeZone.getTimeZone("NST"), Country.Zealand.locale), rates);
        rates = new ArrayList<>();
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES1, 0.26));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES2, 0.26));
        rates.add(new AdvisoryFuelRate(FuelType.Petrol, EngineSize.ES3, 0.26));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES1, 0.18));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES2, 0.18));
        rates.add(new AdvisoryFuelRate(FuelType.LPG, EngineSize.ES3, 0.18));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES1, 0.26));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES2, 0.26));
        rates.add(new AdvisoryFuelRate(FuelType.Diesel, EngineSize.ES3, 0.26));
        rates.add(new AdvisoryFuelRate(FuelType.Electricity, null, 0.09));
        // Put after the newer period to keep the newest-first order getRate needs. For this
        // country, dates before this key get 0.
        dateByRates.put(DateUtils.getDate(2017, 4, 1, 0, 0, 0, TimeZone.getTimeZone("NST"), Country.Zealand.locale), rates);

        ADVISORY_FUEL_RATES.put(Country.Zealand, dateByRates);
    }


    /**
     * Compared with getRate's type argument by identity, which works because each enum constant is
     * a single instance.
     */
    public final FuelType type;
    /**
     * Null only for Electricity entries in this table. For every other fuel type it is compared
     * with == against the size argument.
     */
    public final EngineSize size;
    /**
     * Narrowed from the double literal, so 0.13 is held as the nearest float, not exactly 0.13,
     * and callers receive that float.
     */
    public final float rate;

    /**
     * Private, so the static table is the only source of instances. The value is taken as a double
     * so the table can use plain literals without an f suffix, then narrowed once here.
     */
    private AdvisoryFuelRate(FuelType type, EngineSize size, double value) {
        super();
        this.type = type;
        this.size = size;
        this.rate = (float)value;
    }

    /**
     * Whether we provide advisory fuel rates for given locale.
     *
     * @param locale user locale
     * @return true - we support displaying advisory fuel rates for given locale
     */
    public static boolean support(Locale locale) {
        // A null locale gives false before fromLocale is called. EnumMap.get returns null for a
        // null key or for a country with no table. Only locales that fromLocale resolves to UK or
        // Zealand, the two filled above, can give true.
        return locale != null && ADVISORY_FUEL_RATES.get(Country.fromLocale(locale)) != null;
    }

    /**
     * @param size can be null for Electricity type
     * @return the advisory fuel rate for given locale, date, fuel type and engine size
     */
    public static float getRate(Locale locale, FuelType type, EngineSize size, Date date) {
        // Any null among locale, date and type skips the lookup and falls through to return 0.
        // Size may be null, and a null size then matches only Electricity.
        if (locale != null && date != null && type != null) {
            // Resolves the country the same way support does, so a locale for which support is
            // false gets 0 here.
            Map<Date, List<AdvisoryFuelRate>> dateByRates = ADVISORY_FUEL_RATES.get(Country.fromLocale(locale));
            // A country without a table stops here, before any iteration over a null map.
            if (dateByRates == null) return 0;
            // Only the newest period that starts on or before the date is consulted.
            for (Map.Entry<Date, List<AdvisoryFuelRate>> entry : dateByRates.entrySet()) {
                // The date passes when it is not before the key, that is, when it equals or
                // follows it. Because keys run newest first, the first key passing is the period
                // in force. Example for UK Diesel ES2 with a date between the getUKDate(2024, 6,
                // 1) and getUKDate(2024, 9, 1) keys: the four newer keys are after the date and
                // skipped, the getUKDate(2024, 6, 1) key passes, and 0.15 is returned.
                if (! date.before(entry.getKey())) {
                    // Scans the period's list in order and returns the first entry that matches.
                    for (AdvisoryFuelRate rate : entry.getValue()) {
                        // Entries of other fuel types are skipped whatever their size.
                        if (rate.type != type)
                            continue;
                        // For Electricity any size argument, including null or ES3, matches; for
                        // the other types the size must be the same constant. Example: Electricity
                        // with ES3 in the newest UK period returns 0.07.
                        if (type == FuelType.Electricity || rate.size == size)
                            return rate.rate;
                    }
                    // Only the first eligible period is searched. If it lacks a match, the method
                    // returns 0 and does not fall back to older periods.
                    break;
                }
            }
        }
        // 0 is the result for every miss: a null input, a country without a table, a date before
        // the oldest key, or no matching entry in the chosen period. No entry in the table holds
        // 0, but callers cannot tell these misses apart.
        return 0;
    }
}
