/*
 * Holds the look of a category badge: background drawable, colour, label text and purpose.
 * convertPurpose builds one from a category by choosing the drawable and colour for its purpose,
 * and it never sets the purpose field. The drawable is transient, so a serialised copy comes back
 * without a background.
 */
package com.ralveto.triplog.appwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.util.StringUtils;

import java.io.Serializable;

public class PurposeIcon implements Serializable {
	private static final long serialVersionUID = -4264060149817604088L;

	// Purpose Icon background drawable object
	private transient Drawable draIcoBackground;
	// Purpose Icon Color
	private int intIcoColor;
	// Purpose Icon Text
	private String strIcoText;
	// Purpose enum type
	private Purpose posIcoPurpose;
	
	public Drawable getIcoBackground() {
		return draIcoBackground;
	}

	public void setIcoBackground(Drawable draIcoBackground) {
		this.draIcoBackground = draIcoBackground;
	}

	public int getIcoColor() {
		return intIcoColor;
	}

	public void setIcoColor(int intIcoColor) {
		this.intIcoColor = intIcoColor;
	}

	public String getIcoText() {
		return strIcoText;
	}

	public void setIcoText(String strIcoText) {
		this.strIcoText = strIcoText;
	}
	
	public Purpose getIcoPurpose(){
		return this.posIcoPurpose;
	}
	
	public void setIcoPurpose(Purpose posIcoPurpose){
		this.posIcoPurpose = posIcoPurpose;
	}

	@Override
	public String toString() {
		return "PurposeIcon [draIcoBackground=" + draIcoBackground + ", intIcoColor=" + intIcoColor + ", strIcoText=" + strIcoText + ", posIcoPurpose=" + posIcoPurpose + "]";
	}

	/**
	 * Purposes are compared by enum name, so category.purpose must be non-null. Without a usable
	 * name, Business falls back to "B", Charity to "C", Personal to "P", and Medical and Moving
	 * keep "M". Any other purpose gets "" and no background, leaving the colour at 0.
	 */
	public static PurposeIcon convertPurpose(Context context, Category category) {
		PurposeIcon purposeIcon = new PurposeIcon();
		String ico = "M";
		if(category.purpose.name().equals(Purpose.Business.name())) {
			purposeIcon.setIcoBackground(context.getResources().getDrawable(R.drawable.category_circle_bg_activated_business));
			purposeIcon.setIcoColor(context.getResources().getColor(R.color.color_category_business));
			ico = "B";
		} else if(category.purpose.name().equals(Purpose.Charity.name())) {
			purposeIcon.setIcoBackground(context.getResources().getDrawable(R.drawable.category_circle_bg_activated_charity));
			purposeIcon.setIcoColor(context.getResources().getColor(R.color.color_category_charity));
			ico = "C";
		} else if(category.purpose.name().equals(Purpose.Medical.name())) {
			purposeIcon.setIcoBackground(context.getResources().getDrawable(R.drawable.category_circle_bg_activated_medical));
			purposeIcon.setIcoColor(context.getResources().getColor(R.color.color_category_medical));
		} else if(category.purpose.name().equals(Purpose.Moving.name())) {
			purposeIcon.setIcoBackground(context.getResources().getDrawable(R.drawable.category_circle_bg_activated_moving));
			purposeIcon.setIcoColor(context.getResources().getColor(R.color.color_category_moving));			
		} else if(category.purpose.name().equals(Purpose.Personal.name())) {
			purposeIcon.setIcoBackground(context.getResources().getDrawable(R.drawable.category_circle_bg_activated_personal));
			purposeIcon.setIcoColor(context.getResources().getColor(R.color.color_category_personal));			
			ico = "P";
		} else {
			ico = "";
		}
		// A named category uses its upper-cased first letter, e.g. "trip" gives "T", whatever its
		// purpose; an empty name uses the fallback letter.
		purposeIcon.setIcoText(StringUtils.isEmpty(category.name) ? ico : category.name.substring(0, 1).toUpperCase());
		return purposeIcon;
	}
}
