/*
 * Lets the user pick a from date and a to date, prefilled with the date seven days ago and today,
 * each field opening a single-date picker when tapped. Done returns both field texts, formatted
 * with MEDIUM_DATE_FORMAT, as the "from" and "to" extras with result code 1001, while tapping the
 * title finishes without setting a result.
 */
package com.ralveto.triplog.module.approval;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog;
import com.ralveto.util.DateUtils;
import com.ralveto.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class ApprovalAnytimeActivity extends BaseFragmentActivity {

	private EditText etFrom;
	private EditText etTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_anytime);
		etFrom = findViewById(R.id.txt_approval_activity_datefrom);
		etTo = findViewById(R.id.txt_approval_activity_dateto);
		findViewById(R.id.tv_approval_title).setOnClickListener(view -> onBack(false));
		findViewById(R.id.tv_approval_done).setOnClickListener(v -> {
			onBack(true);
		});
		etFrom.setOnClickListener(v -> {
			createDateDialog(etFrom).show();
		});
		etTo.setOnClickListener(v -> {
			createDateDialog(etTo).show();
		});
		etFrom.setText(Constants.MEDIUM_DATE_FORMAT.format(DateUtils.add(new Date(), Calendar.DATE, -7)));
		etTo.setText(Constants.MEDIUM_DATE_FORMAT.format(new Date()));


	}

	private void onBack(boolean select) {
		if (select) {
			Intent intent = new Intent();
			intent.putExtra("from", etFrom.getText().toString());
			intent.putExtra("to", etTo.getText().toString());
			setResult(1001,intent);
		}
		finish();
	}


	private Dialog createDateDialog(TextView view) {
		// The picker starts at the field's current date; if the text is empty or ViewUtils.getDate
		// returns null, it starts at the current time.
		Calendar dateCalendar = Calendar.getInstance();
		CharSequence date1 = view.getText();
		if (!StringUtils.isEmpty(date1)) {
			Date dt = ViewUtils.getDate(date1);
			if (dt != null) {
				dateCalendar.setTime(dt);
			}
		}
		return DateTimePickerDialog.Companion.getSingleSelectDateCalendar(this,
				dateCalendar.getTime(), new DateTimePickerDialog.OnDateTimePickerDialogListener() {
					@Override
					public void selectedData(long... milli) {
						// Only the first millisecond value is used, and it is written back into
						// the tapped field in the same format as the prefilled dates.
						view.setText(Constants.MEDIUM_DATE_FORMAT.format(milli[0]));
					}

					@Override
					public void selectChangeData(long currentPartID, DateTimePickerDialog dateTimePickerDialog,
												 long... milli) {

					}
				});

	}
}
