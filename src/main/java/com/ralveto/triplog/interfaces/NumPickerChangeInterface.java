/*
 * Callback that receives the picker's changed value as a plain string.
 */
package com.ralveto.triplog.interfaces;

//数字选择器监听接口
public interface NumPickerChangeInterface {
	void onTextChanged(String string);
}
