/*
 * Screen listing transaction types in expandable groups so the user can pick one for an expense.
 * An optional "typeId" extra names the current type, which the adapter marks and includes even
 * when it is hidden. Searches re-query the adapter, and every refresh expands all groups again. A
 * tap on a type returns its id under "id" with result code 2002.
 */
package com.ralveto.triplog.module.expense;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.interfaces.viewOnTextChangedInterface;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.views.SearchLocationView;
import com.ralveto.util.StringUtils;

/**
 * Class to handle transaction type list for expense.
 * 
 */
public class TransactionTypeActivity extends BaseFragmentActivity implements ExpandableListView.OnChildClickListener {

	private TransactionTypeAdapter adapter;
	private ExpandableListView locationListView;
	private SearchLocationView rlSearch;
	private String searchQuery;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transactiontype);
		TransactionType t = null;
		Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
		if (bundle != null) {
			// The id arrives as a serialized Long; without it no type is marked as selected.
			Long tid = (Long) bundle.getSerializable("typeId");
			if (tid != null) t = TransactionType.load(this, TransactionType.class, tid);
			bundle.remove("typeId");
		}
		// Set header close button
		tvTitle = (TextView) findViewById(R.id.tv_transactiontype_title);
		tvTitle.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Create list and filter adapter
		adapter = new TransactionTypeAdapter(this, t);
		// searchQuery is still null here, so the first load is unfiltered, and onResume loads
		// again.
		adapter.refresh(searchQuery);
		// Set list and adapter
		locationListView = (ExpandableListView) findViewById(R.id.elv_transactiontype_list);
		locationListView.setAdapter(adapter);
		locationListView.setOnChildClickListener(this);
		expandGroup();
		rlSearch = (SearchLocationView) findViewById(R.id.slv_transactiontype_search);
		rlSearch.reView();
		rlSearch.setClearOnClick(new viewOnClickInterface() {
			@Override
			public <T> void onClick(Intent data) {
				setActionbarTitle(getStr(R.string.expense_types));
			}
		});
		rlSearch.setSearchOnClick(new viewOnClickInterface() {
			@Override
			public <T> void onClick(Intent data) {
				setActionbarTitle("");
			}
		});
		rlSearch.setViewOnTextChanged(new viewOnTextChangedInterface() {
			@Override
			public <T> void OnTextChanged(String s) {
				// Searches once more than two characters are typed or the box is emptied, so one
				// or two characters never filter.
				if (s.length() > 2 || StringUtils.isEmpty(s)) searchData();
			}
		});
		rlSearch.getEditText().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter searches at once, whatever the length of the text.
				if (keyCode == KeyEvent.KEYCODE_ENTER) { // 判断是否是“Enter”键
					searchData();
					return true;
				}
				return false;
			}
		});
	}
	
	
	

	protected void setActionbarTitle(String title) {
		tvTitle.setText(title);
	}

	// Refresh list data on resume
	@Override
	protected void onResume() {
		// Reloads the adapter on every resume, keeping the current query.
		refreshData();
		super.onResume();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		TransactionType selectedType = groupPosition < 0 ? null : adapter.getChild(
				groupPosition, childPosition);
		Intent data = getIntent();
		// The launching intent is reused for the result, and "-1" is sent when no type is
		// resolved.
		data.putExtra("id", selectedType != null ? selectedType.getId().toString() : "-1");
		setResult(2002, data);
		finish();
		return true;
	}

	// Search for transaction type text
	private void searchData() {
		searchQuery = rlSearch.getText().toString();
		adapter.refresh(searchQuery);
		adapter.notifyDataSetChanged();
		// The group count can change after a search, so all groups are expanded again.
		expandGroup();
	}

	// Refresh list data and expand groups
	private void refreshData() {
		adapter.refresh(searchQuery);
		adapter.notifyDataSetChanged();
		expandGroup();
	}

	// Expand all list groups
	private void expandGroup() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			locationListView.expandGroup(i);
		}
	}
}
