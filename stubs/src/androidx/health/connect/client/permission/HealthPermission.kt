// Stand-in for Health Connect's permission names (see ../HealthConnectClient.kt).
package androidx.health.connect.client.permission

import androidx.health.connect.client.records.Record
import kotlin.reflect.KClass

object HealthPermission {
    /** StepsRecord → android.permission.health.READ_STEPS, as the manifest asks for them. */
    fun getReadPermission(recordType: KClass<out Record>): String =
        "android.permission.health.READ_" + recordType.java.simpleName.removeSuffix("Record").uppercase()
}
