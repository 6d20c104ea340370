package com.ralveto.web;

/**
 * Base of the web service replies: status names an AbstractSyncResponse.SyncStatus, and a
 * non-empty errorMessage means the call failed.
 */
public class ApiResponse {
	private String status;
	private String errorMessage;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
