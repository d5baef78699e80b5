/*
 * A dialog fragment shows detail for one walk activity, using steps and distance that the caller
 * has already computed. When the view is created, it binds the close button and content through
 * WalkActivityHelper. It then sizes the window to 90% of the screen width, capped at 80% of the
 * height. It also dismisses itself on any Walk.refresh_and_goto_page emission. show() attaches it
 * through the host's activity.
 */
package com.garnelio.qsmem.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garnelio.qsmem.R
import com.garnelio.qsmem.walk.Walk
import com.garnelio.qsmem.walk.WalkActivity
import com.garnelio.qsmem.walk.WalkActivityHelper
import com.garnelio.qsmem.walk.WalkHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WalkActivityDetail(
    private val host : Fragment,
    private val now: Long,
    private val walkActivity: WalkActivity,
    private val steps : Long,
    private val distance: Double
) : DialogFragment(R.layout.fragment_walk_activity_detail) {

    /**
     * The getter is evaluated on each access, so it is valid only while this fragment's view
     * exists.
     */
    private val scope : CoroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.btn_close).apply {
            setOnClickListener {
                dismiss()
            }
        }

        val helper = WalkActivityHelper(walkActivity, this)
        helper.setStepsButtonAndIcon(now, steps, distance, view, this)
        helper.setContentUI(view, this)

        val(width00, height00) = WalkHelper(host).getScreenWidthHeight()
        val width01 : Int = (width00.toDouble() * 0.9).toInt()
        val tempHeight = (height00.toDouble() * 0.8).toInt()
        // The exact width and unspecified height give the content's natural height at the final
        // width.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width01, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val height01 : Int = view.measuredHeight
        dialog?.window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            // For a 2000 px screen the cap is 1600. Content measured at 1800 is cut to 1600, while
            // content at 1200 wraps.
            setLayout(width01, if (height01 > tempHeight) tempHeight else ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The collector lives until the view is destroyed.
        scope.launch {
            Walk.refresh_and_goto_page.collect {
                dismiss()
            }
        }
    }

    fun show() {
        // If the host is detached, its activity is null and nothing is shown.
        host.activity?.let {
            super.show(it.supportFragmentManager, "WalkActivityDetail")
        }
    }
}
