// Stand-in for Health Connect's step and distance records (see ../HealthConnectClient.kt).
package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.units.Length
import java.time.Instant

/**
 * Unlike Health Connect's StepsRecord, this one checks nothing, such as a startTime not before
 * endTime.
 */
interface Record {
    val startTime: Instant
    val endTime: Instant
}

class StepsRecord(override val startTime: Instant, override val endTime: Instant, val count: Long) : Record {
    companion object {
        val COUNT_TOTAL = AggregateMetric(StepsRecord::class) { list -> list.sumOf { (it as StepsRecord).count } }
    }
}

class DistanceRecord(override val startTime: Instant, override val endTime: Instant, val distance: Length) : Record {
    companion object {
        val DISTANCE_TOTAL = AggregateMetric(DistanceRecord::class) { list ->
            Length.meters(list.sumOf { (it as DistanceRecord).distance.inMeters })
        }
    }
}
