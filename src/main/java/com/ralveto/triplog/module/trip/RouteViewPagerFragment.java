/*
 * Shows one trip's summary page: category, start and end times, start and end places, a notes icon
 * and an overflow menu, all bound to a Trip loaded by the id in the fragment arguments.
 * onCreateView loads the trip, then initView wires the click handlers and initValue fills the
 * views and the category spinner. Edits made from dialogs, the spinner or the notes screen are
 * written straight to the trip record and then reflected in the views. The trip field, the
 * categories list and the isFirstLoad flag are shared by these handlers.
 */
package com.ralveto.triplog.module.trip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.form.BaseForm;
import com.ralveto.triplog.appwidget.CategoryIconPicker;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.form.TextInputForm;
import com.ralveto.triplog.module.main.MenuMoreAdapter;
import com.ralveto.triplog.module.main.MorePopWindow;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.StringUtils;

import java.util.List;

public class RouteViewPagerFragment extends Fragment {

    /**
     * Set by casting the host in onCreateView, so this fragment must be hosted by a RouteActivity
     * or that cast throws ClassCastException; the delete handler calls back into it.
     */
    RouteActivity activity;

    /**
     * Root of the inflated layout; every view getter below looks views up on it per call, so they
     * work only after onCreateView has run.
     */
    private View mView;

    /**
     * Lets the spinner listener skip its first callback, which is the one fired after the adapter
     * and initial selection are attached in initValue.
     */
    private boolean isFirstLoad = true;

    private Trip trip;
    /**
     * Same list and order as the spinner adapter, so a spinner position indexes straight into it.
     */
    private List<Category> categories;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (RouteActivity) getActivity();

        mView = inflater.inflate(R.layout.fragment_route_map_pager, container, false);

        // Without arguments the trip stays null and neither initView nor initValue runs, leaving
        // the layout unbound.
        Bundle data = getArguments();
        if (data != null){
            // Trip.load is given the "tripid" argument (lower-case d), unlike the "tripId" key
            // used in the intents below.
            trip = Trip.load(getContext(), Trip.class, data.getLong("tripid"));
            initView();
            initValue();
        }


