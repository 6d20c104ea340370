package com.ralveto.appshared.activeandroid;

/**
 * Stores a field type that has no column type of its own (a date, an enum...) in a column of one
 * of the types the record base reads and writes. Application.getParsers registers them by the type
 * they serialize.
 */
public abstract class TypeSerializer {

	/**
	 * Column types that a value can be serialized to.
	 */
	public enum SerializedType {
		LONG(Long.class), STRING(String.class);

		private final Class<?> type;

		SerializedType(Class<?> type) {
			this.type = type;
		}

		/** The Java type of the stored value. */
		public Class<?> getType() {
			return type;
		}
	}

	public abstract Class<?> getDeserializedType();

	public abstract SerializedType getSerializedType();

	/** The value to store for data; null stays null. */
	public abstract Object serialize(Object data);

	/** The field value for a stored value; null stays null. */
	public abstract Object deserialize(Object data);
}
