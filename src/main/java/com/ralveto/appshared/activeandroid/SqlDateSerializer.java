/*
 * Converts java.sql.Date values to and from epoch-millisecond longs for a LONG column, passing
 * null through unchanged.
 */
package com.ralveto.appshared.activeandroid;

public final class SqlDateSerializer extends TypeSerializer {
	
	@Override
	public Class<?> getDeserializedType() {
		return java.sql.Date.class;
	}
	
	@Override
	public SerializedType getSerializedType() {
		return SerializedType.LONG;
	}
	
	@Override
	public Object serialize(Object data) {
		return data == null ? null : ((java.sql.Date) data).getTime();
	}
	
	@Override
	public java.sql.Date deserialize(Object data) {
		// The stored value is cast straight to Long, so the column must hold a Long.
		return data == null ? null : new java.sql.Date((Long) data);
	}
}
