/*
 * Shows a compact row of month cells and, when the arrow button is pressed, swaps it for a grid of
 * each year's months; pressing again swaps back. Both layouts are rebuilt from initData into the
 * same container, so only one exists at a time, and neither keeps the selection across a toggle.
 * The compact row needs the measured width, so it is first built from onMeasure, once, guarded by
 * isFirst. Selection only recolours cells and shows a toast with the cell's tag.
 */
package com.ralveto.triplog.appwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MonthPicker extends RelativeLayout {
	Context context;
	View mView;
	/**
	 * Content width from the latest onMeasure; both layouts size their columns from it.
	 */
	int width;
	boolean isFirst = true;
	/**
	 * True while the full grid is shown, false for the compact row.
	 */
	boolean isShow = false;
	TextView tv;
	/**
	 * Month groups supplied through setMonthLists; while null, initData generates sample data.
	 */
	List<MonthList> lstMonth;

	public MonthPicker(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public MonthPicker(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		init(context);
	}

	private void init(final Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.widget_monthpicker, this);
		mView.findViewById(R.id.ib_month_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
				// The icon is chosen from the old value before the flip: opening the grid shows
				// the up arrow, closing it shows the down arrow.
				v.setBackgroundResource(isShow ? R.drawable.icon_down_arrow_white : R.drawable.icon_up_arrow_white);
				isShow = !isShow;
				if (isShow) {
					allMonthView();
				} else {
					simpleMonthView();
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// onMeasure can run many times; width is refreshed each time, but defaultView builds the
		// row only on the first pass, and later toggles use the newest width.
		width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		defaultView();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void defaultView() {
		if (isFirst) {
			simpleMonthView();
			isFirst = false;
		}
	}

	private void simpleMonthView() {
		// Example: a width of 720 gives 640 available, which fits exactly 4 columns of 160, so the
		// row shows 4 months.
		ColumnInfo columnInfo = calculateColumnWidthAndCountInRow(width - 80, 160, 10);
		LinearLayout linearLayout1 = findViewById(R.id.ll_month_container);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout1.removeAllViews();

		final List<MonthList> lstMonths = initData();
		// With no month groups the container stays empty.
		if (lstMonths.size() == 0) {
			return;
		}
		
		final List<LinearLayout> lstlinearLayouts = new ArrayList<LinearLayout>();
		// Zero width with weight 1 makes every cell take an equal share of the row.
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 3-pixel bar, 10 pixels below the label, used as the selection underline.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
		params2.setMargins(0, 10, 0, 0);
		
		LinearLayout linearLayout0 = new LinearLayout(context);
		TextView tv0 = new TextView(context);
		TextView tv1 = new TextView(context);
		
		int m = 0;
		int offset = 0;
		// One cell per column, walking the months of all groups as one flat sequence.
		// Precondition: countInRow must not exceed the total number of months, or the group lookup
		// runs past the end of the list.
		for(int i = 0; i < columnInfo.countInRow; i++){
			
			// Skips to the group that holds flat index i; offset counts the months in earlier
			// groups. With 12 months per group, i = 13 gives m = 1, offset = 12 and the second
			// month of the second group; groups with no months are skipped.
			while(i - offset >= lstMonths.get(m).lstMonths.size()) {
				offset += lstMonths.get(m).lstMonths.size();
				m++;
			}
			MonthList monthList0 = lstMonths.get(m);
			
			linearLayout0 = new LinearLayout(context);
			tv0 = new TextView(context);
			tv1 = new TextView(context);
				
			// The label, e.g. "Jan 2015", doubles as the cell's tag, so cells with the same label
			// would highlight together.
			tv0.setText(monthList0.lstMonths.get(i - offset) + " " + monthList0.strMonth);
			tv0.setTextColor(Color.WHITE);
			tv0.setTextSize(15.5f);
			
			linearLayout0.setTag(tv0.getText().toString());
			
			// thin bar under the month text, coloured when selected
			tv1.setBackgroundColor(Color.TRANSPARENT);
			// Clicks highlight with this resource colour, while the first cell is marked with
			// plain yellow once the row is built.
			final int color = getResources().getColor(R.color.colr_lightyellow);
			linearLayout0.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Each cell holds the label as child 0 and the bar as child 1, in the order
					// they are added below; the clicked tag is compared with every cell so the
					// others are reset.
					String tag= v.getTag().toString().trim();
					Toast.makeText(context, tag, Toast.LENGTH_SHORT).show();
					for(int i = 0; i < lstlinearLayouts.size(); i++){
						if(tag.equals(lstlinearLayouts.get(i).getTag().toString().trim())){
							((TextView)lstlinearLayouts.get(i).getChildAt(0)).setTextColor(color);
							((TextView)lstlinearLayouts.get(i).getChildAt(1)).setBackgroundColor(color);
						} else {
							((TextView)lstlinearLayouts.get(i).getChildAt(0)).setTextColor(Color.WHITE);
							((TextView)lstlinearLayouts.get(i).getChildAt(1)).setBackgroundColor(Color.TRANSPARENT);							
						}
					}
				}
			});
			linearLayout0.setOrientation(LinearLayout.VERTICAL);
			linearLayout0.setGravity(Gravity.CENTER_HORIZONTAL);
			linearLayout0.addView(tv0, params1);
			linearLayout0.addView(tv1, params2);
			
			// Collected so the click handler can reach every cell of this row.
			lstlinearLayouts.add(linearLayout0);
			
		    linearLayout1.addView(linearLayout0, params0);
		}
		((TextView)lstlinearLayouts.get(0).getChildAt(0)).setTextColor(Color.YELLOW);
		((TextView)lstlinearLayouts.get(0).getChildAt(1)).setBackgroundColor(Color.YELLOW);
	}

	private void allMonthView() {
		// Example: width 720 leaves 660; the remainder 60 is at least half of 100, so 6 columns
		// and two rows per 12-month group.
		ColumnInfo columnInfo = calculateColumnWidthAndCountInRow(width - 60, 100, 0);
		LinearLayout linearLayout = findViewById(R.id.ll_month_container);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		linearLayout.removeAllViews();
		
		final List<TextView> lstTextView = new ArrayList<TextView>();
		List<MonthList> lstMonths = initData();
		TextView tView0;
		LinearLayout linearLayout0;
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1f);
		for (int i = 0; i < lstMonths.size(); i++) {
			MonthList monthList1 = lstMonths.get(i);
			// A header row with the group label is added only for groups that have months; its
			// empty tag keeps it from being selected or reset.
			if (monthList1.lstMonths.size() > 0) {
				linearLayout0 = new LinearLayout(context);
				tView0 = new TextView(context);
				tView0.setText(monthList1.strMonth);
				tView0.setTag("");
				linearLayout0.addView(tView0, params0);
				linearLayout.addView(linearLayout0);
				lstTextView.add(tView0);
			}
			// A fresh row is started here and again every countInRow cells.
			linearLayout0 = new LinearLayout(context);
			for (int j = 0; j < monthList1.lstMonths.size(); j++) {
				if(j % columnInfo.countInRow == 0) {
					linearLayout0 = new LinearLayout(context);
				} 
				tView0 = new TextView(context);
				tView0.setText(monthList1.lstMonths.get(j));
				// The tag puts the group label first, e.g. "2016 Mar", the reverse of the compact
				// row's text, and is what the toast shows.
				tView0.setTag(monthList1.strMonth + " " + monthList1.lstMonths.get(j));
				tView0.setGravity(Gravity.CENTER);
				tView0.setBackgroundResource(R.drawable.ic_month_unselected);
				linearLayout0.addView(tView0, params0);
				lstTextView.add(tView0);
				
				// A full row is added at once; a partial last row is padded first so its cells
				// keep the same widths as full rows.
				if(j % columnInfo.countInRow == columnInfo.countInRow - 1) {
					linearLayout.addView(linearLayout0);
				} else if(j == monthList1.lstMonths.size() - 1) {
					// pad the last row with empty cells
			 		int m = columnInfo.countInRow - (j % columnInfo.countInRow) - 1;
					// Example: 12 months in rows of 5 ends at j = 11, 11 % 5 = 1, so 3 blank cells
					// follow the last 2 months; blanks get no styling or listener.
					for(int k = 0; k < m; k++){
						TextView textView0 = new TextView(context);
						textView0.setText("");
						linearLayout0.addView(textView0, params0);
					}
					linearLayout.addView(linearLayout0);
				}
			}
		}
		// Headers and month cells get the same styling and click handler.
		for(int i = 0; i < lstTextView.size(); i++) {
			TextView tView = lstTextView.get(i);
			tView.setTextColor(Color.WHITE);
			tView.setPadding(5, 5, 5, 5);
			tView.setTextSize(15f);
			tView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    TextView selectedTextView = (TextView)v;
				    // Header cells carry an empty tag, so clicking one changes nothing.
				    if (StringUtils.isEmpty(selectedTextView.getTag().toString())) {
				        return;
				    }
					for (int s = 0; s < lstTextView.size(); s++) {
						TextView item = lstTextView.get(s);
						if (item.getTag().toString().equals(selectedTextView.getTag().toString())) {
			                item.setBackgroundResource(R.drawable.ic_month_selected);
						} else if (!StringUtils.isEmpty(item.getTag().toString())) {
							item.setBackgroundResource(R.drawable.ic_month_unselected);
						}
					}
					Toast.makeText(context, selectedTextView.getTag().toString(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Picks how many columns near columnWidth fit in parentWidth: with a remainder of at least
	 * half a column the count is floored and columns widen, otherwise one column is added and they
	 * narrow. Examples with columnWidth 160: 640 gives 4 at 160, 700 gives 5 at 148, 760 gives 4
	 * at 170. A parentWidth of exactly 0 makes cinrow 0 and the final division throws
	 * ArithmeticException.
	 */
	private ColumnInfo calculateColumnWidthAndCountInRow(int parentWidth, int columnWidth, int space) {
		ColumnInfo columnInfo = new ColumnInfo();
		int cwidth = 0;
		int cinrow = 0;
		int m = parentWidth % columnWidth;
		if(m == 0) {
			cinrow = parentWidth / columnWidth;
			cwidth = columnWidth;
		} else { 
			if(m >= columnWidth / 2 && parentWidth >= columnWidth) {
				cinrow = parentWidth / columnWidth;
				cwidth = columnWidth + (columnWidth - m) / cinrow;
			} else {
				cinrow = parentWidth / columnWidth + 1;
				cwidth = columnWidth - m / cinrow;
			}
		}
		columnInfo.countInRow = cinrow;
		// Each column gives up its share of the gaps: (cinrow + 1) * space is divided by cinrow in
		// integer arithmetic, e.g. 5 * 10 / 4 = 12, so 160 becomes 148.
		columnInfo.width = cwidth - (cinrow + 1) * space / cinrow;
		return columnInfo;
	}

	/**
	 * Returns the caller's groups if set; otherwise builds three groups labelled 2015 to 2017,
	 * each with twelve month abbreviations. The built list goes into a local variable that hides
	 * the field, so each call creates a new list.
	 */
	private List<MonthList> initData() {
		if(lstMonth != null){
			return lstMonth;
		}
		List<MonthList> lstMonth = new ArrayList<MonthList>();
		for (int i = 0; i < 3; i++) {
			MonthList monthList = new MonthList();
			List<String> strMonth = new ArrayList<String>();
			monthList.strMonth = String.valueOf(2015 + i);
			strMonth.add("Jan");
			strMonth.add("Feb");
			strMonth.add("Mar");
			strMonth.add("Apr");
			strMonth.add("May");
			strMonth.add("Jun");
			strMonth.add("Jul");
			strMonth.add("Aug");
			strMonth.add("Sep");
			strMonth.add("Oct");
			strMonth.add("Nov");
			strMonth.add("Dec");
			monthList.lstMonths = strMonth;
			lstMonth.add(monthList);
		}
		return lstMonth;
	}
	
	/**
	 * Stores the list without redrawing; it shows from the next rebuild, on first measure or the
	 * next toggle.
	 */
	public void setMonthLists(List<MonthList> lstMonth){
	    this.lstMonth = lstMonth;
	}

	/**
	 * One group of cells: strMonth is the group label, a year in the generated data, and lstMonths
	 * holds the cell labels.
	 */
	class MonthList {
		public String strMonth;
		public List<String> lstMonths;
	}

	/**
	 * Result of the column calculation; the layouts here read only countInRow.
	 */
	class ColumnInfo {
		public int width = 0;
		public int countInRow = 0;
	}
}
