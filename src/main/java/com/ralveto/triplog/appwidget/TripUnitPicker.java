/*
 * Renders one trip as a row of a day's trip list and turns horizontal swipes on it into actions.
 * The row content sits in a horizontally scrolled strip beside two action views that are each one
 * screen wide, and at rest the strip is scrolled by one screen width. dispatchTouchEvent drags the
 * strip with the finger. On release it snaps the strip back and, if the drag passed half a screen,
 * calls the ScrollItemCall to change the category or delete the trip. setValue has to run before
 * any swipe or tap, because the callbacks receive the trip it stores, while vertical drags are
 * left to the parent list.
 */
package com.ralveto.triplog.appwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.tourguide.ScreenUtils;
import com.ralveto.triplog.module.trip.TripDay;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.util.NumberUtils;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.helper.RBaseHelper;

/**
 * A trip list item that can be swiped to change the category or delete the trip.
 */
public class TripUnitPicker extends RelativeLayout implements View.OnClickListener {
    /**
     * The horizontally scrolled strip that holds the action views and the row content; every swipe
     * movement is made through its scrollTo.
     */
    private LinearLayout ll_trip_item_scroll;

    /**
     * Resting scroll offset of the strip, equal to the display width in pixels; every snap-back
     * returns here.
     */
    private int mInitItemX;

    private Trip mTrip;
    private ScrollItemCall mItemCall;
    private TripDay mTripDay;
    private int mWindowWidthPixels;
    /**
     * Finger position at ACTION_DOWN in this view's coordinates; MOVE and UP measure their drag
     * distances from it.
     */
    private float mStartX;
    private float mStartY;
    private MotionEvent mDownEv;
    public View tv_trip_item_del;
    private RTextView tv_trip_item_category;
    private View img_trip_list_index;
    View llStartRow;
    LinearLayout llStartCircle, llEndCircle;

    View vJoinLine;
    private View v_trip_list_top_line;
    private ImageView v_trip_list_address_1, v_trip_list_address_2;
    public View img_group_item_menu;
    private View rl_trip_list_index;
    View mView;
    Context context;

    RLinearLayout ll_trip_item_bg;

    public TextView tvStartLoc, tvEndLoc, tv_startloc_suggested, tv_endloc_suggested;
    TextView tvIndex;
    TextView tvStartOdo, tvEndOdo, tvMile, tvStartTime, tvEndTime;
    private ImageView iv_trip_list_note_icon;
    private ImageView img_trip_menu;
    private TextView tv_daily_driving_time;

    public RTextView rtv_category;


    /**
     * itemCall receives every swipe and tap action and is stored without a null check, so it must
     * not be null.
     */
    public TripUnitPicker(Context context, ScrollItemCall itemCall) {
        super(context);
        init(context, itemCall);
    }

    public TripUnitPicker(Context context, ScrollItemCall itemCall, AttributeSet attrs) {
        super(context, attrs);
        init(context, itemCall);
    }

