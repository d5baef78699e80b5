/*
 * Hosts the Flutter UI and serves the native side of two method channels, one for push
 * notifications and one for screenshot control. configureFlutterEngine caches the engine under
 * "main_engine" for GarnelioFirebaseMessagingService and registers both handlers. onCreate and
 * onNewIntent pass each arriving intent to handleLaunchIntent, which turns its extras into a map
 * that is both stored for Flutter to pull and pushed to Flutter. FLAG_SECURE is toggled by window
 * focus changes and by Flutter calls, with isForceSecure deciding whether regaining focus may lift
 * it. Touches that arrive while another window covers this one are swallowed behind a warning
 * overlay.
 */
package com.example.member_app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    /**
     * Assigned in configureFlutterEngine; until then handleLaunchIntent stores data without
     * pushing it.
     */
    var pushChannel: MethodChannel? = null
    /**
     * While true, regaining window focus leaves FLAG_SECURE in place instead of clearing it.
     */
    var isForceSecure = false // 記錄是否處於強制攔截截圖狀態
    /**
     * Holds the last map built by handleLaunchIntent and is never cleared, so
     * getLaunchNotificationData keeps returning it until a newer intent with usable extras
     * replaces it.
     */
    var launchNotificationData: LinkedHashMap<String, String>? = null
    /**
     * Non-null exactly while the obscured-touch warning is attached to the decor view.
     */
    var overlayLayout: FrameLayout? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // 💾 將引擎存入全域快取，供原生端背景隨時呼叫
        FlutterEngineCache.getInstance().put("main_engine", flutterEngine)
        Log.d("MainActivity", "✅ FlutterEngine 已加入快取")

        val messenger = flutterEngine.dartExecutor.binaryMessenger

        // 📩 建立推播通知通道
        pushChannel = MethodChannel(
            messenger,
            "com.garnelio.qsmem/push_notification"
        )
        // 監聽 Flutter 的呼叫 (例如：要求取得 Token)
        pushChannel!!.setMethodCallHandler(object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                when (call.method) {
                    "getFCMToken" -> {
                        result.success(null)
                    }
                    "getLaunchNotificationData" -> {
                        // Lets Flutter pull the data if it was not listening when
                        // handleLaunchIntent pushed it; the value is null when no intent has
                        // carried usable extras.
                        result.success(launchNotificationData)
                    }
                    "subscribeTopic" -> {
                        result.success(null)
                    }
                    "unsubscribeTopic" -> {
                        result.success(null)
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
        })

        // 📱 螢幕截圖控制通道 (Method Channel)
        val screenshotChannel = MethodChannel(
            messenger,
            "com.garnelio.qsmem/screenshot_control"
        )

        screenshotChannel.setMethodCallHandler(object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                when (call.method) {
                    "freezeOnThumbnail" -> {
                        isForceSecure = true
                        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        Log.d("MainActivity", "🔒 設定為 FLAG_SECURE 禁止縮圖")

                        // 💡 延遲一段時間後，根據當前是否有焦點來恢復/保留狀態
                        Handler(Looper.getMainLooper()).postDelayed({
                            isForceSecure = false
                            if (window.currentFocus != null) {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                                Log.d("MainActivity", "🔓 恢復原行為：當前有焦點，自動清除 FLAG_SECURE")
                            } else {
                                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                                Log.d("MainActivity", "🔓 恢復原行為：當前無焦點(切換到Flutter途中)，保留 FLAG_SECURE")
                            }
                        }, 500)

                        result.success(null)
                    }
                    "enableScreenshot" -> {
                        // Resetting isForceSecure also lets later focus gains lift the flag, while
                        // losing focus still re-adds it.
                        isForceSecure = false
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        Log.d("MainActivity", "🔓 移除 FLAG_SECURE 允許截圖")
                        result.success(null)
                    }
                    "disableScreenshot" -> {
                        // The flag then survives focus changes until enableScreenshot runs or a
                        // pending freezeOnThumbnail timer resets isForceSecure.
                        isForceSecure = true
                        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        Log.d("MainActivity", "🔒 設定為 FLAG_SECURE 禁止截圖")
                        result.success(null)
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 創建通知通道
        val channelId = "garnelio_default_channel"
        // Same id as the channel created in the messaging service. An existing channel keeps the
        // importance, lights and vibration settings it was first created with.
        val channel = NotificationChannel(
                channelId,
                "星河購物中心",
                NotificationManager.IMPORTANCE_HIGH
        )
        channel.description = "接收星河購物中心會員優惠、點數及活動相關通知"
        channel.enableVibration(true)
        channel.enableLights(true)
        channel.lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC

        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)

        // Covers a cold start from a tapped notification; onNewIntent covers taps while the
        // activity already exists.
        handleLaunchIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLaunchIntent(intent)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.d("MainActivity", "🔄 onWindowFocusChanged: hasFocus = $hasFocus")
        // Adding the flag on focus loss keeps the app's content out of screenshots and the
        // recent-apps thumbnail while it is not in use.
        if (!hasFocus) {
            // 當 App 失去焦點（例如螢幕關閉、來電、或切換到任務管理器）時加上 FLAG_SECURE
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            Log.d("MainActivity", "🔄 onWindowFocusChanged: 失去焦點，已加上 FLAG_SECURE")
        } else {
            if (!isForceSecure) {
                // 當 App 取得焦點且未強制遮蔽時，清除 FLAG_SECURE 允許截圖
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                Log.d("MainActivity", "🔄 onWindowFocusChanged: 取得焦點，isForceSecure 為 false，已清除 FLAG_SECURE 允許截圖")
            } else {
                Log.d("MainActivity", "🔄 onWindowFocusChanged: 取得焦點，isForceSecure 為 true，維持 FLAG_SECURE 禁止截圖")
            }
        }
    }

    fun toPixels(dp: Int): Int {
        // Rounds to the nearest pixel for non-negative input. For example, 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, which becomes 5 px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Both flags are set by the system when another app's window lies over this one; the
        // partial variant exists only from Android 10 (API 29).
        val isObscured = (ev.flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0 ||
                         (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                          (ev.flags and MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0)

        if (isObscured) {
            // The overlay is built only once, on the first obscured touch; later obscured touches
            // reuse it.
            if (overlayLayout == null) {
                val rootLayout = FrameLayout(this)
                rootLayout.setBackgroundColor(Color.parseColor("#CC000000"))
                rootLayout.isClickable = true
                rootLayout.isFocusable = true

                val card = LinearLayout(this)
                card.orientation = LinearLayout.VERTICAL
                card.gravity = Gravity.CENTER
                val padding = toPixels(24)
                card.setPadding(padding, padding, padding, padding)

                val cardBackground = GradientDrawable()
                cardBackground.setColor(Color.WHITE)
                cardBackground.cornerRadius = toPixels(16).toFloat()
                card.background = cardBackground

                val titleTextView = TextView(this)
                titleTextView.text = "偵測到螢幕覆蓋"
                titleTextView.textSize = 18f
                titleTextView.setTextColor(Color.parseColor("#AFCA00"))
                titleTextView.typeface = Typeface.DEFAULT_BOLD
                titleTextView.gravity = Gravity.CENTER

                val contentTextView = TextView(this)
                contentTextView.text = "偵測到星河購物中心外的程式螢幕覆蓋，為保護您的交易與個資安全，已暫時鎖定操作。請關閉該螢幕覆蓋程式（如藍光過濾、懸浮窗等）以解鎖。"
                contentTextView.textSize = 14f
                contentTextView.setTextColor(Color.parseColor("#333333"))
                contentTextView.gravity = Gravity.CENTER
                val contentParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                contentParams.topMargin = toPixels(16)
                contentTextView.layoutParams = contentParams

                card.addView(titleTextView)
                card.addView(contentTextView)

                val cardParams = FrameLayout.LayoutParams(
                    toPixels(300),
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                cardParams.gravity = Gravity.CENTER
                rootLayout.addView(card, cardParams)

                // Stored before being attached so the non-obscured branch can find and remove this
                // exact view.
                overlayLayout = rootLayout
                (window.decorView as ViewGroup).addView(
                    rootLayout,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            // 攔截觸摸事件，不繼續往下傳遞
            return true
        } else {
            // 如果不再被遮蔽，清除動態生成的防護遮罩
            overlayLayout?.let {
                (window.decorView as ViewGroup).removeView(it)
                // Clearing the reference lets a later obscured touch build a fresh overlay; the
                // unobscured touch that removed it still reaches Flutter.
                overlayLayout = null
            }
            return super.dispatchTouchEvent(ev)
        }
    }

    fun handleLaunchIntent(intent: Intent?) {
        if (intent == null) return
        val extras = intent.extras ?: return
        // Intents without extras leave launchNotificationData unchanged rather than clearing it.
        if (extras.isEmpty) return

        val data = LinkedHashMap<String, String>()
        // Listed keys are inserted first, so they lead the LinkedHashMap's iteration order in what
        // Flutter receives.
        val commonKeys = listOf(
            "page", "type", "func_type", "targetPage", "url", "link",
            "deeplink", "code", "itemId", "game_id", "msg_seq",
            "google.message_id", "google.sent_time", "message"
        )

        for (key in commonKeys) {
            val value = extras.get(key)
            if (value != null) {
                data[key] = value.toString()
            }
        }

        // The remaining keys follow, except system-style keys starting with "android." or
        // "com.google."; "google.message_id" passes because it lacks the "com." prefix.
        for (key in extras.keySet()) {
            val value = extras.get(key)
            if (value != null && !data.containsKey(key)) {
                if (!key.startsWith("android.") && !key.startsWith("com.google.")) {
                    data[key] = value.toString()
                }
            }
        }

        // Values are converted with toString, so extras {"page":"home","count":3,"android.x":1}
        // produce {"page":"home","count":"3"}, which is stored and sent as
        // onPushNotificationOpened.
        if (data.isNotEmpty()) {
            android.util.Log.d("MainActivity", "提取推播資料成功: ${data.size} 欄位")
            this.launchNotificationData = data
            pushChannel?.invokeMethod("onPushNotificationOpened", data)
        }
    }
}
