package com.ralveto.triplog.domain;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One value of a custom field definition for one expense.
 */
@Table(name="ExpenseCustomField")
public class ExpenseCustomField extends ActiveRecordBase<ExpenseCustomField> {

	@Column(name="fieldDef")
	@JsonIgnore
	public CustomFieldDef fieldDef;
	@Column(name="expense")
	@JsonIgnore
	public Expense expense;
	@Column(name="value")
	public String value;

	public ExpenseCustomField(Context context) {
		super(context);
	}

	public ExpenseCustomField() {
		super();
	}
	/**
	 * Both links are serialized as server ids. Each setter resolves the id back to a local row.
	 */
	@JsonProperty("fieldDef")
	public Long getCustomFieldDefServerId() {
		return getServerId(fieldDef);
	}
	public void setCustomFieldDefServerId( Long fieldDefServerId) {
		fieldDef = findByServerId( CustomFieldDef.class, fieldDefServerId );
	}
	@JsonProperty("expense")
	public Long getExpenseServerId() {
		return getServerId(expense);
	}
	public void setExpenseServerId( Long expenseServerId) {
		expense = findByServerId( Expense.class, expenseServerId );
	}

	@Override
	public boolean isGoodToSync() {
		// Both the expense and the definition must already exist on the server. The sync gives the
		// server id to the cached copy of the expense, which may be newer than this one: read the row.
		if (expense != null && expense.serverId == null) expense.reload();
		return expense != null && expense.serverId != null
				&& fieldDef != null && fieldDef.serverId != null;
	}

	public static List<ExpenseCustomField> getCustomFields(Context context, long expenseId) {
		return query(context, ExpenseCustomField.class, null, " expense = " + expenseId);
	}

	public static List<ExpenseCustomField> getCustomShowFields(Context context, long expenseId) {
		List<ExpenseCustomField> fields = getCustomFields(context,expenseId);
		List<ExpenseCustomField> showFields = new ArrayList<>();
		for (ExpenseCustomField cf  : fields){
			// Skips values whose definition is hidden in expenses or fails checkDept.
			if(!cf.fieldDef.hideInExpense&&cf.fieldDef.checkDept(context)){
				showFields.add(cf);
			}
		}
		return showFields;
	}

	// Only saved once both the expense and the field definition are on the server
	@Override
	public void saveWithoutSync() {
		// Anything else is dropped without saving and without an error.
		if (isGoodToSync()) {
			super.saveWithoutSync();
		}
	}

}
