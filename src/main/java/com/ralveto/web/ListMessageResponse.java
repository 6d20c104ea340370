package com.ralveto.web;

import java.util.List;

/**
 * One page of the account's messages.
 */
public class ListMessageResponse extends ApiResponse {
	private List<Message> messages;

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}
}
