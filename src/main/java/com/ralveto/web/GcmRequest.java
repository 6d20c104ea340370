package com.ralveto.web;

/**
 * Registers the device for push messages.
 */
public class GcmRequest extends LoginRequest {
	private String regId;

	public String getRegId() {
		return regId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}
}
