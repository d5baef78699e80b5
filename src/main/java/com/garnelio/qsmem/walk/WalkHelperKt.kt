/*
 * Builds a WalkHelper from a fragment, which must already be attached.
 */
package com.garnelio.qsmem.walk

import androidx.fragment.app.Fragment

fun WalkHelper(f: Fragment): WalkHelper {
    return WalkHelper(f.requireContext())
}
