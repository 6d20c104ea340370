package com.ralveto.web;

/**
 * Asks the server to send a new password to the account of this email or phone.
 */
public class DontKnowPasswordRequest {
	private String email;
	private String phone;
	private String countryCode;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
