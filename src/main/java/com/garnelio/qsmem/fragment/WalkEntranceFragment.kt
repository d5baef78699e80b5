/*
 * Entry screen for the walk feature. On resume it checks the stored member token and offers a way
 * to log in when it is empty. The proceed button starts the Health Connect permission request, and
 * its result swaps in WalkFragment. The view also plays an animated key visual and hides three
 * tap-count debug actions on the tip images. Every coroutine runs in one main-thread scope that is
 * cancelled in onDestroy.
 */
package com.garnelio.qsmem.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.health.connect.client.HealthConnectClient
import com.linecorp.apng.ApngDrawable
import com.project.util.resolution.SetResolution
import com.garnelio.qsmem.BuildConfig
import com.garnelio.qsmem.R
import com.garnelio.qsmem.activity.ActivityLogin
import com.garnelio.qsmem.walk.HealthConnectPermissions
import com.garnelio.qsmem.walk.Mockup
import com.garnelio.qsmem.walk.WalkApi
import com.garnelio.qsmem.walk.WalkHelper
import com.garnelio.qsmem.walk.getPref
import com.garnelio.qsmem.walk.showAlert
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class WalkEntranceFragment : Fragment(R.layout.fragment_walk_entrace) {
    /**
     * Uses the Main dispatcher so launched blocks can touch views and show alerts. It lives until
     * onDestroy, not just until the view is destroyed.
     */
    private val scope by lazy { CoroutineScope(Job() + Dispatchers.Main) }

    private val healthPermission by lazy { HealthConnectPermissions(this) }
    /**
     * Set up as a property initializer, so it exists before the fragment is created. The callback
     * ignores which permissions came back and always navigates. allowStateLoss lets the commit go
     * through even if the result arrives after state was saved.
     */
    private val requestPermissions =
        healthPermission.registerForHealthPermissionActivityResultEx { permissions ->
            requireActivity().supportFragmentManager.commit(allowStateLoss = true) {
                setCustomAnimations(R.anim.left_in, R.anim.right_out)
                replace(R.id.preferen_content_layout, WalkFragment())
                // Back navigation pops WalkFragment and returns to this screen.
                addToBackStack("walk::list")
            }
        }

    private fun initEasterEgg(rootView: View) {
        var clickCount1 = 5
        rootView.findViewById<ImageView>(R.id.step_tip1).setOnClickListener {
            // Pre-decrement means the fifth tap fires (5→4→3→2→1→0). The reset to 1 then makes
            // every later tap fire, since --1 is 0.
            if (--clickCount1 > 0) return@setOnClickListener
            clickCount1 = 1
            WalkHelper(requireContext()).popPermissionWarning()
        }

        var clickCount2 = 5
        rootView.findViewById<ImageView>(R.id.step_tip2).setOnClickListener {
            if (--clickCount2 > 0) return@setOnClickListener
            clickCount2 = 1

            scope.launch {
                val pref = getPref()
                // The login token is shown and copied only in a build for the local server.
                val showToken = BuildConfig.environ == "local"
                val userAccessToken = if (showToken) pref.getString("member_token", "") else "-"
                val memberId = pref.getString("member_id", "")
                // Each trigger flips the global mockup flag, so the dialog shows the new state.
                Mockup.useMockup = !Mockup.useMockup

                val healthConnectPermited = healthPermission.checkSupport()
                // Both a leading-slash path and a bare path are resolved, so the dialog shows how
                // apiFullPath joins each one.
                val url1 = WalkApi(requireContext()).apiFullPath("/walk/search")
                val url2 = WalkApi(requireContext()).apiFullPath("walk/search")
                val message =
                    "Permissions granted: $healthConnectPermited" +
                            "\nMockup mode: ${if (Mockup.useMockup) "ON" else "OFF"}" +
                            "\nuser_access_token: $userAccessToken" +
                            "\nmember_id: $memberId" +
                            "\nurl1: $url1" +
                            "\nurl2: $url2"

                val clipboard =
                    requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("user_access_token", userAccessToken)
                // The clip is always built, but it only reaches the clipboard when showToken is
                // true.
                if (showToken) clipboard.setPrimaryClip(clip)


               showAlert(this@WalkEntranceFragment, message)
            }
        }

        // The tenth tap fires, and after the reset to 3 every third tap fires again.
        var clickCount3 = 10
        rootView.findViewById<ImageView>(R.id.step_tip3).setOnClickListener {
            if (--clickCount3 > 0) return@setOnClickListener
            clickCount3 = 3


            val healthConnectClient = HealthConnectClient.getOrCreate(requireContext())
            scope.launch {
                healthConnectClient.permissionController.revokeAllPermissions()
                val alert = showAlert(this@WalkEntranceFragment, "Permissions will be revoked after app terminated.")
                // The notice closes itself after two seconds.
                kotlinx.coroutines.delay(2000)
                alert.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val userAccessToken = activity?.getSharedPreferences(SetResolution.UserData, 0)
            ?.getString("member_token", "") ?: ""
        // A missing preference or a missing activity also gives an empty string here. Both lead to
        // the login prompt, and confirming it opens ActivityLogin.
        if (userAccessToken.isEmpty() ) {
            val content = getString(R.string.alert_go_login)
            showAlert(this, content) {
                val intent = Intent(activity, ActivityLogin::class.java).apply {
                    // If a login activity is already in the task, these flags bring it back
                    // instead of stacking a new one.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
                context?.startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class inflates the layout passed to the constructor. When it returns null, no
        // listeners are set.
        val rootView = super.onCreateView(inflater, container, savedInstanceState) ?: return null

        initEasterEgg(rootView)

        val proceed = rootView.findViewById<Button>(R.id.button_proceed)
        proceed.setOnClickListener {
            scope.launch {
                // The result is not used, and the permission request is launched whatever it
                // returns.
                val susported = healthPermission.checkSupport()
                requestPermissions.launch()
            }
        }

        scope.launch {
            try {
                val apngDrawable = ApngDrawable.decode(resources, R.raw.walk_kv)
                // An APNG loop count of 0 repeats the animation without end.
                apngDrawable.loopCount = 0
                apngDrawable.start()
                rootView.findViewById<ImageView>(R.id.image_kv).setImageDrawable(apngDrawable)
            } catch (ex: Exception) {
                Log.e("walk", Log.getStackTraceString(ex))
                showAlert(this@WalkEntranceFragment, ex.toString())
            }
        }
        return rootView
    }
}
