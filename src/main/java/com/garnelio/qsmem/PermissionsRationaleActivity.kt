package com.garnelio.qsmem

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * This activity shows details of why the app requested the HealthConnect Permissions.
 */
class PermissionsRationaleActivity : Activity() {

    override fun onStart() {
        super.onStart()
        val uri = Uri.parse(getString(R.string.privacy_policy_url))
        startActivity(Intent(Intent.ACTION_VIEW, uri))
        // Finishing right away means returning from the browser does not land on an empty
        // activity.
        finish()
    }
}
