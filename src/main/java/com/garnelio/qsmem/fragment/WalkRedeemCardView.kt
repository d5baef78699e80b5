/*
 * Builds the card view for one redeemed activity and fills in its id, name and redeem count. The
 * card's detail panel starts hidden and empty. On the first tap, the detail button fetches the
 * redeem detail through WalkApi and renders each record with its time and gifts. Every tap then
 * toggles the panel and swaps the arrow icon. The fetched result lives in a local captured by the
 * click handler, so all clicks on one card share it.
 */
package com.garnelio.qsmem.fragment

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garnelio.qsmem.R
import com.garnelio.qsmem.walk.MonthHelper
import com.garnelio.qsmem.walk.WalkApi
import com.garnelio.qsmem.walk.WalkHelper
import com.garnelio.qsmem.walk.WalkRedeem
import com.garnelio.qsmem.walk.WalkRedeemDetailResult
import com.garnelio.qsmem.walk.showAlert
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun initWalkRedeemCardView(p: Fragment, redeem: WalkRedeem): View {
    return initWalkRedeemCardView(p.layoutInflater, redeem)
}

fun initWalkRedeemCardView(inf: LayoutInflater, redeem: WalkRedeem): View {
    // Inflated with a null parent, so the layout's root params are ignored until a caller adds the
    // card to a container.
    return initWalkRedeemCardView(inf.inflate(R.layout.fragment_walk_redeemed_card, null), redeem)
}

fun initWalkRedeemCardView(v: View, redeem: WalkRedeem): View {
    val ctx = v.context
    // Stays null until a fetch succeeds, so a failed fetch is tried again on the next click.
    var rs: WalkRedeemDetailResult? = null

    fun setText(id: Int, text: String) {
        v.findViewById<TextView>(id).text = text
    }

    try {
        val tx = v.findViewById<View>(R.id.textActiveId)
        // The id text is still filled in below but kept invisible.
        tx?.visibility = View.INVISIBLE

        setText(R.id.textActiveId, redeem.activeId)
        setText(R.id.textActiveName, redeem.activeName)
        setText(R.id.textRedeemCount, "兌換次數：${redeem.redeemCount}次")

        val detailview = v.findViewById<LinearLayout>(R.id.detail_view)
        // Reset to collapsed and empty so a reused view starts in the same state.
        detailview.visibility = View.GONE
        val itemsnode = v.findViewById<LinearLayout>(R.id.items_node)
        itemsnode.removeAllViews()
        val detailButton = v.findViewById<ImageButton>(R.id.detail_button)
        detailButton.setOnClickListener {
            // Each click launches its own coroutine on the main dispatcher, so view changes inside
            // it run on the UI thread.
            CoroutineScope(Job() + Dispatchers.Main).launch {
                // Details are loaded and rendered only once; later clicks just toggle the panel.
                if (rs == null) {
                    val da = showAlert(ctx, "查詢中…")
                    val api = WalkApi(ctx)
                    rs = api.redeemDetail(redeem.activeId)
                    da.dismiss()
                    // On a null result the alert is already gone and the panel stays as it was.
                    if (rs == null)
                        return@launch

                    val inf = LayoutInflater.from(ctx)
                    val helper = WalkHelper(ctx)
                    val itemsnode = v.findViewById<LinearLayout>(R.id.items_node)
                    itemsnode.removeAllViews()
                    for (i in rs!!.items) {
                        val item = inf.inflate(R.layout.view_walk_redeem_item, null)
                        // Converted to the device's time zone, with month and day unpadded and a
                        // 24-hour clock.
                        val local =
                            MonthHelper.instantFromTimestamp(i.getDate).atZone(ZoneId.systemDefault())
                                .toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-M-d HH:mm"))
                        item.findViewById<TextView>(R.id.textGetTime).text = local
                        helper.renderGifts(item, i.gifts.toList())
                        helper.setupGotoCoupon(item, i.gifts)
                        itemsnode.addView(item)
                    }
                }

                val detailButton = v.findViewById<ImageButton>(R.id.detail_button)
                if (detailview.visibility == View.GONE) {
                    detailview.visibility = View.VISIBLE
                    detailButton.setImageResource(R.drawable.baseline_keyboard_arrow_up_24)
                } else {
                    detailview.visibility = View.GONE
                    detailButton.setImageResource(R.drawable.baseline_keyboard_arrow_down_24)
                }
            }
        }
    } catch (ex: Exception) {
        Log.e("walk", Log.getStackTraceString(ex))
        showAlert(ctx, "initWalkRedeemCardView:" + ex.toString())
    }
    return v
}
