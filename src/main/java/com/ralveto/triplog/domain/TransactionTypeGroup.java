/*
 * Four groups of transaction categories, each holding the label that its toString returns.
 */
package com.ralveto.triplog.domain;

public enum TransactionTypeGroup {
	Income("Income"),
	Vehicle("Vehicle Expense"),
	Business("Business Expense"),
	Transfer("Transfer"),
	;

	private final String displayName;

	TransactionTypeGroup(String name) {
		displayName = name;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
