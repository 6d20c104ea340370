/*
 * Parses numeric text with the guessed country's locale, compares doubles within a tolerance, and
 * builds zero-based letter labels.
 */
package com.ralveto.triplog.util

import android.content.Context
import com.ralveto.triplog.Preferences
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

class NumberUtil {
    companion object {
        fun toNumberByLocale(context: Context, numStr: String): Number? {
            val c = Preferences.guessCountry(context)
            val locale = c.locale
            // The device locale is used when the guessed country has none; under a German locale
            // "1.234,5" parses to 1234.5.
            val nf = NumberFormat.getInstance(locale ?: Locale.getDefault()) // Use default locale
            return try {
                nf.parse(numStr)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        }

        fun toFloatByLocale(context: Context, numStr: String): Float {
            val number = toNumberByLocale(context, numStr)
            // Unparseable text yields 0f, the same value as a real zero.
            return number?.toFloat() ?: 0f
        }

        @JvmOverloads
        fun isCloseDoubles(number1: Double, number2: Double, epsilon: Double = 0.00001): Boolean {
            return Math.abs(number1 - number2) < epsilon
        }

        /**
         * Zero-based: 0 gives A, 25 gives Z, 26 gives AA; negative input also gives A.
         */
        fun toLetterLabel(number: Int): String {
            if (number <= 0) return "A"

            var value = number
            val sb = StringBuilder()

            // The +1, together with the decrement on a zero remainder, makes this bijective base
            // 26: 26 becomes 27, remainder 1 gives A, then 1 gives A again, reversed to "AA".
            value += 1

            while (value > 0) {
                // 计算当前位的字母
                var remainder = value % 26
                // 当余数为0时，调整为26-1 (对应'Z')并正确处理进位
                if (remainder == 0) {
                    remainder = 26
                    value -= 1
                }
                sb.append('A' + (remainder - 1))
                value /= 26
            }
            return sb.reverse().toString()
        }
    }
}
