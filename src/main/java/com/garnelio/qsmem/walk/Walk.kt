/*
 * Process-wide MutableSharedFlows with no replay, so each emission reaches only collectors already
 * subscribed.
 */
package com.garnelio.qsmem.walk

import android.view.View
import kotlin.Pair
import kotlinx.coroutines.flow.MutableSharedFlow

object Walk {

    val qualified = MutableSharedFlow<Pair<WalkActivity, View>>()

    val refresh_and_goto_page = MutableSharedFlow<Int>()

}
