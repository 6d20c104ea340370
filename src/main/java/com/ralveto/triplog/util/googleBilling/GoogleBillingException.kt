/*
 * Billing failure carrying its ErrorType and, when available, the BillingResult that reported it.
 */
package com.ralveto.triplog.util.googleBilling

import com.android.billingclient.api.BillingResult

class GoogleBillingException(val type : ErrorType, val billingResult: BillingResult?, message: String) : Exception(message)
