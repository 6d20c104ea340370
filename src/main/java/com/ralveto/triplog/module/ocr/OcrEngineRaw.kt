/*
 * Runs Amazon Rekognition text detection on an image supplied as a file, a ByteBuffer or an S3
 * object, and sorts the detected strings into candidate lists for the requested fields. Every
 * overload builds a DetectTextRequest and ends in the request-based start. That method
 * deduplicates the trimmed texts, classifies them with checkRawData and then calls
 * sortByConfidence on the result. A response with no detections yields an empty OcrResultData.
 */
package com.ralveto.triplog.module.ocr

import android.content.Context
import com.amazonaws.services.rekognition.model.DetectTextRequest
import com.amazonaws.services.rekognition.model.DetectTextResult
import com.amazonaws.services.rekognition.model.Image
import com.amazonaws.services.rekognition.model.S3Object
import com.ralveto.appshared.util.LogUtils
import java.io.File
import java.nio.ByteBuffer

class OcrEngineRaw : OcrEngineBase() {

    companion object {
        /**
         * The file is first converted by getAWSImgByFile, which can throw AWSImgException before
         * any request is sent.
         */
        @Throws(OcrEngineBase.AWSImgException::class)
        fun start(context: Context, fields: List<OcrDataKey>, imgFile: File): OcrResultData {
            val awsImg = getAWSImgByFile(imgFile)
            return start(context, fields, awsImg.bytes)
        }

        fun start(context: Context, fields: List<OcrDataKey>, byteData: ByteBuffer): OcrResultData {
            return start(context, fields, getDetectTextRequest(byteData))
        }

        fun start(context: Context, fields: List<OcrDataKey>, s3Object: S3Object): OcrResultData {
            return start(context, fields, getDetectTextRequest(s3Object))
        }

        /**
         * Times the Rekognition call and the local classification separately and logs both
         * durations in milliseconds.
         */
        fun start(context: Context, fields: List<OcrDataKey>, request: DetectTextRequest): OcrResultData {
            val timeStart = System.currentTimeMillis()

            val client = getAmazonRekognitionClient(context)
            val amazonResult = client.detectText(request)

            val timeEnd = System.currentTimeMillis()

            // 按去除空白后的文字分组，保留首次出现的顺序并去重
            val textResult = amazonResult?.textDetections?.groupBy {
                it.detectedText.trim()
            }?.keys?.toMutableList()

            val ocrResultData = OcrResultData()
            // A null response or a null detection list returns an empty result, with no sorting
            // and no timing log.
            if (textResult == null) {
                return ocrResultData
            }

            val timeStart2 = System.currentTimeMillis()

            checkAndSortRawData(ocrResultData, fields, textResult)

            val timeEnd2 = System.currentTimeMillis()
            // Requests built from an S3 object carry no bytes, so the size part is empty. For byte
            // requests it is limit()/1024, so 204800 bytes logs "200.0K".
            val size = if (request.image.bytes == null) "" else "Image_Size= ${request.image.bytes.limit() / 1024f}"
            LogUtils.log(context, "${size}K, Online_Rekognition= ${timeEnd - timeStart}, Local_Rekognition= ${timeEnd2 - timeStart2}")

            return ocrResultData
        }

        /**
         * Sources other than S3Object or ByteBuffer leave the Image with no source set.
         */
        private fun getDetectTextRequest(imgSource: Any): DetectTextRequest {
            val requestImg = Image()
            when (imgSource) {
                is S3Object -> requestImg.withS3Object(imgSource)
                is ByteBuffer -> requestImg.withBytes(imgSource)
            }
            return DetectTextRequest().withImage(requestImg)
        }

        private fun checkAndSortRawData(ocrResultData: OcrResultData, fields: List<OcrDataKey>, textResult: List<String>) {
            checkRawData(ocrResultData, fields, textResult)
            sortByConfidence(ocrResultData)
        }

        /**
         * Each string is added to at most one of date, time and price, checked in that order,
         * because every match there continues to the next string. A string that reaches the later
         * checks can land in both totals and odometers, since the total branch does not continue.
         */
        fun checkRawData(ocrResultData: OcrResultData, fields: List<OcrDataKey>, textData: List<String>) {
            for ((index, str) in textData.withIndex()) {
                if (str.isEmpty() || checkAll(str)) {
                    continue
                }

                // 检查日期
                if (fields.contains(OcrDataKey.DATE) && checkDate(str)) {
                    ocrResultData.dates.dataAll.add(str)
                    continue
                }

                // 检查时间
                if (fields.contains(OcrDataKey.TIME) && checkTimeDate(str)) {
                    // A time followed by a string that passes checkTimeAPM is stored joined, so
                    // "10:30" then "PM" gives "10:30 PM". The following string is still examined
                    // on its own iteration.
                    if (index + 1 < textData.size) {
                        val next = textData[index + 1]
                        if (checkTimeAPM(next)) {
                            val time = "$str $next"
                            ocrResultData.times.dataAll.add(time)
                            continue
                        }
                    }
                    ocrResultData.times.dataAll.add(str)
                    continue
                }

                // price、total、odometer对应一个unit_price、total_price、odometer
                if (fields.contains(OcrDataKey.PRICE) && checkPrice(str)) {
                    addDataMoney(ocrResultData.prices.dataAll, str)
                    continue
                }

                if (fields.contains(OcrDataKey.TOTAL) && checkTotal(str)) {
                    addDataMoney(ocrResultData.totals.dataAll, str)
                }

                if (fields.contains(OcrDataKey.ODOMETER) && checkOdometer(str)) {
                    ocrResultData.odometers.dataAll.add(str)
                }
            }
        }

        /**
         * Builds one log entry of all detections and starts a new line whenever a detection's id
         * differs from the previous one.
         */
        private fun setLog(context: Context, amazonResult: DetectTextResult) {
            val string = StringBuilder()

            var parentId = 0
            for (textDetection in amazonResult.textDetections) {
                val idDetections = textDetection.id
                val t = if (idDetections == null || parentId != idDetections.toInt()) {
                    parentId = idDetections
                    "\n"
                } else ""
                string.append("$t  $textDetection.detectedText")
            }
            LogUtils.log(context, "${amazonResult.textDetections.size}, $string")
        }
    }
}
