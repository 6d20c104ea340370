/*
 * Persists Interval values as their constant names in a string column by forwarding each
 * TypeSerializer method to an EnumSerializer bound to Interval.
 */
package com.ralveto.appshared.serializer;

import com.ralveto.appshared.activeandroid.TypeSerializer;
import com.ralveto.type.Interval;

public class IntervalSerializer extends TypeSerializer {

	/**
	 * Delegation is needed here because EnumSerializer does not extend TypeSerializer.
	 */
	private EnumSerializer<Interval> serializer = new EnumSerializer<>(Interval.class);

	@Override
	public Class<?> getDeserializedType () {
		return serializer.getDeserializedType();
	}

	@Override
	public SerializedType getSerializedType () {
		return serializer.getSerializedType();
	}

	@Override
	public Object serialize (Object data) {
		return serializer.serialize(data);
	}

	@Override
	public Object deserialize (Object data) {
		return serializer.deserialize(data);
	}

}
