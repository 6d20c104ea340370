/*
 * Holiday stores public holidays by country and year, and isGoodToSync always returns false, so
 * these rows are never synced. getWebHolidayData requests the current year's holidays for the
 * guessed country and passes a successful response to parseJsonData. parseJsonData saves one row
 * for each entry in the JSON "holidays" array. checkHoliday and getLocalThisYearHolidayData read
 * those rows back, using the same guessed country code.
 */
package com.ralveto.triplog.domain;

import android.content.Context;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.StringUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "Holiday")
public class Holiday extends ActiveRecordBase<Holiday> {
    @Column(name = "year")
    public int year;
    @Column(name = "country")
    public String country;
    @Column(name = "name")
    public String name;
    @Column(name = "observed")
    public Date observed;//date

    public Holiday() {
        super();
    }

    public Holiday(Context context) {
        super(context);
    }

    public static boolean checkHoliday(Context context, Date date) {
        String country = CommonPreferences.guessCountry(context).getCountryCode();
        // The match is on exact milliseconds, so a stored date with a time part would never match.
        long observed = DateUtils.truncate(date, Calendar.DATE).getTime();
        return querySingle(context, Holiday.class, null, " country = '" + country
                + "' AND observed = " + observed) != null;
    }

    public static void getWebHolidayData(final Context context) {
        // Only a successful response is parsed and saved, and nothing is returned to the caller.
        Holiday.getWebHolidayData(context, new HttpUtils.AbsResponseCallback(context) {
            @Override
            public void success(final String holidayResponse) {
                parseJsonData(context, holidayResponse);
            }
        });
    }

    public static List<Holiday> getLocalThisYearHolidayData(Context context) {
        String country = CommonPreferences.guessCountry(context).getCountryCode();

        int year = Calendar.getInstance().get(Calendar.YEAR);
        return query(context, Holiday.class, null, "country = '" + country + "' AND year = " + year);

    }


    @Override
    public boolean isGoodToSync() {
        return false;
    }

    public static void getWebHolidayData(Context context,HttpUtils.ResponseCallback callback) {
        String countryCode = CommonPreferences.guessCountry(context).getCountryCode();
        // Without a country code no request is made.
        if (StringUtils.isEmpty(countryCode)) return;

        int year = Calendar.getInstance().get(Calendar.YEAR);

        // The request is built from the guessed country, the current calendar year and the app's
        // language.
        String hapiUrl = "https://holidayapi.com/v1/holidays?key=YOUR_HOLIDAY_API_KEY&public=true&subdivisions=false&country=" + countryCode + "&year=" + year + "&language=" + FlavorUtils.getLanguage(context);
        HttpUtils.postData(context, hapiUrl, null, false,callback);
    }

    public static boolean parseJsonData(Context context,String holidayResponse) {
        if (holidayResponse == null || holidayResponse.isEmpty()) return false;
        try {
            String countryCode = CommonPreferences.guessCountry(context).getCountryCode();

            int year = Calendar.getInstance().get(Calendar.YEAR);
            JSONObject jsonObject = new JSONObject(holidayResponse);
            JSONArray holidayArray = jsonObject.optJSONArray("holidays");
            // A missing or empty "holidays" array returns false without saving anything.
            if (holidayArray != null && holidayArray.length() > 0) {
                FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd");
                for (int i = 0; i < holidayArray.length(); i++) {
                    JSONObject holidayJsonObject = holidayArray.getJSONObject(i);

                    Holiday holiday = new Holiday(context);
                    holiday.name = holidayJsonObject.optString("name");
                    holiday.observed = dateFormat.parse(holidayJsonObject.optString("observed"));
                    holiday.country = countryCode;
                    // year is the current year at parse time and is not taken from the observed
                    // date.
                    holiday.year = year;
                    holiday.save();

                }
                return true;

            }

        } catch (JSONException e) {
            LogUtils.log(context,"Parse Holiday Json Error");
        } catch (ParseException e) {
            LogUtils.log(context,"Parse Holiday Json --- Parse Date Error");
        }
        return false;
    }


    @Override
    public String toString() {
        return "Holiday{" +
                "year=" + year +
                ", country='" + country + '\'' +
                ", name='" + name + '\'' +
                ", observed=" + observed +
                '}';
    }
}
