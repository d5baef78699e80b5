/*
 * Checks and requests read access to step and distance records through Health Connect for a
 * fragment. The launcher, the result callback and checkSupport all use the one permission set in
 * the companion object. registerForHealthPermissionActivityResultEx must be called while the
 * fragment is being set up, as registerForActivityResult requires. The returned launcher's
 * launch() later shows the request.
 */
package com.garnelio.qsmem.walk

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.StepsRecord

class HealthConnectPermissions(private val fragment: Fragment) {
    private fun requestPermissionsActivityContract(): ActivityResultContract<Set<String>, Set<String>> {
        return PermissionController.createRequestPermissionResultContract()
    }

    fun registerForHealthPermissionActivityResultEx(callback: ActivityResultCallback<Boolean>): PermissionActivityResultLauncher {
        return PermissionActivityResultLauncher(
            fragment.registerForActivityResult(requestPermissionsActivityContract()) {
                // The callback gets true only when every permission in the set was granted; a
                // partial grant gives false.
                callback.onActivityResult(
                    it.containsAll(permissions)
                )
            })
    }

    class PermissionActivityResultLauncher(val launcher: ActivityResultLauncher<Set<String>>) {
        fun launch() {
            launcher.launch(permissions)
        }
    }

    suspend fun checkSupport(): Boolean {
        val context = fragment.requireContext()

        val sdkStatus = HealthConnectClient.getSdkStatus(context)
        // No provider on this device, so it is reported as unsupported.
        if (sdkStatus == HealthConnectClient.SDK_UNAVAILABLE) {
            return false
        }
        // The provider is present but outdated. This opens its app store page for an update and
        // still returns false, so callers must check again afterwards.
        if (sdkStatus == HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED) {
            val uriString =
                "market://details?id=com.google.android.apps.healthdata&url=healthconnect%3A%2F%2Fonboarding"
            context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                setPackage("com.android.vending")
                data = Uri.parse(uriString)
                putExtra("overlay", true)
                putExtra("callerId", context.packageName)
            })
            return false
        }

        val healthConnectClient = HealthConnectClient.getOrCreate(context)
        val granted = healthConnectClient.permissionController.getGrantedPermissions()
        // True only if both read permissions are already held.
        return granted.containsAll(permissions)
    }

    companion object {
        private val permissions =
            setOf(
                HealthPermission.getReadPermission(StepsRecord::class),
                HealthPermission.getReadPermission(DistanceRecord::class)
            )
    }
}
