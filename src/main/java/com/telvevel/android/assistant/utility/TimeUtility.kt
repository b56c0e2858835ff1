/*
 * Formats ISO-8601 UTC timestamps as text in the device's zone. The public calls send a timestamp
 * through private helpers that render the Instant with English localized formats and then cut
 * pieces out of that text. The results therefore depend on how those formats lay out the string.
 * getHumanReadableTime picks one of several output forms depending on how recent the timestamp is.
 * It compares against getCurrentTime, parsed back with the same pattern.
 */
package com.telvevel.android.assistant.utility

import android.text.format.DateUtils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

class TimeUtility {

    companion object {
        fun getCurrentTime(): String {
            // Milliseconds plus an X offset, which prints Z for UTC.
            return DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSSX")
                            .withZone(ZoneOffset.UTC).format(Instant.now())
        }

        /**
         * times[0] is the start and also supplies the date. A second value adds " to <end>", any
         * further values are ignored, and a call with no values throws.
         */
        fun extractTimePeriod(vararg times: String): String {
            val startTime = getTime(times[0])
            val endTime = if (times.size > 1) " to ${getTime(times[1])}" else ""
            val date = " on ${getMonthAndDay(times[0])}"
            return "$startTime$endTime$date"
        }

        private fun parseUTCDateTime(utc: String): String {
            return Instant.parse(utc).atZone(ZoneId.systemDefault())
                    .format(
                            DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
                                    .withLocale(Locale.ENGLISH)
                    )
        }

        private fun parseUTCTime(utc: String): String {
            return Instant.parse(utc).atZone(ZoneId.systemDefault())
                    .format(
                            DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
                                    .withLocale(Locale.ENGLISH)
                    )
        }

        private fun getTime(utc: String): String {
            // Splits the SHORT text on spaces and drops the leading date part. When an AM/PM part
            // follows, it is joined on with no space, so "…, 2:07 PM" yields "2:07PM".
            val times = parseUTCTime(utc).split(" ")
            return if (times.size > 2) times[1] + times[2] else times[1]
        }

        private fun getMonthAndDay(date: String): String {
            // Keeps the text before the first comma, which in a MEDIUM form like "Mon d, yyyy,
            // time" is the month and day.
            return parseUTCDateTime(date).split(",")[0]
        }

        fun getTimeFromUTC(created: String): String {
            return getTime(created)
        }

        fun getHumanReadableTime(dateUTC: String): String {

            // Input must carry a literal trailing "Z" or parsing throws ParseException. The "Z"
            // marks UTC, so the input is parsed in UTC and shown in the local zone.
            val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            val currentTimeFormatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSSX")
            val offsetFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
            val outPutSdf = SimpleDateFormat("h:mm a", Locale.getDefault())
            val outPutSdfToDay = SimpleDateFormat("EEE", Locale.getDefault())
            val outThisYear = DateTimeFormatter.ofPattern("MMM dd", Locale.getDefault())
            val outPutSdfDate = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.getDefault())

            // The parsed Date is an absolute instant, so isToday below judges it against the
            // device's local day.
            val finalDate = utcFormat.parse(dateUTC)

            // today holds the current UTC wall time, so the year, month and day comparisons below
            // use UTC fields while isToday uses the local zone.
            val today = LocalDateTime.parse(getCurrentTime(), currentTimeFormatter)

            val itIsToday = DateUtils.isToday(finalDate.time)

            if (itIsToday) {
                return outPutSdf.format(finalDate.time)
            } else {
                // ZZZZZ accepts the trailing Z, and LocalDateTime keeps the UTC wall fields
                // without converting them to local time.
                val eventGMT = LocalDateTime.parse(dateUTC, offsetFormatter)

                // The day gap only counts within one calendar month of this year and only for past
                // days, so a date late last month, a year ago or later on falls through to the
                // date formats.
                if (eventGMT.year == today.year && eventGMT.month == today.month && (today.dayOfMonth - eventGMT.dayOfMonth) in 0..6) {
                    // For example, a time three days earlier in the same month shows only its
                    // abbreviated weekday, in the local zone.
                    return outPutSdfToDay.format(finalDate.time)
                } else {
                    if (eventGMT.year == today.year) {
                        // Any other date this year shows as "MMM dd" from the UTC fields; dates in
                        // other years also carry the year.
                        return outThisYear.format(eventGMT)
                    } else {
                        return outPutSdfDate.format(eventGMT)
                    }
                }
            }
        }
    }

}
