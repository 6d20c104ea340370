/*
 * Dialog form that builds a MakeCopy from a number picker, an interval spinner and a skip-weekends
 * checkbox. prepareView fills the spinner with every Interval value, and populateView sets the
 * copy count back to one each time the dialog is built. save reads the three widgets into a new
 * MakeCopy. Neither method reads the model passed to show.
 */
package com.ralveto.appshared.form;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.brinedex.appshared.R;
import com.ralveto.Constants;
import com.ralveto.appshared.adapter.SimpleArrayAdapter;
import com.ralveto.appshared.widget.NumberPicker;
import com.ralveto.type.Interval;

public class MakeCopyForm extends DialogForm<MakeCopy> {
	public MakeCopyForm(Activity activity, FormListener<MakeCopy> formListener) {
		super(activity, formListener);
	}

	public int getDialogId() {
		return Constants.Dialog.MAKE_COPY.ordinal();
	}

	protected int getViewId() {
		return R.layout.makecopy_dialog;
	}

	protected void prepareView() {
		 getInterval().setAdapter(new SimpleArrayAdapter<Interval>(activity, Interval.values()));
	}

	protected void populateView() {
		getNCopies().setCurrent(1);
	}

	public MakeCopy save() {
		// The cast relies on the spinner holding only the Interval values that prepareView
		// supplies.
		return new MakeCopy(getNCopies().getCurrent(), (Interval)
			getInterval().getSelectedItem(), getSkipWeekends().isChecked());
	}

	private NumberPicker getNCopies() {
		return view.findViewById(R.id.num_makecopy_ncopies);
	}

	private Spinner getInterval() {
		return view.findViewById(R.id.spn_makecopy_interval);
	}

	private CheckBox getSkipWeekends() {
		return view.findViewById(R.id.chk_makecopy_skip_weekends);
	}

	@Override
	protected String getDialogTitle() {
		return "Number of Copies and Interval";
	}

	@Override
	protected String getPositiveButtonText() {
		return "Make Copies";
	}
}
