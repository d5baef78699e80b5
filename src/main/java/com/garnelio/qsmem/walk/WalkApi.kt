package com.garnelio.qsmem.walk

import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat

private val fmt = SimpleDateFormat("yyyy-M-d HH:mm:ss")
/**
 * The receiver is in seconds; times 1000 gives the milliseconds format expects. Month and day come
 * out unpadded.
 */
fun Long.toApiDateTime() = fmt.format(this * 1000)

/**
 * requireContext throws IllegalStateException when the fragment is not attached.
 */
fun WalkApi(f: Fragment): WalkApi = WalkApi(f.requireContext())
