/*
 * Keeps a stored list of transaction categories: each row pairs a stable code with a display name,
 * a group and some flags, and the static helpers find rows by code. addSystemTypes fills the table
 * from the built-in list in getSystemTypeData and adds only codes not yet stored, so it can run
 * more than once. Lookups never return null: a blank code, or no visible matching row, yields the
 * shared EMPTY record, and getActualExpenseTypes depends on comparing against that exact instance.
 * queryByCode skips rows flagged hidden, and queryByCodeNotFilter is the lookup that still reaches
 * them. Per-row helpers give a localized name, a short label, group tests and an icon resource.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.content.res.Resources;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.util.StringUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;

@Table(name = "TransactionType")
public class TransactionType extends ActiveRecordBase<TransactionType> {
	
	/**
	 * Codes of the nine vehicle expense categories that getActualExpenseTypes queries, in its
	 * order. The Income, Taxes and Interest seeds have no constant and are looked up by literal
	 * strings, and Charging has no lookup helper here.
	 */
	public static final String CODE_OTHER = "Other";
	public static final String CODE_GAS = "Gas";
	public static final String CODE_OIL = "Oil";
	public static final String CODE_TIRES = "Tires";
	public static final String CODE_REPAIRS = "Repairs";
	public static final String CODE_INSURANCE = "Insurance";
	public static final String CODE_REGISTRATION = "Registration";
	public static final String CODE_GARAGE = "Garage";
	public static final String CODE_LEASE = "Lease";
	
	public static final String CODE_FIELD_NAME = "code";
	public static final String ALLOWS_SUBCATEGORY_FIELD_NAME = "allowsSubcategory";
	public static final String DISPLAY_ORDER_FIELD_NAME = "displayOrder";
	public static final String TYPE_GROUP_FIELD_NAME = "typeGroup";
	public static final String NAME_FIELD_NAME = "name";
	/**
	 * Shared placeholder returned in place of null by the lookups, so all callers that get it hold
	 * the same object.
	 */
	private static final TransactionType EMPTY;
	static {
		EMPTY = new TransactionType();
		// serverId 0 and empty strings give a non-null record with printable fields.
		// allowsSubcategory, hidden and displayOrder keep their Java defaults (false, false, 0)
		// and typeGroup stays null, so every group test returns false for it.
		EMPTY.serverId = Long.valueOf(0);
		EMPTY.name = "";
		EMPTY.code = "";
	}

	@Column(name = "code")
	public String code;

	@Column(name = "name")
	public String name;

	/**
	 * True only for the two catch-all seeds, Other and OtherBiz.
	 */
	@Column(name = "allowsSubcategory")
	public boolean allowsSubcategory;

	/**
	 * Sets the order among the seeds only for Income (0) and the vehicle types (1 to 12); every
	 * business, transfer and later income seed uses 0.
	 */
	@Column(name = "displayOrder")
	public int displayOrder;
	
	/**
	 * No seed sets this, so seeded rows start visible; queryByCode and
	 * getPreviouslyTransactionTypes add hidden = 0 to leave out rows where it is true.
	 */
	@Column(name = "hidden")
	public boolean hidden;

	@Column(name = "typeGroup")
	public TransactionTypeGroup typeGroup;

	/**
	 * Filled lazily by getActualExpenseTypes, the only place that assigns it, and never cleared
	 * afterwards.
	 */
	private static List<TransactionType> actualExpenseTypes;

	/**
	 * Same lookup as queryByCode but without the hidden filter, so a hidden category is still
	 * found; a blank or unmatched code still yields EMPTY.
	 */
	public static TransactionType queryByCodeNotFilter(Context context, String code) {
		if (StringUtils.isEmpty(code)) {
			return EMPTY;
		}
		// The code is escaped and placed in a single-quoted SQL literal, e.g. Gas gives the clause
		// code = 'Gas'.
		TransactionType type = querySingle(context, TransactionType.class, null,
				String.format("%s = '%s'", CODE_FIELD_NAME, StringUtils.escapeSql(code)));
		return type == null ? EMPTY : type;
	}

	/**
	 * Returns the visible row with this code, or EMPTY when the code is blank or unknown or its
	 * row is hidden. It never returns null, so callers detect absence by comparing with EMPTY's
	 * fields, not with null.
	 */
	public static TransactionType queryByCode(Context context, String code) {
		if (StringUtils.isEmpty(code)) {
			return EMPTY;
		}
		TransactionType type = querySingle(context, TransactionType.class, null,
				String.format("%s = '%s'", CODE_FIELD_NAME, StringUtils.escapeSql(code))
				+ " and hidden = 0 ");
		return type == null ? EMPTY : type;
	}

	/**
	 * The literal must stay equal to the Income seed code in getSystemTypeData, since no constant
	 * ties them together.
	 */
	public static TransactionType getIncome(Context context) {
		return queryByCode(context, "Income");
	}

	public static TransactionType getGas(Context context) {
		return queryByCode(context, CODE_GAS);
	}

	public static TransactionType getOil(Context context) {
		return queryByCode(context, CODE_OIL);
	}

	public static TransactionType getTires(Context context) {
		return queryByCode(context, CODE_TIRES);
	}

	public static TransactionType getRepairs(Context context) {
		return queryByCode(context, CODE_REPAIRS);
	}

	public static TransactionType getInsurance(Context context) {
		return queryByCode(context, CODE_INSURANCE);
	}

	public static TransactionType getRegistration(Context context) {
		return queryByCode(context, CODE_REGISTRATION);
	}

	public static TransactionType getGarage(Context context) {
		return queryByCode(context, CODE_GARAGE);
	}

	public static TransactionType getLease(Context context) {
		return queryByCode(context, CODE_LEASE);
	}

	public static TransactionType getOther(Context context) {
		return queryByCode(context, CODE_OTHER);
	}

	/**
	 * Taxes here and Interest below are literals as well and must match their seed codes.
	 */
	public static TransactionType getTaxes(Context context) {
		return queryByCode(context, "Taxes");
	}

	public static TransactionType getInterest(Context context) {
		return queryByCode(context, "Interest");
	}
	/**
	 * Leaves every column at its Java default; EMPTY is built with this constructor.
	 */
	public TransactionType() {
	}

	public TransactionType(Context ctx) {
		super(ctx);
	}

	/**
	 * Used only by getSystemTypeData. hidden stays false and no serverId is assigned here, so
	 * seeded rows are inserted as visible.
	 */
	private TransactionType(Context ctx, String code, String name, boolean allowsSubcategory,
							int displayOrder, TransactionTypeGroup typeGroup) {
		this(ctx);

		this.code = code;
		this.name = name;
		this.allowsSubcategory = allowsSubcategory;
		this.displayOrder = displayOrder;
		this.typeGroup = typeGroup;
	}

	/**
	 * Built once under the class lock and then reused for the life of the process, so later
	 * changes to the hidden flags don't show up. A hidden or missing code, for which queryByCode
	 * gives the shared EMPTY entry, is left out.
	 */
	public static List<TransactionType> getActualExpenseTypes(Context context) {
		// The lock covers both the null check and the fill, so two threads cannot each build the
		// list. The returned list is the cache itself, so a change one caller makes to it is seen
		// by every later caller.
		synchronized (TransactionType.class) {
			if (actualExpenseTypes == null) {
				actualExpenseTypes = new ArrayList<TransactionType>();
				// The order of this array is the order of the returned list, with Gas first and
				// Other last.
				String codes[] = new String[] {
						CODE_GAS, CODE_OIL, CODE_TIRES, CODE_REPAIRS,
						CODE_INSURANCE, CODE_REGISTRATION, CODE_GARAGE, CODE_LEASE,
						CODE_OTHER
				};
				for (String code : codes) {
					TransactionType type = queryByCode(context, code);
					// Identity test: queryByCode returns the EMPTY object itself, not a copy, so
					// != tells a real row from the placeholder.
					if (type != EMPTY) {
						actualExpenseTypes.add(type);
					}
				}
			}
			return actualExpenseTypes;
		}
	}

	/**
	 * Builds fresh, unsaved records for every built-in category, and addSystemTypes saves those
	 * whose code is not yet stored. Codes must stay unique because stored rows are matched by code
	 * alone. Changing a name or flag here does not alter a row that already exists.
	 */
	private static List<TransactionType> getSystemTypeData(Context ctx) {

		List<TransactionType> data = new ArrayList<TransactionType>();

		// Income
		data.add(new TransactionType(ctx, "Income",                "Income",                      false,  0, TransactionTypeGroup.Income));

		// Vehicle expenses
		data.add(new TransactionType(ctx, "Gas",                   "Vehicle - Gasoline/diesel",   false,  1, TransactionTypeGroup.Vehicle));
		// Charging sits between Gas and Oil in display order but is not in the list that
		// getActualExpenseTypes builds.
		data.add(new TransactionType(ctx, "Charging",              "Vehicle - Electric Charging", false,  2, TransactionTypeGroup.Vehicle));
		data.add(new TransactionType(ctx, "Oil",                   "Vehicle - Oil",               false,  3, TransactionTypeGroup.Vehicle));
		data.add(new TransactionType(ctx, "Tires",                 "Vehicle - Tires",             false,  4, TransactionTypeGroup.Vehicle));
		data.add(new TransactionType(ctx, "Repairs",               "Vehicle - Repairs and maintenance", false,  5, TransactionTypeGroup.Vehicle));
		data.add(new TransactionType(ctx, "Insurance",             "Vehicle - Vehicle insurance", false,  6, TransactionTypeGroup.Vehicle));
		data.add(new TransactionType(ctx, "Registration",          "Vehicle - Registration/license fees", false,  7, TransactionTypeGroup.Vehicle));
		data.add(new TransactionType(ctx, "Garage",               "Vehicle - Garage rent",        false,  8, TransactionTypeGroup.Vehicle));
		data.add(new TransactionType(ctx, "Lease",                 "Vehicle - Lease/rental fees",  false,  9, TransactionTypeGroup.Vehicle));
		data.add(new TransactionType(ctx, "Taxes",                 "Vehicle - Property taxes",    false, 10, TransactionTypeGroup.Vehicle));
		data.add(new TransactionType(ctx, "Interest",              "Vehicle - Interest on vehicle", false, 11, TransactionTypeGroup.Vehicle));
		data.add(new TransactionType(ctx, "Other",                 "Vehicle - Other expenses",    true,  12, TransactionTypeGroup.Vehicle));

		// Business expenses
		data.add(new TransactionType(ctx, "Advertising",           "Advertising",                 false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "BusinessHome",          "Business use of your home",   false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Commissions",           "Commissions and fees",        false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Contractors",           "Contract labor",              false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "CostOfGoods",           "Cost of goods sold",          false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Depletion",             "Depletion",                   false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Depreciation",          "Depreciation",                false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "EmpBenefit",            "Employee benefit programs",   false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Gifts",                 "Gifts",                       false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "InsuranceBiz",          "Insurance (other than health)", false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "InterestMort",          "Interest - Mortgage (paid to banks, etc.)", false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "InterestOther",         "Interest - Other",            false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "LegalProf",             "Legal and professional services", false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Meals",                 "Meals and entertainment",     false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Office",                "Office expense",      false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Pension",               "Pension and profit-sharing plans", false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "RentEquipment",         "Rent or lease - Vehicles, machinery, and equipment", false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "RentOther",             "Rent or lease - Other business property", false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "RepairsBiz",            "Repairs and maintenance",     false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Supplies",              "Supplies",                    false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "TaxesLicenses",         "Taxes and licenses",          false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Transportation",        "Travel - Transportation",     false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "TravelBaggage",         "Travel - Baggage and shipping", false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "TravelLodging",         "Travel - Lodging",            false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "TravelMisc",            "Travel - Misc",               false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Utilities",             "Utilities",                   false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Wages",                 "Wages",                       false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "OtherBiz",              "Other business expenses",     true,   0, TransactionTypeGroup.Business));

		// Additional business expenses and transfers
		data.add(new TransactionType(ctx, "Assets",                "Assets",                      false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "BankFees",              "Bank fees",                   false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Dues",                  "Dues / subscriptions",        false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Loan",                  "Business loan",               false,  0, TransactionTypeGroup.Business));
		// In the Transfer group despite its place among the business additions, as is CreditCard
		// below. isBusinessExpense is false for these rows, and without a code-specific drawable
		// they get the transfer icon.
		data.add(new TransactionType(ctx, "BankTransfer",          "Bank transfer",               false,  0, TransactionTypeGroup.Transfer));
		data.add(new TransactionType(ctx, "Software",              "Computer software",            false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Hardware",              "Computer hardware",            false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "CreditCard",            "Credit card payment",         false,  0, TransactionTypeGroup.Transfer));
		data.add(new TransactionType(ctx, "Returns",               "Customer returns",            false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Training",              "Training / education",        false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Equipment",             "Equipment / materials",     false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Internet",              "Computer internet services",           false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Phone",                 "Telephone",             false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Shipping",              "Shipping / delivery",         false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Uniforms",              "Uniforms",                    false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "VendorFees",            "Vendor fees",                 false,  0, TransactionTypeGroup.Business));

		// Misc non-biz
		data.add(new TransactionType(ctx, "InvestWithdraw",        "Owner investment / drawings", false,  0, TransactionTypeGroup.Transfer));
		data.add(new TransactionType(ctx, "Equity",                "Owner equity",                false,  0, TransactionTypeGroup.Transfer));
		data.add(new TransactionType(ctx, "OtherNonBiz",           "Other non-business",          false,  0, TransactionTypeGroup.Transfer));
		
		// Biz income
		data.add(new TransactionType(ctx, "Sales",                 "Product sales",               false,  0, TransactionTypeGroup.Income));
		data.add(new TransactionType(ctx, "Services",              "Services provided",           false,  0, TransactionTypeGroup.Income));
		data.add(new TransactionType(ctx, "Reimburse",             "Reimbursed expenses received", false,  0, TransactionTypeGroup.Income));
		data.add(new TransactionType(ctx, "Dividend",              "Interest and dividend income", false,  0, TransactionTypeGroup.Income));
		
		// More business expenses
		data.add(new TransactionType(ctx, "PayrollTaxes",          "Payroll taxes",               false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Donations",             "Charitable donations",        false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Health",                "Health insurance",  false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Accounting",            "Accounting / tax preparation", false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Startup",               "Startup costs",               false,  0, TransactionTypeGroup.Business));
		data.add(new TransactionType(ctx, "Collection",            "Credit and collection fees", false,  0, TransactionTypeGroup.Business));
		
		return data;
	}

	/**
	 * Loads every stored row, hidden ones included, and inserts each seed whose code is not among
	 * them. Example: with only Gas and Oil stored, those two seeds are skipped and all the rest
	 * are saved. The stored list is read once, so rows inserted during this loop are not checked
	 * against by later seeds.
	 */
	public static void addSystemTypes(Context ctx)
	{
		List<TransactionType> currentTypes =
				query(ctx, TransactionType.class);

		outer:
		for (TransactionType t : getSystemTypeData(ctx)) {
			for (TransactionType currentType : currentTypes) {
				if (currentType.code.equals(t.code)) {
					// Moves on to the next seed as soon as a stored row has the same code.
					continue outer;
				}
			}
			// An existing row with the same code keeps its stored name, group and flags even when
			// the seed differs, because only codes are compared.
			t.saveWithoutSync();
		}
	}

	@Override
	public boolean isGoodToSync() {
		// Every category row is eligible for sync, unlike TripLogDrive rows.
		return true;
	}

	@Override
	public boolean matchClientEntity(TransactionType entity) {
		// Client and server records are matched by code alone; Objects.equals makes two null codes
		// match and a null on only one side not match.
		return Objects.equals(this.code, entity.code);
	}

	public String toString() {
		// Gives the stored name, not the localized one from getName; EMPTY prints as an empty
		// string.
		return name;
	}
	/**
	 * In the French flavor, translates the stored name by position: if entry i of
	 * transaction_type_name equals name, entry i of transaction_type_name_fr is returned. The
	 * French array must be at least as long as the English one or the loop throws. The map is
	 * rebuilt on each call, and a name missing from the arrays comes back unchanged, as it does in
	 * other flavors.
	 */
	public String getName(Context context){
		if (FlavorUtils.isFrench(context)) {
			Map<String, String> map = new HashMap<String, String>();

			String[] nameArrays = FlavorUtils
					.getStringArray(R.array.transaction_type_name);
			String[] nameArrays_fr = FlavorUtils
					.getStringArray(R.array.transaction_type_name_fr);

			for (int i = 0; i < nameArrays.length; i++) {
				// If an English name appears twice, the French text at its last index wins, since
				// put overwrites.
				map.put(nameArrays[i], nameArrays_fr[i]);
			}
			String _name = map.get(name);
			return _name == null ? name: _name;
		} else {
			return name;
		}
	}
	@JsonIgnore
	public String getShortName() {
		// Gas shows as Fuel; every other code is returned unchanged, e.g. Oil stays Oil and EMPTY
		// gives an empty string.
		return CODE_GAS.equals(code) ? "Fuel" : code;
	}

	@JsonIgnore
	public boolean isVehicleExpense() {
		// A null typeGroup, as on EMPTY, makes all three group tests false.
		return typeGroup == TransactionTypeGroup.Vehicle;
	}

	@JsonIgnore
	public boolean isBusinessExpense() {
		return typeGroup == TransactionTypeGroup.Business;
	}

	@JsonIgnore
	public boolean isIncome() {
		return typeGroup == TransactionTypeGroup.Income;
	}

	/**
	 * Returns the visible categories that at least one stored expense uses, in the order the query
	 * returns them rather than in expense order. Example: expenses of type Gas, Oil, Gas build
	 * "Gas","Oil", which after trimming gives code in ("Gas","Oil") and hidden = 0. A hidden
	 * category is left out even if expenses use it.
	 */
	public static List<TransactionType> getPreviouslyTransactionTypes(Context mContext) {
		String codes = "";
		List<Expense> expenses = Expense.query(mContext, Expense.class);
		for (Expense e : expenses) {
			// The probe includes both quotes and the trailing comma so one code cannot match
			// inside another: "Other", is not found within "OtherBiz",.
			if (!codes.contains("\"" + e.type + "\",")) {
				codes += "\"" + e.type + "\",";
			}
		}
		// The final comma is cut off before the list goes into the clause; with no expenses, codes
		// stays empty and the parentheses hold nothing.
		String where = String.format("%s in (%s)", CODE_FIELD_NAME,
				StringUtils.escapeSql(StringUtils.isNotBlank(codes) ? codes.substring(0, codes.lastIndexOf(",")) : codes));
		return query(mContext, TransactionType.class, null, where
				+ " and hidden = 0 ");
	}

	/**
	 * Looks for a drawable named ic_expense_type_ plus the lowercased code, e.g. CostOfGoods gives
	 * ic_expense_type_costofgoods. getIdentifier returns 0 when there is none, and then the group
	 * chooses a default icon. code must be non-null here.
	 */
	public int getIconResourceId(Context ctx) {
		Resources res = ctx.getResources();
		// Locale.ROOT keeps the lowercasing the same in every device language, some of which would
		// otherwise change letters such as I.
		int id = res.getIdentifier("ic_expense_type_"+code.toLowerCase(Locale.ROOT), "drawable",
				ctx.getPackageName());
		if (id != 0)
			return id;

		// Transfer is tested before income; Vehicle, Business and a null group all fall through to
		// the expense default.
		if (typeGroup == TransactionTypeGroup.Transfer)
			return R.drawable.ic_transfer_default;
		if (isIncome())
			return R.drawable.ic_income_type_default;
		return R.drawable.ic_expense_type_default;
	}
}
