/*
 * Names the fields pulled from OCR results. Each key holds a string resource for its tab label and
 * the label words it answers to, and getTabName resolves that label through FlavorUtils. IMG_PATH
 * has no words, so it never matches.
 */
package com.ralveto.triplog.module.ocr

import android.content.Context
import com.brinedex.triplog.R
import com.ralveto.triplog.util.FlavorUtils
import java.io.Serializable
import java.util.Locale

enum class OcrDataKey(private val tabName: Int, val expenseType: List<String>) : Serializable { //for real data

    IMG_PATH(R.string.ocr_data_key_image_path, mutableListOf()),

    //single value tab
    DATE(R.string.Date, mutableListOf("date")),
    TIME(R.string.Time, mutableListOf("time")),

    //multi value tab
    PRICE(R.string.ocr_data_key_unit_price, mutableListOf("price")),
    TOTAL(R.string.Total, mutableListOf("total")),
    ODOMETER(R.string.Odometer, mutableListOf("odometer", "Mileometer")),
    MERCHANT(R.string.Merchant, mutableListOf("merchant", "VENDOR_NAME"));

    fun checkExpenseType(type: String): Boolean {
        expenseType.forEach {
            // Case-insensitive substring test with root-locale lowercasing, so "INVOICE_TOTAL"
            // matches TOTAL.
            if (type.lowercase(Locale.ROOT).contains(it.lowercase(Locale.ROOT)))
                return true
        }
        return false
    }

    fun getTabName(context: Context): String {
        return FlavorUtils.getString(context, tabName)
    }
}
