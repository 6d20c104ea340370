package com.ralveto.triplog.module.tip;

import com.ralveto.util.NetUtils;
import com.ralveto.util.ObjectUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Date;
import java.util.List;

/**
 * Used to hold information about a promotion
 */
public class Promotion {
	private static final String SOURCE = "https://app-vendor.example/promotion";
	/** message to be displayed for promotion */
	public String message;
	/** title for the promotion */
	public String title;
	/** hyperlink/action to be performed if user clicks on promotion */
	public String action;
	/** number of times the promotion should be repeated */
	public int nRepeats;
	public Date startDate;
	public Date endDate;
	/** repeat interval */
	public int repeatInterval;

	public static List<Promotion> fromSource() throws Exception {
		String response = NetUtils.httpGet(SOURCE);
		List<Promotion> promotions = ObjectUtils
				.deserialize(Promotion.class, new BufferedReader(new StringReader(response)));

		for (Promotion promotion : promotions) {
			promotion.message = promotion.message.replace("\\n", "\n");
		}

		return promotions;
	}

}