    /**
     * initScroll has to run after the view lookups, because it measures and resizes tvIndex, the
     * action views and the content block.
     */
    private void init(Context context, ScrollItemCall itemCall) {
        this.context = context;

        mItemCall = itemCall;

        // With this view as root and attached, inflate returns the root, so mView is this view
        // itself and the layout becomes its children.
        mView = LayoutInflater.from(context).inflate(R.layout.widget_tripunitpicker, this);
        ll_trip_item_scroll = mView.findViewById(R.id.ll_trip_item_scroll);
        tv_trip_item_category = mView.findViewById(R.id.tv_trip_item_category);
        tv_trip_item_del = mView.findViewById(R.id.tv_trip_item_del);
        rtv_category = mView.findViewById(R.id.rtv_category);
        ll_trip_item_bg = mView.findViewById(R.id.ll_trip_item_bg);

        tvStartTime = mView.findViewById(R.id.tv_trip_list_starttime);
        tvStartLoc = mView.findViewById(R.id.tv_trip_list_startloc);
        tv_startloc_suggested = mView.findViewById(R.id.tv_startloc_suggested);
        tvEndTime = mView.findViewById(R.id.tv_trip_list_endtime);
        tvEndLoc = mView.findViewById(R.id.tv_trip_list_endloc);
        tv_endloc_suggested = mView.findViewById(R.id.tv_endloc_suggested);
        iv_trip_list_note_icon = mView.findViewById(R.id.iv_trip_list_note_icon);
        img_trip_menu = mView.findViewById(R.id.img_trip_menu);

        tvStartOdo = mView.findViewById(R.id.tv_trip_list_startodo);
        tvEndOdo = mView.findViewById(R.id.tv_trip_list_endtodo);

        tvMile = mView.findViewById(R.id.tv_trip_list_mile);
        llStartRow = mView.findViewById(R.id.ll_trip_unit_start);

        vJoinLine = mView.findViewById(R.id.v_trip_list_joinline);
        llStartCircle = mView.findViewById(R.id.ll_trip_list_startcircle);
        llEndCircle = mView.findViewById(R.id.ll_trip_list_endcircle);

        tvIndex = mView.findViewById(R.id.tv_trip_list_index);
        img_trip_list_index = mView.findViewById(R.id.img_trip_list_index);
        rl_trip_list_index = mView.findViewById(R.id.rl_trip_list_index);
        v_trip_list_top_line = mView.findViewById(R.id.v_trip_list_top_line);
        v_trip_list_address_1 = mView.findViewById(R.id.v_trip_list_address_1);
        v_trip_list_address_2 = mView.findViewById(R.id.v_trip_list_address_2);
        img_group_item_menu = mView.findViewById(R.id.img_group_item_menu);

        tv_daily_driving_time = mView.findViewById(R.id.tv_daily_driving_time);

        initScroll(context);
        setListener();
    }

    private void setListener() {
        tv_trip_item_category.setOnClickListener(this);
        tv_trip_item_del.setOnClickListener(this);
    }

    /**
     * Receives the row's actions; changeCategory and clickDeleteTrip get the trip last passed to
     * setValue.
     */
    public interface ScrollItemCall {
        void clickDeleteTrip(Trip trip);

        void changeCategory(Trip trip);

        void clickRoute(TripDay tripDay);
    }

