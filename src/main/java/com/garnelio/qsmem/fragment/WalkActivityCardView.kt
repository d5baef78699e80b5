/*
 * Builds and binds a walk activity card view. It wires the click handlers and static content
 * first. A coroutine on the fragment's view lifecycle then fills in the steps and distance, from
 * fixed mockup numbers or a HealthConnectSupport query. With those values it updates the button,
 * icon and label, and emits qualified cards to Walk.qualified. The steps and distance locals are
 * shared between that coroutine and the detail click listener, so the dialog shows whatever values
 * exist at click time.
 */
package com.garnelio.qsmem.fragment

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garnelio.qsmem.R
import com.garnelio.qsmem.walk.HealthConnectSupport
import com.garnelio.qsmem.walk.Mockup
import com.garnelio.qsmem.walk.MonthHelper
import com.garnelio.qsmem.walk.Walk
import com.garnelio.qsmem.walk.WalkActivity
import com.garnelio.qsmem.walk.WalkActivityHelper
import com.garnelio.qsmem.walk.showAlert
import java.lang.Math.rint
import java.time.ZoneId
import kotlinx.coroutines.launch

fun newActivityCardView(p: Fragment, now: Long, walkActivity: WalkActivity): View {
    // With a null parent, the root's layout attributes from XML are not turned into layout params.
    val view = p.layoutInflater.inflate(R.layout.fragment_walk_activity_card, null)
    return initActivityCardView(p, view, now, walkActivity)
}

fun initActivityCardView(p: Fragment, view: View, now: Long, walkActivity: WalkActivity): View {
    val context = view.context
    val walkActivityHelper = WalkActivityHelper(walkActivity, context)
    // These stay at 0 outside the tally-to-redeem window or when a query throws. Steps become -1
    // when the query reports a negative count.
    var steps = 0L
    var distance = 0.0

    view.findViewById<TextView>(R.id.textActiveId).apply {
        setOnClickListener {
            walkActivityHelper.activateNextButtonByMode(view)
        }
    }

    val clickToShowDetail = View.OnClickListener {
        // A new Dialog is created on each click.
        val fragDetail = Dialog(context)
        initDetailDialog(context, fragDetail, now, walkActivity, steps, distance)
        fragDetail.show()
    }
    view.findViewById<View>(R.id.viewCheckDetail).apply {
        setOnClickListener(clickToShowDetail)
    }
    view.findViewById<TextView>(R.id.textCheckDetail).apply {
        setOnClickListener(clickToShowDetail)
    }
    walkActivityHelper.setContentUI(view)

    // handle short-live UI & data
    p.viewLifecycleOwner.lifecycleScope.launch {
        if (Mockup.useMockup) {
            steps = 12000
            distance = 12.0
        } else {
            try {
                val dStart = MonthHelper.getLocalDateFromTimestamp(now)
                val dStart_activity = MonthHelper.getLocalDateFromTimestamp(walkActivity.tallyBegin)
                var dStop = MonthHelper.getLocalDateFromTimestamp(walkActivity.redeemEnd)
                // not countable, show breath icon by pre-set default value

                if (walkActivity.tallyBegin <= now  && walkActivity.redeemEnd >= now ) {
                    // Inside the window, averaging runs from the tallyBegin date to the tallyEnd
                    // date once now has passed tallyEnd, and otherwise up to now's date.
                    dStop = MonthHelper.getLocalDateFromTimestamp(walkActivity.tallyEnd) // it can be countable
                    // Among those date that countable, if date > tallyEnd, count up to tallyEnd;
                    //      else, count up to the same day with this card.
                    val dEnd = if (now >= walkActivity.tallyEnd) dStop else dStart
                    // The 1 is added so that both end dates are counted as days.
                    val nDays = MonthHelper.daysBetween(dStart_activity, dEnd) + 1

                    // Day boundaries follow the device's default time zone.
                    val offset = ZoneId.systemDefault()
                    val iStart = dStart_activity.atStartOfDay(offset).toInstant()
                    // The end is the start of the day after dEnd, so the query covers all of the
                    // last day.
                    val iStop = dEnd.plusDays(1).atStartOfDay(offset).toInstant()

                    try {
                        val (queryResult, kilometer) = HealthConnectSupport(context).getStepAndDistance(iStart, iStop)
                        if (queryResult >= 0) {
                            // rint rounds halves to even, so 25 steps over 2 days gives 12.5 and
                            // then 12. Distance is kept as the total, not averaged.
                            steps = rint(queryResult.toDouble() / nDays).toLong()
                            distance = kilometer
                        } else {
                            steps = -1
                            distance = 0.0
                        }
                    }
                    catch (e:IllegalArgumentException) {
                        // The alert includes the dates and instants to help trace bad ranges. The
                        // values keep their defaults.
                        showAlert(p,
                            walkActivity.activeId,
                        "$e\nnow/start/stop${now}/$dStart_activity/$dEnd\niStart/iStop$iStart/$iStop")
                        Log.e("walk", Log.getStackTraceString(e))
                    }
                }
            }
            catch (e:Exception) {
                showAlert(p,walkActivity.activeId, "$e")
                Log.e("walk", Log.getStackTraceString(e))
            }

        }
        // This runs for every outcome, including mockup, out-of-window and failed cases, using the
        // current values.
        val (buttonId, _) = walkActivityHelper.setStepsButtonAndIcon(now, steps, distance, view)

        view.findViewById<TextView>(R.id.textActiveId)?.apply {
            text = "${walkActivity.activeId} ${walkActivity.stepRequirement}:$steps"
        }
        // Only cards whose chosen button is the qualified-can-redeem state are emitted.
        if (buttonId == R.id.btnQualifiedCanRedeem) {
            Walk.qualified.emit(Pair(walkActivity, view))
        }
    }
    return view
}
