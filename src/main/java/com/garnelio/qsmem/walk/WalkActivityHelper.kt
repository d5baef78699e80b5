/*
 * Drives the status area of a walking-activity screen. It picks which one of a fixed set of status
 * buttons is visible from the activity's tally and redeem windows and the step count, wires the
 * redeem flow to a server call, and fills the activity's text, date, tag, image and gift views.
 * All button visibility goes through activateButton, which also records the shown button's index
 * in mode, so activateNextButtonByMode cycles on from whatever state was last shown. Network calls
 * and follow-up dialogs run as coroutines in one shared main-thread scope.
 */
package com.garnelio.qsmem.walk

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garnelio.qsmem.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WalkActivityHelper(private val activity: WalkActivity, private val context: Context) {

        companion object {
            /**
             * Order matters: mode is an index into this array, so activateNextButtonByMode shows
             * the buttons in this sequence and wraps after the last.
             */
            val buttonIds = arrayOf(
                R.id.btnRedeemed,
                R.id.btnQualifiedWaitRedeem,
                R.id.btnSteps,
                R.id.btnDoneRedeem,
                R.id.btnOutOfGift,
                R.id.btnQualifiedCanRedeem,
                R.id.btnNotQualify,
                R.id.btnWaitTally,
                R.id.btnUnknown
            )
        }

        /**
         * Created lazily with its own Job on the main dispatcher, so code inside launched blocks
         * runs on the main thread and can touch views after each suspending call returns.
         */
        private val scope: CoroutineScope by lazy { CoroutineScope(Job() + Dispatchers.Main) }
        /**
         * Starts at -1 so the first activateNextButtonByMode call lands on index 0; activateButton
         * also sets it to -1 if the target id is not in buttonIds.
         */
        private var mode: Int = -1

        fun activateNextButtonByMode(view: View)
        {
            // For example, with nine ids and mode 8, (8 + 1) % 9 wraps back to 0.
            mode = (mode + 1) % buttonIds.size
            activateButtonByMode(mode, view)
        }

        private fun activateButtonByMode(mode: Int, view: View) = activateButton(buttonIds[mode], view)
        private fun activateButton(targetId: Int, view:View)
        {
            for (id in buttonIds) {
                // Layouts lacking a given button are skipped rather than failing.
                val btn = view.findViewById<Button>(id) ?: continue
                btn.visibility = if(targetId == id) View.VISIBLE else View.GONE
            }
            // Keeps mode in step with direct activations, so cycling continues from the state last
            // set by setStepsButtonAndIcon.
            mode = buttonIds.indexOf(targetId)
        }

        /**
         * Picks the status button and icon by testing in order: already redeemed, before tally,
         * within tally, after the redeem window, within it, before it. Returns the chosen button
         * id and drawable, where 0 means no icon while waiting for tally. For example, with a
         * requirement of 10000, 12000 steps after tally end but before redeemBegin gives
         * btnQualifiedWaitRedeem with the qualified icon. It also labels the steps button and
         * attaches the redeem click flow.
         */
        @SuppressLint("SuspiciousIndentation")
        fun setStepsButtonAndIcon(now: Long, steps: Long, milage: Double, view:View, dlg:DialogFragment? = null): Pair<Int, Int> {
            val requirement = activity.stepRequirement
            val (targetId, icon) =
                if(activity.redeemed)
                    Pair(R.id.btnRedeemed, R.drawable.walk_icon_redeemed)
                else if (now < activity.tallyBegin) // 未開始
                    Pair(R.id.btnWaitTally, 0)
                else if (now <= activity.tallyEnd)
                    // With a requirement of 10000, 10000 steps or more gives the qualified icon, 7000
                    // to 9999 above_70, 3000 to 6999 above_30, and fewer not_qualify.
                    Pair(R.id.btnSteps,
                        if (steps >= requirement)
                            R.drawable.walk_icon_qualified
                        else if(steps >= requirement * 0.7)
                            R.drawable.walk_icon_above_70
                        else if (steps >= requirement * 0.3)
                            R.drawable.walk_icon_above_30
                        else
                            R.drawable.walk_icon_not_qualify)
                else if (now > activity.redeemEnd) // 兌換期已結束
                    // Checked before the redeem-begin tests, so anything past redeemEnd counts as
                    // finished whatever the steps.
                    Pair(R.id.btnDoneRedeem, R.drawable.walk_icon_done_redeem)
                else if (now >= activity.redeemBegin)
                        // Running out of gifts wins over the step check during the redeem window;
                        // outOfGift is also set below when the server answers -2.
                        if (activity.outOfGift)
                             Pair(R.id.btnOutOfGift, R.drawable.walk_icon_done_redeem)
                         else
                             if (steps >= requirement)
                                 Pair(R.id.btnQualifiedCanRedeem, R.drawable.walk_icon_qualified)
                             else
                                 Pair(R.id.btnNotQualify, R.drawable.walk_icon_not_qualify) // 步數不合格
                else
                    if (now < activity.redeemBegin)
                    {
                        if (steps >= requirement)
                            Pair(R.id.btnQualifiedWaitRedeem, R.drawable.walk_icon_qualified)
                        else
                            Pair(R.id.btnNotQualify, R.drawable.walk_icon_not_qualify) // 步數不合格
                    }
                    else
                        throw Exception("Invalid state, now=$now, id=${activity.activeId}")

            // Hides every other status button, so only the target stays visible if the layout has
            // it.
            activateButton(targetId, view)

            view.findViewById<Button>(R.id.btnSteps)?.apply {
                text =
                    if (steps >= 0)
                        this@WalkActivityHelper.context.getString(R.string.walk_my_steps, steps)
                    else
                        this@WalkActivityHelper.context.getString(R.string.walk_unable_to_get_steps)
            }

            view.findViewById<View>(R.id.textActiveId)?.apply {
                // INVISIBLE rather than GONE keeps the view's space in the layout.
                visibility = View.INVISIBLE
            }

            // The listener is attached whether or not this button is currently shown; it only
            // matters when btnQualifiedCanRedeem is the visible status.
            view.findViewById<View>(R.id.btnQualifiedCanRedeem)?.setOnClickListener {
                val helper = WalkHelper(context)
                helper.showDialog(R.layout.dialog_upload_step).apply {

                    // In mockup mode the cancel button and the title open the out-of-gifts and
                    // fail dialogs, so those outcomes can be viewed without a server call.
                    if(Mockup.useMockup)
                    {
                        findViewById<Button>(R.id.btnCancel).setOnClickListener {
                            dismiss()
                            helper.Dialog(R.layout.dialog_walk_redeem_out_of_gifts).apply {
                                helper.setupCommonUI(this, activity)
                                show()
                            }
                        }
                        findViewById<View>(R.id.textTitle).setOnClickListener {
                            dismiss()
                            helper.Dialog(R.layout.dialog_walk_redeem_fail).apply {
                                helper.setupCommonUI(this, activity)
                                show()
                            }
                        }
                    }
                    else
                    {
                        findViewById<Button>(R.id.btnCancel).setOnClickListener {
                            dismiss()
                        }
                    }
                    // Stops a second redeem request from starting while one is in flight; it is
                    // cleared in finally, so a failure or exception still allows a retry.
                    var inUse = false
                    findViewById<Button>(R.id.btnUploadStep)?.setOnClickListener {
                        dismiss()

                        if (inUse)
                            return@setOnClickListener
                        inUse = true
                        scope.launch {
                            // Progress alert, dismissed in finally whatever the outcome.
                            val dlg = showAlert(this@WalkActivityHelper.context, "兌換中…")
                            try {
                                val response = WalkApi(this@WalkActivityHelper.context).redeem(activity, steps, milage)

                                // 00 means success: the page list is refreshed at page 0 first,
                                // and the done dialog's button then asks for page 1. A null
                                // response fails both checks and falls through to the fail dialog.
                                if (response?.result == "00") {
                                    Walk.refresh_and_goto_page.emit(0)
                                    helper.Dialog(R.layout.dialog_walk_redeem_done).apply {
                                        helper.setupCommonUI(this, activity)
                                        findViewById<Button>(R.id.btn_goto_walk_redeemed).setOnClickListener {
                                            dismiss()
                                            scope.launch {
                                                Walk.refresh_and_goto_page.emit(1)
                                            }
                                        }
                                        show()
                                    }
                                } else {
                                    // -2 marks the activity out of gifts locally before
                                    // refreshing, so the next status pass picks btnOutOfGift.
                                    if (response?.result == "-2") {
                                        activity.outOfGift = true
                                        Walk.refresh_and_goto_page.emit(0)
                                        helper.Dialog(R.layout.dialog_walk_redeem_out_of_gifts).apply {
                                            helper.setupCommonUI(this, activity)
                                            show()
                                        }
                                    } else {
                                        helper.Dialog(R.layout.dialog_walk_redeem_fail).apply {
                                            helper.setupCommonUI(this, activity)
                                            show()
                                        }
                                    }
                                }
                            }
                            finally {
                                dlg.dismiss()
                                inUse = false
                            }
                        }
                    }
                }
            }

            return Pair (targetId, icon)
        }

        /**
         * Fills the descriptive parts of a layout from activity; each view is looked up by id and
         * skipped when missing.
         */
        @SuppressLint("SetTextI18n")
        fun setContentUI(view: View, dlg:DialogFragment? = null)
        {
            val helper = WalkHelper(context)
            val textCheckDetail = view.findViewById<TextView>(R.id.textCheckDetail)

            run {
                val txt = view.findViewById<TextView>(R.id.textActiveName)
                txt?.text = activity.activeName
            }
            run {
                val txt = view.findViewById<TextView>(R.id.textTallyPeriod)
                txt?.text = context.getString (
                    R.string.walk_date_period,
                    toFmtDate(activity.tallyBegin),
                    toFmtDate(activity.tallyEnd))
            }
            run {
                val txt = view.findViewById<TextView>(R.id.textGetTime)
                txt?.text = context.getString (
                    R.string.walk_date_period,
                    toFmtDate(activity.redeemBegin),
                    toFmtDate(activity.redeemEnd))
            }
            run {
                val txt = view.findViewById<TextView>(R.id.text_activity_desc)
                // Description and notes hold HTML and are rendered with Html.fromHtml; a null
                // value clears the text.
                txt?.text =  activity.description?.let { Html.fromHtml(it, 0) }
            }
            run {
                val txt = view.findViewById<TextView>(R.id.text_activity_notes)
                txt?.text =  activity.notes?.let { Html.fromHtml(it, 0) }
            }

            // 每日, 加碼, 限量
            run {
                // Bit weights are daily 4, increased 1 and limited 2. Daily plus increased gives 5
                // and the yellow tint; increased alone gives 1, or 3 with limited, and the orange
                // tint. All other sums map to color 0.
                var mask = 0
                var schedule = ""
                if (activity.dailyActivity) {
                    schedule += "每日"
                    mask += 4
                }
                if (activity.increasedActivity) {
                    schedule += "加碼"
                    mask += 1
                }
                if (activity.limitedActivity) {
                    schedule += "限量"
                    mask += 2
                }

                val textAttrColor:Int = when(mask) {
                    0 -> 0
                    3 -> Color.rgb(253, 160, 20) // 加碼限量
                    5 -> Color.rgb(239, 200, 49) // 每日加碼
                    7 -> Color.rgb(239, 200, 49) // 每日加碼限量
                    1 -> Color.rgb(253, 160, 20) // 加碼
                    else -> 0
                }

                // Clears any previous icon before the remote image arrives.
                val iconResId = 0
                val iconView = view.findViewById<ImageView>(R.id.icon)
                if(null != iconView) {
                    iconView.setImageResource(iconResId)
                }

                if (null != activity.image_url) {
                    // The image is fetched asynchronously, and the icon view is looked up again
                    // when the bitmap arrives.
                    scope.launch {
                        val iconBitmap = WalkApi(context).getImage(activity)
                        val iconView = view.findViewById<ImageView>(R.id.icon)
                        if (null != iconView) {
                            iconView.setImageBitmap(iconBitmap)
                        }
                    }
                }

                val textAttr = view.findViewById<TextView>(R.id.textAttr)
                if (null != textAttr) {
                    // With no tags the label is hidden entirely rather than shown empty.
                    if (mask == 0)
                        textAttr.visibility = View.GONE
                    else {
                        textAttr.visibility = View.VISIBLE
                        textAttr.text = schedule
                        textAttr.backgroundTintList = ColorStateList.valueOf(textAttrColor)
                    }
                }
            }

            // Layouts that have a textCheckDetail view get at most three gifts; other layouts get
            // the full list.
            val gifts = activity.gifts
            val giftsContainer
                : LinearLayout?
                = helper.renderGifts(
                    view,
                    gifts.take(if (null == textCheckDetail) gifts.size else 3)
            )
            // For example, with 5 gifts only 3 are rendered, and the detail label showing the
            // total of 5 is appended to the gift container.
            if(giftsContainer!= null && textCheckDetail != null && activity.gifts.size > 3) {
                // view the remaining rewards.
                textCheckDetail.text = "查看全部" + activity.gifts.size + "項 >"
                giftsContainer.addView(textCheckDetail)
            }
        }
    }
