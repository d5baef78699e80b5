// Stand-in for Health Connect's permission controller (see HealthConnectClient.kt): the granted
// permissions are its own state; its permission "screen" answers at once, granting what is asked
// while grantsOnRequest is true and refusing it otherwise.
package androidx.health.connect.client

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class PermissionController internal constructor() {
    /** What the user answers on the permission screen. */
    var grantsOnRequest = true
    internal val granted = mutableSetOf<String>()

    suspend fun getGrantedPermissions(): Set<String> = synchronized(granted) { granted.toSet() }

    suspend fun revokeAllPermissions() {
        synchronized(granted) { granted.clear() }
    }

    private fun request(permissions: Set<String>): Set<String> = synchronized(granted) {
        if (grantsOnRequest) granted.addAll(permissions)
        permissions.filter { it in granted }.toSet()
    }

    private class RequestPermissions : ActivityResultContract<Set<String>, Set<String>>() {
        override fun getSynchronousResult(context: Context, input: Set<String>): ActivityResultContract.SynchronousResult<Set<String>> =
            ActivityResultContract.SynchronousResult(HealthConnectClient.getOrCreate(context).permissionController.request(input))

        // never started: getSynchronousResult answers every request
        override fun createIntent(context: Context, input: Set<String>): Intent =
            Intent("androidx.health.ACTION_REQUEST_PERMISSIONS")

        override fun parseResult(resultCode: Int, intent: Intent?): Set<String> = emptySet()
    }

    companion object {
        fun createRequestPermissionResultContract(): ActivityResultContract<Set<String>, Set<String>> =
            RequestPermissions()
    }
}
