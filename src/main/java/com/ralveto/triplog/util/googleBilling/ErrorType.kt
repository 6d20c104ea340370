/*
 * Lists the kinds of billing steps that a GoogleBillingException can report as failing.
 */
package com.ralveto.triplog.util.googleBilling

enum class ErrorType {
    Other,
    Connection,
    Disconnected,
    QueryProductDetails,
    LaunchBillingFlow,
    PurchasesUpdated,
    ConsumePurchase,
    AcknowledgePurchase ,
    ConsumeOrAcknowledge,
    ServerCheck,
}
