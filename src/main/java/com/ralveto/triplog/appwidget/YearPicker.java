/*
 * A custom layout that shows a strip or grid of month buttons grouped by year, built from the
 * layout it inflates into itself. A round button switches between a single row of consecutive
 * months and a full grid with one heading per year. On its first measure the view records its
 * inner width and builds the single row. Both modes are rebuilt from scratch on each switch, take
 * their rows from initData, and use calculateColumnWidthAndCountInRow to decide how many cells fit
 * in a row. Tapping a month highlights it and shows its label in a toast.
 */
package com.ralveto.triplog.appwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class YearPicker extends RelativeLayout {
	/**
	 * Root of the inflated layout; since inflate is given this as parent, it is the picker itself.
	 */
	View mView;
	/**
	 * Inner width in pixels (measured width minus horizontal padding), set on every measure and
	 * read by both row builders.
	 */
	int width;
	/**
	 * Guards defaultView so the single row is only built on the first measure.
	 */
	boolean isFirst = true;
	/**
	 * True while the full grid is showing; flipped by the toggle button.
	 */
	boolean isShow = false;
	TextView tv;

	List<MonthList> lstMonth;
	Context context;

	public YearPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public YearPicker(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.widget_monthpicker, this);

		ImageButton ibMore = mView.findViewById(R.id.ib_month_more);
		// Each tap rotates the arrow and swaps its icon before flipping isShow, so opening the
		// grid shows the up arrow and closing it shows the down arrow.
		ibMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise)); // start animation
				view.setBackgroundResource(isShow ? R.drawable.icon_down_arrow_white
						: R.drawable.icon_up_arrow_white);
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
		// Must be set before defaultView runs, because the first row build sizes its columns from
		// this value.
		width = MeasureSpec.getSize(widthMeasureSpec) - (getPaddingLeft() + getPaddingRight());
		defaultView();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	class ColumnInfo {
		public int width = 0;
		public int countInRow = 0;
	}

	/**
	 * Works out how many columns fit in a row and how wide each column is.
	 */
	private ColumnInfo calculateColumnWidthAndCountInRow(int containerWidth, int firstColumnWidth,
			int paddingWidthEachTextView) {
		// Worked example with a 160-pixel column: a container of 640 gives mod 0, so 4 columns of
		// 160. A container of 600 gives mod 120, which is at least 80, so 3 columns widened to 160
		// + 40/3 = 173. A container of 500 gives mod 20, so 5 columns narrowed to 160 - 20/5 =
		// 156. The result width then subtracts (count + 1) padding shared across the columns, so 4
		// columns with padding 10 give 160 - 50/4 = 148.
		ColumnInfo ci = new ColumnInfo();
		int countInRow = 0;
		int columnWidth = 0;
		int mod = containerWidth % firstColumnWidth;
		if (mod == 0) { // columns fit exactly
			countInRow = containerWidth / firstColumnWidth;
			columnWidth = firstColumnWidth;
		} else if (mod >= firstColumnWidth / 2 && containerWidth >= firstColumnWidth) { // remainder at least half a column: widen columns
			countInRow = containerWidth / firstColumnWidth;
			columnWidth = firstColumnWidth + (firstColumnWidth - mod) / countInRow;
		} else {
			countInRow = containerWidth / firstColumnWidth + 1;
			columnWidth = firstColumnWidth - mod / countInRow;
		}
		ci.countInRow = countInRow;
		ci.width = columnWidth - (countInRow + 1) * paddingWidthEachTextView / countInRow;
		return ci;
	}

	private void defaultView() {
		if (isFirst) {
			simpleMonthView();
			isFirst = false;
		}
	}

	/**
	 * simple
	 */
	private void simpleMonthView() {
		// Only countInRow is read from the result here; it caps how many months the single row
		// shows.
		ColumnInfo ci = calculateColumnWidthAndCountInRow(width - 80, 160, 10);
		LinearLayout llContainer = findViewById(R.id.ll_month_container);
		llContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Clears the previous mode's views so toggling never stacks rows.
		llContainer.removeAllViews();

		List<MonthList> list = initData();
		if (list.size() == 0) {
			return;
		}
		final List<LinearLayout> textViews = new ArrayList<LinearLayout>();
		LinearLayout.LayoutParams lpTxt = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams lpLlTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpTvSelected = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
		lpTvSelected.setMargins(0, 10, 0, 0);
		LinearLayout llItem = new LinearLayout(context);
		TextView textViewLine = new TextView(context);
		TextView tvMonth = new TextView(context);
		// The loop walks the years as one flat sequence of months: j indexes into year k, and the
		// while loop moves to the next year when j runs past its end, skipping years with no
		// months. With countInRow 4 and the built-in data, it shows Jan to Apr of the first year.
		for (int i = 0, k = 0, j = 0; i < ci.countInRow; i++, j++) {
			while (k < list.size() && j >= list.get(k).lstMonths.size()) {
				++k;
				j = 0;
			}
			if (k >= list.size()) {
				break;
			}
			MonthList ml = list.get(k);

			llItem = new LinearLayout(context);
			tvMonth = new TextView(context);

			textViewLine = new TextView(context);

			// Label is month then year, such as "Jan 2015", and the same text becomes the item's
			// tag for matching on click.
			tvMonth.setText(ml.lstMonths.get(j) + " " + ml.strMonth);

			tvMonth.setTextColor(Color.WHITE);
			tvMonth.setTextSize(16.5F);
			llItem.setTag(tvMonth.getText().toString());
			textViewLine.setBackgroundColor(Color.TRANSPARENT);

			final int yellowColor = getResources().getColor(R.color.colr_lightyellow);

			llItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Matching is by tag text, so two items with identical labels would both be
					// highlighted.
					String strSelected = view.getTag().toString().trim();
					Toast.makeText(context, strSelected, Toast.LENGTH_SHORT).show();
					for (int k = 0; k < textViews.size(); k++) {
						String strCurrent = textViews.get(k).getTag().toString().trim();
						if (!strSelected.equals(strCurrent)) {
							((TextView) textViews.get(k).getChildAt(0)).setTextColor(Color.WHITE);
							((TextView) textViews.get(k).getChildAt(1))
									.setBackgroundColor(Color.TRANSPARENT);
						} else {
							((TextView) textViews.get(k).getChildAt(0)).setTextColor(yellowColor);
							((TextView) textViews.get(k).getChildAt(1)).setBackgroundColor(yellowColor);
						}
					}
				}
			});

			llItem.setOrientation(LinearLayout.VERTICAL);
			llItem.setGravity(Gravity.CENTER_HORIZONTAL);
			llItem.addView(tvMonth, lpLlTxt);
			llItem.addView(textViewLine, lpTvSelected);
			textViews.add(llItem);
			llContainer.addView(llItem, lpTxt);
		}

		((TextView) textViews.get(0).getChildAt(0)).setTextColor(Color.YELLOW);
		((TextView) textViews.get(0).getChildAt(1)).setBackgroundColor(Color.YELLOW);
	}

	/**
	 * all show
	 */
	private void allMonthView() {
		// Grid cells are at least 100 pixels wide, with no padding deducted.
		ColumnInfo ci = calculateColumnWidthAndCountInRow(width - 60, 100, 0);
		LinearLayout llContainer = findViewById(R.id.ll_month_container);
		llContainer.setOrientation(LinearLayout.VERTICAL);
		llContainer.removeAllViews();
		final List<TextView> textViews = new ArrayList<TextView>();
		List<MonthList> list = initData();

		LinearLayout.LayoutParams lpTvTxt = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		LinearLayout llTemp = new LinearLayout(context);

		for (int j = 0; j < list.size(); j++) { // years

			final MonthList ml = list.get(j);

			// A heading row is added only for years that have months; its tag is empty so the
			// shared click handler ignores it.
			if (ml.lstMonths.size() > 0) {
				LinearLayout llTxt = new LinearLayout(context);
				TextView tvTxt = new TextView(context);
				tvTxt.setText(ml.strMonth);
				tvTxt.setTag("");
				llTxt.addView(tvTxt, lpTvTxt);
				llContainer.addView(llTxt);

				textViews.add(tvTxt);
			}

			llTemp = new LinearLayout(context);
			for (int i = 0; i < ml.lstMonths.size(); i++) { // months
				// A new row starts every countInRow months. A row is added to the container when
				// it fills, or when the year's last month lands in it.
				if (i % ci.countInRow == 0) {
					llTemp = new LinearLayout(context);
				}
				final TextView tv = new TextView(context);
				tv.setText(ml.lstMonths.get(i));
				// Tag is year then month, such as "2015 Jan", so the same month in different years
				// stays distinct.
				tv.setTag(ml.strMonth + " " + ml.lstMonths.get(i));
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.ic_month_unselected);
				llTemp.addView(tv, lpTvTxt);

				textViews.add(tv);

				if (i % ci.countInRow == ci.countInRow - 1) {
					llContainer.addView(llTemp);
				} else if (i == ml.lstMonths.size() - 1) {
					// pad the last row with empty cells
					for (int k = 0; k < ci.countInRow - i % ci.countInRow - 1; k++) {
						TextView tvEmpty = new TextView(context);
						tvEmpty.setText("");
						llTemp.addView(tvEmpty, lpTvTxt);
					}
					llContainer.addView(llTemp);
				}
			}
		}

		// Headings and months share styling and a click handler. Only one month across all years
		// ends up with the selected background, and headings keep their plain look because empty
		// tags are skipped.
		for (int k = 0; k < textViews.size(); k++) {
			TextView textView = textViews.get(k);
			textView.setTextColor(Color.WHITE);
			textView.setPadding(5, 5, 5, 5);
			textView.setTextSize(15);

			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView textView = (TextView) view;
					if (StringUtils.isEmpty(textView.getTag().toString())) {
						return;
					}
					for (int k = 0; k < textViews.size(); k++) {
						TextView tv = textViews.get(k);
						if (tv.getTag().toString().equals(textView.getTag().toString())) {
							tv.setBackgroundResource(R.drawable.ic_month_selected);
						} else if (!StringUtils.isEmpty(tv.getTag().toString())) {
							tv.setBackgroundResource(R.drawable.ic_month_unselected);
						}
					}

					Toast.makeText(context, textView.getTag().toString(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Returns the list given to setMonthLists if there is one. Otherwise each call builds a new
	 * list of three consecutive years, each with all twelve month abbreviations.
	 */
	private List<MonthList> initData() {
		if (lstMonth != null) {
			return lstMonth;
		} else {
			List<MonthList> list = new ArrayList<MonthList>();
			for (int i = 0; i < 3; i++) {
				MonthList ml = new MonthList();
				List<String> lstMonths = new ArrayList<String>();
				ml.strMonth = String.valueOf(2015 + i);
				lstMonths.add("Jan");
				lstMonths.add("Feb");
				lstMonths.add("Mar");
				lstMonths.add("Apr");
				lstMonths.add("May");
				lstMonths.add("Jun");
				lstMonths.add("Jul");
				lstMonths.add("Aug");
				lstMonths.add("Sep");
				lstMonths.add("Oct");
				lstMonths.add("Nov");
				lstMonths.add("Dec");
				ml.lstMonths = lstMonths;
				list.add(ml);
			}
			return list;
		}
	}

	class MonthList {
		public String strMonth;
		public List<String> lstMonths;
	}

	/**
	 * Only used when the rows are next rebuilt, which happens on the first measure or on a toggle.
	 */
	public void setMonthLists(List<MonthList> lstMonth) {
		this.lstMonth = lstMonth;
	}
}
