// Stand-in for Health Connect (androidx.health.connect.client), the device's step and distance
// store with its permission screen, which can't run here: the client keeps the records that an app
// writes (insertRecords) in memory, one store per application, and totals them for the aggregate
// calls; reading needs the read permission that its PermissionController holds. Like the real
// client's answers over IPC, an aggregate's answer comes back later, through the main thread's queue.
package androidx.health.connect.client

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.aggregate.AggregationResultGroupedByDuration
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.AggregateGroupByDurationRequest
import androidx.health.connect.client.request.AggregateRequest
import java.time.Instant
import java.util.WeakHashMap
import kotlinx.coroutines.suspendCancellableCoroutine

class HealthConnectClient private constructor() {
    private val records = mutableListOf<Record>()
    val permissionController = PermissionController()

    suspend fun insertRecords(list: List<Record>) {
        synchronized(records) { records.addAll(list) }
    }

    suspend fun aggregate(request: AggregateRequest): AggregationResult = later {
        total(request.metrics, request.timeRangeFilter.startTime, request.timeRangeFilter.endTime)
    }

    /** One group per slice of the range, from its start, empty slices included. */
    suspend fun aggregateGroupByDuration(request: AggregateGroupByDurationRequest): List<AggregationResultGroupedByDuration> =
        later {
            val groups = mutableListOf<AggregationResultGroupedByDuration>()
            var from = request.timeRangeFilter.startTime
            while (from.isBefore(request.timeRangeFilter.endTime)) {
                val until = minOf(from.plus(request.timeRangeSlicer), request.timeRangeFilter.endTime)
                groups.add(AggregationResultGroupedByDuration(total(request.metrics, from, until), from))
                from = until
            }
            groups
        }

    private suspend fun <T> later(work: () -> T): T = suspendCancellableCoroutine { answer ->
        Handler(Looper.getMainLooper()).post { answer.resumeWith(runCatching(work)) }
    }

    /** Each metric over the records that start in [from, until); a metric with no records is absent. */
    private fun total(metrics: Set<AggregateMetric<*>>, from: Instant, until: Instant): AggregationResult {
        val values = HashMap<AggregateMetric<*>, Any>()
        for (metric in metrics) {
            val permission = HealthPermission.getReadPermission(metric.recordType)
            if (permission !in permissionController.granted) {
                throw SecurityException("Caller doesn't have $permission")
            }
            val inRange = synchronized(records) {
                records.filter { metric.recordType.isInstance(it) && !it.startTime.isBefore(from) && it.startTime.isBefore(until) }
            }
            if (inRange.isNotEmpty()) {
                values[metric] = metric.total(inRange)
            }
        }
        return AggregationResult(values)
    }

    companion object {
        const val SDK_UNAVAILABLE = 1
        const val SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED = 2
        const val SDK_AVAILABLE = 3

        private val clients = WeakHashMap<Context, HealthConnectClient>()

        fun getSdkStatus(context: Context): Int = SDK_AVAILABLE

        fun getOrCreate(context: Context): HealthConnectClient =
            synchronized(clients) { clients.getOrPut(context.applicationContext) { HealthConnectClient() } }
    }
}
