package com.ralveto.web;

/**
 * Body of the calls made as the signed-in user: the email and the hashed password, and what the
 * app tells the server about itself.
 */
public class LoginRequest {
	private String email;
	private String password;
	private String supportPassword;
	private boolean askAutoStartOption;
	private String appSettings;
	private String appName;
	private long appInstallTime;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSupportPassword() {
		return supportPassword;
	}

	public void setSupportPassword(String supportPassword) {
		this.supportPassword = supportPassword;
	}

	public boolean isAskAutoStartOption() {
		return askAutoStartOption;
	}

	public void setAskAutoStartOption(boolean askAutoStartOption) {
		this.askAutoStartOption = askAutoStartOption;
	}

	public String getAppSettings() {
		return appSettings;
	}

	public void setAppSettings(String appSettings) {
		this.appSettings = appSettings;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public long getAppInstallTime() {
		return appInstallTime;
	}

	public void setAppInstallTime(long appInstallTime) {
		this.appInstallTime = appInstallTime;
	}

	/** The signed hand-off from another app (ITS): user id, time and signature instead of a password. */
	private String userId;
	private Long timestamp;
	private String signature;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
