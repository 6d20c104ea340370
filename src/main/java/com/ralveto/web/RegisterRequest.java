/*
 * Carries the data sent to open an account: the login fields come from LoginRequest, and this
 * class adds names, device, locale, time zone, referral, phone and sign-up details, each with a
 * getter and a setter that a bean mapper such as Jackson reads and writes. No method checks or
 * changes a value; each setter stores its argument as given, null included.
 */
package com.ralveto.web;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Opens an account: the email and hashed password of the login, and who the user is.
 */
public class RegisterRequest extends LoginRequest {
	/**
	 * name is held apart from firstName and lastName; nothing here keeps the three in step, so the
	 * caller sets whichever it has.
	 */
	private String firstName;
	private String lastName;
	private String name;
	private String deviceId;
	private String deviceEmail;
	private OS os;
	/**
	 * Locale and TimeZone are held as the java.util objects; how they appear in the request body
	 * is up to the mapper that writes it.
	 */
	private Locale locale;
	private TimeZone timeZone;
	private String referralCode;
	private String utmCampaign;
	private String registeredFrom;
	private String firebaseUID;
	private String phone;
	/**
	 * A primitive, so it reads false until set, while the object fields stay null when not set.
	 */
	private boolean phoneVerified;
	private String forceEmail;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceEmail() {
		return deviceEmail;
	}

	public void setDeviceEmail(String deviceEmail) {
		this.deviceEmail = deviceEmail;
	}

	public OS getOs() {
		return os;
	}

	public void setOs(OS os) {
		this.os = os;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public String getReferralCode() {
		return referralCode;
	}

	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}

	public String getUtmCampaign() {
		return utmCampaign;
	}

	public void setUtmCampaign(String utmCampaign) {
		this.utmCampaign = utmCampaign;
	}

	public String getRegisteredFrom() {
		return registeredFrom;
	}

	public void setRegisteredFrom(String registeredFrom) {
		this.registeredFrom = registeredFrom;
	}

	public String getFirebaseUID() {
		return firebaseUID;
	}

	public void setFirebaseUID(String firebaseUID) {
		this.firebaseUID = firebaseUID;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isPhoneVerified() {
		return phoneVerified;
	}

	public void setPhoneVerified(boolean phoneVerified) {
		this.phoneVerified = phoneVerified;
	}

	public String getForceEmail() {
		return forceEmail;
	}

	public void setForceEmail(String forceEmail) {
		this.forceEmail = forceEmail;
	}
}
