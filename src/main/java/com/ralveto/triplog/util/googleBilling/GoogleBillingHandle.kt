/*
 * Runs a Google Play Billing purchase from connection to confirmation and reports the outcome
 * through OnGoogleBillingCallback. Each public entry point launches a coroutine on the main
 * thread. It connects the lazily built BillingClient and queries product details on the IO
 * dispatcher. It then either opens the billing flow for one product or lets the user pick one from
 * a bottom list dialog. Play delivers the result to onPurchasesUpdated, which consumes in-app
 * items or acknowledges other purchases, then splits them into paid and unpaid lists for the
 * callback. The companion keeps the last built client in clientGlobal so that a newer handle ends
 * the previous connection, and its one-month shortcuts can also register the purchase with the
 * app's server.
 */
package com.ralveto.triplog.util.googleBilling

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.brinedex.triplog.R
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.views.dialog.OnSimpleBottomListCallback
import com.ralveto.triplog.views.dialog.SimpleBottomListDialog
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The same object is the purchase listener of its client, so the callback given here receives both
 * query errors and purchase results. Every public method connects through startConnectionSuspend
 * before querying.
 */
class GoogleBillingHandle(
    val activity: Activity,
    val callback: OnGoogleBillingCallback
) : PurchasesUpdatedListener {
    /**
     * Built on first access, which is the startConnection call inside a launched coroutine.
     * Building it ends the connection of the client stored earlier in clientGlobal.
     */
    private val client by lazy { initBillingClient(activity, this) }

    companion object{
        /**
         * Shared by all handles and holds the most recently built client, so the next
         * initBillingClient can end its connection.
         */
        var clientGlobal: BillingClient? = null

        @JvmStatic
        fun buyOneMonthSimple(activity: Activity, callback: OnGoogleBillingSimpleCallback){
            GoogleBillingHandle(activity, object : OnGoogleBillingCallback{
                override fun onSuccess(
                    context: Context,
                    paidPurchases: List<Purchase>,
                    notPaidPurchases: List<Purchase>
                ) {
                    super.onSuccess(context, paidPurchases, notPaidPurchases)

                    // The server receives the last 50 characters of the purchase token. For a
                    // token of length 120 this is substring(70), characters 70 through 119.
                    val token = paidPurchases[0].purchaseToken.substring(paidPurchases[0].purchaseToken.length - 50)
                    putBillOneMonth(context, token, object : HttpUtils.ResponseCallback{
                        override fun success(responseStr: String) {
                            callback.onSuccess(paidPurchases[0])
                        }

                        override fun error(errMsg: String) {
                            LogUtils.logE("--put Bill One Month error", errMsg)
                            // A server-side rejection is wrapped as ErrorType.ServerCheck, with
                            // the server message inserted into the localized error text.
                            callback.onError(
                                GoogleBillingException(
                                    ErrorType.ServerCheck, null,
                                    FlavorUtils.getString(R.string.google_billing_error, errMsg)
                                )
                            )
                        }
                    })
                }

                override fun onError(
                    err: GoogleBillingException,
                    productDetails: List<ProductDetails>?,
                    purchases: List<Purchase>?
                ) {
                    super.onError(err, productDetails, purchases)
                    // Billing errors are forwarded unchanged. The product details and purchases
                    // are dropped because the simple callback takes only the exception.
                    callback.onError(err)
                }
            }).startSingle(ProductData.OneMonth)
        }

        @JvmStatic
        fun buyOneMonth(activity: Activity, callback: OnGoogleBillingCallback){
            // Reports the purchase straight to the caller's callback, without any server
            // registration.
            GoogleBillingHandle(activity, callback).startSingle(ProductData.OneMonth)
        }

        @JvmStatic
        fun buyAll(activity: FragmentActivity, callback: OnGoogleBillingCallback){
            GoogleBillingHandle(activity, callback).start(ProductData.OneMonth)
        }

        @JvmStatic
        fun putBillOneMonth(context: Context, transactionId: String, callback: HttpUtils.ResponseCallback) {
            // Besides the transaction id, the request body holds fixed values that are sent as
            // given.
            val params = HashMap<String, Any>()
            params["payPeriod"] = 2
            params["nEstUsers"] = 1
            params["tender"] = "GP"
            params["transactionId"] = transactionId

            HttpUtils.postJsonDataProgressDialog(
                context, 0,
                FlavorUtils.getString(context, R.string.google_billing_purchased_dialog_title),
                FlavorUtils.getString(context, R.string.google_billing_purchased_dialog_body),
                "/api/bills", false, params, object : HttpUtils.ResponseCallback {
                    override fun success(responseStr: String) {
                        // The response is parsed as a SimpleEntry. An empty errMessage counts as
                        // success and the raw response string is passed on; otherwise errMessage
                        // becomes the error.
                        val type = object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type
                        val simpleEntry = Gson().fromJson<HttpUtils.SimpleEntry<*>>(responseStr, type)
                        if(simpleEntry.errMessage.isEmpty()){
                            callback.success(responseStr)
                        }
                        else{
                            callback.error(simpleEntry.errMessage)
                        }
                    }

                    override fun error(errMsg: String) {
                        callback.error(errMsg)
                    }
                })
        }
    }

    /**
     * Ends and clears any previously stored client, builds a new one with pending purchases
     * enabled and stores it globally before returning it.
     */
    private fun initBillingClient(context: Context, listener: PurchasesUpdatedListener): BillingClient{
        clientGlobal?.endConnection()
        clientGlobal = null

        val billingClient = BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build()
        clientGlobal = billingClient
        return billingClient
    }

    private suspend fun startConnectionSuspend() = suspendCoroutine<BillingResult> {continuation ->
        var isResume = false
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (isResume) return
                isResume = true

                // Only response code OK resumes normally. Any other setup result is thrown from
                // the suspend call as ErrorType.Connection.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    continuation.resume(billingResult)
                }
                else {
                    continuation.resumeWithException(GoogleBillingException(ErrorType.Connection, billingResult,
                        FlavorUtils.getString(R.string.google_billing_service_disconnected)))
                }
            }
            override fun onBillingServiceDisconnected() {
                if (isResume) return
                isResume = true

                continuation.resumeWithException(GoogleBillingException(ErrorType.Disconnected, null,
                    FlavorUtils.getString(R.string.google_billing_service_disconnected)))
            }
        })
    }

    /**
     * Each pair is (product type, product id). The call suspends until Play answers and returns
     * the details list, which callers must be ready to find empty; a non-OK answer is thrown as
     * ErrorType.QueryProductDetails.
     */
    private suspend fun processPurchases(vararg products: Pair<String, String>) = suspendCoroutine<List<ProductDetails>> {continuation ->
        val builder = ArrayList<QueryProductDetailsParams.Product>()
        for (product in products) {
            builder.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductType(product.first)
                    .setProductId(product.second)
                    .build())
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(builder).build()
        client.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                continuation.resume(productDetailsList)
            }
            else {
                continuation.resumeWithException(GoogleBillingException(ErrorType.QueryProductDetails, billingResult,
                    FlavorUtils.getString(R.string.google_billing_query_product_error)))
            }
        }
    }

    /**
     * The offer token is set only when it is non-empty. TextUtils.isEmpty treats null and an empty
     * string alike, so the !! below never sees null. A non-OK launch result is thrown with Play's
     * debug message appended.
     */
    private fun showBillingView(productDetails: ProductDetails, selectedOfferToken: String? = null){
        val productDetailsParamsListBuilder =
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
        if(!TextUtils.isEmpty(selectedOfferToken)){
            productDetailsParamsListBuilder.setOfferToken(selectedOfferToken!!)
        }

        val productDetailsParamsList = listOf(productDetailsParamsListBuilder.build())
        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()
        // Launch the billing flow
        val result = client.launchBillingFlow(activity, billingFlowParams)
        if(result.responseCode != BillingClient.BillingResponseCode.OK){
            throw GoogleBillingException(ErrorType.LaunchBillingFlow, result,
                FlavorUtils.getString(R.string.google_billing_launch_billing_flow_error) + result.debugMessage)
        }
    }

    /**
     * Returns the purchase when it is PURCHASED and is either already acknowledged or acknowledged
     * now with OK. Pending purchases and failed acknowledgements resume with null.
     */
    private suspend fun acknowledgePurchase(purchase: Purchase) = suspendCoroutine<Purchase?> { continuation ->
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                client.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    continuation.resume(if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) purchase else null)
                }
            }
            else {
                continuation.resume(purchase)
            }
        }
        else {
            continuation.resume(null)
        }
    }

    /**
     * Consumes a PURCHASED item so that it can be bought again. Returns the purchase on OK, and
     * null on failure or when the purchase is not yet purchased.
     */
    private suspend fun consumePurchase(purchase: Purchase) = suspendCoroutine<Purchase?> { continuation ->
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            client.consumeAsync(consumeParams) { billingResult, _ ->
                continuation.resume(if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) purchase else null)
            }
        }
        else {
            continuation.resume(null)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Work runs on the main thread so callbacks reach UI code there. Purchases are consumed or
        // acknowledged one after another on IO.
        GlobalScope.launch(Dispatchers.Main) {
            // A non-OK code, including a user cancellation, or an empty or missing purchase list
            // is reported as ErrorType.PurchasesUpdated with whatever list arrived.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK ||
                purchases.isNullOrEmpty()
            ) {
                callback.onError(
                    GoogleBillingException(
                        ErrorType.PurchasesUpdated, billingResult,
                        FlavorUtils.getString(R.string.google_billing_updated_error)
                    ), null, purchases
                )
                return@launch
            }

            val ret = ArrayList<Purchase>()
            for (purchase in purchases) {
                val purchase = withContext(Dispatchers.IO) {
                    // The first product id of each purchase decides the path: true consumes, false
                    // acknowledges, and null skips the purchase so it lands in the unpaid list.
                    when(ProductData.isINAPPType(purchase.products[0])){
                        true -> consumePurchase(purchase)
                        false -> acknowledgePurchase(purchase)
                        null -> null
                    }
                }
                purchase?.let { ret.add(it) }
            }

            // If every purchase failed or was skipped, the caller gets
            // ErrorType.ConsumeOrAcknowledge instead of an empty success.
            if (ret.isEmpty()) {
                callback.onError(
                    GoogleBillingException(
                        ErrorType.ConsumeOrAcknowledge, billingResult,
                        FlavorUtils.getString(R.string.google_billing_acknowledge_error)
                    ), null, purchases
                )
                return@launch
            }

            // Unpaid purchases are the set difference. With purchases [A, B], where A is
            // acknowledged and B is pending, ret is [A] and the second list is [B].
            callback.onSuccess(activity, ret, purchases.subtract(ret.toSet()).toMutableList())
        }
    }

    fun startSingle(product: ProductData) = startSingle(product.type, product.id)

    /**
     * Only the first returned detail is shown, and an empty list ends the coroutine silently with
     * no callback. productDetails stays null unless both connect and query succeed, so only errors
     * from showBillingView report the fetched details.
     */
    private fun startSingle(productType: String, productId: String) {
        GlobalScope.launch(Dispatchers.Main) {
            var productDetails: List<ProductDetails>? = null
            try {
                productDetails = withContext(Dispatchers.IO) {
                    startConnectionSuspend()
                    processPurchases(Pair(productType, productId))
                }

                if (productDetails.isNotEmpty()) {
                    showBillingView(productDetails[0])
                }
            }
            catch (err: GoogleBillingException) {
                callback.onError(err, productDetails, null)
            }
            catch (ex: Exception) {
                // Any other exception is wrapped as ErrorType.Other, with its toString as the
                // message.
                callback.onError(GoogleBillingException(ErrorType.Other, null, ex.toString()), productDetails, null)
            }
        }
    }

    /**
     * Converts each ProductData to a (type, id) pair and spreads the pairs into the overload
     * below.
     */
    fun start(vararg products: ProductData) = start(*products.map { Pair(it.type, it.id) }.toTypedArray())

    /**
     * Lets the user pick one of several products. Without a FragmentActivity no dialog appears,
     * and nothing is reported after a successful query.
     */
    fun start(vararg products: Pair<String, String>) {
        GlobalScope.launch(Dispatchers.Main) {
            var productDetails: List<ProductDetails>? = null
            try {
                productDetails = withContext(Dispatchers.IO) {
                    startConnectionSuspend()
                    processPurchases(*products)
                }

                if (activity is FragmentActivity) {
                    SimpleBottomListDialog(null, productDetails,
                        { productDetails: ProductDetails -> FlavorUtils.getString(R.string.google_billing_purchases, productDetails.title, productDetails.name, productDetails.description)}
                    , object : OnSimpleBottomListCallback<ProductDetails> {
                        override fun onClickItem(data: ProductDetails, dialog: SimpleBottomListDialog<ProductDetails>): Boolean {
                            // Tapping a row launches the billing flow for that product. The
                            // outcome arrives later in onPurchasesUpdated.
                            showBillingView(data)
                            return true
                        }
                    }).show(activity)
                }
            }
            catch (err: GoogleBillingException) {
                callback.onError(err, productDetails, null)
            }
            catch (ex: Exception) {
                callback.onError(GoogleBillingException(ErrorType.Other, null, ex.toString()), productDetails, null)
            }
        }
    }

    /**
     * Looks up existing subscriptions and routes a non-empty result through onPurchasesUpdated.
     * Owned subscriptions are therefore acknowledged and reported like fresh purchases, while an
     * empty result produces no callback.
     */
    fun queryPurchasesAsync(){
        GlobalScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.IO) {
                    startConnectionSuspend()

                    val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                    client.queryPurchasesAsync(params){
                            result, purchases ->
                        if(purchases.isNotEmpty()){
                            onPurchasesUpdated(result, purchases)
                        }
                    }
                }
            }
            catch (err: GoogleBillingException) {
                callback.onError(err, null, null)
            }
        }
    }

    /**
     * Reports purchase history for the given product type only when the query returns OK with a
     * non-null list. Other outcomes produce no callback, while connection failures reach onError.
     */
    fun queryPurchaseHistoryAsync(productType: String){
        GlobalScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.IO) {
                    startConnectionSuspend()

                    val params = QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build()
                    client.queryPurchaseHistoryAsync(params){
                            result, purchaseHistory ->
                        if(result.responseCode == BillingClient.BillingResponseCode.OK && purchaseHistory != null){
                            callback.onQueryPurchaseHistory(purchaseHistory)
                        }
                    }
                }
            }
            catch (err: GoogleBillingException) {
                callback.onError(err, null, null)
            }
        }
    }
}
