package com.garnelio.qsmem.walk

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

// 步步為贏的共用呼叫：WalkApi、WalkHelper、WalkActivityHelper 與 fragment 的卡片以
// showAlert(context, …)、getPref(context)、getGson()、toFmtDate(t) 的形式呼叫 Util.kt /
// WalkApi.kt 的擴充函式，這裡把那些形式接到原本的函式上（不同檔案 → 不同 JVM facade，不會撞名）。

fun showAlert(context: Context, message: String): AlertDialog = context.showAlert(message)

fun showAlert(context: Context, title: String?, message: String?): AlertDialog =
    context.showAlert(title, message)

fun showAlert(f: Fragment, message: String): AlertDialog = f.showAlert(message)

fun showAlert(f: Fragment, message: String, afterDismissed: (() -> Unit)?): AlertDialog =
    f.showAlert(message, afterDismissed)

fun showAlert(f: Fragment, title: String?, message: String?): AlertDialog = f.showAlert(title, message)

fun getPref(context: Context): SharedPreferences = context.getPref()

/**
 * The snake_case gson of Util.kt (field activeId ↔ key active_id), not newGson().
 */
fun getGson(): Gson = gson

fun toApiDateTime(t: Long): String = t.toApiDateTime()

fun toFmtDate(t: Long): String = t.toFmtDate()

fun removeTrailingSlash(s: String): String = s.removeTrailingSlash()

/**
 * One client for every walk request, so its connection pool and threads are shared. Blocking:
 * WalkApi calls this inside withContext(Dispatchers.IO).
 */
private val httpClient by lazy { OkHttpClient() }

fun execute(req: Request): Response = httpClient.newCall(req).execute()
