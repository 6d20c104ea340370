/*
 * Converts enum values to their constant names and back, with the same method shapes as
 * TypeSerializer so that ActiveAndroid serializers can delegate to it.
 */
package com.ralveto.appshared.serializer;

import com.ralveto.appshared.activeandroid.TypeSerializer;

/** Serializes enums as their names for ActiveAndroid. */
public class EnumSerializer<T extends Enum<T>> {

	private Class<T> clazz;

	public EnumSerializer (Class<T> c) {
		clazz = c;
	}

	public Class<T> getDeserializedType () {
		return clazz;
	}

	public TypeSerializer.SerializedType getSerializedType () {
		return TypeSerializer.SerializedType.STRING;
	}

	public String serialize (Object data) {
		return data == null ? null : ((Enum) data).name();
	}

	/**
	 * A name that matches no constant of clazz makes Enum.valueOf throw IllegalArgumentException.
	 */
	public T deserialize (Object data) {
		return data == null ? null : Enum.valueOf(clazz, data.toString());
	}

}
