/*
 * Holds a fixed array of four MIME type strings: PDF, two Excel types and XML.
 */
package com.ralveto.triplog.util

class LaunchUtils {
    companion object {
        val SUPPORT_DOCUMENTS_EXTENSION = listOf(
            "application/pdf",
            "application/x-excel",
            "application/vnd.ms-excel",
            "text/xml"
        ).toTypedArray()
    }
}
