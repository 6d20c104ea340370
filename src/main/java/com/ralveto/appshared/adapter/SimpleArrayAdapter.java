/*
 * Wraps an array or list as spinner items, using Android's stock simple spinner layouts for both
 * the closed view and the drop-down rows.
 */
package com.ralveto.appshared.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;

public class SimpleArrayAdapter<T> extends ArrayAdapter<T> {
	public SimpleArrayAdapter(Context context, Object[] objects) {
		this(context, Arrays.asList(objects));
	}

	public SimpleArrayAdapter(Context context, List<?> objects) {
		super(context, android.R.layout.simple_spinner_item, (List<T>)objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
