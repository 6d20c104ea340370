package com.ralveto.triplog.module.ocr

import java.io.Serializable

/**
 * Serializable so a chosen mode can be stored or passed as a serialized value.
 */
enum class OCRParsMode : Serializable {
    OCR_MODE_RAW_MODE, //PARS ALL TEXT BY LINE
    OCR_MODE_MIX_MODE,
    OCR_MODE_EXPENSE_MODE //PARS FOR EXPENSE
}
