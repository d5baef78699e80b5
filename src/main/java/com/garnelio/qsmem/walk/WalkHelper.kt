/*
 * Holds UI helpers for the walk screens, all bound to one Context, which several methods cast to
 * Activity. Dialog sizes a dialog from getScreenWidthHeight, and popTutor, popPermissionWarning
 * and showDialog open their dialogs through it. setupCommonUI wires the close buttons, fills the
 * gift list through renderGifts and hooks up the coupon button through setupGotoCoupon. The fling
 * helpers turn horizontal swipes into clicks on two buttons.
 */
package com.garnelio.qsmem.walk

import android.app.Activity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Carousel

import com.garnelio.qsmem.R
import com.garnelio.qsmem.activity.ActivityFolder
import com.garnelio.qsmem.activity.ActivityRecord
import com.garnelio.qsmem.fragment.MyDotView

class WalkHelper(private val context: Context) {
    /**
     * The channel is registered under this id; a different value would register a separate
     * channel.
     */
    private val CHANNEL_ID = "garnelio"
    /**
     * Returns the usable size in pixels. On Android 11+ the system bar insets are subtracted even
     * while the bars are hidden, because they are read ignoring visibility. Older versions return
     * the display metrics as they are.
     */
    fun getScreenWidthHeight(): Pair<Int, Int> {
        val width: Int
        val height: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+
            val activity = context as Activity
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val windowInsets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars()
            )

