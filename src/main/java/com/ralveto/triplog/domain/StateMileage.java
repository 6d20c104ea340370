/*
 * Mileage driven in one state on one date by one vehicle, stored as a synced row and printable as
 * a report line. For sync matching it keys rows by their date to the minute and compares state,
 * mileage and trimmed highways, and in JSON the vehicle travels as its server id. Queries select a
 * vehicle's rows by its local id, either any single row or those within a date range ordered by
 * date.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.text.format.DateFormat;

import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.type.ReportLine;
import com.ralveto.type.Reportable;
import com.ralveto.util.StringUtils;

import java.util.Objects;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@Table(name = "StateMileage")
public class StateMileage extends ActiveRecordBase<StateMileage> implements Reportable {
    @Column(name = "vehicle")
    @JsonIgnore
    public Vehicle vehicle;

    @Column(name = "date")
    public Date date;

    @Column(name = "state")
    public State state;

    @Column(name = "mileage")
    public float mileage;

    @Column(name = "highways")
    public String highways;

    public StateMileage() {
    }

    public StateMileage(Context context) {
        super(context);
    }

    @Override
    public boolean isGoodToSync() {
        // Needs a state, a vehicle already known to the server, and a date strictly between the
        // app's valid bounds.
        return date != null && vehicle != null && vehicle.serverId != null && state != null &&
                date.after(Constants.MIN_VALID_DATE) && date.before(Constants.MAX_VALID_DATE);
    }

    @Override
    public Object matchingKey() {
        // Date in whole minutes, e.g. 125000 ms and 179999 ms both give 2, so rows within the same
        // minute share a key; no date gives null.
        return date != null ? date.getTime() / 60000L : null;
    }

    @Override
    public boolean matchClientEntity(StateMileage another) {
        // Mileage must match exactly as a float; highways compare equal when both are null or
        // blank after trimming.
        return state == another.state && mileage == another.mileage &&
                Objects.equals(StringUtils.trimToNull(highways), StringUtils.trimToNull(another.highways));
    }

    @JsonProperty("vehicle")
    public Long getVehicleServerId() {
        return getServerId(vehicle);
    }

    public void setVehicleServerId(Long id) {
        vehicle = findByServerId(Vehicle.class, id);
    }

    public static StateMileage anyStateMileageOfVehicle(Context context, Vehicle vehicle){
        var vehId = String.valueOf(vehicle.getId());
        // Filters by the vehicle's local id, not its server id, and returns whichever single row
        // the query yields.
        return querySingle(context, StateMileage.class, null, "vehicle = " + vehId);
    }

    @Override
    public String toString() {
        return DateFormat.format(Constants.SHORT_DATE_FORMAT, date) +
                " " + state +
                ' ' + Math.round(mileage) +
                CommonPreferences.getUnitSystem().getLength();
    }

    @Override
    @JsonIgnore
    public ReportLine getReportHeader() {
        // Five columns, in the same order in which toReportLine appends its values.
        return new ReportLine()
                .append("Date", "Day", "State", "Mileage", "Interstate Highways");
    }

    @Override
    public ReportLine toReportLine(Object preprocessedData) {
        // preprocessedData is not used; the day column is the abbreviated weekday name of date.
        return new ReportLine()
                .append(date)
                .append(DateFormat.format("EEE", date))
                .append(state)
                .append(Math.round(mileage))
                .append(highways);
    }

    @JsonIgnore
    public static List<StateMileage> getAllByVehicleAndDates(Context context, Vehicle vehicle, Date startDate, Date endDate) {
        var vehId = String.valueOf(vehicle.getId());
        long startDateLong = startDate.getTime();
        long nextDayDateLong = endDate.getTime();
        // Start is inclusive and end exclusive, so passing the start of the day after the last
        // wanted day covers that whole day; rows come back ordered by date.
        return query(context, StateMileage.class, null, "vehicle = " + vehId + " AND date >= " + startDateLong + " AND date < " + nextDayDateLong, "date");
    }
}
