/*
 * Shows a row of page indicator dots. DrawDots clears the row and inflates one dot per page, solid
 * for the current index and hollow for the rest, so it can be called again whenever the page
 * changes.
 */
package com.ralveto.triplog.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinedex.triplog.R;

public class ViewPagerDotsPicker extends LinearLayout {
	Context context;
	View mView;
	LinearLayout container;

	public ViewPagerDotsPicker(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public ViewPagerDotsPicker(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		init(context);
	}
	
	private void init(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.widget_view_pager_dots, this);
		container = mView.findViewById(R.id.ll_view_pager_dots);
	}

	/**
	 * Both arguments are unboxed, so null throws a NullPointerException; a count of 0 leaves the
	 * row empty, and an index outside 0 to count - 1 makes every dot hollow.
	 */
	public void DrawDots(Integer count, Integer index){
		container.removeAllViews();
		for(int i = 0; i < count; i++) {
			// With no parent given, the item's root layout attributes are dropped and the
			// container's default layout parameters apply when it is added.
			View view = LayoutInflater.from(context).inflate(R.layout.widget_view_pager_dots_item, null);
			view.findViewById(R.id.v_view_pager_dot_item).setBackgroundResource(i == index ? R.drawable.circle_solid_bg_dot : R.drawable.circle_hollow_bg_dot);
			container.addView(view);
		}
	}
}