            width =
                windowMetrics.bounds.width() - windowInsets.left - windowInsets.right
            height =
                windowMetrics.bounds.height() - windowInsets.top - windowInsets.bottom
        } else {
            val displayMetrics = DisplayMetrics()
            val activity = context as Activity
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            width = displayMetrics.widthPixels
            height = displayMetrics.heightPixels
        }

        return Pair(width, height)
    }

    /**
     * If the detector does not consume an ACTION_DOWN, the listener clicks the view and returns
     * true. Claiming the down event is what makes the later move and up events arrive, and without
     * them no fling could be detected.
     */
    fun getFlingButtonTouch(
        view: View,
        idLeftButton: Int,
        idRightButton: Int,
        threshold: Int = 4000,
    ): View.OnTouchListener {
        val detector: GestureDetector = getFlingButtonDetector(view, idLeftButton, idRightButton, threshold)
        return View.OnTouchListener { target, event ->
            if (event == null) false else {
                var result = detector.onTouchEvent(event)
                if (!result && event.action == MotionEvent.ACTION_DOWN) {
                    view.performClick()
                    result = true
                }
                result
            }
        }
    }

    /**
     * With the default threshold, a velocityX of -5000 (a leftward swipe) clicks the right button
     * and +5000 clicks the left one. A value such as 3000 is left unhandled, and vertical velocity
     * is ignored.
     */
    fun getFlingButtonDetector(
        view: View,
        idLeftButton: Int,
        idRightButton: Int,
        threshold: Int = 4000,
    ): GestureDetector {
        val detector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                val viewLeft: View
                get() = field

                val viewRight: View
                get() = field

                // Both buttons are looked up once, when the detector is built, so view must
                // already contain them at that point.
                init {
                    this.viewLeft = view.findViewById<View>(idLeftButton)
                    this.viewRight = view.findViewById<View>(idRightButton)
                }
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    if (velocityX < -1 * threshold) {
                        viewRight.performClick()
                        return true
                    } else if (velocityX > threshold) {
                        viewLeft.performClick()
                        return true
                    }
                    return false
                }
            })
        return detector
    }

    fun popTutor() {
        val stepImageResIds: Array<Int> = arrayOf(
            R.drawable.step1,
            R.drawable.step2,
            R.drawable.step3,
            R.drawable.step4,
            R.drawable.step5,
            R.drawable.step6,
            R.drawable.step7,
            R.drawable.step8,
            R.drawable.step9,
            R.drawable.step10,
            R.drawable.step11,
            R.drawable.step12,
            R.drawable.step13,
            R.drawable.step14,
            R.drawable.step15,
            R.drawable.step16,
        )
        val dialog = this.Dialog(R.layout.dialog_walk_howto_permission, true)
        val buttonClose = dialog.findViewById<ImageButton>(R.id.btn_close)
        buttonClose.setOnClickListener {
            dialog.dismiss()
        }

        val dotView = dialog.findViewById<MyDotView>(R.id.dotView)
        // This must match the 16 entries of stepImageResIds, or the dots fall out of step with the
        // pages.
        dotView.dotCount = 16
        val textPage = dialog.findViewById<TextView>(R.id.textPage)

        val carousel = dialog.findViewById<Carousel>(R.id.carousel)
        carousel.setAdapter(object : Carousel.Adapter {
            override fun count(): Int {
                return stepImageResIds.size
            }

            override fun populate(view: View?, index: Int) {
                (view as ImageView).setImageResource(stepImageResIds[index])
            }

            // Called when the carousel settles on an item. For example, index 2 shows "3/16" and
            // marks the third dot, and invalidate redraws the dots with the new index.
            override fun onNewItem(index: Int) {
                Log.d("Carousel.onNewItem", "index: " + index.toString())
                textPage.text = "${index + 1}/${stepImageResIds.size}"
                dotView.currentIndex = index
                dotView.invalidate()
            }
        })
        dialog.show()
    }

    /**
     * Dismissing before popTutor keeps the warning and the tutorial from stacking.
     */
    fun popPermissionWarning() {
        val d = this.Dialog(R.layout.dialog_walk_permission_warning)

        d.findViewById<ImageButton>(R.id.btn_close)
            .setOnClickListener {
                d.dismiss()
            }
        d.findViewById<Button>(R.id.button_proceed)
            .setOnClickListener {
                d.dismiss()
                this.popTutor()
            }
        d.show()
    }

    /**
     * Inside this class an unqualified Dialog(...) call resolves to this builder, so the platform
     * constructor is written out in full. The width is 90% of the usable screen. With
     * forceMaxHeight the height is 80%; otherwise the content wraps when shorter than 80% and is
     * capped when taller. For example, on 1080x2000 the maximum is 972x1600: content 900 high
     * wraps, and content 1800 high is held at 1600.
     */
    fun Dialog(
        layoutId: Int,
        forceMaxHeight: Boolean = false,
    ): Dialog {
        val dialog = android.app.Dialog(context)
        dialog.setContentView(layoutId)
        dialog.setCancelable(true)
        val (screenWidth, screenHeight) = this.getScreenWidthHeight()
        val (maxWidth, maxHeight) = Pair((screenWidth * 0.9).toInt(), (screenHeight * 0.8).toInt())
        val window = dialog.window
        if (window != null) {
            val (dialogWidth, dialogHeight) =
                if (forceMaxHeight) Pair(maxWidth, maxHeight)
                else {
                    // Measuring at exactly the maximum width with unbounded height yields the
                    // content's natural height at that width.
                    window.decorView.measure(
                        View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    Pair(window.decorView.measuredWidth, window.decorView.measuredHeight)
                }
            window.setLayout(maxWidth, if (dialogHeight < maxHeight) ViewGroup.LayoutParams.WRAP_CONTENT else maxHeight)
            window.setBackgroundDrawableResource(R.color.transparent)
        }
        return dialog
    }

    fun showDialog(layoutId: Int, forceMaxHeight: Boolean = false): Dialog {
        val dialog = Dialog(layoutId, forceMaxHeight)
        dialog.show()
        return dialog
    }

    /**
     * The nullable lookups let layouts without a close button, done button, gift list or coupon
     * button pass without error. The gifts are only set up when the dialog has a window.
     */
    fun setupCommonUI(dialog: Dialog, a: WalkActivity) {
        dialog.findViewById<ImageButton?>(R.id.btn_close)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<Button?>(R.id.btn_done_close)?.setOnClickListener {
            dialog.dismiss()
        }
        val window = dialog.window
        if (window != null) {
            // The gift rows get a copy of the gifts, while the coupon handler keeps the array
            // itself and reads it when clicked.
            renderGifts(window.decorView, a.gifts.toList())
            setupGotoCoupon(window.decorView, a.gifts) {
                dialog.dismiss()
            }
        }
    }

    fun startActivityFolder(tagType: Int) {
        val intent = Intent(context, ActivityFolder::class.java)
        intent.putExtra("tag_type", tagType)
        context.startActivity(intent)
    }

    /**
     * One present mode is chosen for all gifts: the first of "0", "6", "7", "1" that any gift has,
     * and otherwise the first gift's mode, which then always reaches the alert. For example, gifts
     * with modes "1" and "7" open folder 2, because "7" comes earlier in the order. The callback
     * runs after every branch, the alert included, but not when gifts is empty.
     */
    fun setupGotoCoupon(v: View, gifts: Array<WalkGift>, callback: (() -> Unit)? = null) {
        v.findViewById<Button?>(R.id.btn_goto_coupon)?.setOnClickListener {
            if (gifts.size == 0) {
                showAlert(context, "無禮品資訊")
                return@setOnClickListener
            }
            var presentMode = gifts[0].presentMode
            val priorityModes = arrayOf("0", "6", "7", "1")
            for (priorityMode in priorityModes) {
                val foundIdx = gifts.indexOfFirst { it.presentMode == priorityMode }
                if (foundIdx >= 0) {
                    presentMode = priorityMode
                    break
                }
            }
            when (presentMode) {
                "0" -> {
                    val intent = Intent(context, ActivityRecord::class.java)
                    intent.putExtra("tag_type", 0)
                    context.startActivity(intent)
                }
                "6" -> {
                    startActivityFolder(1)
                }
                "7" -> {
                    startActivityFolder(2)
                }
                "1" -> {
                    startActivityFolder(3)
                }
                else -> {
                    showAlert(context, "未知禮品模式${gifts[0].presentMode}")
                }
            }
            callback?.invoke()
        }
    }

    /**
     * Clearing the old rows first keeps repeated calls from duplicating them. When the view has no
     * gifts_node, the method does nothing and returns null. Rows are inflated without a parent, so
     * the layout params of a row's root are not applied.
     */
    fun renderGifts(view: View, gifts: List<WalkGift>): LinearLayout? {
        val inflater = LayoutInflater.from(context)
        val giftsNode = view.findViewById<LinearLayout>(R.id.gifts_node) ?: return null
        giftsNode.removeAllViews()
        gifts.forEach {
            val giftRow = inflater.inflate(R.layout.text_gift_row, null)
            giftRow.findViewById<TextView>(R.id.textGift).text = it.presentName
            giftsNode.addView(giftRow)
        }
        return giftsNode
    }

    /**
     * Reads the channel name and description from string resources. Calling this again with the
     * same id does not add a second channel.
     */
    fun createNotificationChannel() {
        val name = context.resources.getString(R.string.channel_name)
        val descriptionText = context.resources.getString(R.string.channel_description)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
            description = descriptionText
        }
        // Register the channel with the system
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
