/*
 * Lists the states an invoice can be in: sent, paid or disputed.
 */
package com.ralveto.triplog.domain

import java.io.Serializable

enum class InvoiceStatus : Serializable {
    Sent, Paid, InDispute
}
