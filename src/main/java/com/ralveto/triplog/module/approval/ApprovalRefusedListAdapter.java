/*
 * Binds each refused trip to an editable row showing its date, its start and end times with
 * places, and its mileage, notes and category. Edits reach the Trip in two ways: losing focus and
 * picking a spinner item copy values into the in-memory Trip, while the row's save action writes
 * all three fields and persists the trip. The unsubmit action asks for confirmation, then asks
 * ApprovalFragment.updateEntityStatus to move this one trip to status U, and drops the row when
 * the reply reports a positive count. Two fields remember the last touched row and field so that
 * focus survives the list being redrawn. The Context must be an ApprovalRefusedActivity.
 */
package com.ralveto.triplog.module.approval;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Status;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * List adapter for the refused trips list.
 */
public class ApprovalRefusedListAdapter extends BaseAdapter
{
    /**
     * Used to inflate rows, and also as the ApprovalRefusedActivity whose list view and main
     * thread the rows rely on.
     */
    private           Context         mContext;
    private           List<Trip>      mListItems;
    /**
     * Time-only pattern for the bracketed prefix on the from and to lines, e.g. "[08:15] ".
     */
    private           FastDateFormat  format          =
            FastDateFormat.getInstance("HH:mm", Locale.getDefault());
    /**
     * Position of the row whose mileage or notes field was last touched, or -1 before any touch;
     * getView uses it with the next field to give focus back after a rebind.
     */
    private           int             mTouchItemPosition	= -1;
    /**
     * Which field in that row was touched: 1 for mileage, 2 for notes, -1 for none.
     */
    private           int             mTouchEditTextIndex	= -1;
    public ApprovalRefusedListAdapter(Context c)
    {
        this.mContext = c;
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    public int getCount()
    {
        // When no list has been set yet, the adapter reports zero rows instead of failing.
        return mListItems == null ? 0 : mListItems.size();
    }

    public Trip getItem(int position)
    {
        return mListItems.get(position);
    }

    public long getItemId(int position)
    {
        // Row ids come from the Trip's own id, not from its position.
        return this.getItem(position).getId();
    }

    /**
     * Cached child views of one row, stored as the row view's tag so that recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder
    {
        TextView            tvDate;
        TextView            tv_save;
        TextView            tv_unsubmit;
        TextView            tvFrom;
        TextView            tvTo;
        EditText            etMileage;
        EditText            etNotes;
        SpinnerView<Category> spinnerCategory;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent)
    {
        final Trip trip = this.getItem(position);
        ViewHolder holder = null;
        // Only new rows are inflated and given a holder; a recycled convertView brings its holder
        // back through getTag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.activity_approval_refused_list_item, null);
            holder = new ViewHolder();
            holder.tvDate = convertView.findViewById(R.id.tv_approval_refused_item_date);
            holder.tv_save = convertView.findViewById(R.id.tv_save);
            holder.tv_unsubmit = convertView.findViewById(R.id.tv_unsubmit);
            holder.tvFrom = convertView.findViewById(R.id.tv_approval_refused_item_from);
            holder.tvTo = convertView.findViewById(R.id.tv_approval_refused_item_to);
            holder.etMileage = convertView.findViewById(R.id.edt_approval_refused_item_mileage);
            holder.etNotes = convertView.findViewById(R.id.edt_approval_refused_item_notes);
            holder.spinnerCategory = convertView.findViewById(R.id.sv_approval_refused_item_activity);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDate.setText(Constants.MEDIUM_DATE_FORMAT.format(trip.startTime));
        // Each end reads "[HH:mm] place"; with no location the line is just the bracketed time and
        // a space, e.g. "[17:40] ".
        holder.tvFrom.setText("[" +
                DateUtils.format(format, trip.startTime) + "] " +
                (trip.fromLocation == null ? "" : trip.fromLocation.getNameOrAddressOrCoordinates()));
        holder.tvTo.setText("[" +
                DateUtils.format(format, trip.endTime) + "] " +
                (trip.toLocation == null ? "" : trip.toLocation.getNameOrAddressOrCoordinates()));

        // Because of this cast, the adapter only works when its Context is an
        // ApprovalRefusedActivity, whose list view is passed along with both edit fields.
        MyUtils.controlKeyboardLayout(((ApprovalRefusedActivity)mContext).lv_approval_refused, holder.etMileage, holder.etNotes);

        // Final copy of the holder so the save lambda can read this row's fields.
        final ViewHolder savedHolder = holder;
        holder.tv_save.setOnClickListener(v ->
        {
            MyUtils.hideInput((Activity) mContext);
            // The typed mileage is parsed as a float in the user's unit, falling back to 0 when it
            // is not a number, then converted to meters; e.g. an empty field saves 0 meters.
            trip.setMileage(Preferences.getUnitSystem().getMeters(NumberUtils.toFloat(savedHolder.etMileage.getText().toString(), 0f)));
            trip.notes = savedHolder.etNotes.getText().toString();
            trip.category = savedHolder.spinnerCategory.getSelectedItem();
            // Unlike the focus listeners below, this path persists the trip and confirms with an
            // alert.
            trip.save();
            TripLogViewUtils.alert(mContext, mContext.getString(R.string.arl_saved_head), mContext.getString(R.string.arl_saved_body) , null);
        });

        holder.tv_unsubmit.setOnClickListener(v ->
        {
            // The flow runs a confirm dialog, then a progress dialog whose task sends this one
            // trip with status U and an empty message string; the callback then decides whether
            // the row goes.
            TripLogViewUtils.twoButtonDialog(mContext, false, true,  mContext.getString(R.string.arl_confirm_unsubmit_head),
                    mContext.getString(R.string.arl_confirm_unsubmit_body), mContext.getString(R.string.Unsubmit), NormalDialog.Companion.getTxtCancel(mContext),
                    (dialog, which) ->
                    {
                        TripLogViewUtils.showProgressDialog(mContext, mContext.getString(R.string.arl_revising_head),
                                FlavorUtils.getString(mContext, R.string.Please_wait___), () ->
                                {
                            try
                            {
                                List<Trip> trips = new ArrayList<Trip>();
                                trips.add(trip);
                                ApprovalFragment.updateEntityStatus(mContext, Status.U, trips, "",
                                        new ApprovalFragment.UpdateEntityStatusCall()
                                {
                                    @Override
                                    public void onChangeStatus(boolean success, String message)
                                    {
                                        if (success)
                                        {
                                            try
                                            {
                                                // On success the message is read as a number: a
                                                // positive value removes the row, and an empty
                                                // message or 0 leaves it. Text that is not a number
                                                // throws and ends in the failure alert below.
                                                if (!TextUtils.isEmpty(message))
                                                {
                                                    if (Long.parseLong(message) > 0)
                                                    {
                                                        // The removal and adapter refresh are posted to the main thread
                                                        // because list changes and notifications must run there.
                                                        TripLogViewUtils.runOnMainThread(mContext, () ->
                                                        {
                                                            mListItems.remove(trip);
                                                            // Passing the same, now shorter, list back refreshes
                                                            // the rows.
                                                            setItems(mListItems);
                                                        });
                                                    }
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                TripLogViewUtils.alertOnMainThread(mContext,
                                                        mContext.getString(R.string.arl_unsubmit_fail_head), mContext.getString(R.string.arl_unsubmit_fail_body), null);
                                            }
                                        }
                                        else
                                        {
                                            // A failed status change shows the returned message as
                                            // the alert body.
                                            TripLogViewUtils.alertOnMainThread(mContext, FlavorUtils.getString(mContext, R.string.Submission_Error), message, null);
                                        }
                                    }
                                });
                            }
                            catch (Exception e)
                            {
                                // Errors thrown while starting the request get the same failure
                                // alert as a bad reply.
                                TripLogViewUtils.alertOnMainThread(mContext,
                                        mContext.getString(R.string.arl_unsubmit_fail_head), mContext.getString(R.string.arl_unsubmit_fail_body), null);
                            }
                        });
                    }, null);
        });

        holder.etMileage.setOnTouchListener((v, event) ->
        {
            // The position comes from the tag set during binding; returning false lets the
            // EditText still take the touch and focus.
            mTouchItemPosition = (int) v.getTag();
            mTouchEditTextIndex = 1;
            return false;
        });

        holder.etNotes.setOnTouchListener((v, event) ->
        {
            mTouchItemPosition = (int) v.getTag();
            mTouchEditTextIndex = 2;
            return false;
        });

        holder.etMileage.setOnFocusChangeListener((v, hasFocus) ->
        {
            EditText et = (EditText) v;
            // Leaving the field copies the mileage into the in-memory trip without saving it;
            // getTripsToSave hands out these edited trips.
            if (hasFocus == false)
            {
                trip.setMileage(CommonPreferences.getUnitSystem().getMeters(NumberUtils.toFloat(et.getText().toString(), 0f)));
            }
        });

        holder.etNotes.setOnFocusChangeListener((v, hasFocus) ->
        {
            EditText et = (EditText) v;
            if (hasFocus == false)
            {
                // Notes are handled the same way: kept on the trip, not persisted.
                trip.notes = et.getText().toString();
            }
        });

        holder.etMileage.setText(trip.getMileageStr());
        holder.etNotes.setText(trip.notes);
        // When the trip's own category is not among the active ones, it is put first so the
        // spinner can still select it.
        List<Category> categories = Category.getAllActiveWithOrder(mContext);
        if (categories.contains(trip.category) == false)
        {
            categories.add(0, trip.category);
        }
        holder.spinnerCategory.setListData(categories);
        holder.spinnerCategory.setSelection(trip.category);
        // Tags are reset on every bind because a recycled row may have shown another position.
        holder.etMileage.setTag(position);
        holder.etNotes.setTag(position);

        // restore focus to the field last touched in this row after the view is rebound
        if (mTouchItemPosition == position && mTouchEditTextIndex == 1)
        {
            holder.etNotes.clearFocus();
            holder.etMileage.requestFocus();
            // The cursor goes to the end of the restored field's text.
            holder.etMileage.setSelection(holder.etMileage.getText().length());
        }
        else if (mTouchItemPosition == position && mTouchEditTextIndex == 2)
        {
            holder.etMileage.clearFocus();
            holder.etNotes.requestFocus();
            holder.etNotes.setSelection(holder.etNotes.getText().length());
        }
        else
        {
            // Rows that were not last touched drop focus, so a recycled view does not carry focus
            // over from another trip.
            holder.etMileage.clearFocus();
            holder.etNotes.clearFocus();
        }


        // A spinner pick only updates the in-memory trip; it is persisted when save is tapped.
        holder.spinnerCategory.onItemSelected((position1, data) ->
         trip.category = data.get(position1));
        return convertView;
    }

    public void setItems(List<Trip> trips)
    {
        // The list is kept by reference, so the unsubmit removal changes the caller's list too.
        this.mListItems = trips;
        this.refresh();
    }

    public List<Trip> getTripsToSave()
    {
        // Returns the same live list, including edits made through focus loss and the spinner.
        return mListItems;
    }

}
