/*
 * Shows a month of step counts as a bar chart with totals, and a list that switches between
 * activity cards and redemption cards. The step window lives in _stepDayFrom/_stepDayThru;
 * updateStepData reads that range through hc and redraws the chart, average and distance, and the
 * month buttons move the window and call it again. refreshResp stores WalkApi.search into the
 * shared companion resp, then refreshPage rebuilds the cards for activityPage from it.
 * onCreateView must run before any refreshPage call, because it assigns activateButton; it also
 * subscribes to the Walk flows that trigger reloads and reorder cards.
 */
package com.garnelio.qsmem.fragment

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.garnelio.qsmem.BuildConfig
import com.garnelio.qsmem.R
import com.garnelio.qsmem.walk.DateAxisFormatter
import com.garnelio.qsmem.walk.HealthConnectSupport
import com.garnelio.qsmem.walk.MonthHelper
import com.garnelio.qsmem.walk.Walk
import com.garnelio.qsmem.walk.WalkApi
import com.garnelio.qsmem.walk.WalkData
import com.garnelio.qsmem.walk.WalkHelper
import com.garnelio.qsmem.walk.WalkSearchResult
import com.garnelio.qsmem.walk.showAlert

import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Passing the layout to the Fragment constructor lets super.onCreateView inflate it.
 */
class WalkFragment: Fragment(R.layout.fragment_walk) {
    /**
     * Lazy because requireContext throws until the fragment is attached, and the fragment is
     * constructed before that.
     */
    private val w by lazy { WalkApi(requireContext()) }
    private val hc by lazy { HealthConnectSupport(requireContext()) }
    /**
     * Inclusive first and last day of the displayed step window; both are assigned in init before
     * any use.
     */
    private var _stepDayFrom: LocalDate;
    private var _stepDayThru: LocalDate;

    /**
     * Reads the current view's lifecycle owner on each access, so launched coroutines are
     * cancelled when the view is destroyed.
     */
    private val scope: LifecycleCoroutineScope
        get() = viewLifecycleOwner.lifecycleScope
    /**
     * Redraws the chart and totals for the current window. A CancellationException is swallowed. A
     * SecurityException shows the permission warning and is rethrown so the caller in onCreateView
     * can switch to the no-steps text. Any other failure, such as an entry whose data is not
     * WalkData, is logged and shown as an alert.
     */
    @Throws(Exception::class)
    suspend fun updateStepData(view: View = requireView()) {
        try {
            // The end bound is the day after _stepDayThru, so the last day of the window is
            // included in the read; the cast assumes hc returns a BarDataSet.
            var dataset = hc.readStepsDataSet(_stepDayFrom, _stepDayThru.plusDays(1)) as BarDataSet;
            dataset.setColors(Color.rgb(210, 217, 232))
            dataset.highLightColor = Color.rgb(61, 89, 166);
            dataset.setDrawValues(false)

            // One is added to the helper's result; the sum is the divisor for the average and the
            // chart's visible-value cap.
            val days = MonthHelper.daysBetweenOrUntilNow(_stepDayFrom, _stepDayThru).toInt()+1
            var steps_sum = 0
            var dist_sum = 0.0
            // An empty dataset leaves both sums at zero, so the average and distance display as 0.
            for (i in 0..<dataset.entryCount) {
                val e = dataset.getEntryForIndex(i)
                val data = e.data as WalkData
                steps_sum += data.steps
                dist_sum += data.dist
            }

            val tv_debug = view.findViewById<TextView>(R.id.text_debug_steps)
            if (tv_debug != null)
                // Shows days:entries for checking gaps; onCreateView hides this view outside the
                // local environ.
                tv_debug.text = "$days:${dataset.entryCount}"

            view.findViewById<TextView>(R.id.text_month_steps).text = MonthHelper.fmt.format(_stepDayFrom)+"步數"

            val chart_view = view.findViewById<BarChart>(R.id.bcSteps)
            val xAxis = chart_view.xAxis
            chart_view.maxVisibleValueCount = days
            // replace BarChart dataset
            chart_view.setData(BarData(dataset))
            xAxis.valueFormatter = DateAxisFormatter(chart_view)
            // hide btnNextMonth while the current month is shown
            val nowDate = LocalDate.now()
            // When today falls inside the window there is no later data to page to; INVISIBLE
            // keeps the button's space so the layout does not shift.
            if( nowDate>=_stepDayFrom && nowDate <= _stepDayThru ){
                view.findViewById<View>(R.id.btnNextMonth).visibility = View.INVISIBLE
            } else{
                view.findViewById<View>(R.id.btnNextMonth).visibility = View.VISIBLE
            }
            chart_view.invalidate()

            // update avg_step view
            val tv_avg_entry = view.findViewById<TextView>(R.id.textAvgSteps)
            // rint rounds half to even: 300,015 steps over 30 days is 10000.5, shown as 10000.
            tv_avg_entry.text = getString(R.string.walk_avg_steps, Math.rint(steps_sum.toDouble() / days).toInt())
            tv_avg_entry.invalidate()

            val tv_dist_entry = view.findViewById<TextView>(R.id.textTotalDist)
            // The summed distance is divided by 1000 before formatting, e.g. 12345.0 becomes
            // 12.345.
            tv_dist_entry.text = getString(R.string.walk_total_distance, dist_sum/1000.0)
            tv_dist_entry.invalidate()
        } catch(_: CancellationException) {
        } catch(e: SecurityException) {
            Log.d("WalkFragment", "SecurityException: $e")
            WalkHelper(requireContext()).popPermissionWarning()
            throw e;
        } catch(e: Exception) {
            Log.e("walk", Log.getStackTraceString(e))
            showAlert("updateStepData:${e}")
        }
    }
    /**
     * Runs at construction, so the first window is the period getMonthPeriod returns for today.
     */
    init {
        val pair = MonthHelper.getMonthPeriod(LocalDate.now())
        _stepDayFrom = pair.first
        _stepDayThru = pair.second
    }

