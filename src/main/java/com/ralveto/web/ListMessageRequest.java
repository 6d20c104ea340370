package com.ralveto.web;

/**
 * Asks for one page of the account's messages.
 */
public class ListMessageRequest extends LoginRequest {
	private int page;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
