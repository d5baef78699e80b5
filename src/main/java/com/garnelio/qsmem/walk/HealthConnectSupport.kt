/*
 * Reads step and distance totals from Health Connect, either as one sum over an instant range or
 * as daily buckets turned into chart bars. getStepAndDistance returns steps and kilometres, and
 * reports a SecurityException as -1 steps. read30daySteps picks a 30-day window and hands it to
 * readStepsDataSet. That method converts local dates to instants in the system zone, requests
 * one-day buckets and wraps each bucket in a BarEntry that carries a WalkData.
 */
package com.garnelio.qsmem.walk

import android.annotation.SuppressLint
import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.aggregate.AggregationResultGroupedByDuration
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.request.AggregateGroupByDurationRequest
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

@SuppressLint("SuspiciousIndentation")
class HealthConnectSupport(private val context: Context) {

    /**
     * Both metrics come from one aggregate request, and a metric with no data reads as null and is
     * taken as zero; distance is divided from metres into kilometres, so 2500 m returns 2.5.
     */
    suspend fun getStepAndDistance(iStart: Instant, iStop: Instant): Pair<Long, Double> {
            try {
                val client = HealthConnectClient.getOrCreate(context)
                val response = client.aggregate(
                    AggregateRequest(
                        setOf(
                            StepsRecord.COUNT_TOTAL,
                            DistanceRecord.DISTANCE_TOTAL ),
                        TimeRangeFilter.between(iStart, iStop)
                    )
                )

                // About user's health data, requires permission to read
                val totalSteps = response[StepsRecord.COUNT_TOTAL] ?: 0L
                val totalDistance = response[DistanceRecord.DISTANCE_TOTAL]?.inMeters ?: 0.0
                return Pair(totalSteps, totalDistance / 1000.0)
            }catch (e: SecurityException) {
                // Steps of -1 let callers tell a missing read permission apart from a real zero;
                // other exceptions are not caught.
                return Pair(-1L, 0.0)
            }
    }

    /**
     * Stop is the start of tomorrow and start is 30 days before it, so the window covers today and
     * the 29 days before it.
     */
    suspend fun read30daySteps(): IBarDataSet {
        val tomorrow = LocalDate.now().plusDays(1)
        val preMonthDate = tomorrow.plusDays(-30)
        return readStepsDataSet(preMonthDate, tomorrow)
    }


    @SuppressLint("SuspiciousIndentation")
    suspend fun readStepsDataSet(start: LocalDate, stop: LocalDate): BarDataSet {
        val zoneId = ZoneId.systemDefault()
        val iStart = start.atStartOfDay(zoneId).toInstant()
        val iStop = stop.atStartOfDay(zoneId).toInstant()

        val client = HealthConnectClient.getOrCreate(context)
        val entries = mutableListOf<BarEntry>()
        val responses = client.aggregateGroupByDuration(
                AggregateGroupByDurationRequest(
                    setOf(
                        StepsRecord.COUNT_TOTAL,
                        DistanceRecord.DISTANCE_TOTAL
                    ),
                    TimeRangeFilter.between(iStart, iStop),
                    Duration.ofDays(1)
                )
            )
            // Each bar's date comes from the bucket's own start time, and its x is that date's day
            // offset from start.
            for (dailyResult: AggregationResultGroupedByDuration in responses ) {
                val steps = dailyResult.result[StepsRecord.COUNT_TOTAL] ?: 0L
                val distance = (dailyResult.result[DistanceRecord.DISTANCE_TOTAL]?.inMeters ?: 0.0)
                val bucketDate = dailyResult.startTime.atZone(zoneId).toLocalDate()
                // Because x comes from the bucket date rather than the loop count, a day with no
                // bucket leaves a gap instead of shifting later bars left.
                val x = ChronoUnit.DAYS.between(start, bucketDate)
                // Steps are narrowed from Long to Int, and distance stays in metres here, unlike
                // the kilometres from getStepAndDistance; the WalkData rides on the entry so chart
                // code can read date and distance.
                val data = WalkData(
                    date = bucketDate,
                    steps = steps.toInt(),
                    dist = distance
                )

                entries.add(BarEntry(x.toFloat(), steps.toFloat(), data))
            }

        return BarDataSet(entries, "Steps")
    }
}
