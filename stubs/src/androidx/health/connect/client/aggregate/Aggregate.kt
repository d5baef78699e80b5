// Stand-in for Health Connect's aggregation types (see ../HealthConnectClient.kt).
package androidx.health.connect.client.aggregate

import androidx.health.connect.client.records.Record
import java.time.Instant
import kotlin.reflect.KClass

/** A total over the records of one type. */
class AggregateMetric<T : Any>(val recordType: KClass<out Record>, internal val total: (List<Record>) -> T)

class AggregationResult(private val values: Map<AggregateMetric<*>, Any>) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(metric: AggregateMetric<T>): T? = values[metric] as T?
}

class AggregationResultGroupedByDuration(val result: AggregationResult, val startTime: Instant)
