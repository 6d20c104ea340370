/*
 * Fills each row of a mileage report list with one entry's trip data: the category name, the
 * distance in the user's length unit, the mileage deduction as currency, and a sector chart
 * centred on its chart data's title. Rows reuse recycled views through a ViewHolder stored in the
 * view's tag. Every call rebinds all shown fields, so values left over from a recycled row are
 * overwritten. The list given to a constructor is kept as a reference, and the animation mode is
 * passed on to every chart.
 */
package com.ralveto.triplog.module.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.views.MySectorStatisticsView;
import com.ralveto.util.NumberUtils;

import java.util.List;

public class ReportsMileageListAdapter extends BaseAdapter {

    private List<ReportsMileageListData> mListData;
    private Context mContext;
    /**
     * Used when the two-argument constructor is called; the three-argument form replaces it.
     */
    private int animationMode = 2;

    public ReportsMileageListAdapter(Context context, List<ReportsMileageListData> data) {
        mContext = context;
        mListData = data;
    }
    public ReportsMileageListAdapter(Context context,List<ReportsMileageListData> data, int animationMode) {
        mContext = context;
        mListData = data;
        this.animationMode = animationMode;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and findViewById run only for a new row; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_reports_mileage, parent, false);
            holder = new ViewHolder();
            holder.mssv_reports = (MySectorStatisticsView) convertView.findViewById(R.id.mssv_reports);
            holder.tv_reports_deduction = (TextView) convertView.findViewById(R.id.tv_reports_deduction);
            holder.tv_reports_mileage = (TextView) convertView.findViewById(R.id.tv_reports_mileage);
            holder.tv_reports_category = (TextView) convertView.findViewById(R.id.tv_reports_category);
            holder.v_reports_line = convertView.findViewById(R.id.v_reports_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReportsMileageListData data = mListData.get(position);
        Category c = data.getTrip().category;
        // A missing category, or a category without a name, shows as blank.
        String categoryStr = (c == null || c.name == null) ? "" : c.name;
        holder.tv_reports_category.setText(categoryStr);
        // Number of miles traveled this category.
        String mileage = NumberUtils.toString(data.getTrip().getMileage(), Preferences.showTripMileageDecimal() ? 1 : 0) +
                " " + CommonPreferences.getUnitSystem().getLength();
        // The distance shows one decimal or none, depending on the trip-mileage decimal
        // preference, followed by a space and the unit system's length name.
        holder.tv_reports_mileage.setText(mileage);
        // Mileage deduction, hidden when there is none.
        float deduction = data.getTrip().getMileageDeduction();
        // INVISIBLE rather than GONE keeps the view's space in the layout, so rows without a
        // deduction stay aligned with the others. Zero and negative deductions are both hidden.
        if (deduction > 0) {
            holder.tv_reports_deduction.setVisibility(View.VISIBLE);
            holder.tv_reports_deduction.setText(CommonPreferences.currencyString(deduction));
        } else {
            holder.tv_reports_deduction.setVisibility(View.INVISIBLE);
        }
        String title = data.mSectorChartData.getTitle();
        // Text scale grows by a third per title character: a 6-character title gives 2.0, and a
        // 4-character one about 1.33.
        float textScale = (float)title.length() / 3;
        // The setters chain on the chart view, and create() is called last, after mode, centre
        // text, scale and data are set. The title comes from this same chart data, so every entry
        // needs chart data with a non-null title.
        holder.mssv_reports.setAnimationMode(animationMode).setCenterText(title).setTextScale(textScale).setSectorChartData(data.getSectorChartData()).create();
        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {

        MySectorStatisticsView mssv_reports;
        TextView tv_reports_category;
        TextView tv_reports_deduction;
        TextView tv_reports_mileage;
        View v_reports_line;
    }

    /**
     * Pairs one trip, whose category, mileage and deduction fill the text fields, with the chart
     * data for the same row. Both must be set before the row is shown, because getView reads them
     * without null checks.
     */
    static class ReportsMileageListData {
        private MySectorStatisticsView.SectorChartData mSectorChartData;
        private Trip mTrip;

        public ReportsMileageListData() {
        }

        public MySectorStatisticsView.SectorChartData getSectorChartData() {
            return mSectorChartData;
        }

        public void setSectorChartData(MySectorStatisticsView.SectorChartData mSectorChartData) {
            this.mSectorChartData = mSectorChartData;
        }

        public Trip getTrip() {
            return mTrip;
        }

        public void setTrip(Trip mTrip) {
            this.mTrip = mTrip;
        }

    }

}
