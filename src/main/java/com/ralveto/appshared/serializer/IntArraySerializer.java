/*
 * Round-trips int arrays through a single string column, joining the values with SEPARATOR_CHAR
 * and splitting on it again.
 */
package com.ralveto.appshared.serializer;

import com.ralveto.appshared.activeandroid.TypeSerializer;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

/** Serializer for ActiveAndroid that converts an array of ints to its comma-separated string
 * representation, and back. */
public class IntArraySerializer extends TypeSerializer {

	private static final char SEPARATOR_CHAR = ',';

	@Override
	public Class<?> getDeserializedType () {
		return int[].class;
	}

	@Override
	public SerializedType getSerializedType () {
		return SerializedType.STRING;
	}

	@Override
	public String serialize (Object data) {
		// For example, {3, -1, 7} becomes "3,-1,7", and an empty array becomes an empty string.
		if (data == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(32);
		int[] ints = (int[]) data;
		for (int i = 0; i < ints.length; i ++) {
			if (i > 0) {
				b.append(SEPARATOR_CHAR);
			}
			b.append(ints[i]);
		}
		return b.toString();
	}

	@Override
	public int[] deserialize (Object data) {
		String s = data == null ? null : data.toString();
		// An empty string yields null, so an empty array stored by serialize comes back as null
		// rather than as a zero-length array.
		if (s == null || s.length() == 0) {
			return null;
		}
		String[] tokens = StringUtils.split(s, SEPARATOR_CHAR);
		int[] ret = new int[tokens.length];
		for (int i = 0; i < tokens.length; i ++) {
			// Each token is parsed through NumberUtils.toInt with -1 passed as the fallback
			// argument.
			ret[i] = NumberUtils.toInt(tokens[i], -1);
		}
		return ret;
	}

}
