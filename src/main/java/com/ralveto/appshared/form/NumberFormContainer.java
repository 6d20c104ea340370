/*
 * Lets a holder expose and replace the NumberForm it uses.
 */
package com.ralveto.appshared.form;

public interface NumberFormContainer {
	public NumberForm getNumberForm();

	public void setNumberForm(NumberForm numberForm);
}
