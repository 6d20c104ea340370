/*
 * Stores one field's OCR candidates as an insertion-ordered set plus the chosen value, with
 * helpers that rewrite that value in place.
 */
package com.ralveto.triplog.module.ocr

import android.content.Context
import java.io.Serializable

class OcrResultDataBase(val ocrKey: OcrDataKey) : Serializable {

    var selectData: String? = null
    var dataAll = mutableSetOf<String>()

    fun getListDataAll(): MutableList<String> {
        return dataAll.toMutableList()
    }

    fun clear() {
        dataAll.clear()
        selectData = null
    }

    fun toNumberValue() {
        // Keeps only digits and dots: "$1,234.50" becomes "1234.50"; a null selection stays null.
        selectData = selectData?.replace("[^0-9.]+".toRegex(), "")
    }

    fun toIntValue() {
        selectData = selectData?.replace("[^0-9]+".toRegex(), "")
    }

    fun toDataValue(context: Context) {
        selectData = OcrEngineBase.toDateValue(context, selectData ?: "").toString()
    }

    fun toTimeValue() {
        selectData = OcrEngineBase.toTimeValue(selectData ?: "").toString()
    }
}
