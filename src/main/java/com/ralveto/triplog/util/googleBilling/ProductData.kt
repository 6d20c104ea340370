/*
 * Catalog of purchasable products pairing each Play product type with its product ID.
 */
package com.ralveto.triplog.util.googleBilling

import com.android.billingclient.api.BillingClient

enum class ProductData(val type: String, val id: String) {
    OneMonth(BillingClient.ProductType.INAPP, "triplog.license.m"),
    ;

    companion object {
        private fun findById(id: String): ProductData? {
            values().forEach { data ->
                if (data.id == id) {
                    return data
                }
            }
            return null
        }

        /**
         * Returns null when no entry has this ID; otherwise true only if that entry is an in-app
         * (INAPP) product.
         */
        fun isINAPPType(id: String): Boolean? {
            return findById(id)?.let { data ->
                data.type == BillingClient.ProductType.INAPP
            }
        }
    }
}
