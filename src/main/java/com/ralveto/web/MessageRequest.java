package com.ralveto.web;

/**
 * Sends one message to, or confirms one from, the account's manager.
 */
public class MessageRequest extends LoginRequest {
	private Message message;

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}
