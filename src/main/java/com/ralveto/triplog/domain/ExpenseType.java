/*
 * Lists expense categories, each with a display text returned by toString and a key equal to the
 * constant name. Vehicle categories are recognised by the Auto prefix of their text, and only
 * Other and OtherBiz set hasSubType.
 */
package com.ralveto.triplog.domain;

/**
 * The name of each type serves as key and the text as display. 
 *
 */
public enum ExpenseType {	
	Gas("Auto - Gasoline/diesel"),
	Oil("Auto - Oil"),
	Tires("Auto - Tires"),
	Repairs("Auto - Repairs and maintenance"),
	Insurance("Auto - Vehicle insurance"),
	Registration("Auto - Registration/license fees"),
	Garage("Auto - Garage rent"),
	Lease("Auto - Lease/rental fees"),
	Taxes("Auto - Property taxes"),
	Interest("Auto - Interest on vehicle"),
	
	Other("Auto - Other expenses", true),

	Advertising("Advertising"),
	BusinessHome("Business use of your home"),
	Commissions("Commissions and fees"),
	Contractors("Contract labor"),
	CostOfGoods("Cost of goods sold"),
	Depletion("Depletion"),
	Depreciation("Depreciation"),
	
	EmpBenefit("Employee benefit programs"),
	Gifts("Gifts"),
	InsuranceBiz("Insurance (other than health)"),	
	InterestMort("Interest - Mortgage (paid to banks, etc.)"),
	InterestOther("Interest - Other"),
	LegalProf("Legal and professional services"),
	Meals("Meals and entertainment"),
	Office("Office expense"),
	Pension("Pension and profit-sharing plans"),
	RentEquipment("Rent or lease - Vehicles, machinery, and equipment"),
	RentOther("Rent or lease - Other business property"),
	RepairsBiz("Repairs and maintenance"),
	Supplies("Supplies"),
	TaxesLicenses("Taxes and licenses"),
	Transportation("Travel - Transportation"),
	TravelBaggage("Travel - Baggage and shipping"),
	TravelLodging("Travel - Lodging"),
	TravelMisc("Travel - Misc"),
	Utilities("Utilities"),
	Wages("Wages"),
	
	OtherBiz("Other business expenses", true);
	
	/**
	 * Nine of the eleven Auto entries; Taxes and Interest are left out.
	 */
	public static final ExpenseType[] ACTUAL_EXPENSE_TYPES = {
		Gas, Oil, Tires, Repairs, Insurance, Registration, Garage, Lease, Other
	};

	public final String displayName;
	public final boolean hasSubType;
	 
	ExpenseType(String displayName) {
		this(displayName, false);
	}
	
	private ExpenseType(String displayName, boolean hasSubType) {
		this.displayName = displayName;
		this.hasSubType = hasSubType;
	}
	
	public String toString() {
		return this.displayName;
	}
	
	/**
	 * Because the key comes from name(), renaming a constant changes its key, while the display
	 * text can change without affecting it.
	 */
	public String getKey() {
		return name();
	}
	
	public boolean isVehicleExpense() {
		// Decided by the text, so Gas counts as a vehicle expense and RepairsBiz does not; editing
		// a display string can change the answer.
		return displayName.startsWith("Auto - ");			
	}
}
