// Stand-in for Health Connect's aggregate requests (see ../HealthConnectClient.kt).
package androidx.health.connect.client.request

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Duration

/**
 * Health Connect's requests also take a dataOriginFilter.
 */
class AggregateRequest(val metrics: Set<AggregateMetric<*>>, val timeRangeFilter: TimeRangeFilter)

class AggregateGroupByDurationRequest(
    val metrics: Set<AggregateMetric<*>>,
    val timeRangeFilter: TimeRangeFilter,
    val timeRangeSlicer: Duration,
)