    /**
     * Sizes the strip so that each action view, and the index column plus content together, each
     * span exactly one display width, then scrolls the strip to its resting offset.
     */
    private void initScroll(Context context) {
        mWindowWidthPixels = context.getResources().getDisplayMetrics().widthPixels;

        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(mWindowWidthPixels, ViewGroup.LayoutParams.MATCH_PARENT);

        tv_trip_item_category.setLayoutParams(hp);
        tv_trip_item_del.setLayoutParams(hp);

        Paint p = new Paint();
        p.setTextSize(MyUtils.sp2px(context, 16));
        // The index column is as wide as the index text measured at 16sp plus 4dp, and never
        // narrower than the view's minimum width; it measures whatever text tvIndex holds at
        // inflation, not the number setValue writes later.
        float indexWidth = (p.measureText(tvIndex.getText().toString()) + MyUtils.dip2px(context, 4));
        indexWidth = Math.max(indexWidth, tvIndex.getMinWidth());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvIndex.getLayoutParams();
        params.width = (int) indexWidth;
        tvIndex.setLayoutParams(params);
        LinearLayout.LayoutParams indexLayoutParams = (LinearLayout.LayoutParams) rl_trip_list_index.getLayoutParams();
        indexLayoutParams.width = params.width;
        rl_trip_list_index.setLayoutParams(indexLayoutParams);
        int indexWidthWithMargin = indexLayoutParams.width + indexLayoutParams.getMarginStart() + indexLayoutParams.getMarginEnd();
        // The content gets the display width minus the index column and its margins, so together
        // they fill one screen; a 1080 px display with a 40 px index and 16 px of margins leaves
        // 1024 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWindowWidthPixels - indexWidthWithMargin, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_trip_item_bg.setLayoutParams(layoutParams);

        // Move the item to the right when initialization
        mInitItemX = mWindowWidthPixels;
        itemScroll(mInitItemX, 0);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // These bounds are read on the first touch, after layout, because the strip has no
        // position or height yet during init; 0 marks a value not yet read. mStartScrollX comes
        // out as mInitItemX, since init has already scrolled the strip.
        if (minScrollY == 0) {
            minScrollY = ll_trip_item_scroll.getY();
        }
        if (maxScrollY == 0) {
            maxScrollY = minScrollY + ll_trip_item_scroll.getHeight();
        }
        if (mStartScrollX == 0) {
            mStartScrollX = ll_trip_item_scroll.getScrollX();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A copy is kept (the parents shift the event back after dispatch) so that a tap can
                // replay the DOWN to the children when the finger lifts.
                mDownEv = MotionEvent.obtain(ev);

                mStartX = ev.getX();

                mStartY = ev.getY();


                // A DOWN above or below the strip leaves the parent free to intercept, so the list
                // can take over that gesture.
                if (mStartY < minScrollY || mStartY > maxScrollY) {
                    changeParentViewTouchEvent(false);
                }

                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                float absDx = Math.abs(ev.getX() - mStartX);
                float absDy = Math.abs(ev.getY() - mStartY);
                // Moves of 10 px or less on both axes are consumed here without scrolling the
                // strip or reaching the children.
                if (!(absDx > 10) && !(absDy > 10)) {
                    return true;
                }
                // A mainly horizontal drag stops the parent from intercepting and drives the
                // strip. A mainly vertical one hands the gesture back to the parent and children
                // and leaves the strip where it is.
                if (absDx > absDy) {
                    changeParentViewTouchEvent(true);
                } else {
                    changeParentViewTouchEvent(false);
                    return super.dispatchTouchEvent(ev);
                }

                // Scroll relative to the last offset
                int scrollOffsetX = mScrollOffsetX == 0 ? mInitItemX : mScrollOffsetX;
                // The strip moves against the finger: dragging right by 200 px from a rest of 1080
                // scrolls it to 880.
                itemScroll((int) (scrollOffsetX - (ev.getX() - mStartX)), 0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changeParentViewTouchEvent(false);
                float dx = ev.getX() - mStartX;
                // ds is how far the strip has left its resting offset; it is positive after a drag
                // to the right and negative after a drag to the left.
                float ds = mStartScrollX - ll_trip_item_scroll.getScrollX();
                if (Math.abs(dx) < 10) {//Sliding distance too small, treat it as a tap
                    // Snapping back first means a tap also undoes any few pixels of scroll from
                    // jitter.
                    itemScroll(mInitItemX, 0);
                    mScrollOffsetX = mInitItemX;
                    super.dispatchTouchEvent(mDownEv);
                    return super.dispatchTouchEvent(ev);
                }
                float slideWidth = 0.5f * mWindowWidthPixels;//Sliding distance more than half of the item width
                // A CANCEL never triggers an action; it only snaps the strip back.
                boolean released = ev.getAction() == MotionEvent.ACTION_UP;
                // On a 1080 px display the threshold is 540. A release with the strip at 480 gives
                // ds = 600 and a category change, one at 1700 gives ds = -620 and a delete, and
                // one at 900 gives 180 and only a snap-back.
                if (released && ds > 0 && Math.abs(ds) > slideWidth) {//Show the first item
                    showScrollItem(1);
                } else if (released && ds < 0 && Math.abs(ds) > slideWidth) {//Show the second item
                    showScrollItem(2);
                } else {//Display initial position
                    showScrollItem(3);
                }

                // Remember the current scroll offset
                mScrollOffsetX = ll_trip_item_scroll.getScrollX();
                break;
            default:
                return super.dispatchTouchEvent(ev);
        }

        // MOVE and UP events handled as swipes are consumed here and never passed to the children.
        return true;
    }


    /**
     * Scrolls the item to (x , y) and fades the index into the index image.
     */
    private void itemScroll(int x, int y) {
        ll_trip_item_scroll.scrollTo(x, y);

        // The index fades into its image only while the strip sits right of rest, and the swap is
        // complete after a sixth of the ScreenUtils screen width. On a 1080 px screen, scrolling
        // to 990 gives 90 / 180 = 0.5 alpha for each view.
        float max = Math.max(mInitItemX - x, 0);
        img_trip_list_index.setAlpha(Math.min(max / (ScreenUtils.getScreenWidth(context) / 6), 1));
        tvIndex.setAlpha(1f - img_trip_list_index.getAlpha());
    }

    /**
     * Allows or disallows the parent view to intercept touch events
     */
    private void changeParentViewTouchEvent(boolean b) {
        // Before the row is attached there is no parent, so the request is dropped.
        ViewParent parent = getParent();
        if (null == parent) {
            return;
        }
        parent.requestDisallowInterceptTouchEvent(b);
    }


    /**
     * Every outcome first returns the strip to rest. 1 asks for a category change, 2 asks for
     * deletion unless the trip is locked against it, and 3 only resets.
     */
    private void showScrollItem(int position) {
        if (position == 1) {//Show the first item
            itemScroll(mInitItemX, 0);
            mItemCall.changeCategory(mTrip);
        } else if (position == 2) {//Display second items
            itemScroll(mInitItemX, 0);
            if (!mTrip.isLockedDelete()) {
                mItemCall.clickDeleteTrip(mTrip);
            }
        } else if (position == 3) {//Display initial position
            itemScroll(mInitItemX, 0);
        }
    }

    /**
     * Stores the scroll offset to preserve the changes between gestures.
     */
    private int mScrollOffsetX;
    /**
     * Scroll offset of the strip at rest, captured on the first touch; ds on release is measured
     * against it.
     */
    private int mStartScrollX;

    /**
     * Top and bottom of the strip in this view's coordinates; a DOWN outside this band leaves the
     * gesture to the parent.
     */
    private float minScrollY;

    private float maxScrollY;


    /**
     * Binds one trip as row index of count, where index 0 is the first row shown; the icons,
     * connector lines and displayed number all depend on both values. Reversed-order swaps are
     * written to a clone, so the bound trip keeps its own endpoints and odometers.
     */
    public void setValue(final TripDay tripDay, final Trip trip, int count, int index) {

        mTripDay = tripDay;
        mTrip = trip;


        //将Trip封装进备份对象中
        final Trip tripBak = ActiveRecordUtils.clone(trip);

        // The swipe action offers the opposite purpose: Business -> Personal, otherwise -> Business
        String text = (trip.category != null && Purpose.Business.equals(trip.category.purpose)) ? Purpose.Personal.getLocalizedName() :
                Purpose.Business.getLocalizedName();
        tv_trip_item_category.setText(text);

        Purpose purpose = (trip.category != null && Purpose.Business.equals(trip.category.purpose)) ? Purpose.Personal : Purpose.Business;
        // The action's background takes the colour of the purpose it would switch the trip to.
        tv_trip_item_category.getHelper().setBackgroundColorNormal(purpose.getBgNormal(context));

        // With count 1 both the first-row and last-row branches run, so a single trip gets both
        // end icons; reversed order changes which end carries the start icon.
        if (index == 0) {
            v_trip_list_address_1.setImageResource(Preferences.isTripsReverseOrder() ?
                    R.drawable.ic_triplist_location_stop : R.drawable.ic_triplist_location_start);
        }
        if (index == count - 1) {
            v_trip_list_address_2.setImageResource(Preferences.isTripsReverseOrder() ?
                    R.drawable.ic_triplist_location_start : R.drawable.ic_triplist_location_stop);
        }

        if (index != 0 && index != count - 1) {
            v_trip_list_address_1.setImageResource(R.drawable.ic_triplist_location);
            v_trip_list_address_2.setImageResource(R.drawable.ic_triplist_location);
        }

        if (Preferences.isTripsReverseOrder()) {
            // In reversed order the clone's locations and odometers are swapped, so the row reads
            // from the trip's end to its start.
            tripBak.fromLocation = trip.toLocation;
            tripBak.toLocation = trip.fromLocation;
            tripBak.startOdometer = trip.endOdometer;
            tripBak.endOdometer = trip.startOdometer;
        }

        this.setCategoryRowUi(trip);

        int color = FlavorUtils.getColor(context, 101);
        String strTimePrefix;
        // With no start time the prefix is empty. A start without an end reads as the tap-to-edit
        // text plus the start time in colour 93. Otherwise the prefix is "start - " and tvEndTime
        // shows the end time.
        if (trip.startTime == null) {
            strTimePrefix = "";
        } else if (trip.endTime == null) {
            strTimePrefix = FlavorUtils.getString(R.string.trip_item_tap_to_edit) + "   " + Constants.SHORT_TIME_FORMAT.format(trip.startTime);
            color = FlavorUtils.getColor(context, 93);
        } else {
            strTimePrefix = Constants.SHORT_TIME_FORMAT.format(trip.startTime) + " - ";
        }

        tvStartTime.setTextColor(color);
        tvStartTime.setText(strTimePrefix);
        String strTimeSuffix = (trip.endTime == null) ? "" : Constants.SHORT_TIME_FORMAT.format(trip.endTime);
        tvEndTime.setText(strTimeSuffix);

        setLocationUi(tvStartLoc, tripBak.fromLocation);
        setLocationUi(tvEndLoc, tripBak.toLocation);

        if (Preferences.isShowOdometer(context)) {
            tvStartOdo.setVisibility(View.VISIBLE);
            tvEndOdo.setVisibility(View.VISIBLE);
            tvStartOdo.setText(NumberUtils.toString(tripBak.startOdometer, 6));
            tvEndOdo.setText(NumberUtils.toString(tripBak.endOdometer, 6));
        } else {
            tvStartOdo.setVisibility(View.GONE);
            tvEndOdo.setVisibility(View.GONE);
        }

        // An unfinished trip overrides the time colours set above, shows the running label in
        // place of a distance, and gets the running background.
        if (!trip.isFinished()) {
            tvMile.setText(FlavorUtils.getString(R.string.Running));
            tvMile.setTextColor(FlavorUtils.getColor(context, 93));
            tvStartTime.setTextColor(FlavorUtils.getColor(context, 93));
            tvEndTime.setTextColor(FlavorUtils.getColor(context, 93));

            int clrRunningText = FlavorUtils.getColor(context, 71);
            ColorStateList colorRunningText = ColorStateList.valueOf(clrRunningText);
            iv_trip_list_note_icon.setImageTintList(colorRunningText);
            img_trip_menu.setImageTintList(colorRunningText);

            RBaseHelper helper = ll_trip_item_bg.getHelper();
            helper.setBackgroundColorNormal(Trip.getRunningColor(context));
            helper.setBackgroundColorPressed(Trip.getRunningColor(context));
        } else {
            // Distance is shown as the decimal or the rounded mileage, per preference, followed by
            // the unit system's length label.
            tvMile.setText((Preferences.showTripMileageDecimal() ?
                    trip.getMileageStr() :
                    trip.getMileageRounded())
                    + " " + CommonPreferences.getUnitSystem().getLength());

            tvMile.setTextColor(FlavorUtils.getColor(context, 88));
            tvStartTime.setTextColor(FlavorUtils.getColor(context, 101));
            tvEndTime.setTextColor(FlavorUtils.getColor(context, 101));

            int clrNormalText = FlavorUtils.getColor(context, 73);
            ColorStateList colorNormalText = ColorStateList.valueOf(clrNormalText);
            iv_trip_list_note_icon.setImageTintList(colorNormalText);
            img_trip_menu.setImageTintList(colorNormalText);

            RBaseHelper helper = ll_trip_item_bg.getHelper();
            helper.setBackgroundColorNormal(FlavorUtils.getColor(context, 59));
            helper.setBackgroundColorPressed(FlavorUtils.getColor(context, 59));
        }

        // Only the first row shows the start row and hides the top connector, and only the last
        // row hides the joining line, so stacked rows draw one unbroken line.
        llStartRow.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        v_trip_list_top_line.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        vJoinLine.setVisibility(index == count - 1 ? View.INVISIBLE : View.VISIBLE);

        String strIndex;
        // The shown number counts down in reversed order: with count 5, index 0 shows 5 and index
        // 4 shows 1.
        if (!Preferences.isTripsReverseOrder()) {
            strIndex = String.valueOf(index + 1);
        } else {
            strIndex = String.valueOf(count - index);
        }
        tvIndex.setText(strIndex);

        // Every row shows the whole day's driving duration taken from tripDay.
        tv_daily_driving_time.setText(tripDay.getDurationString());
    }

    /**
     * A missing location shows an italic placeholder in the suggestion colour. Each call sets both
     * colour and typeface, so a reused row drops its earlier styling.
     */
    private void setLocationUi(TextView tv, Location loc) {
        if (tv == null)
            return;
        int clrNormal = FlavorUtils.getColor(context, 88);
        int clrSuggestion = FlavorUtils.getColor(context, 101);

        if (loc == null) {
            tv.setTextColor(clrSuggestion);
            tv.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            tv.setText(FlavorUtils.getString(R.string.trip_location_not_set));
        } else {
            tv.setTextColor(clrNormal);
            tv.setTypeface(Typeface.DEFAULT);
            tv.setText(loc.getNameOrAddressOrCoordinates());
        }
    }

    /**
     * These getters return null only while mView is unset, and init sets it in both constructors.
     */
    public ImageView getNoteIcon() {
        return null == mView ? null : iv_trip_list_note_icon;
    }

    public android.widget.ImageView getMenuButton() {
        return null == mView ? null : img_trip_menu;
    }

    /**
     * Looked up on each call rather than cached during init.
     */
    public View getNoteRow() {
        return null == mView ? null : mView.findViewById(R.id.cl_trip_list_notes);
    }

    public TextView getVehicleTextView() {
        return null == mView ? null : mView.findViewById(R.id.tv_trip_list_vehicle);
    }

    public TextView getStartLocTextView() {
        return tvStartLoc;
    }

    public LinearLayout getCategoryRow() {
        return ll_trip_item_bg;
    }

    /**
     * The single-character badge is updated only when the trip has a category with a purpose;
     * otherwise it keeps what it showed before. An unfinished trip gets a red background, and no
     * pressed colour is set for it here.
     */
    private void setCategoryRowUi(Trip trip) {
        Category cate = trip.category;
        if (cate != null) {
            Purpose purpose = cate.purpose;
            if (purpose != null) {
                rtv_category.setText(cate.getSingleChar());

                if (trip.isFinished()) {
                    rtv_category.getHelper().setBackgroundColorNormal(purpose.getBgNormal(context));
                    rtv_category.getHelper().setBackgroundColorPressed(purpose.getBgPressed(context));
                } else {
                    rtv_category.getHelper().setBackgroundColorNormal(ContextCompat.getColor(context, R.color.clr_red_700));
                }
            }
        }
    }

    /**
     * Taps on the two action views call the callbacks directly, without any swipe.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_trip_item_category:
                mItemCall.changeCategory(mTrip);
                break;
            case R.id.tv_trip_item_del:
                mItemCall.clickDeleteTrip(mTrip);
                break;
        }
    }
}
