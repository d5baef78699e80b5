package com.garnelio.qsmem.walk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.garnelio.qsmem.R
import com.garnelio.qsmem.utils.AppUtils
import java.io.InputStream
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Month and day are not zero padded, and formatting uses the device's default time zone.
 */
private val fmt = SimpleDateFormat("yyyy-M-d HH:mm:ss")
/**
 * The receiver is taken as seconds since the epoch and multiplied by 1000 because SimpleDateFormat
 * formats milliseconds.
 */
fun Long.toApiDateTime() = fmt.format(this * 1000)

/**
 * requireContext throws if the fragment is not attached, so call this only while it is attached.
 */
fun WalkApi(f: Fragment): WalkApi = WalkApi(f.requireContext())

/**
 * Sends requests to paths under the server domain string resource, doing the network work on the
 * IO dispatcher. Search, redeem and redeem-detail each read the member token and id from
 * preferences, serialize them with Gson as a "credential" object, and parse the JSON reply.
 * Failures are shown through showAlert and become a null result. When Mockup.useMockup is set,
 * each request carries extra mockup fields.
 */
class WalkApi(private val context: Context) {

    // The callback runs before this returns, so callers collect results in local vars. It gets the
    // body stream only for HTTP 200, and null for other codes or after an exception.
    private suspend fun fetchDataFromUrl(url: String, process: (InputStream?) -> Unit) {
        try {
            withContext(Dispatchers.IO) {
                val req = Request
                    .Builder()
                    .url(url)
                    .get()
                    .build()

                // use closes the response once process returns, so the stream must be fully read
                // inside the callback.
                execute(req).use { res ->
                    if(res.code == 200) {
                        process(res.body?.byteStream())
                    } else {
                        process(null)
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e("walk", Log.getStackTraceString(ex))
            showAlert(context, "fetchDataFromUrl:$ex")
            process(null)
        }
    }

    data class Credential(
        val userAccessToken: String?,
        val memberId: String?
    )

    // Returns the whole rule page as text, or null if the fetch did not return 200 or failed.
    suspend fun getRuleHtml(): String? {
        val url = apiFullPath("api/walk/rule_html.do")
        var ret: String? = null

        fetchDataFromUrl(url) {
            if(it != null) ret = it.bufferedReader().use { b ->
                b.readText()
            }
        }

        return ret
    }

    // Returns null when the activity has no image URL, when the fetch fails, or when the data
    // cannot be decoded as a bitmap.
    suspend fun getImage(a: WalkActivity): Bitmap? {
        val url = a.image_url
        if(url.isNullOrEmpty()) return null

        var img: Bitmap? = null

        fetchDataFromUrl(url) {
            try {
                img = BitmapFactory.decodeStream(it)
            } catch(ex: Exception) {
                Log.e("walk", Log.getStackTraceString(ex))
                showAlert(context, "active_id: ${a.activeId}, image_url: ${a.image_url}, e: $ex")
            }
        }

        return img
    }

    // An exception during execution is turned into a made-up 500 response carrying the exception
    // text and no body, so callers see a null body rather than a throw.
    private suspend fun doRequest(req: Request): Response {
        try {
            return withContext(Dispatchers.IO) {
                execute(req)
            }
        } catch (ex: Exception) {
            showAlert(context, "doRequest:" + ex.toString())

            return Response.Builder()
                .request(req).protocol(Protocol.HTTP_1_1)
                .code(500)
                .message(ex.toString())
                .build()
        }
    }

    // The domain's trailing slash is removed first so that joining it with the path leaves exactly
    // one slash between them.
    fun apiFullPath(apiPath: String): String {
        val domain = context.getString(R.string.server_domain)
        val baseUri = Uri.parse(removeTrailingSlash(domain))

        return Uri
            .withAppendedPath(baseUri, apiPath)
            .toString()
    }

    // Sends a form-encoded POST whose trnNum and trnData fields are the first two elements that
    // AppUtils.UniqueId returns for the JSON.
    private suspend fun doPostEncrypted(apiPath: String, json: String): Response {
        val au = AppUtils()
        val ux = au.UniqueId(json)
        val rb = FormBody.Builder()
            .add("trnNum", ux[0])
            .add("trnData", ux[1])
            .build()

        val req = Request
            .Builder()
            .url(apiFullPath(apiPath))
            .post(rb)
            .build()

        return doRequest(req)
    }

    // Media type for every body built by doPost.
    private val jsonType = "application/json; charset=utf-8".toMediaType()

    private suspend fun doPost(apiPath: String, json: String): Response {
        try {
            val url = apiFullPath(apiPath)
            val rb = json.toRequestBody(jsonType)
            val req = Request
                .Builder()
                .url(url)
                .post(rb)
                .build()

            return doRequest(req)
        } catch (ex: Exception) {
            showAlert(context, "doPost:$ex")

            return Response.Builder()
                .code(500)
                .message(ex.toString())
                .build()
        }
    }

    suspend fun search(): WalkSearchResult? {
        try {
            // Missing preference keys fall back to empty strings, so the request is still sent
            // without stored credentials.
            val pref = getPref(context)
            val cr = Credential(
                userAccessToken = pref.getString("member_token", ""),
                memberId = pref.getString("member_id", "")
            )

            val src = JsonObject()
            src.add("credential", getGson().toJsonTree(cr))

            if (Mockup.useMockup) {
                src.addProperty("mockup", 1)
                src.addProperty("mockup_scene", "ok")
            }

            val json = getGson().toJson(src)
            val res = doPost("api/walk/search.do", json)
            // A missing body makes fromJson return null, so ret.result throws; the catch below
            // then shows an alert and returns null.
            val ret = getGson().fromJson(res.body?.string(), WalkSearchResult::class.java)

            // "00" is the success code; any other code is shown to the user, but the parsed result
            // is still returned.
            if (ret.result != "00")
                showAlert(context, "search", ret.result + ":" + ret.message)

            return ret
        } catch (ex: Exception) {
            showAlert(context, "search:$ex")
        }

        return null
    }

    suspend fun redeem(a: WalkActivity, steps: Long, miles: Double): BasicResult? {
        try {
            val pref = getPref(context)
            val cr = Credential(
                userAccessToken = pref.getString("member_token", ""),
                memberId = pref.getString("member_id", "")
            )

            val src = JsonObject()
            src.add("credential", getGson().toJsonTree(cr))
            src.addProperty("active_id", a.activeId)
            src.addProperty("milage", miles)

            // In mockup mode the step count sent is the activity's requirement and "now" is its
            // redeem end time, not the real step count.
            if (Mockup.useMockup) {
                src.addProperty("mockup", 1)
                src.addProperty("mockup_scene", "ok")
                src.addProperty("now", a.redeemEnd.toApiDateTime())
                src.addProperty("step_count", a.stepRequirement)
            } else {
                src.addProperty("step_count", steps)
            }

            val json = getGson().toJson(src)
            val res = doPost("api/walk/redeem.do", json)
            val body = res.body?.string()

            if(Mockup.useMockup) {
                // This cast throws if the body is not a JSON object; the exception is then caught
                // and redeem returns null.
                val jb = JsonParser.parseString(body) as JsonObject
                showAlert(context, "test", jb.get("test").toString())
            }

            return getGson().fromJson(body, BasicResult::class.java)
        } catch (ex: Exception) {
            // failures are reported to the caller as a null result
        }

        return null
    }

    suspend fun redeemDetail(activeId: String): WalkRedeemDetailResult? {
        try {
            val pref = getPref(context)
            val cr = Credential(
                userAccessToken = pref.getString("member_token", ""),
                memberId = pref.getString("member_id", "")
            )

            val src = JsonObject()
            src.add("credential", getGson().toJsonTree(cr))
            src.addProperty("active_id", activeId)

            if (Mockup.useMockup) {
                src.addProperty("mockup", 1)
                src.addProperty("mockup_scene", "ok")
            }

            val json = getGson().toJson(src)
            val res = doPost("api/walk/redeem_detail.do", json)
            // As in search, a missing body makes ret null and ends in the catch, which returns
            // null.
            val ret = getGson().fromJson(res.body?.string(), WalkRedeemDetailResult::class.java)

            if (ret.result != "00")
                showAlert(context, "redeem_detail", ret.message)

            return ret
        } catch (ex: Exception) {
            showAlert(context, "redeemDetail:$ex")
        }

        return null
    }
}
