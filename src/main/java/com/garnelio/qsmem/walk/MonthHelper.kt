/*
 * Date helpers for month-based views, all in a companion object with no state. They give a month's
 * first and last day, the previous month's range and whole-day counts between dates, optionally
 * capped at today. They also convert epoch-second timestamps to an Instant or to a local date in
 * the device zone.
 */
package com.garnelio.qsmem.walk

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import kotlin.Pair

class MonthHelper {
    companion object {
        val fmt = DateTimeFormatter.ofPattern("yyyy年M月")
        fun getMonthPeriod(date: LocalDate): Pair<LocalDate, LocalDate> {
            val start = date.withDayOfMonth(1)
            // The end is the month's last day, inclusive: any day in April gives the 1st and the
            // 30th.
            val end = start.plusMonths(1).plusDays(-1)
            return Pair(start, end)
        }

        fun getPrevMonthPeriod(date: LocalDate): Pair<LocalDate, LocalDate> {
            // Stepping back one day from the 1st lands in the previous month, which also rolls
            // January back to December of the year before.
            val prev = date.withDayOfMonth(1).plusDays(-1)
            return getMonthPeriod(prev)
        }

        /**
         * Both dates are taken at midnight with no zone, so the result is the calendar difference,
         * and it is negative when stop comes before start.
         */
        fun daysBetween(start: LocalDate, stop: LocalDate) : Long {
            return Duration.between(
                start.atStartOfDay(),
                stop.atStartOfDay()
            ).toDays()
        }

        /**
         * If stop is still ahead, the count ends at today: with start on the 1st, today the 10th
         * and stop the 30th, the result is 9.
         */
        fun daysBetweenOrUntilNow(start: LocalDate, stop: LocalDate) :Long {
            val today = LocalDate.now()
            return if (today.isBefore(stop)) daysBetween(start, today)
            else daysBetween(start, stop)
        }

        fun instantFromTimestamp(timestamp: Long): Instant {
            return Instant.ofEpochSecond(timestamp)
        }

        /**
         * The timestamp is in seconds, and the date is the one it falls on in the device zone.
         */
        fun getLocalDateFromTimestamp(timestamp: Long): LocalDate {
            return Instant.ofEpochSecond(timestamp).atZone(ZoneId.systemDefault())
                .toLocalDate()
        }
    }
}
