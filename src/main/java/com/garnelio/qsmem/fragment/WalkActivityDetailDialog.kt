/*
 * Builds a detail dialog for a walk activity and returns its decor view. WalkActivityHelper fills
 * in steps, distance and content before the view is measured. The window then gets 90% of screen
 * width, and its height wraps the content up to a cap of 80% of screen height. A main-thread
 * coroutine dismisses the dialog on every value from Walk.refresh_and_goto_page, and dismissing
 * cancels that coroutine.
 */
package com.garnelio.qsmem.fragment

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garnelio.qsmem.R
import com.garnelio.qsmem.walk.Walk
import com.garnelio.qsmem.walk.WalkActivity
import com.garnelio.qsmem.walk.WalkActivityHelper
import com.garnelio.qsmem.walk.WalkHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun initDetailDialog(ctx: Context,
                     dialog: Dialog,
                     now: Long,
                     activity: WalkActivity,
                     steps: Long,
                     distance: Double): View
{
    dialog.setContentView(R.layout.fragment_walk_activity_detail)
    val window = dialog.window!!
    val view = window.decorView
    val closeButton = dialog.findViewById<ImageView>(R.id.btn_close)
    closeButton.setOnClickListener {
        dialog.dismiss()
    }

    val walkActivityHelper = WalkActivityHelper(activity, ctx)
    // Both helper calls fill the view before it is measured below, so the measured height includes
    // their content.
    walkActivityHelper.setStepsButtonAndIcon(now, steps, distance, view)
    walkActivityHelper.setContentUI(view)

    //pop dialog
    val walkHelper = WalkHelper(ctx)
    val widthHeight = walkHelper.getScreenWidthHeight()
    // On a 1080x2000 screen the width is 972 and the height cap is 1600.
    val width = (widthHeight.first * 0.9).toInt()
    val height = (widthHeight.second * 0.80).toInt()
    //detail dialog height max is 80% of the screen
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    val win = dialog.window
    if (win != null) {
        //when window popup, the below background context other contexts will
        // change to transparent background.
        win.setBackgroundDrawableResource(R.color.transparent)
        //set layout size
        win.setLayout (width,
            if (view.measuredHeight > height){
                height
            } else{
                ViewGroup.LayoutParams.WRAP_CONTENT
            } )
    }

    // close the dialog whenever a page refresh is requested
    val refreshJob = CoroutineScope(Job() + Dispatchers.Main).launch {
        Walk.refresh_and_goto_page.collect {
            dialog.dismiss()
        }
    }
    dialog.setOnDismissListener {
        // The scope has its own Job, so without this cancel the collection would outlive the
        // dialog.
        refreshJob.cancel()
    }
    return view
}
