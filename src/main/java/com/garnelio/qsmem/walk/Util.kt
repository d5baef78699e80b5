/*
 * Shared helpers for Gson setup, epoch-second date text, one private SharedPreferences file, alert
 * dialogs, stack logging, asset reading and trailing-slash trimming. Every showAlert overload on
 * Fragment or Context passes its arguments on to the three-argument Context version, which fills
 * in a default title and message. That version also runs the optional callback when the dialog is
 * dismissed.
 */
package com.garnelio.qsmem.walk

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.fragment.app.Fragment
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.project.util.resolution.SetResolution
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date

/**
 * This instance maps camelCase properties to snake_case JSON names, for example stepCount to
 * step_count; it does not have the Date serializer that newGson registers.
 */
val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

private val fmt = SimpleDateFormat("yyyy/M/d")

/**
 * The receiver is epoch seconds, multiplied into milliseconds and formatted in the default zone
 * with no zero padding on month or day.
 */
fun Long.toFmtDate(): String {
    return this.let { fmt.format(it  * 1000)}
  }

fun Context.getPref() : SharedPreferences {
    return getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE)
}

/**
 * requireContext throws when the fragment is not attached.
 */
fun Fragment.getPref() : SharedPreferences {
    return requireContext().getPref()
}

fun Fragment.showAlert(message: String): AlertDialog {
    return showAlert(null, message)
}

fun Fragment.showAlert(message: String, afterDismissed: (() -> Unit)?): AlertDialog {
    return showAlert(null, message, afterDismissed)
}

fun Fragment.showAlert(title: String?, message: String?): AlertDialog {
    return requireContext().showAlert(title, message, null)
}

fun Fragment.showAlert(title: String?, message: String?, afterDismissed: (() -> Unit)?): AlertDialog {
    return requireContext().showAlert(title, message, afterDismissed);
}

fun Context.showAlert(message: String): AlertDialog {
    return showAlert(null, message);
}

fun Context.showAlert(title: String?, message: String?): AlertDialog {
    return showAlert(title, message, null);
}

/**
 * The dismiss listener fires however the dialog closes, whether by button, back press or an
 * outside tap, so afterDismissed runs once it is gone; the dialog is already showing when it is
 * returned.
 */
fun Context.showAlert(title: String?, message: String?, afterDismissed: (()->Unit)?): AlertDialog {
    val builder: AlertDialog.Builder = AlertDialog.Builder(this)
    builder.setTitle(title ?: "步步為贏")
    builder.setMessage(message ?: "null message")
    builder.setCancelable(true)
    builder.setOnDismissListener {
        afterDismissed?.invoke();
    }
    val dialog: AlertDialog = builder.show()
    return dialog
}

/**
 * Each frame of the current thread is logged at debug level, including the frames for this
 * function and for getStackTrace itself.
 */
fun printCallStack() {
    val stackTrace =  Thread.currentThread().stackTrace
    for(stack in stackTrace)
    {
        Log.d("StackTrace", stack.toString())
    }
}




/**
 * Integer division drops the milliseconds, so 1500 ms becomes 1; with HTML escaping off,
 * characters such as < and = stay literal.
 */
fun newGsonBuilder(): GsonBuilder {
    // Dates are serialized as epoch seconds
    return GsonBuilder().disableHtmlEscaping()
        .registerTypeAdapter(Date::class.java,
            JsonSerializer<Date> { src, typeOfSrc, context ->
                if (src == null) null else JsonPrimitive(src.time/1000)
            }
        )


}

fun newGson(): Gson {
    val gson = newGsonBuilder().create()
    return gson
}



/**
 * The whole asset is read into memory and decoded as UTF-8; an IOException is printed and then
 * rethrown, so callers must still handle it.
 */
@Throws(IOException::class) // to allow exception be thrown from this
fun Fragment.readAssetString(fname: String): String {
    try {
        val inputStream = requireActivity().assets.open(fname)
        val size = inputStream.available()
        val inputBytes = ByteArray(size)

        inputStream.read(inputBytes)

        inputStream.close()

        val charset = Charset.forName("UTF-8")
        return String(inputBytes, charset)
    } catch (e: IOException) {
        e.printStackTrace()
        throw e
    }
}


/**
 * At most one slash is removed, so "a//" becomes "a/".
 */
fun String.removeTrailingSlash(): String {
    return if (this.endsWith("/")) this.dropLast(1) else this

}
