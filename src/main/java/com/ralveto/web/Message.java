package com.ralveto.web;

import java.util.Date;

/**
 * A message between the user and the account's manager. pending marks one that the app
 * still has to send.
 */
public class Message {
	private String text;
	private Date time;
	private boolean pending;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}
}
