/*
 * Runs AWS Textract expense analysis on a receipt image and turns the fields it finds into
 * merchant, date and total candidates. The direct path runs Textract through a client. A file,
 * bytes or an S3 object are all wrapped into one AnalyzeExpenseRequest. The web path posts an S3
 * bucket and key to a server, which returns fields that are already parsed. Both paths sort the
 * fields by descending confidence, then call getValueByKey once per requested key, then
 * sortByConfidence.
 */
package com.ralveto.triplog.module.ocr

import android.content.Context
import android.util.Log
import com.amazonaws.services.textract.model.AnalyzeExpenseRequest
import com.amazonaws.services.textract.model.Document
import com.amazonaws.services.textract.model.S3Object
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.util.HttpUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.nio.ByteBuffer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class OcrEngineExpense : OcrEngineBase() {
    class OCRException(msg: String) : Exception(msg)

    /**
     * Fields have defaults, so Gson can build this class from the web response and leaves empty
     * strings or zero for fields that are absent.
     */
    class ExpenseResult { // expense field item parsed from Textract
        companion object {
            /**
             * Fields of this type keep confidence 0, so the descending sort places them after
             * typed fields that have a positive confidence.
             */
            const val IGNORED_TYPE = "OTHER"
        }
        var type = ""
        var confidence = 0f
        var label = ""
        var value = ""
        override fun toString(): String {
            return "type='$type', confidence=$confidence, label='$label', value='$value')"
        }
    }
    companion object {
        @Throws(OcrEngineBase.AWSImgException::class)
        fun start(context: Context, fields: List<OcrDataKey>, imgFile: File): OcrResultData {
            // Reads the file through getAWSImgByFile, which can throw AWSImgException. Its bytes
            // then go through the ByteBuffer overload.
            val webStr = getAWSImgByFile(imgFile)
            return start(context, fields, webStr.bytes)
        }
        fun start(context: Context, fields: List<OcrDataKey>,  byteData: ByteBuffer): OcrResultData {
            return start(context, fields, getAnalyzeExpenseRequest(byteData))
        }
        fun start(context: Context, fields: List<OcrDataKey>,  s3Object: S3Object): OcrResultData {
            return start(context, fields, getAnalyzeExpenseRequest(s3Object))
        }
        /**
         * If imgData is neither an S3Object nor a ByteBuffer, the request is sent with an empty
         * Document.
         */
        private fun getAnalyzeExpenseRequest(imgData: Any): AnalyzeExpenseRequest {
            val document = Document()
            if (imgData is S3Object)
                document.withS3Object(imgData)
            else if (imgData is ByteBuffer)
                document.withBytes(imgData)

            return AnalyzeExpenseRequest().withDocument(document)
        }
        fun start(context: Context, fields: List<OcrDataKey>, request: AnalyzeExpenseRequest): OcrResultData {
            val dataList = OcrResultData()

            val startTimeMillis = System.currentTimeMillis()
            // When no client is available, an empty OcrResultData is returned and Textract is not
            // called.
            val client = getAmazonTextractClient() ?: return dataList
            val result = client.analyzeExpense(request)
            val amazonFinishMillis = System.currentTimeMillis()
            val expenseList = mutableListOf<ExpenseResult>()
            result.expenseDocuments.forEach { expenseDocument ->
                expenseDocument.summaryFields.forEach { expenseField ->
                    val expenseItem = ExpenseResult()
                    expenseItem.type = expenseField.type.text
                    expenseItem.label = expenseField.labelDetection?.text ?: ""
                    expenseItem.value = expenseField.valueDetection.text
                    // For example, a field with type TOTAL and confidence 98.5 keeps 98.5, while a
                    // field with type OTHER stays at 0.
                    if (expenseItem.type != ExpenseResult.IGNORED_TYPE)
                        expenseItem.confidence = expenseField.type.confidence
                    expenseList.add(expenseItem)
                }
            }
            if (expenseList.size > 1)
                // Each key's item list is built in this order, so higher-confidence values come
                // first within it.
                expenseList.sortByDescending { it.confidence }
            val matchMillis = System.currentTimeMillis()
            fields.forEach { key ->
                getValueByKey(dataList, key, expenseList)
            }
            sortByConfidence(dataList)
            val endTimeMillis = System.currentTimeMillis()
            // For a byte request with limit 204800, this logs "Image_Size= 200.0K". S3 requests
            // leave the size out. Local_Rekognition covers only the key matching and sorting, not
            // the field extraction.
            val tips = (if (request.document.bytes != null) "Image_Size= ${request.document.bytes.limit() / 1024f}K, " else "") +
                    "Online_Rekognition= ${amazonFinishMillis - startTimeMillis}, Local_Rekognition= ${endTimeMillis - matchMillis}"
            LogUtils.log(context, tips)
            return dataList
        }

        /**
         * Each item is tested on its type first and its label second, so a value is added at most
         * once per key even when both match. Keys other than MERCHANT, DATE and TOTAL collect
         * matches that are then discarded.
         */
        internal fun getValueByKey(dataList: OcrResultData, key: OcrDataKey, expenseList: List<ExpenseResult>) {
            val itemList = mutableListOf<String>()
            expenseList.forEach {  expenseItem ->
                if (key.checkExpenseType(expenseItem.type))
                    itemList.add(expenseItem.value)
                else if (key.checkExpenseType(expenseItem.label))
                    itemList.add(expenseItem.value)
            }
            when (key) {
                OcrDataKey.MERCHANT -> dataList.merchants.dataAll.addAll(itemList)
                OcrDataKey.DATE -> {
                    // Values are trimmed before checkDate runs, so surrounding spaces do not cause
                    // a date to be rejected.
                    val dateList = itemList.map { it.trim() }.filter { checkDate(it) }
                    dataList.dates.dataAll.addAll(dateList)
                }
                OcrDataKey.TOTAL -> {
                    val totalList = itemList.map { it.trim() }.filter { checkTotal(it) }
                    dataList.totals.dataAll.addAll(totalList)
                }
                else -> { }
            }
        }

        /**
         * Wraps the HttpUtils callback in a coroutine. Each branch resumes the continuation once,
         * either with a result or with an OCRException.
         */
        suspend fun startByWeb(context: Context, fields: List<OcrDataKey>, bucket: String, key: String): OcrResultData = suspendCoroutine { cont ->
            val postData = HashMap<String, Any>()
            postData["bucket"] = bucket
            postData["key"] = key
            HttpUtils.postJsonData(
                context, 0, "/api/awsExpenseTextract", postData, object : HttpUtils.ResponseCallback {
                    override fun success(responseStr: String) {
                        val typeToken = object : TypeToken<HttpUtils.SimpleEntry<List<ExpenseResult>>>() {}.type
                        val returnEntry = try {
                            Gson().fromJson<HttpUtils.SimpleEntry<List<ExpenseResult>>>(responseStr, typeToken)
                        } catch (e: JsonParseException) {
                            // The early return prevents resuming twice, which would throw.
                            cont.resumeWithException(OCRException(e.message ?: "Error"))
                            return
                        }
                        if (returnEntry.errMessage.isNotEmpty()) {
                            cont.resumeWithException(OCRException(returnEntry.errMessage))
                            return
                        }
                        val dataList = OcrResultData()
                        // An empty result list resumes with an empty OcrResultData, and reselect
                        // is not called.
                        if (returnEntry.result.isEmpty()) {
                            cont.resume(dataList)
                            return
                        }
                        // Sorting happens in place on the same list that returnEntry.result refers
                        // to, so getValueByKey sees the sorted order.
                        val expenseList = returnEntry.result as MutableList<ExpenseResult>
                        if (expenseList.size > 1)
                            expenseList.sortByDescending { it.confidence }
                        fields.forEach { key ->
                            getValueByKey(dataList, key, returnEntry.result)
                        }
                        sortByConfidence(dataList)
                        // Only the web path calls reselect; the direct start path returns right
                        // after sortByConfidence.
                        dataList.reselect()
                        cont.resume(dataList)
                    }
                    override fun error(errMsg: String?) {
                        cont.resumeWithException(OCRException(errMsg ?: "Error"))
                    }
                }
            )
        }

        /**
         * Writes each ExpenseResult through its toString at error level, one result per line.
         */
        private fun setLog(results: List<ExpenseResult>) {
            val resultBuilder = StringBuilder("amazon results:\n")
            results.forEach {
                resultBuilder.append("$it\n")
            }
            Log.e("--OcrEngineExpense--", resultBuilder.toString())
        }
    }
}
