package com.ralveto.appshared.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number picker of the shared forms: the app's NumberPicker widget (a value with - and +
 * buttons, read and set through getCurrent and setCurrent) under the name the forms use.
 */
public class NumberPicker extends com.ralveto.triplog.appwidget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
