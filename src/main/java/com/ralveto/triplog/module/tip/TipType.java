package com.ralveto.triplog.module.tip;

import com.brinedex.triplog.R;

public enum TipType {
	/** Informative tips for users */
	TIP(R.drawable.ic_light_bulb),
	/** for fun facts */
	FUN_FACT(android.R.drawable.btn_star_big_on),
	/** for reminder messages tips */
	REMINDER(R.drawable.ic_bell),
	/** For promotions */
	PROMOTION(R.drawable.ic_promotion),
	 /** for promotions */
    NEW(R.drawable.ic_promotion);

	public final int iconResourceId;
	private TipType(int iconResourceId) {
		this.iconResourceId = iconResourceId;
	}
	
}
