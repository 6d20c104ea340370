/*
 * Gives a ViewFlipper a horizontal slide when it steps forward or back. Four translate animations
 * are built once and shared, each moving a child by one full parent width over 400 ms. Each method
 * puts its in/out pair on the flipper right before switching, so the direction of any later switch
 * depends on which method ran last.
 */
package com.ralveto.appshared;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class Animations {

	private static final long DURATION_MILLIS = 400;

	/**
	 * X runs from 1.0 to 0.0 parent widths, so the incoming child starts one width to the right; Y
	 * stays at 0 in all four animations.
	 */
	private static final Animation SLIDE_IN_FROM_RIGHT = new TranslateAnimation(
	    Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
	    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
	
	private static final Animation SLIDE_OUT_TO_LEFT = new TranslateAnimation(
	    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
	    -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
	    0.0f);

	private static final Animation SLIDE_IN_FROM_LEFT = new TranslateAnimation(
	    Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
	    0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
	    0.0f);

	private static final Animation SLIDE_OUT_TO_RIGHT = new TranslateAnimation(
	    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
	    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

	static {
		// Durations are set once, when the class loads; the same Animation objects are reused by
		// every flipper that calls these methods.
		SLIDE_IN_FROM_RIGHT.setDuration(DURATION_MILLIS);
		SLIDE_OUT_TO_LEFT.setDuration(DURATION_MILLIS);
		SLIDE_IN_FROM_LEFT.setDuration(DURATION_MILLIS);
		SLIDE_OUT_TO_RIGHT.setDuration(DURATION_MILLIS);
	}

	/**
	 * The pair is set before showNext so that this switch uses it; the pair stays on the flipper
	 * for later switches.
	 */
	public static void slideShowNext(ViewFlipper flipper) {
		flipper.setInAnimation(SLIDE_IN_FROM_RIGHT);
		flipper.setOutAnimation(SLIDE_OUT_TO_LEFT);
		flipper.showNext();
	}

	public static void slideShowPrev(ViewFlipper flipper) {
		flipper.setInAnimation(SLIDE_IN_FROM_LEFT);
		flipper.setOutAnimation(SLIDE_OUT_TO_RIGHT);
		flipper.showPrevious();
	}
}