    /**
     * One-time chart setup done in onCreateView before any data arrives; updateStepData only swaps
     * data and the formatter.
     */
    private fun initBcSteps(view: View) {
        val bcSteps = view.findViewById<BarChart>(R.id.bcSteps)
        bcSteps.maxVisibleValueCount = 30
        bcSteps.setNoDataText(getString(R.string.walk_no_steps))
        // 设置按比例放缩柱状图
        bcSteps.setPinchZoom(false)
        bcSteps.isDoubleTapToZoomEnabled = false;
        bcSteps.setScaleEnabled(false)
        // 设置X,Y轴
        bcSteps.legend.isEnabled = false
        bcSteps.axisRight.isEnabled = false
        // A null description suppresses the chart's default description label.
        bcSteps.description = null

        val xAxis = bcSteps.xAxis
        xAxis.setGranularity(1f) // minimum axis-step (interval) is 1
        xAxis.setLabelCount(7)
        xAxis.setDrawGridLines(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        // Set here so labels format before the first data load; updateStepData installs a new one
        // after setData.
        xAxis.valueFormatter = DateAxisFormatter(bcSteps)

        val yAxis = bcSteps.axisLeft
        yAxis.enableGridDashedLine(16f, 16f, 0f);
        yAxis.spaceBottom = 0f
        // Zero minimum and no bottom padding keep bars on a zero baseline.
        yAxis.axisMinimum = 0f
        // The hex literal is a Long in Kotlin, so toInt yields the ARGB color int.
        yAxis.axisLineColor = 0xFFD1D1D1.toInt()
        yAxis.gridColor = 0xFFD1D1D1.toInt()

        // Drawn when a bar is highlighted.
        bcSteps.marker = MyMarkerView(requireContext())
    }


    /**
     * Popup showing the step count of the highlighted bar.
     */
    class MyMarkerView(
        context: Context,
    ): MarkerView(context, R.layout.layout_mymarker){
        private val fmt = DateTimeFormatter.ofPattern("MM/dd")
        private val r = context.resources
        override fun refreshContent(e: Entry, highlight: Highlight) {
            val walk_data = e.data as WalkData
            findViewById<TextView>(R.id.textContent).text = "${walk_data.steps}"

            val base_node = findViewById<RelativeLayout>(R.id.base_node)
            // Measures and lays out after the text changes, so the marker's size matches the new
            // count before super positions it.
            base_node.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            base_node.layout(0, 0, base_node.measuredWidth, base_node.measuredHeight)
            super.refreshContent(e, highlight)
        }

        /**
         * Shifts the marker left by three quarters of its width and up by its full height; a
         * 200×80 marker gets offset (-150, -80), putting it above and mostly left of the touched
         * point.
         */
        override fun getOffset(): MPPointF = MPPointF(-width * 0.75f, -1.0f * height)
    }

    /**
     * Posts an indeterminate progress notification, runs callback, then posts a completion
     * notification and cancels both after ten seconds.
     */
    private suspend fun withNotify(callback: suspend () -> Unit) {
        val activityIntent = Intent(requireContext(), Activity::class.java)
        activityIntent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        // FLAG_IMMUTABLE satisfies the mutability flag that newer Android releases require for
        // PendingIntents.
        val pendingIntent = PendingIntent.getActivity(
            requireContext(),
            0,
            activityIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = NotificationCompat.Builder(requireContext(), "garnelio")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("步步為贏")
            .setContentText("正在取得任務資料…")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setProgress(0, 0, true);

        notificationManager.notify(0, builder.build())

        callback()

        builder.setContentText("資料取得完成")
            .setProgress(0, 0, false);

        notificationManager.notify(1, builder.build())
        // This scope is not tied to the fragment, so the delayed cancel still runs if the view is
        // destroyed.
        val scope = CoroutineScope(Job() + Dispatchers.Main)
        scope.launch {
            delay(10000)
            notificationManager.cancel(0)
            notificationManager.cancel(1)
        }
    }

    /**
     * Assigned in onCreateView; refreshPage calls it, so calling refreshPage earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activateButton: (Int)->Unit

    /**
     * On failure resp keeps its previous value and the error is shown; the progress dialog is
     * dismissed in every case.
     */
    suspend fun refreshResp() {
        val dialog = showAlert("處理中…")
        try {
            resp = w.search()
        } catch (exc: Exception) {
            Log.e("walk", Log.getStackTraceString(exc))
            showAlert("debug", exc.toString())
        } finally {
            dialog.dismiss()
        }
    }

    /**
     * A null resp yields no cards, and now falls back to device epoch seconds.
     */
    private fun refreshActivities(view: View) {
        val activities = resp?.activities ?: arrayOf()
        val now: Long = resp?.now ?: Instant.now().epochSecond

        try {
            // The transaction carries only the slide animations and no fragment operations; the
            // cards are swapped directly in cards_node. commitAllowingStateLoss avoids the
            // exception a plain commit throws after state is saved.
            parentFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.right_in,
                    R.anim.left_out
                )
                val cards_node = view.findViewById<ViewGroup>(R.id.cards_node)
                if (cards_node != null) {
                    cards_node.removeAllViews()
                    for (i in activities.indices) {
                        val activity = activities[i]
                        val activity_card = newActivityCardView(
                            this@WalkFragment,
                            now,
                            activity
                        )
                        cards_node.addView(activity_card)
                    }
                }
                val no_cards_node = view.findViewById<LinearLayout>(R.id.no_cards_node)
                // The placeholder is shown only when there are no activities.
                no_cards_node.visibility = if (activities.isNotEmpty()) View.GONE else View.VISIBLE
                commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            Log.e("walk", Log.getStackTraceString(e))
            showAlert(e.toString())
        }
    }

    /**
     * Same rebuild as refreshActivities but with redemption cards and reversed slide directions.
     */
    private fun refreshRedeems(view: View) {
        val tobe_redeemed = resp?.redeemHistory ?: arrayOf();

        try {
            val mInflater = layoutInflater
            parentFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.left_in,
                    R.anim.right_out
                )
                val cards_node = view.findViewById<ViewGroup>(R.id.cards_node)
                if (cards_node != null) {
                    cards_node.removeAllViews()
                    for (i in tobe_redeemed.indices) {
                        val redeemed = tobe_redeemed[i]
                        // This local view only shadows the parameter inside the loop; the lookup
                        // of no_cards_node below uses the fragment view.
                        val view = initWalkRedeemCardView(mInflater, redeemed)
                        cards_node.addView(view)
                    }
                }
                commitAllowingStateLoss()

                val no_cards_node = view.findViewById<LinearLayout>(R.id.no_cards_node)
                no_cards_node.visibility = if (tobe_redeemed.isNotEmpty()) View.GONE else View.VISIBLE
            }
        } catch (e: Exception) {
            Log.e("walk", Log.getStackTraceString(e))
            showAlert(e.toString())
        }
    }

    /**
     * Pages 0 and 1 rebuild cards; any other value only restyles the buttons, and activateButton
     * treats every non-zero index as the redeemed page.
     */
    fun refreshPage(view: View, page: Int) {
        activityPage = page;
        activateButton(page)
        if (activityPage == 0) {
            refreshActivities(view)
        } else if (activityPage == 1) {
            refreshRedeems(view)
        }
    }

    fun refreshPage(view: View) {
        // -1 means no page has been chosen yet, so the activities page is the default.
        if ( activityPage==-1){
            refreshPage(view, 0)
        } else{
            refreshPage(view, activityPage);
        }
    }

    var activityPage: Int = -1

    /**
     * Every resume refetches the search result and redraws the page last selected.
     */
    override fun onResume() {
        super.onResume()
        scope.launch {
            refreshResp()
            refreshPage(requireView())
        }
    }

    private fun initEasterEgg(view: View) {
        view.findViewById<ImageView>(R.id.ivMainVisual)?.let {
            // The counter starts at 5, so the first four taps only count down and the fifth
            // refreshes; resetting it to 1 makes each later tap refresh.
            var clickCountDown = 5;
            it.setOnClickListener {
                clickCountDown -= 1;
                if( clickCountDown > 0 )
                    return@setOnClickListener;
                clickCountDown = 1;
                scope.launch {
                    // Clearing resp first redraws the empty list, so the refetch is visibly a
                    // fresh load.
                    resp = null
                    refreshPage(view)

                    val dialog = showAlert("refreshing...")
                    delay(500)

                    refreshResp()
                    dialog.dismiss()

                    refreshPage(view)
                }
            }
        }
    }

    /**
     * A null inflated view is returned as is, skipping all setup.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view == null) {
            return view;
        }
        WalkHelper(this).createNotificationChannel()

        // initialization of bcSteps chart
        initBcSteps(view)

        // easter egg
        initEasterEgg(view)

        view.findViewById<TextView>(R.id.textGettingSteps)
            .setOnClickListener{
                // user try to activate health-connect
                WalkHelper(this).popPermissionWarning()
            }

        if (BuildConfig.environ != "local") {
            view.findViewById<TextView>(R.id.text_debug_steps)?.visibility = View.INVISIBLE;
        }

        // plusDays(1) steps one day past the window, so getMonthPeriod gets a day in the following
        // period; e.g. a window ending Jan 31 asks for Feb 1.
        view.findViewById<View>(R.id.btnNextMonth)?.setOnClickListener {
            scope.launch {
                val pair = MonthHelper.getMonthPeriod(_stepDayThru.plusDays(1))
                val date_from = pair.first;
                val date_thru = pair.second;

                _stepDayFrom = date_from;
                _stepDayThru = date_thru;

                updateStepData(view)
            }
        }
        view.findViewById<View>(R.id.btnPrevMonth).setOnClickListener {
            scope.launch {
                // plusDays(-1) steps one day before the window, so getMonthPeriod gets a day in
                // the preceding period; e.g. a window starting Mar 1 asks for the last day of
                // February.
                val pair = MonthHelper.getMonthPeriod(_stepDayFrom.plusDays(-1))
                val date_from = pair.first;
                val date_thru = pair.second;

                _stepDayFrom = date_from;
                _stepDayThru = date_thru;

                updateStepData(view)
            }
        }

        // init activity buttons
        val btn_activities = view.findViewById<Button>(R.id.btn_activities)
        val btn_redeemed = view.findViewById<Button>(R.id.btn_redeemed)
        // The initial styles are captured once: the activities button's look becomes the active
        // style and the redeemed button's look the inactive style for both buttons.
        val text_color = btn_activities.currentTextColor
        val background_tint = btn_activities.backgroundTintList
        val text_color2 = btn_redeemed.currentTextColor
        val background_tint2 = btn_redeemed.backgroundTintList

        // The active button is disabled so tapping the shown page again does nothing.
        activateButton = { index ->
            val (active_btn, inactive_btn) = when (index) {
                0 -> {
                    Pair(btn_activities, btn_redeemed)
                }

                else -> {
                    Pair(btn_redeemed, btn_activities)
                }
            }

            active_btn.apply {
                setTextColor(text_color)
                backgroundTintList = background_tint
                isEnabled = false
            }
            inactive_btn.apply {
                setTextColor(text_color2)
                backgroundTintList = background_tint2
                isEnabled = true
            }
        }
        // applies onclick listener for the different buttons.
        btn_activities
            .setOnClickListener {
                refreshPage(requireView(), 0)
            }
        btn_redeemed
            .setOnClickListener {
                refreshPage(requireView(), 1)
            }

        WalkHelper(this)

        // rule
        view.findViewById<View>(R.id.btnRule).setOnClickListener { _ ->
            val dialog = WalkHelper(this@WalkFragment).showDialog(R.layout.dialog_walk_rule, true)
            dialog.findViewById<View>(R.id.btn_close).setOnClickListener {
                dialog.dismiss()
            }

            val w = WalkApi(dialog.context)
            scope.launch {
                val rule_html = w.getRuleHtml() ?: return@launch
                dialog.findViewById<WebView>(R.id.textRule).let {
                    // suppress javascript runtime
                    it.settings.javaScriptEnabled = false
                    // A null base URL loads the HTML with no origin for relative links.
                    it.loadDataWithBaseURL(
                        null,
                        rule_html,
                        "text/html",
                        "utf-8",
                        null
                    )
                }
            }
        }

        // updateStepData
        scope.launch {
            // Stays true if updateStepData throws, so the finally block restores the step views
            // only after a successful load.
            var http_step_error = true;
            try {
                updateStepData(view)
                http_step_error = false;
            } catch(e: SecurityException) {
                // no permission: show textNoSteps, hide textAvgSteps and textTotalDist
                view.findViewById<TextView>(R.id.textNoSteps)?.visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.textAvgSteps)?.visibility = View.INVISIBLE
                view.findViewById<TextView>(R.id.textTotalDist)?.visibility = View.INVISIBLE
            } catch(e: Exception) {
                Log.e("walk", Log.getStackTraceString(e))
                showAlert(e.toString())
            } finally {
                if (!http_step_error) {
                    view.findViewById<TextView>(R.id.textNoSteps)?.visibility = View.INVISIBLE
                    view.findViewById<TextView>(R.id.textAvgSteps)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.textTotalDist)?.visibility = View.VISIBLE
                }
            }
        }

        // reload data and switch to the requested page
        scope.launch {
            // Collects for the view's lifetime; each emitted page number refetches and shows that
            // page.
            Walk.refresh_and_goto_page.collect { page ->
                refreshResp()
                refreshPage(view, page)
            }
        }

        // move a newly qualified activity card to the top
        scope.launch {
            // The second element is a card view; removing then adding it at index 0 moves it to
            // the top, and removeView does nothing if the card is not a child.
            Walk.qualified.collect { (_, qualified) ->
                view.findViewById<ViewGroup>(R.id.cards_node).apply {
                    removeView(qualified);
                    addView(qualified, 0);
                }
            }
        }

        return view
    }

    companion object {
        /**
         * Shared by every WalkFragment instance and kept across view recreation; refreshResp
         * writes it and the card builders read it.
         */
        var resp : WalkSearchResult? = null
    }
}
