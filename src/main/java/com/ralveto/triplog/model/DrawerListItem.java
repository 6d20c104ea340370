/*
 * Plain data holder for one drawer row: a title, three icon drawables named gray, white and
 * yellow, and two show flags, all read and written only through getters and setters with no logic
 * of their own.
 */
package com.ralveto.triplog.model;

import android.graphics.drawable.Drawable;

public class DrawerListItem {
	/**
	 * The three drawables are independent of each other and start as null, since nothing here sets
	 * a default; the flags likewise start false.
	 */
	private Drawable iconGray;
	private Drawable iconWhite;
	private Drawable iconYellow;
	private String title;
	private boolean itemShow;
	private boolean splitShow;

	public Drawable getIconGray() {
		return iconGray;
	}

	public void setIconGray(Drawable iconGray) {
		this.iconGray = iconGray;
	}

	public Drawable getIconWhite() {
		return iconWhite;
	}

	public void setIconWhite(Drawable iconWhite) {
		this.iconWhite = iconWhite;
	}

	public Drawable getIconYellow() {
		return iconYellow;
	}

	public void setIconYellow(Drawable iconYellow) {
		this.iconYellow = iconYellow;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isItemShow() {
		return itemShow;
	}

	public void setItemShow(boolean itemShow) {
		this.itemShow = itemShow;
	}

	public boolean isSplitShow() {
		return splitShow;
	}

	public void setSplitShow(boolean splitShow) {
		this.splitShow = splitShow;
	}
	
}
