/*
 * Gathers shared OCR helpers in the companion. They gate OCR by account and country, build a
 * Rekognition client and Image input from an S3 URL or a local file, and check the shape of
 * recognized text tokens. They also turn date and time text into epoch milliseconds, and dedupe
 * and sort candidate values in OcrResultData. The date and time converters return -1 on failure,
 * which checkDateValue and checkTimeValue reject.
 */
package com.ralveto.triplog.module.ocr

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions
import com.amazonaws.services.rekognition.AmazonRekognitionClient
import com.amazonaws.services.rekognition.model.Image
import com.amazonaws.services.rekognition.model.S3Object
import com.amazonaws.services.textract.AmazonTextractClient
import com.brinedex.triplog.R
import com.ralveto.Country
import com.ralveto.appshared.CommonPreferences
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.BillingProduct
import com.ralveto.triplog.module.accountUpgrade.AccountUpgradeActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.TripLogViewUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

open class OcrEngineBase {

    /**
     * The image builders below throw this with a localized message.
     */
    class AWSImgException(val msg: String) : Exception(msg)

    companion object {
        /**
         * The account check runs first and may open an upgrade dialog, so an unsupported account
         * gets -1 even in an unsupported country.
         */
        fun isShowOCR(context: Context): Int {
            // 0: show, 1: country not supported, -1: account not supported
            if (!isSupportAccount(context)) return -1
            if (!isSupportCountry(context))
            return 1
            return 0
        }

        fun isSupportCountry(context: Context): Boolean {
            val country = CommonPreferences.guessCountry(context)
            val locale = Locale.getDefault()
            // Both conditions must hold, so an English-speaking country with another device
            // language still returns false.
            return (country == Country.USA || country == Country.Canada || country == Country.Australia) &&
                    locale.language == "en"
        }

        fun isSupportAccount(context: Context): Boolean {
            // Power user buyers and users not flagged as real customers pass silently. Everyone
            // else sees an upgrade dialog and gets false at once, without waiting for their
            // choice.
            if (Preferences.isPurchased(context, BillingProduct.power_user_package)
                || !Preferences.isRealCustomer(context)
            ) {
                return true
            }
            TripLogViewUtils.twoButtonDialog(
                context,
                FlavorUtils.getString(context, R.string.Error),
                FlavorUtils.getString(context, R.string.ocr_engine_upgrade_plan, FlavorUtils.getAppName()),
                FlavorUtils.getString(context, R.string.Upgrade),
                FlavorUtils.getString(context, R.string.Cancel),
                { dialog, _ ->
                    dialog?.dismiss()
                    AccountUpgradeActivity.start(context)
                }, { dialog, _ ->
                    dialog?.dismiss()
                }
            )
            return false
        }

        const val ESTIMATED_TIME = 7 * 1000f

        const val IDENTITY_POOL_ID = "us-east-1:00000000-0000-0000-0000-000000000000"
        const val S3_OCR_DIR = "textract"
        const val OCR_DIRECTORY = "OCR"
        const val OCR_FILE_NAME = "ocr_img.jpg"

        fun getAmazonRekognitionClient(context: Context): AmazonRekognitionClient {
            // Initialize the Amazon Cognito credentials provider
            val credentialsProvider = CognitoCachingCredentialsProvider(
                context,
                IDENTITY_POOL_ID,
                Regions.US_EAST_1
            )
            return AmazonRekognitionClient(credentialsProvider)
        }

        fun getAmazonTextractClient(): AmazonTextractClient? {
            return null
        }


        @Throws(AWSImgException::class)
        fun getAWSImg(s3Url: String?, imgFile: File?): Image? {
            // A non-empty URL wins over the file when both are given.
            if (TextUtils.isEmpty(s3Url) && imgFile == null) return null
            if (s3Url != null && s3Url.isNotEmpty()) {
                return getAWSImgByUrl(s3Url)
            } else if (imgFile != null) {
                return getAWSImgByFile(imgFile)
            }
            return null
        }

        @Throws(AWSImgException::class)
        private fun getAWSImgByUrl(s3Url: String): Image {
            // bucket name sits between the scheme and the first dot of the host
            val bucket = s3Url.substring(8, s3Url.indexOf("."))
            val uri = Uri.parse(s3Url)
            val name = uri.path?.substring(1)
                ?: throw AWSImgException(FlavorUtils.getString(R.string.ocr_engine_url_wrong))

            val ocrFileKey = name
            return Image().withS3Object(S3Object().withName(ocrFileKey).withBucket(bucket))
        }

        @Throws(AWSImgException::class)
        fun getAWSImgByFile(imgFile: File): Image {
            // Memory-maps the whole file read-only; the buffer stays usable after use closes the
            // file. An IOException and a null channel both become AWSImgException.
            val map = try {
                RandomAccessFile(imgFile, "r").use {
                    it.channel?.map(FileChannel.MapMode.READ_ONLY, 0, imgFile.length())
                }
            } catch (e: IOException) {
                throw AWSImgException(FlavorUtils.getString(R.string.ocr_engine_img_file_wrong))
            } ?: throw AWSImgException(FlavorUtils.getString(R.string.ocr_engine_img_file_wrong))
            return Image().withBytes(map)
        }

        fun checkAll(text: String): Boolean {
            // Matches only all-letter text of at least four letters: "Shell" passes, while "Gas"
            // and "Shell1" fail.
            val regex = "([a-zA-Z]+){4}"
            val pattern = Pattern.compile(regex)
            val matcher: Matcher = pattern.matcher(text)
            return matcher.matches()
        }

        fun checkOdometer(text: String?): Boolean {
            if (text == null) return false
            if (!checkNumber(text)) {
                return false
            }

            // The text must be a plain unsigned decimal above 1000, so "12345" passes and both
            // "999.5" and "12,345" fail.
            return text.toFloat() > 1000

        }

        fun checkNumber(text: String?): Boolean {
            if (text == null) return false
            // Whole-string match: "12" and "3.5" pass, while "12.", ".5", "-3" and "1,000" fail.
            val regex = "\\d+([.]\\d+)?"
            val pattern = Pattern.compile(regex)
            val matcher: Matcher = pattern.matcher(text)
            return matcher.matches()
        }

        fun checkTimeDate(text: String?): Boolean {
            if (text == null) return false
            // Accepts "12:41", "9:05:30" and "1:15pm". "1:15 PM" fails because no space is allowed
            // before the suffix.
            val regex = "^([0-2])?\\d:([0-5])?\\d(:([0-5])?\\d)?([APap][Mm])?"
            val pattern = Pattern.compile(regex)
            val matcher: Matcher = pattern.matcher(text)
            return matcher.matches()
        }

        fun checkTimeAPM(text: String?): Boolean {
            if (text == null) return false
            val pattern = Pattern.compile("^[APap]([Mm])?")
            return pattern.matcher(text).matches()
        }

        // Unit price is expected to be typically like $3.259/Gal
        fun checkPrice(text: String?): Boolean {
            if (text == null) return false
            // The price needs a leading digit from 0 to 6 and exactly three decimals. "$3.259/Gal"
            // passes, "3.25" and "7.259" fail, and checkAmount rejects "0.000".
            val pattern1 = Pattern.compile("^([$@])?[0-6]\\.\\d\\d\\d(/[a-zA-Z]+)?")
            return pattern1.matcher(text).matches() && checkAmount(text)
        }

        fun checkTotal(text: String?): Boolean {
            if (text == null) return false
            // The total needs exactly two decimals. "$45.10" passes, "45.1" fails, and checkAmount
            // rejects "$0.00".
            val pattern1 = Pattern.compile("^(\\$)?\\d+\\.\\d\\d")
            return pattern1.matcher(text).matches() && checkAmount(text)
        }

        //01/02/2020, 12:41 PM
        fun checkDate(text: String): Boolean {
            // Takes an optional 20xx year, two one- or two-digit parts split by / or -, then an
            // optional two-digit or 20xx year. A bare pair of parts with no year also passes.
            val pattern = Pattern.compile("(20\\d\\d[/\\-])?([0-3])?\\d[/\\-]([0-3])?\\d([/\\-]\\d\\d)?([/\\-]20\\d\\d)?")
            return pattern.matcher(text).matches()
        }

        fun checkTimeValue(time: Long): Boolean {
            return time != -1L
        }

        fun checkDateValue(date: Long): Boolean {
            if (date == -1L) {
                return false
            }
            val cal = Calendar.getInstance()
            // The lower bound is five years before now at the current time of day, and future
            // values fail.
            cal.set(cal.get(Calendar.YEAR) - 5, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            return date >= cal.timeInMillis && date <= Date().time
        }

        fun checkAmount(text: String): Boolean {
            return try {
                // Letters, slashes, $ and @ are stripped first, so "$3.259/Gal" parses as 3.259.
                // If the rest still fails to parse, the result is true and the caller's pattern
                // alone decides.
                text.replace(Regex("[a-zA-Z/$@]"), "").toFloat() > 0
            } catch (e: Exception) {
                true
            }
        }

        fun addDataMoney(datas: MutableSet<String>, text: String) {
            if (datas.isEmpty()) {
                datas.add(text)
                return
            }
            // The new text is skipped when a stored entry has the same digits and dots. For
            // example, "$12.50" after "12.50" is dropped, keeping the first spelling.
            var same = true
            datas.forEach {
                val a = it.replace(Regex("[^\\d.]"), "")
                val b = text.replace(Regex("[^\\d.]"), "")
                if (a == b) {
                    same = false
                }
            }
            if (same) {
                datas.add(text)
            }
        }


        fun sortByConfidence(ocrResultData: OcrResultData) {
            sortByConfidenceOdometer(ocrResultData)
            sortByConfidenceTotal(ocrResultData)
        }

        private fun sortByConfidenceTotal(ocrResultData: OcrResultData) {
            val totals = ocrResultData.totals.dataAll
            // Sorts largest first, with text that is not a plain number sorting as 0, so "$45.10"
            // falls below "3.50". The sorted copy exists before clear runs.
            val sort = totals.sortedByDescending {
                it.toFloatOrNull() ?: 0f
            }
            ocrResultData.totals.dataAll.clear()
            ocrResultData.totals.dataAll.addAll(sort)
        }

        private fun sortByConfidenceOdometer(ocrResultData: OcrResultData) {
            val res = ocrResultData.odometers.dataAll.sortedBy {
                it.toFloatOrNull() ?: 0f
            }
            return
        }

        fun String.toNumberValue(): String {
            // Keeps only digits and dots, so "$1,234.50" becomes "1234.50".
            return replace(Regex("[^0-9.]+"), "")
        }

        fun String.toIntValue(): String {
            // Dots go too, so "12.5 mi" becomes "125".
            return replace(Regex("[^0-9]+"), "")
        }

        fun toDateValue(context: Context, dateStr: String): Long {

            if (dateStr.isBlank()) return -1

            // Plain digit text is already taken as epoch milliseconds. "12.5" passes checkNumber
            // but fails toLongOrNull, so it gives -1.
            if (checkNumber(dateStr)) return dateStr.toLongOrNull() ?: -1

            val dateTime = dateStr.split(Regex("[/\\-]")).toTypedArray()

            val cal = Calendar.getInstance()
            val usFormat = CommonPreferences.guessCountry(context) == Country.USA
            return try {
                val y: Int
                val m: Int
                val d: Int
                // With three parts, a four-digit first part means year, month, day. Otherwise the
                // third part is the year, with "20" prefixed if it is short, and the country
                // decides the month: for 05/07/21 the USA reads month 5, day 7, elsewhere month 7,
                // day 5. Two parts take the current year, while one part throws and gives -1.
                if (dateTime.size > 2) {
                    if (dateTime[0].length == 4) {
                        y = dateTime[0].toInt()
                        m = dateTime[1].toInt() - 1
                        d = dateTime[2].toInt()
                    } else {
                        y = (if (dateTime[2].length < 4) "20" + dateTime[2] else dateTime[2]).toInt()
                        m = dateTime[if (usFormat) 0 else 1].toInt() - 1
                        d = dateTime[if (usFormat) 1 else 0].toInt()
                    }
                } else {
                    y = cal.get(Calendar.YEAR)
                    m = dateTime[if (usFormat) 0 else 1].toInt() - 1
                    d = dateTime[if (usFormat) 1 else 0].toInt()
                }
                // Local midnight with milliseconds cleared, so equal dates compare equal.
                cal.set(y, m, d, 0, 0, 0)
                cal.set(Calendar.MILLISECOND, 0)
                cal.timeInMillis
            } catch (e: Exception) {
                -1
            }

        }

        fun toTimeValue(timeStr: String): Long {

            if (timeStr.isBlank()) return -1

            if (checkNumber(timeStr)) return timeStr.toLongOrNull() ?: -1

            return try {
                val cal = Calendar.getInstance()
                // "1:15 PM" splits into 1, 15 and a trailing empty piece, which dropLastWhile
                // removes. A missing minute part or a leading non-digit throws, and the result is
                // -1.
                val time = timeStr.split(Regex("[^0-9.]+"))

                val validTime = time.dropLastWhile { it.isEmpty() }
                val hms = validTime.toTypedArray()
                var h = hms[0].toInt()
                val m = hms[1].toInt()
                val s = if (hms.size < 3) 0 else hms[2].toInt()
                // PM counts attached or after a space. "1:15PM" and "1:15 PM" give 13:15, and 12 PM
                // stays 12.
                val pattern = Pattern.compile("\\S+\\s*[Pp][Mm](\\S+)?")
                val f = pattern.matcher(timeStr).matches()
                if (f && h < 12) {
                    h += 12
                }
                // 12 AM becomes hour 0, so "12:30 AM" gives 00:30.
                if (h == 12 && Pattern.compile("\\S+\\s*[Aa][Mm](\\S+)?").matcher(timeStr).matches()) {
                    h = 0
                }
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), h, m, s)
                cal.timeInMillis
            } catch (e: Exception) {
                -1
            }

        }

        /**
         * OCR_TRIP falls to the else branch and gets an empty list.
         */
        fun getOcrKey(ocrType: OCRType): List<OcrDataKey> {
            val datas = mutableListOf<OcrDataKey>()
            when (ocrType) {
                OCRType.OCR_ODOMETER -> {
                    datas.add(OcrDataKey.ODOMETER)
                }
                OCRType.OCR_FUEL -> {
                    datas.add(OcrDataKey.DATE)
                    datas.add(OcrDataKey.TIME)
                    datas.add(OcrDataKey.PRICE)
                    datas.add(OcrDataKey.TOTAL)
                }
                OCRType.OCR_EXPENSE -> {
                    datas.add(OcrDataKey.MERCHANT)
                    datas.add(OcrDataKey.DATE)
                    datas.add(OcrDataKey.TOTAL)
                }
                else -> {

                }
            }
            return datas
        }

    }

}
