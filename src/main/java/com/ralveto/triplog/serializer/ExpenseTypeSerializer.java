/*
 * Adapts EnumSerializer for ExpenseType to the TypeSerializer contract, forwarding all four calls
 * unchanged to one delegate created with each instance, so every conversion rule lives in
 * EnumSerializer.
 */
package com.ralveto.triplog.serializer;

import com.ralveto.appshared.activeandroid.TypeSerializer;
import com.ralveto.appshared.serializer.EnumSerializer;
import com.ralveto.triplog.domain.ExpenseType;

public class ExpenseTypeSerializer extends TypeSerializer {

	private EnumSerializer<ExpenseType> serializer = new EnumSerializer<ExpenseType>(ExpenseType.class);

	@Override
	public Class<?> getDeserializedType() {
		return serializer.getDeserializedType();
	}

	@Override
	public SerializedType getSerializedType() {
		return serializer.getSerializedType();
	}

	@Override
	public Object serialize(Object data) {
		return serializer.serialize(data);
	}

	@Override
	public Object deserialize(Object data) {
		return serializer.deserialize(data);
	}
}
