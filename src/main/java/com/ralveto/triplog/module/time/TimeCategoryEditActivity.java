/*
 * Adds, edits or displays one TimeCategory, chosen by the MODE extra, and saves it when the title
 * bar's right action is tapped. init reads the intent first, filling in a new category when none
 * is passed, then shows its name, color, reminder duration, disabled flag and hourly rate. Color
 * and reminder edits are held in mColor and mRemindInSeconds, set by the lazily built color and
 * duration dialogs, and are copied into mTimeCategory only in saveTimeCategory. After a save, a
 * running TimeEntry that uses this category has its notification edited or removed. The rate field
 * is resized to the width of its text after each change.
 */
package com.ralveto.triplog.module.time;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ActivityTimeCategoryEditBinding;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.module.base.BaseActivity;
import com.ralveto.triplog.util.DateUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.NumberUtil;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.TitleBarView;
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog;
import com.ralveto.util.NumberUtils;

import kotlin.jvm.functions.Function1;

/**
 * 添加、编辑或查看 TimeCategory 的界面
 */
public class TimeCategoryEditActivity extends BaseActivity<ActivityTimeCategoryEditBinding> implements View.OnClickListener {

    /**
     * Intent extra key whose value is one of the three mode strings below; initData treats a
     * missing or empty value as MODE_EDIT.
     */
    public static final String MODE = "MODE";
    public static final String MODE_ADD = "ADD";
    public static final String MODE_EDIT = "EDIT";
    public static final String MODE_VIEW_ONLY = "View only";
    private TitleBarView tbv_title;
    private View ll_edit_category_name;
    private EditText et_edit_category_name;
    private View ll_edit_category_color;
    private CardView cv_edit_category_color;
    private View ll_edit_category_time;
    private TextView tv_edit_category_time;
    private View ll_edit_category_rate;
    private EditText et_edit_category_rate;
    private TextView tv_title;
    private ToggleButton tb_category_edit_disabled;

    private int mColor;
    private int mRemindInSeconds;
    /**
     * Created on first use and reused, so its starting value is the reminder in minutes at the
     * time it was first opened.
     */
    private DateTimePickerDialog mDurationTimeDialog;
    private String mMode = MODE_EDIT;
    private TimeCategory mTimeCategory;
    /**
     * colorDialog and mColorAdapter are made together in showSelectColorDialog; if either is null,
     * both are rebuilt.
     */
    private AlertDialog colorDialog;
    private RecyclerView rv_select_color;

    private SelectColorAdapter mColorAdapter;
    @Override
    public Function1<LayoutInflater, ActivityTimeCategoryEditBinding> getInflater() {
        return ActivityTimeCategoryEditBinding::inflate;
    }

    /**
     * initData runs before findView, and initUi runs last because it needs both the category and
     * the views.
     */
    @Override
    public void init() {
        this.setStatusBarColor(16777216);
        super.init();
        initData();
        findView();
        setListener();
        initUi();
    }

