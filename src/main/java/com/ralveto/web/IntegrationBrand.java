/*
 * Lists partner brands, each with a short lowercase code and a display label, and groups some of
 * them in fixed lists. toString returns the display label, so getName is the way to get the
 * constant name itself.
 */
package com.ralveto.web;

import java.util.Arrays;
import java.util.List;

/**
 * Identifies brands from integration partners. Also contains lists of related brands.
 */
public enum IntegrationBrand {
	WFN("wfn", "ADP Workforce Now\u00AE"),
	WNG("wng", "ADP Workforce Now\u00AE Next Gen"),
	WCA("wca", "ADP Workforce Now\u00AE Canada"),
	RUN("run", "RUN Powered by ADP\u00AE"),

	CR("chromeriver", "Chrome River"),
	CF("certify", "Certify"),
	QB("quickbooks", "QuickBooks Online"),
	XRO("xero", "Xero"),
	PCX("paychex", "Paychex"),
	ICT("intacct", "Sage Intacct"),
	PLC("paylocity", "Paylocity"),
	UKP("ukgpro", "UKG Pro"),
	UKR("ukgready", "UKG Ready"),
	GST("gusto", "Gusto"),
	;

	/**
	 * Arrays.asList makes fixed-size lists, so calling add or remove on them throws
	 * UnsupportedOperationException.
	 */
	public static final List<IntegrationBrand> ADPBrands = Arrays.asList(WFN, WNG, WCA, RUN);
	public static final List<IntegrationBrand> EmburseBrands = Arrays.asList(CR, CF);

	public final String code;
	public final String display;

	private IntegrationBrand(String code, String display) {
		this.code = code;
		this.display = display;
	}

	public String getName() {
		return name();
	}

	public String getDisplay() {
		return display;
	}

	@Override
	public String toString() {
		return display;
	}
}
