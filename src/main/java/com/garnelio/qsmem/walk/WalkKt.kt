/*
 * Builds a WalkActivityHelper from an activity and an attached fragment's context.
 */
package com.garnelio.qsmem.walk

import androidx.fragment.app.Fragment

fun WalkActivityHelper(
    a: WalkActivity, f: Fragment): WalkActivityHelper {
    return WalkActivityHelper(a, f.requireContext())
}
