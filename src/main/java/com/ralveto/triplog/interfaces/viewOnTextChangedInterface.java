/*
 * Callback that is told the name of a field whose text changed.
 */
package com.ralveto.triplog.interfaces;

public interface viewOnTextChangedInterface {
	public <T> void OnTextChanged(String fieldName);
}