        return mView;
    }

    private void initView(){

        getNoteIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving trims the typed text, stores it as the trip notes, persists the trip and
                // refreshes the notes icon.
                TextInputForm form = new TextInputForm(activity, "Edit Notes", "", new BaseForm.FormListener<String>(){

                    @Override
                    public void onAfterSave(String obj) {
                        trip.notes = obj.trim();
                        trip.save();
                        setNoteIcon();
                    }
                });
                form.onCreate().show();
                // The current notes are put in after onCreate() has built the form and show() has
                // been called.
                form.setDefaultText(trip.notes);
            }
        });

        // The menu is built once here and attached to the menu button with this trip.
        setupMenu().showOnClick(getMenuButton(), trip);


        getStartLocImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A trip without a start location has nothing to rename, so the tap is ignored.
                if (trip.fromLocation == null) {
                    return;
                }
                // The dialog title is the location address and the default text its current name;
                // saving trims the input into the name field, persists the location and relabels
                // the view with getNameOrAddressOrCoordinates.
                TextInputForm form = new TextInputForm(activity, trip.fromLocation.address, "", new BaseForm.FormListener<String>() {
                    @Override
                    public void onAfterSave(String obj) {
                        trip.fromLocation.name = obj.trim();
                        trip.fromLocation.save();
                        getStartLocTextView().setText(trip.fromLocation == null ? "" : trip.fromLocation.getNameOrAddressOrCoordinates());
                    }
                });
                form.onCreate().show();
                form.setDefaultText(trip.fromLocation.name);

                form.getTextEdit().requestFocus();
            }
        });

        getEndLocImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the start location, applied to the end location.
                if (trip.toLocation == null){
                    return;
                }
                TextInputForm form = new TextInputForm(activity, trip.toLocation.address, "", new BaseForm.FormListener<String>() {
                    @Override
                    public void onAfterSave(String obj) {
                        trip.toLocation.name = obj.trim();
                        trip.toLocation.save();
                        getEndLocTextView().setText(trip.toLocation == null ? "" : trip.toLocation.getNameOrAddressOrCoordinates());
                    }
                });
                form.onCreate().show();
                form.setDefaultText(trip.toLocation.name);

                form.getTextEdit().requestFocus();
            }
        });

    }

    private void initValue(){

        // Only active categories, in their stored order, are offered in the spinner.
        categories = Category.getAllActiveWithOrder(activity);
        ArrayAdapter<Category> adapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item_white, categories);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);


        // Reset before attaching the adapter so that the selection callback the attachment fires
        // is swallowed rather than saved back to the trip.
        isFirstLoad = true;
        getCtegorySpinner().setAdapter(adapter);
        int selectedIndex = getCategorySelectedIndex(trip.category);
        // A trip category missing from the active list gives -1, and the spinner's selection is
        // then left unchanged.
        if (selectedIndex >= 0) {
            getCtegorySpinner().setSelection(selectedIndex);
        }
        // The listener reads the trip back from this tag rather than from the field.
        getCtegorySpinner().setTag(trip);
        getCtegorySpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // ignore the selection fired when the adapter is first attached
                if (isFirstLoad){
                    isFirstLoad = false;
                    return;
                }

                Trip trip = (Trip) parent.getTag();
                Category category = categories.get(position);
                // Saving happens only for a category different from the current one, so
                // reselecting the same entry writes nothing; on change the icon, title colours and
                // category label are all updated.
                if (category != null && !category.equals(trip.category)) {
                    trip.category = category;
                    trip.save();

                    getCategoryIconPicker().setCategoryIcon(trip.category);
                    setTitleRowBg(trip.category);
                    getCategoryTextView().setText(trip.category.name);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The category icon, label, times, locations, title colours and note icon are filled from
        // the stored trip; a missing time shows "Not Set" and a missing location shows an empty
        // label.
        getCategoryIconPicker().setCategoryIcon(trip.category);
        getCategoryIconPicker().getIconText().setTextSize(18);

        getCategoryTextView().setText(trip.category.name);

        getStartTimeTextView().setText(trip.startTime == null ? "Not Set" : Constants.SHORT_TIME_FORMAT.format(trip.startTime));

        getStartLocTextView().setText(trip.fromLocation==null? "" : trip.fromLocation.getNameOrAddressOrCoordinates());

        getEndTimeTextView().setText(trip.endTime != null ? Constants.SHORT_TIME_FORMAT.format(trip.endTime) : "Not Set");
        getEndLocTextView().setText( trip.toLocation != null ? trip.toLocation.getNameOrAddressOrCoordinates(): "");

        setTitleRowBg(trip.category);

        setNoteIcon();

    }


    /**
     * Chooses the title-row colours: a finished trip is coloured by its category purpose, and any
     * other trip gets the running background. The purpose is matched by enum name, and a purpose
     * outside these five leaves the current backgrounds as they are.
     */
    private void setTitleRowBg(Category category){

        if (trip != null && trip.isFinished()){
            if (category.purpose.name().equals(Purpose.Business.name())){
                getTopCornerView().setBackgroundResource(R.drawable.category_topcorner_bg_business);
                getTitleLayout().setBackgroundResource(R.color.color_route_map_bg_category_business);
            }else if (category.purpose.name().equals(Purpose.Charity.name())){
                getTopCornerView().setBackgroundResource(R.drawable.category_topcorner_bg_charity);
                getTitleLayout().setBackgroundResource(R.color.color_route_map_bg_category_charity);
            }else if (category.purpose.name().equals(Purpose.Medical.name())){
                getTopCornerView().setBackgroundResource(R.drawable.category_topcorner_bg_medical);
                getTitleLayout().setBackgroundResource(R.color.color_route_map_bg_category_medical);
            }else if (category.purpose.name().equals(Purpose.Moving.name())){
                getTopCornerView().setBackgroundResource(R.drawable.category_topcorner_bg_moving);
                getTitleLayout().setBackgroundResource(R.color.color_route_map_bg_category_moving);
            }else if (category.purpose.name().equals(Purpose.Personal.name())){
                getTopCornerView().setBackgroundResource(R.drawable.category_topcorner_bg_personal);
                getTitleLayout().setBackgroundResource(R.color.color_route_map_bg_category_personal);
            }
        }else {
            getTopCornerView().setBackgroundResource(R.drawable.category_topcorner_bg_running);
            getTitleLayout().setBackgroundResource(R.color.color_route_map_bg_category_running);
        }
    }

    /**
     * Returns the position of the category in the active list, or -1 when the list does not
     * contain it, as matched by contains and indexOf.
     */
    private int getCategorySelectedIndex(Category category){
        return categories.contains(category) ? categories.indexOf(category) : -1;
    }

    /**
     * Shows the empty-note image only when both the trip tags and the notes are blank; any text in
     * either field switches to the full-note image.
     */
    private void setNoteIcon(){
        getNoteIcon().setImageResource(StringUtils.isBlank(trip.tags)
                && StringUtils.isBlank(trip.notes) ? R.drawable.ic_trip_note_icon_empty : R.drawable.ic_trip_note_icon_full);
    }


    /**
     * Opens the notes screen for this trip; the request code 20181 is the one onActivityResult
     * matches to read the reply.
     */
    private void addNotes(){
        Intent intent = new Intent(activity, AddNotesActivity.class);
        intent.putExtra("tripId", trip.getId());
        startActivityForResult(intent, 20181);
    }

    private MorePopWindow<Trip> setupMenu(){
        MorePopWindow<Trip> menu = new MorePopWindow<>(activity);
        // Edit returns result code 2001 with this trip id to the host and closes it.
        menu.addMenuItem("Edit", null, new MenuMoreAdapter.MenuAction<Trip>() {
            @Override
            public void onItemClicked(Activity act, Trip obj) {
                act.setResult(2001, new Intent().putExtra("tripId", trip.getId()));
                act.finish();
            }
        });
        menu.addMenuItem("Add Notes", null, new MenuMoreAdapter.MenuAction<Trip>() {
            @Override
            public void onItemClicked(Activity act, Trip obj) {
                addNotes();
            }
        });

        menu.addMenuItem("Delete", null, new MenuMoreAdapter.MenuAction<Trip>() {
            @Override
            public void onItemClicked(Activity act, Trip obj) {
                // After confirmation the trip record is deleted and the host activity is told via
                // onDeletedTrip.
                TripLogViewUtils.confirmDelete(act, trip.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        trip.delete();
                        activity.onDeletedTrip();
                    }
                });
            }
        });

        return menu;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies from the notes screen are handled, and only result code 2001 merges notes;
        // for any other result code under this request only the icon is refreshed.
        if (requestCode == 20181){
            if (resultCode == 2001){
                // The trip is reloaded by the returned "tripId" extra, and nothing is changed if
                // no trip is found.
                Trip updated = Trip.load(activity, Trip.class, data.getLongExtra("tripId", 0));
                if (updated == null){
                    return;
                }
                // New notes are appended to the trimmed existing text: "Left early." becomes "Left
                // early. Fuel stop", "Left early" becomes "Left early. Fuel stop", and blank notes
                // become just "Fuel stop".
                String tripNotes = StringUtils.trimToEmpty(updated.notes);
                if (tripNotes.endsWith(".")){
                    updated.notes = tripNotes + " " + data.getStringExtra("notes");
                }else if (StringUtils.isBlank(tripNotes)){
                    updated.notes = data.getStringExtra("notes");
                }else {
                    updated.notes = tripNotes + ". " + data.getStringExtra("notes");
                }

                updated.save();
                // Copies the merged notes onto this fragment's trip so later edits and the note
                // icon see them.
                trip.notes = updated.notes;
            }

            setNoteIcon();
        }
    }

    private View getTopCornerView(){
        return mView.findViewById(R.id.v_route_map_pager_topcorner);
    }

    private LinearLayout getTitleLayout(){
        return mView.findViewById(R.id.ll_route_map_pager_title);
    }

    private CategoryIconPicker getCategoryIconPicker(){
        return mView.findViewById(R.id.cip_route_map_pager_purpose);
    }

    /**
     * Public, unlike the other view getters; it also looks the spinner up again on every call.
     */
    public Spinner getCtegorySpinner(){
        return mView.findViewById(R.id.spn_route_map_pager_category);
    }

    private TextView getCategoryTextView(){
        return mView.findViewById(R.id.tv_route_map_pager_activity);
    }

    private TextView getStartTimeTextView(){
        return mView.findViewById(R.id.tv_route_map_pager_starttime);
    }

    private TextView getEndTimeTextView(){
        return mView.findViewById(R.id.tv_route_map_pager_endtime);
    }

    private TextView getStartLocTextView(){
        return mView.findViewById(R.id.tv_route_map_pager_startloc);
    }

    private TextView getEndLocTextView(){
        return mView.findViewById(R.id.tv_route_map_pager_endloc);
    }

    private ImageView getNoteIcon(){
        return mView.findViewById(R.id.iv_route_map_pager_note_icon);
    }

    private ImageButton getMenuButton(){
        return mView.findViewById(R.id.ib_route_map_pager_menu);
    }

    private ImageView getStartLocImage(){
        return mView.findViewById(R.id.iv_route_map_pager_startloc);
    }

    private ImageView getEndLocImage(){
        return mView.findViewById(R.id.iv_route_map_pager_endloc);
    }

}
