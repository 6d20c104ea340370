package com.ralveto.triplog.module.tip;

import android.app.Activity;
import android.app.AlertDialog;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;

/**
 * A "did you know" tip: the app's tips (R.array.tips) are shown one at a time, in turn, starting
 * after the one shown last.
 */
public class Tip {
	private static final String NEXT_TIP = "pref.next.tip";

	public final TipType type;
	public final String message;

	public Tip(TipType type, String message) {
		this.type = type;
		this.message = message;
	}

	/** The tip whose turn it is, moving the turn on to the one after it. */
	public static Tip nextTip(Activity activity) {
		String[] tips = activity.getResources().getStringArray(R.array.tips);
		int index = Preferences.getInt(activity, NEXT_TIP, 0) % tips.length;
		Preferences.setInt(activity, NEXT_TIP, (index + 1) % tips.length);
		return new Tip(TipType.TIP, tips[index]);
	}

	public static void showNextTip(Activity activity) {
		Tip tip = nextTip(activity);
		new AlertDialog.Builder(activity).setIcon(tip.type.iconResourceId)
				.setTitle(R.string.did_you_know).setMessage(tip.message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
