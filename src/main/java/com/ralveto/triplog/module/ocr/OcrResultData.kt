/*
 * Holds OCR candidates for receipt fields, each an OcrResultDataBase pairing a candidate set with
 * its chosen value. merge combines scans, reselect makes a first choice, formatSelected rewrites
 * the chosen strings, and checkSelected reports which requested fields fail validation.
 * getDateAndTime combines the chosen date and time values. getByKey exposes every field except the
 * image path.
 */
package com.ralveto.triplog.module.ocr

import android.content.Context
import java.io.Serializable
import java.util.Calendar
import java.util.Date

class OcrResultData : Serializable {
    val imgPath = OcrResultDataBase(OcrDataKey.IMG_PATH)
    val merchants = OcrResultDataBase(OcrDataKey.MERCHANT)
    val dates = OcrResultDataBase(OcrDataKey.DATE)
    val times = OcrResultDataBase(OcrDataKey.TIME)
    val prices = OcrResultDataBase(OcrDataKey.PRICE)
    val totals = OcrResultDataBase(OcrDataKey.TOTAL)
    val odometers = OcrResultDataBase(OcrDataKey.ODOMETER)

    /**
     * Picks the first candidate in each set's insertion order, or null for an empty set, replacing
     * any earlier choice or user edit.
     */
    fun reselect() {
        imgPath.selectData = imgPath.dataAll.firstOrNull()
        merchants.selectData = merchants.dataAll.firstOrNull()
        dates.selectData = dates.dataAll.firstOrNull()
        times.selectData = times.dataAll.firstOrNull()
        prices.selectData = prices.dataAll.firstOrNull()
        totals.selectData = totals.dataAll.firstOrNull()
        odometers.selectData = odometers.dataAll.firstOrNull()
    }

    /**
     * Appends the other result's candidates; the sets drop duplicate strings and current
     * selections are kept. Keys without a branch here are ignored.
     */
    fun merge(ocrResultData: OcrResultData) {
        for (value in OcrDataKey.values()) {
            when (value) {
                OcrDataKey.IMG_PATH -> {
                    imgPath.dataAll.addAll(ocrResultData.imgPath.dataAll)
                }
                OcrDataKey.MERCHANT -> {
                    merchants.dataAll.addAll(ocrResultData.merchants.dataAll)
                }
                OcrDataKey.DATE -> {
                    dates.dataAll.addAll(ocrResultData.dates.dataAll)
                }
                OcrDataKey.TIME -> {
                    times.dataAll.addAll(ocrResultData.times.dataAll)
                }
                OcrDataKey.PRICE -> {
                    prices.dataAll.addAll(ocrResultData.prices.dataAll)
                }
                OcrDataKey.TOTAL -> {
                    totals.dataAll.addAll(ocrResultData.totals.dataAll)
                }
                OcrDataKey.ODOMETER -> {
                    odometers.dataAll.addAll(ocrResultData.odometers.dataAll)
                }
                else -> {}
            }
        }
        OcrEngineBase.sortByConfidence(this)
    }

    /**
     * IMG_PATH and any unlisted key map to null, so callers must handle null.
     */
    fun getByKey(ocrDataKey: OcrDataKey): OcrResultDataBase? {
        return when (ocrDataKey) {
            OcrDataKey.MERCHANT -> merchants
            OcrDataKey.DATE -> dates
            OcrDataKey.TIME -> times
            OcrDataKey.PRICE -> prices
            OcrDataKey.TOTAL -> totals
            OcrDataKey.ODOMETER -> odometers
            else -> null
        }
    }

    // Selected values are epoch millis; "-1" means no usable value.
    // When both are present, the day comes from the date and the clock time from the time.
    fun getDateAndTime(): Date? {
        // A present value must parse with toLong, or this throws NumberFormatException.
        val timeDateSelect = dates.selectData != null && "-1" != dates.selectData
        val timeTimeSelect = times.selectData != null && "-1" != times.selectData
        if (!timeDateSelect && !timeTimeSelect) return null
        if (!timeTimeSelect) {
            return Date(dates.selectData!!.toLong())
        }
        if (!timeDateSelect) {
            return Date(times.selectData!!.toLong())
        }
        // Example: the date selects a day's midnight millis and the time selects millis carrying
        // 14:30; the result is that day at 14:30. If only one side is usable, its millis are
        // returned unchanged.
        val date = Calendar.getInstance()
        date.time = Date(dates.selectData!!.toLong())
        val time = Calendar.getInstance()
        time.time = Date(times.selectData!!.toLong())
        // Copies only year, month and day from the date, keeping the time's hour, minute, second
        // and millisecond.
        time.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE))
        return time.time
    }

    fun getDateAndTimeDef(defDate: Date = Date()): Date {
        return getDateAndTime() ?: defDate
    }

    /**
     * Rewrites each selected string in place; merchant and image path are left untouched.
     */
    fun formatSelected(context: Context) {
        prices.toNumberValue()
        totals.toNumberValue()
        odometers.toIntValue()
        dates.toDataValue(context)
        times.toTimeValue()
    }

    /**
     * Returns the requested keys whose selection fails its check, in request order; a repeated key
     * is reported each time it appears, and IMG_PATH is never reported.
     */
    fun checkSelected(OcrKeys: MutableList<OcrDataKey>): MutableList<OcrDataKey> {
        val ocrKeyNull = mutableListOf<OcrDataKey>()
        for (key in OcrKeys) {
            when (key) {
                OcrDataKey.MERCHANT -> {
                    if (merchants.selectData.isNullOrEmpty()) {
                        ocrKeyNull.add(key)
                    }
                }
                OcrDataKey.DATE -> {
                    // A null selection is checked as -1; a non-numeric one throws in toLong before
                    // the check runs.
                    if (!OcrEngineBase.checkDateValue(dates.selectData?.toLong() ?: -1)) {
                        ocrKeyNull.add(key)
                    }
                }
                OcrDataKey.TIME -> {
                    if (!OcrEngineBase.checkDateValue(times.selectData?.toLong() ?: -1)) {
                        ocrKeyNull.add(key)
                    }
                }
                OcrDataKey.PRICE -> {
                    if (!OcrEngineBase.checkPrice(prices.selectData)) {
                        ocrKeyNull.add(key)
                    }
                }
                OcrDataKey.TOTAL -> {
                    if (!OcrEngineBase.checkTotal(totals.selectData)) {
                        ocrKeyNull.add(key)
                    }
                }
                OcrDataKey.ODOMETER -> {
                    if (!OcrEngineBase.checkOdometer(odometers.selectData)) {
                        ocrKeyNull.add(key)
                    }
                }
                else -> {}
            }
        }
        return ocrKeyNull
    }

    fun clear() {
        imgPath.clear()
        merchants.clear()
        dates.clear()
        times.clear()
        prices.clear()
        totals.clear()
        odometers.clear()
    }

    /**
     * Looks only at the candidate sets, so a selection typed in while the sets are empty still
     * counts as empty.
     */
    fun isEmpty(): Boolean {
        return imgPath.dataAll.isEmpty()
                && merchants.dataAll.isEmpty()
                && dates.dataAll.isEmpty()
                && times.dataAll.isEmpty()
                && prices.dataAll.isEmpty()
                && totals.dataAll.isEmpty()
                && odometers.dataAll.isEmpty()
    }
}
