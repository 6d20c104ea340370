/*
 * Lists the OCR request kinds, each carrying its own request code.
 */
package com.ralveto.triplog.module.ocr

import java.io.Serializable

enum class OCRType(var requestCode: Int) : Serializable {
    OCR_TRIP(601),
    OCR_FUEL(602),
    OCR_EXPENSE(603),
    OCR_ODOMETER(604);

}
