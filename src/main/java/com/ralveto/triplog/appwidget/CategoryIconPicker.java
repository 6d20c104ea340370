/*
 * Inflates its layout into itself and, for a given category, fills the circle's background and the
 * one-letter label from PurposeIcon.convertPurpose, painting the letter in the activated text
 * colour. getIconText hands out that label view so callers can style or read it.
 */
package com.ralveto.triplog.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Category;

public class CategoryIconPicker extends LinearLayout {
	Category category;
	Context context;
	View mView;

	public CategoryIconPicker(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public CategoryIconPicker(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		init(context);
	}
	
	private void init(Context context) {
		// Inflating with this as root attaches the layout to the picker, so mView is the picker
		// itself and the lookups below search its inflated children.
		mView = LayoutInflater.from(context).inflate(R.layout.widget_categoryiconpicker, this);
	}

	public void setCategoryIcon(Category category) {
		// A null category is ignored silently, so the icon keeps whatever it showed before.
		if(category == null || mView == null) return;
		PurposeIcon ico = PurposeIcon.convertPurpose(context, category);
		mView.findViewById(R.id.rl_widget_categoryiconpicker_icon_circle).setBackgroundDrawable(ico.getIcoBackground());
		((TextView)mView.findViewById(R.id.tv_widget_categoryiconpicker_icon_purpose)).setText(ico.getIcoText());
		((TextView)mView.findViewById(R.id.tv_widget_categoryiconpicker_icon_purpose)).setTextColor(getResources().getColor(R.color.color_category_activated_pic_text));
	}
	
	public TextView getIconText(){
		return mView.findViewById(R.id.tv_widget_categoryiconpicker_icon_purpose);
	}
}