    private void setListener() {
        ll_edit_category_name.setOnClickListener(this);
        ll_edit_category_color.setOnClickListener(this);
        ll_edit_category_rate.setOnClickListener(this);
        ll_edit_category_time.setOnClickListener(this);

        // Back leaves without saving; nothing is written until the right action calls
        // saveTimeCategory.
        tbv_title.setOnClickAction(() -> {
            finish();
            return null;
        });
        tbv_title.setOnClickRightAction(() -> {
            saveTimeCategory();
            return null;
        });

        et_edit_category_rate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String value = et_edit_category_rate.getText().toString();

                    // An empty field or a lone "." is treated as "0.00" so NumberUtils.toFloat
                    // gets a number. The value is then written back with two as the digits count,
                    // and the field is resized to fit.
                    float rate = NumberUtils.toFloat(TextUtils.isEmpty(value)||".".equals(value) ? "0.00" : value);

                    String rateStr = NumberUtils.toString(rate,2);
                    et_edit_category_rate.setText(rateStr);
                    measureTextLayout(et_edit_category_rate,et_edit_category_rate.getTextSize(),rateStr);
                }
            }
        });
        et_edit_category_rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the field is empty or holds only ".", the hint is measured instead, so the
                // field keeps room for the hint rather than shrinking.
                String rate = TextUtils.isEmpty(s.toString())||".".equals(s.toString()) ? et_edit_category_rate.getHint().toString() : s.toString();
                measureTextLayout(et_edit_category_rate,et_edit_category_rate.getTextSize(),rate);
            }
        });
    }
    private void findView() {
        tv_title = findViewById(R.id.tv_title);
        tbv_title = findViewById(R.id.tbv_title);
        ll_edit_category_name = findViewById(R.id.ll_edit_category_name);
        et_edit_category_name = findViewById(R.id.et_edit_category_name);
        ll_edit_category_color = findViewById(R.id.ll_edit_category_color);
        cv_edit_category_color = findViewById(R.id.cv_edit_category_color);
        ll_edit_category_rate = findViewById(R.id.ll_edit_category_rate);
        et_edit_category_rate = findViewById(R.id.et_edit_category_rate);
        ll_edit_category_time = findViewById(R.id.ll_edit_category_time);
        tv_edit_category_time = findViewById(R.id.tv_edit_category_time);
        tb_category_edit_disabled = findViewById(R.id.tb_category_edit_disabled);
    }


    private void initData() {
        Intent intent = getIntent();
        String mode = intent.getStringExtra(MODE);
        mMode = TextUtils.isEmpty(mode)?MODE_EDIT:mode;
        mTimeCategory = (TimeCategory) intent.getSerializableExtra("TimeCategory");
        // No category passed means a new one, given a default color and reminder before the fields
        // below copy them.
        if(mTimeCategory==null){
            mTimeCategory = new TimeCategory(this);
            mTimeCategory.color = 4031478;
            mTimeCategory.remindInSeconds = 28800;
        }
        mRemindInSeconds = mTimeCategory.remindInSeconds;
        mColor = mTimeCategory.color;
    }

    private void initUi() {
        tv_title.setText(MODE_ADD.equals(mMode) ? "Add Job Activity" : (MODE_VIEW_ONLY.equals(mMode) ? "View Job Activity" : "Edit Job Activity"));
        // View-only mode hides the save action, so edits on this screen cannot be stored.
        tbv_title.showActionRight(!MODE_VIEW_ONLY.equals(mMode));
        et_edit_category_name.setText(mTimeCategory.name);
        setColor(mColor);
        tv_edit_category_time.setText(DateUtils.getDurationMinuteString(mRemindInSeconds / 60));
        tb_category_edit_disabled.setChecked(mTimeCategory.disabled);
        // hourlyRate is a float, so its string form is passed and setRate reformats it.
        setRate(mTimeCategory.hourlyRate+"");
        ll_edit_category_time.setVisibility(Preferences.isUseHours(this)?View.VISIBLE:View.GONE);
    }

    private void setRate(String s) {
        // Empty or "." input sets "0.00" and returns without resizing the field.
        if(TextUtils.isEmpty(s)|| ".".equals(s)){
            et_edit_category_rate.setText("0.00");
            return ;
        }
        s = NumberUtils.toString(NumberUtils.toFloat(s),2);
        et_edit_category_rate.setText(s);
        measureTextLayout(et_edit_category_rate,et_edit_category_rate.getTextSize(),s);
    }

    /**
     * Makes fresh LinearLayout params on each call, with the width set to the pixel width of str
     * drawn at textSize, truncated to an int. These replace the view's earlier layout params.
     */
    private void measureTextLayout(View tv,float textSize, String str) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        Float widthFloat = textPaint.measureText(str);
        layoutParams.width = widthFloat.intValue();
        tv.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_edit_category_name:
                // Taps on the name and rate rows are passed on to their text fields.
                et_edit_category_name.performClick();
                break;
            case R.id.ll_edit_category_color:
                showSelectColorDialog();
                break;
            case R.id.ll_edit_category_time:
                showSelectTimeDialog();
                break;
            case R.id.ll_edit_category_rate:
                et_edit_category_rate.performClick();
                break;
            default:
                break;
        }
    }

    private void saveTimeCategory() {
        String name = et_edit_category_name.getText().toString();
        // Only the name is checked; an empty name shows an alert and stops the save.
        if(TextUtils.isEmpty(name)){
            TripLogViewUtils.alert(this,"Input error","Please enter job activity name.",null);
            return;
        }
        mTimeCategory.name = name;
        mTimeCategory.color = mColor;
        mTimeCategory.remindInSeconds = mRemindInSeconds;
        mTimeCategory.disabled = tb_category_edit_disabled.isChecked();
        String rateStr = et_edit_category_rate.getText().toString();
        // The rate is parsed with the locale-aware NumberUtil; an empty field saves as 0.
        float rate = TextUtils.isEmpty(rateStr)?0: NumberUtil.Companion.toFloatByLocale(this, rateStr);
        mTimeCategory.hourlyRate = rate;
        mTimeCategory.setContext(this);
        mTimeCategory.save();

        //更改计时通知
        TimeEntry runningTimeEntry = TimeEntry.getRunning(this);
        // Only a timer running for this same category follows the new reminder: a reminder of zero
        // or less removes its notification, and any other value edits it.
        if(runningTimeEntry!=null&&mTimeCategory.equals(runningTimeEntry.timeCategory)){
            if(mTimeCategory.remindInSeconds<=0){
                runningTimeEntry.deleteRunningNotify(this);
            }else{
                runningTimeEntry.editRunningNotify(this);
            }
        }
        finish();
    }

    private void showSelectTimeDialog() {
        if(mDurationTimeDialog == null){
            // The picker starts at the reminder in whole minutes; selectedData receives minutes
            // and stores them back as seconds.
            mDurationTimeDialog = DateTimePickerDialog.Companion.getSelectDurationTime(this, mRemindInSeconds / 60, 1, new DateTimePickerDialog.OnDateTimePickerDialogListener() {
                @Override
                public void selectedData(long... dateTimes) {
                    // Ignore a callback that carries no values.
                    if(dateTimes==null||dateTimes.length<1){return;}
                    // Worked example: picking 135 minutes stores 8100 seconds and shows "2h 15m",
                    // since 135 % 60 = 15 and floor(135 / 60) = 2.
                    mRemindInSeconds =  Long.valueOf(dateTimes[0]).intValue() * 60;

                    long minutes = dateTimes[0];
                    long ourMin = minutes%60;
                    long ourHour = (int) Math.floor(minutes/60.0f);
                    tv_edit_category_time.setText(ourHour+"h "+ourMin+"m");
                }

                @Override
                public void selectChangeData(long dateTime, DateTimePickerDialog dateTimePickerDialog, long... dateTimes) {

                }
            });
        }

        mDurationTimeDialog.show();
    }

    private void showSelectColorDialog() {
        if(colorDialog==null||mColorAdapter==null){
            View colorDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_color, null);
            rv_select_color = colorDialogView.findViewById(R.id.rv_select_color);
            colorDialog = new AlertDialog.Builder(this).setView(colorDialogView).create();
            rv_select_color.setLayoutManager(new LinearLayoutManager(this));
            // Adds 10 px of space to the left and top of each color row.
            rv_select_color.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = 10;
                    outRect.top = 10;
                }
            });
            mColorAdapter = new SelectColorAdapter(this,mColor);
            rv_select_color.setAdapter(mColorAdapter);
        }
        // Runs on each opening so the check mark follows any color chosen since the dialog was
        // built.
        mColorAdapter.setSelectColor(mColor);
        colorDialog.show();
    }

    private void setColor(int color) {
        mColor = color;
        // "%06X" writes the int as at least six upper-case hex digits, so 255 becomes "#0000FF",
        // which Color.parseColor reads as an opaque RGB color.
        cv_edit_category_color.setCardBackgroundColor(Color.parseColor(String.format("#%06X", color)));
    }



    /**
     * Non-static inner class, so row clicks can call the activity's setColor and dismiss
     * colorDialog.
     */
    class SelectColorAdapter extends RecyclerView.Adapter<SelectColorAdapter.SelectColorViewHolder>{

        private Context mContext;
        /**
         * The palette is TimeCategory.DEFAULT_CATEGORY_COLORS; a current color not in it leaves
         * every check mark hidden.
         */
        private int[] colors = TimeCategory.DEFAULT_CATEGORY_COLORS;
        private int mSelectColor;

        public SelectColorAdapter(Context mContext,int mSelectColor) {
            this.mContext = mContext;
            this.mSelectColor = mSelectColor;
        }


        class SelectColorViewHolder extends RecyclerView.ViewHolder {

            private final View iv_time_category_select;
            private final CardView cv_time_category_color;
            public SelectColorViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_time_category_select = itemView.findViewById(R.id.iv_time_category_select);
                cv_time_category_color = itemView.findViewById(R.id.cv_time_category_color);
            }
        }

        /**
         * Redraws all rows so that only the matching color shows the check mark.
         */
        public void setSelectColor(int selectColor) {
            mSelectColor = selectColor;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SelectColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CardView cardView = new CardView(mContext);
            cardView.setMaxCardElevation(0);
            int px = MyUtils.dip2px(mContext, 40);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(px, px);
            cardView.setLayoutParams(params );

            View itemView = LayoutInflater.from(mContext).inflate( R.layout.rv_item_time_category_color,parent,false);
            return new SelectColorViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectColorViewHolder holder, int position) {
            int newColor = colors[position];
            // INVISIBLE rather than GONE keeps the space of the check mark, so checked and
            // unchecked rows lay out the same.
            holder.iv_time_category_select.setVisibility(mSelectColor==newColor? View.VISIBLE: View.INVISIBLE);
            int parseColor = Color.parseColor(String.format("#%06X", newColor));
            holder.cv_time_category_color.setCardBackgroundColor(parseColor);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a color updates mColor and the preview card at once; mSelectColor is
                    // refreshed the next time the dialog opens.
                    setColor(newColor);
                    if(colorDialog != null) {
                        colorDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per palette entry.
            return colors.length;
        }
    }
}
