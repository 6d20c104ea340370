/*
 * Persists one pick-up or drop-off stop of a load as an ActiveRecordBase row and serializes it
 * with Jackson. The load and site references are hidden from JSON and written as server ids
 * through getLoadServerId and getSiteServerId, and the matching setters turn ids back into local
 * records with findByServerId. Time display comes from getTimeZone: each date helper builds a
 * Calendar in that zone and hands it to DateUtils, returning null or an empty string when the date
 * is absent.
 */
package com.ralveto.triplog.domain

import android.content.Context
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import com.ralveto.triplog.util.DateUtils
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonProperty

/**
 * 运单 -> 上下货的站点
 */
@Table(name = "LoadStop")
data class LoadStop(
    @field:JsonIgnore
    @Column(name = "load")
    @JvmField
    var load: Load? = null,
    @field:JsonIgnore
    @Column(name = "site")
    @JvmField
    var site: LoadSite? = null,
    @Column(name = "type")
    @JvmField
    var type: StopType? = null,
    @Column(name = "startTime")
    @JvmField
    var startTime: Date? = null,
    @Column(name = "endTime")
    @JvmField
    var endTime: Date? = null,
    @Column(name = "notes")
    @JvmField
    var notes: String? = null,
    @Column(name = "attention")
    @JvmField
    var attention: String? = null,
    @Column(name = "completedTime")
    @JvmField
    var completedTime: Date? = null
) : ActiveRecordBase<LoadStop>(), Serializable {
    companion object {

        fun findById() {

        }
    }

    /**
     * Binds a Context for the record operations and leaves every column at its null default.
     */
    constructor(context: Context) : this() {
        setContext(context)
    }
    @JsonProperty("site")
    fun getSiteServerId(): Long? {
        return getServerId(site)
    }

    fun setSiteServerId(serverId: Long?) {
        // Replaces site with the lookup result, which also changes the zone that getTimeZone and
        // every date helper use.
        site = findByServerId(LoadSite::class.java, serverId)
    }
    @JsonProperty("load")
    fun getLoadServerId(): Long? {
        return getServerId(load)
    }

    fun setLoadServerId(serverId: Long?) {
        load = findByServerId(Load::class.java, serverId)
    }


    //时区相关: the site's time zone, or the default one when there is no site
    @JsonIgnore
    fun getTimeZone(): TimeZone {
        return this.site?.getTimeZoneObj()
            ?: TimeZone.getDefault()
    }
    //Start time in the stop's time zone
    @JsonIgnore
    fun getStartCalendar(): Calendar? {
        if (startTime == null)
            return null

        // The zone is set before the time, so calendar fields read in the stop's local time, e.g.
        // a 14:00 UTC instant at a site in UTC−5 reads as hour 9.
        val calendar = Calendar.getInstance(getTimeZone())
        calendar.time = startTime!!
        return calendar
    }

    @JsonIgnore
    fun getEndCalendar(): Calendar? {
        if (endTime == null)
            return null

        val calendar = Calendar.getInstance(getTimeZone())
        calendar.time = endTime!!
        return calendar
    }

    /**
     * @return empty string if date is null
     */
    @JsonIgnore
    fun getYearMonthDayStr(date: Date?, timeZone: TimeZone = getTimeZone()): String {
        if (date == null)
            return ""

        // Only the default zone comes from the stop, so callers can pass another zone here and in
        // getHourAndMinuteStr.
        val calendar = Calendar.getInstance(timeZone)
        calendar.time = date
        return DateUtils.getYearMonthDayStr(calendar)
    }

    @JsonIgnore
    fun getMonthDayHourMinuteStr(date: Date?, linkStr: String = " - "): String {
        if (date == null)
            return ""

        // Always uses the stop's zone, and linkStr is handed to DateUtils unchanged.
        val calendar = Calendar.getInstance(getTimeZone())
        calendar.time = date
        return DateUtils.getMonthDayHourMinuteStr(calendar, linkStr)
    }

    @JsonIgnore
    fun getHourAndMinuteStr(date: Date?, timeZone: TimeZone = getTimeZone()): String {
        if (date == null)
            return ""

        val calendar = Calendar.getInstance(timeZone)
        calendar.time = date
        return DateUtils.getHourAndMinuteStr(calendar)
    }




    /**
     * Every stop counts as ready to sync, with no field checks.
     */
    override fun isGoodToSync(): Boolean {
        return true
    }
}
