/*
 * Uploads a receipt image to S3 under a random UUID key, runs Textract expense analysis on it, and
 * falls back to Rekognition raw text detection only when some requested field has no candidate.
 * The file-based entry points upload the image and parse the URL, then pass the bucket and key
 * (or, on the web path, the URL) to the matching worker. The worker merges any raw results into
 * the expense results, reselects, and deletes the S3 object. An upload failure or an unparsable
 * URL returns an empty OcrResultData, and a worker exception deletes the object and is rethrown.
 */
package com.ralveto.triplog.module.ocr

import android.content.Context
import com.ralveto.appshared.util.LogUtils
import com.ralveto.appshared.util.S3Utils
import com.ralveto.triplog.util.S3FileUpAndDownUtil
import java.io.File
import java.util.UUID

class OcrEngineMix : OcrEngineBase() {

    companion object {

        /**
         * 返回的OcrResultData实体，其中，关键识别项字段是经过选优处理的结果数据
         */
        fun start(context: Context, fields: List<OcrDataKey>, file: File): OcrResultData {
            val uploadKey = UUID.randomUUID().toString()
            val s3Url = S3FileUpAndDownUtil.withS3BaseDir("textract").upload(context, file, uploadKey)

            // Callers get this empty result when the upload fails or the URL cannot be split into
            // bucket and key.
            val ocrResultData = OcrResultData()
            // 出现上传S3异常时的处理
            if (s3Url == S3FileUpAndDownUtil.S3_UPLOAD_ERROR_MSG) {
                return ocrResultData
            }
            val s3 = getS3BucketAndKey(s3Url)
            if (s3.isEmpty()) {
                return ocrResultData
            }

            // The worker deletes the object only on its success paths, so this catch deletes it
            // when an engine throws, then rethrows so the caller still sees the failure.
            try {
                return start(context, fields, s3[0], s3[1])
            } catch (e: Exception) {
                S3Utils.delete(context, s3[1])
                throw e
            }
        }

        suspend fun startByWeb(context: Context, fields: List<OcrDataKey>, file: File): OcrResultData {
            val uploadKey = UUID.randomUUID().toString()
            val s3Url = S3FileUpAndDownUtil.withS3BaseDir("textract").upload(context, file, uploadKey)

            val ocrResultData = OcrResultData()
            // 出现上传S3异常时的处理
            if (s3Url == S3FileUpAndDownUtil.S3_UPLOAD_ERROR_MSG) {
                return ocrResultData
            }
            val s3 = getS3BucketAndKey(s3Url)
            if (s3.isEmpty()) {
                return ocrResultData
            }

            try {
                return startByWeb(context, fields, s3Url)
            } catch (e: Exception) {
                S3Utils.delete(context, s3[1])
                throw e
            }
        }

        private fun getS3BucketAndKey(s3Url: String): List<String> {
            val s3 = mutableListOf<String>()
            val startIdx = s3Url.indexOf("://")
            val bucketName = S3Utils.getBucketName(s3Url)
            if (bucketName != null && startIdx != -1) {
                val pathStartIdx = s3Url.indexOf("/", startIdx + 3)
                val s3Key = s3Url.substring(pathStartIdx + 1)
                s3.add(0, bucketName)
                s3.add(1, s3Key)
            }
            return s3
        }

        /**
         * If every requested field has at least one expense candidate, the expense result is
         * returned unchanged. Otherwise raw detection runs on the same object, its candidates are
         * merged in, and reselect() chooses among the combined data. The S3 object is deleted on
         * both return paths, but not when an engine throws.
         */
        fun start(context: Context, fields: List<OcrDataKey>, s3BucketName: String, s3Key: String): OcrResultData {
            val s3Object = com.amazonaws.services.textract.model.S3Object()
                    .withName(s3Key)
                    .withBucket(s3BucketName)
            val ocrResultExpense = OcrEngineExpense.start(context, fields, s3Object)

            // flag turns false at the first requested field with no candidates. Keys other than
            // the six listed leave it unchanged, so an empty fields list skips the raw pass. For
            // example, fields [DATE, TOTAL] with dates found but no totals ends false.
            var flag = true
            for (key in fields) {
                when (key) {
                    OcrDataKey.DATE -> flag = ocrResultExpense.dates.dataAll.isNotEmpty()
                    OcrDataKey.TIME -> flag = ocrResultExpense.times.dataAll.isNotEmpty()
                    OcrDataKey.PRICE -> flag = ocrResultExpense.prices.dataAll.isNotEmpty()
                    OcrDataKey.TOTAL -> flag = ocrResultExpense.totals.dataAll.isNotEmpty()
                    OcrDataKey.ODOMETER -> flag = ocrResultExpense.odometers.dataAll.isNotEmpty()
                    OcrDataKey.MERCHANT -> flag = ocrResultExpense.merchants.dataAll.isNotEmpty()
                    else -> {}
                }
                if (!flag) {
                    break
                }
            }
            // 识别项没有全部找到时，进行raw方式识别
            if (flag) {
                S3Utils.delete(context, s3Key)
                return ocrResultExpense
            }

            val s3Object2 = com.amazonaws.services.rekognition.model.S3Object()
                    .withName(s3Key).withBucket(s3BucketName)
            val ocrResultRaw = OcrEngineRaw.start(context, fields, s3Object2)
            ocrResultExpense.merge(ocrResultRaw)
            ocrResultExpense.reselect()
            S3Utils.delete(context, s3Key)

            return ocrResultExpense
        }

        /**
         * Same flow as start, except that the expense call suspends and gets the bucket and key
         * parsed here. An OCRException from that call is only logged, which leaves the result
         * empty, so any requested field among the six forces the raw pass.
         */
        suspend fun startByWeb(context: Context, fields: List<OcrDataKey>, s3Url: String): OcrResultData {
            LogUtils.log(context, "---ocr S3 link---$s3Url")
            val s3 = getS3BucketAndKey(s3Url)
            if (s3.isEmpty()) {
                return OcrResultData()
            }

            val ocrResultExpense = OcrResultData()
            try {
                ocrResultExpense.merge(OcrEngineExpense.startByWeb(context, fields, s3[0], s3[1]))
            } catch (e: OcrEngineExpense.OCRException) {
                LogUtils.log(context, "-----ocrResultExpense--Error: ${e.message}")
            }

            var flag = true
            for (key in fields) {
                when (key) {
                    OcrDataKey.DATE -> flag = ocrResultExpense.dates.dataAll.isNotEmpty()
                    OcrDataKey.TIME -> flag = ocrResultExpense.times.dataAll.isNotEmpty()
                    OcrDataKey.PRICE -> flag = ocrResultExpense.prices.dataAll.isNotEmpty()
                    OcrDataKey.TOTAL -> flag = ocrResultExpense.totals.dataAll.isNotEmpty()
                    OcrDataKey.ODOMETER -> flag = ocrResultExpense.odometers.dataAll.isNotEmpty()
                    OcrDataKey.MERCHANT -> flag = ocrResultExpense.merchants.dataAll.isNotEmpty()
                    else -> {}
                }
                if (!flag) {
                    break
                }
            }
            if (flag) {
                S3Utils.delete(context, s3[1])
                return ocrResultExpense
            }

            val s3Object2 = com.amazonaws.services.rekognition.model.S3Object()
                    .withName(s3[1]).withBucket(s3[0])
            val ocrResultRaw = OcrEngineRaw.start(context, fields, s3Object2)

            ocrResultExpense.merge(ocrResultRaw)
            ocrResultExpense.reselect()
            S3Utils.delete(context, s3[1])

            return ocrResultExpense
        }
    }
}
