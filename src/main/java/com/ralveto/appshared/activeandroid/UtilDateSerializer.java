/*
 * Stores java.util.Date values as epoch-millisecond longs for a LONG column. Any time later than
 * the start of year 10000 is reduced by repeatedly subtracting that instant, both when writing and
 * when reading.
 */
package com.ralveto.appshared.activeandroid;

import com.ralveto.util.DateUtils;

import java.util.Date;

/**
 * Serializes dates as longs, wrapping times beyond year 10000 back into range.
 */
public final class UtilDateSerializer extends TypeSerializer {
	private static final long YEAR_TEN_THOUSAND = DateUtils.getDate(10000, 1, 1).getTime();
	
	@Override
	public Class<?> getDeserializedType() {
		return Date.class;
	}
	
	@Override
	public SerializedType getSerializedType() {
		return SerializedType.LONG;
	}
	
	@Override
	public Object serialize(Object data) {
		if (data == null) return null;
		
		long time = ((java.util.Date) data).getTime();
		// Only times strictly greater than the limit shrink, so a time of 2.5 limits becomes 0.5
		// of a limit.
		while (time > YEAR_TEN_THOUSAND) {
			time -= YEAR_TEN_THOUSAND;
		}
		return time;
	}
	
	@Override
	public java.util.Date deserialize(Object data) {
		if (data == null) return null;
		
		long time = (Long) data;
		while (time > YEAR_TEN_THOUSAND) {
			time -= YEAR_TEN_THOUSAND;
		}
		return new java.util.Date(time);
	}
	
}
