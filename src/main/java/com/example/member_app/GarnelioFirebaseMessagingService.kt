/*
 * Relays Firebase Cloud Messaging callbacks to the Flutter side, and posts a local notification
 * itself when the app is in the foreground. Both callbacks look up the engine that MainActivity
 * stores under "main_engine". They build a MethodChannel named
 * "com.garnelio.qsmem/push_notification" on it, so Flutter hears about messages or tokens only
 * after that activity has configured its engine in this process. Tapping a posted notification
 * reopens MainActivity with the message data as string extras, and MainActivity.handleLaunchIntent
 * reads those extras back.
 */
package com.example.member_app

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

class GarnelioFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * 當 App 收到推播訊息時觸發
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // 1. 記錄收到的 FCM 訊息內容
        Log.d("StarMallFCM", "==========================================")
        Log.d("StarMallFCM", "🔔 [原生層] 收到 FCM 訊息！")
        Log.d("StarMallFCM", "🔔 From: ${message.from}")
        Log.d("StarMallFCM", "🔔 MessageId: ${message.messageId}")
        Log.d("StarMallFCM", "🔔 Notification: ${message.notification?.title} / ${message.notification?.body}")
        Log.d("StarMallFCM", "🔔 Data: ${message.data}")
        Log.d("StarMallFCM", "==========================================")

        // 2. 搶先將推播訊息透過 Method Channel 轉發給 Flutter
        try {
            // A null result means no MainActivity has configured an engine in this process yet, so
            // the message reaches only the notification path below.
            val engine = FlutterEngineCache.getInstance().get("main_engine")
            if (engine != null) {
                val channel = MethodChannel(
                        engine.dartExecutor.binaryMessenger,
                        "com.garnelio.qsmem/push_notification"
                )
                // title and body are null for data-only messages, and data is the raw string map,
                // so the Flutter side has to tolerate missing notification fields.
                val pushData = mutableMapOf<String, Any?>()
                pushData["messageId"] = message.messageId
                pushData["title"] = message.notification?.title
                pushData["body"] = message.notification?.body
                pushData["data"] = message.data

                // 主動呼叫 Flutter 的 onPushNotificationReceived
                Handler(Looper.getMainLooper()).post {
                    channel.invokeMethod("onPushNotificationReceived", pushData)
                }
            } else {
                Log.w("StarMallFCM", "⚠️ FlutterEngine 未在快取中，無法傳送給 Flutter")
            }
        } catch (e: Exception) {
            Log.e("StarMallFCM", "❌ 傳送給 Flutter 失敗: ${e.message}")
        }

        // 3. 系統托盤或狀態欄自動顯示推播
        // 當 App 在前景時，Android 預設「不會」在系統狀態列顯示推播，所以我們要主動透過 NotificationCompat 來展示。
        val activityManager = getSystemService(android.content.Context.ACTIVITY_SERVICE) as ActivityManager
        // The app counts as foreground when any process named after this package reports
        // IMPORTANCE_FOREGROUND; a null list leaves isForeground false and skips the local
        // notification.
        val runningAppProcesses = activityManager.runningAppProcesses
        var isForeground = false
        runningAppProcesses?.forEach { processInfo ->
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                processInfo.processName == packageName) {
                isForeground = true
            }
        }

        // The else branch posts nothing itself, so any tray entry there depends on the system
        // displaying the message's own notification payload.
        if (isForeground) {
            Log.d("StarMallFCM", "🔔 App 在前景，顯示本地通知")

            // 準備通道
            val channelId = "garnelio_default_channel"
            val notificationManager = getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                    channelId,
                    "星河購物中心",
                    NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "接收星河購物中心會員優惠、點數及活動相關通知"
            channel.enableVibration(true)
            channel.enableLights(true)
            // Uses the same channel id as MainActivity.onCreate, so creating it again on every
            // foreground message just reuses the existing channel.
            notificationManager.createNotificationChannel(channel)

            // 標題與內容
            // 從 message.notification 或 message.data 取得標題與內容 (解析後端傳來的大寫鍵值)
            var titleStr = message.notification?.title ?: message.data["title"]
            if (titleStr == null) {
                val messageStr = message.data["message"]
                if (!messageStr.isNullOrEmpty()) {
                    try {
                        val json = JSONObject(messageStr)
                        titleStr = json.optString("Title", null) ?: json.optString("title", null)
                    } catch (e: Exception) {}
                }
            }
            if (titleStr == null) {
                titleStr = "星河購物中心"
            }

            // Same chain as the title, but the JSON keys tried are "Content" and then "body".
            var bodyStr = message.notification?.body ?: message.data["body"]
            if (bodyStr == null) {
                val messageStr = message.data["message"]
                if (!messageStr.isNullOrEmpty()) {
                    try {
                        val json = JSONObject(messageStr)
                        bodyStr = json.optString("Content", null) ?: json.optString("body", null)
                    } catch (e: Exception) {}
                }
            }
            if (bodyStr == null) {
                bodyStr = "您有一則新通知"
            }

            // PendingIntent (點擊後開啟 App 並傳遞數據)
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Every data entry becomes a string extra, which is what lets handleLaunchIntent
                // rebuild the map when the notification is tapped.
                for ((key, value) in message.data) {
                    putExtra(key, value)
                }
            }
            // The current time truncated to Int is the request code, so each notification gets its
            // own PendingIntent rather than sharing one with older extras. FLAG_IMMUTABLE is
            // required from Android 12 on, and FLAG_ONE_SHOT lets the intent fire only once.
            val pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

            // 建置通知
            val builder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(titleStr)
                .setContentText(bodyStr)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)

            // 顯示通知
            notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
            Log.d("StarMallFCM", "✅ 本地通知已顯示: $titleStr")
        } else {
            Log.d("StarMallFCM", "🔔 App 在背景，系統會自動顯示通知")
        }
    }

    /**
     * Only the first 30 characters of the new token are logged. When no engine is cached, the
     * token is not forwarded and nothing is logged.
     */
    override fun onNewToken(token: String) {
        android.util.Log.d("StarMallFCM", "🔑 [原生層] FCM Token 更新: ${token.take(30)}...")
        // 嘗試透過 Method Channel 傳送給 Flutter (如果當下有 Engine 正在執行)
        try {
            val engine = FlutterEngineCache.getInstance().get("main_engine")
            if (engine != null) {
                val channel = MethodChannel(
                        engine.dartExecutor.binaryMessenger,
                        "com.garnelio.qsmem/push_notification"
                )
                Handler(Looper.getMainLooper()).post {
                    channel.invokeMethod("onTokenRefresh", mapOf("token" to token))
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("StarMallFCM", "傳送 Token 更新給 Flutter 失敗: ${e.message}")
        }
    }
}
