package com.garnelio.qsmem.walk

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.units.Length
import com.garnelio.qsmem.AppRun.app
import com.garnelio.qsmem.AppRun.idle
import com.garnelio.qsmem.AppRun.logIn
import com.garnelio.qsmem.AppRun.server
import com.garnelio.qsmem.AppRun.start
import com.garnelio.qsmem.AppRun.started
import com.garnelio.qsmem.AppRun.startedOf
import com.garnelio.qsmem.AppRun.startProviders
import com.garnelio.qsmem.AppRun.texts
import com.garnelio.qsmem.AppRun.waitForReply
import com.garnelio.qsmem.R
import com.garnelio.qsmem.activity.ActivityLogin
import com.garnelio.qsmem.activity.ActivityPreferential
import com.garnelio.qsmem.fragment.WalkFragment
import com.linecorp.apng.ApngDrawable
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** K1-K9: the walk area (步步為贏) from the preferential screen's walk tab, against the stand-in server and Health Connect. */
@RunWith(RobolectricTestRunner::class)
class WalkTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = server()
        startProviders()
    }

    /** The walk tab as the home button and the drawer open it (tag_type 4). */
    private fun openWalk(): FragmentActivity {
        val a = start(Intent(app(), ActivityPreferential::class.java).putExtra("tag_type", 4)).get() as FragmentActivity
        idle(300)
        return a
    }

    /** Logged in, the entrance's proceed asks for the permissions and opens the walk page. */
    private fun proceed(a: FragmentActivity): View {
        a.findViewById<View>(R.id.button_proceed).performClick()
        idle(500)
        waitForReply("api/walk/search.do")
        return (a.supportFragmentManager.findFragmentById(R.id.preferen_content_layout) as WalkFragment).requireView()
    }

    /** What Health Connect holds: steps and metres on each of the days before today (noon). */
    private fun walked(days: IntRange, steps: Long, metres: Double) = runBlocking {
        for (d in days) {
            val t = LocalDate.now().minusDays(d.toLong()).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()
            HealthConnectClient.getOrCreate(app()).insertRecords(listOf(
                StepsRecord(t, t.plusSeconds(3600), steps),
                DistanceRecord(t, t.plusSeconds(3600), Length.meters(metres))))
        }
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun dialogWith(id: Int): Dialog = dialogs().last { it.findViewById<View>(id) != null }

    private fun lastAlert(): String =
        (dialogs().last { it is AlertDialog } as AlertDialog).findViewById<TextView>(android.R.id.message).text.toString()

    private fun card(page: View, activeId: String): View {
        val cards = page.findViewById<ViewGroup>(R.id.cards_node)
        return (0 until cards.childCount).map { cards.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textActiveId).text.startsWith("$activeId ") }
    }

    private fun shownButton(card: View): String =
        WalkActivityHelper.buttonIds.map { card.findViewById<TextView>(it) }.single { it.visibility == View.VISIBLE }.text.toString()

    @Test
    fun k1_entrance_asks_guests_to_log_in_and_members_for_the_permissions() {
        val guest = openWalk()
        assertEquals(app().getString(R.string.alert_go_login), lastAlert())
        dialogs().last().dismiss()
        idle(100)
        startedOf(started(), ActivityLogin::class.java)
        guest.finish()

        logIn("0912345678", "demo1234")
        val a = openWalk()
        assertTrue(a.findViewById<ImageView>(R.id.image_kv).drawable is ApngDrawable)
        proceed(a)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.preferen_content_layout) is WalkFragment)
        val granted = runBlocking { HealthConnectClient.getOrCreate(app()).permissionController.getGrantedPermissions() }
        assertEquals(setOf("android.permission.health.READ_STEPS", "android.permission.health.READ_DISTANCE"), granted)
    }

    @Test
    fun k2_the_months_steps_chart_average_and_distance() {
        walked(1..70, 6000, 4200.0)
        logIn("0912345678", "demo1234")
        val page = proceed(openWalk())
        val today = LocalDate.now()
        val days = today.dayOfMonth
        val walkedDays = days - 1
        assertEquals("${today.year}年${today.monthValue}月步數", page.findViewById<TextView>(R.id.text_month_steps).text)
        assertEquals("${Math.rint(6000.0 * walkedDays / days).toInt()} 步", page.findViewById<TextView>(R.id.textAvgSteps).text)
        assertEquals(String.format("%.2f 公里", 4.2 * walkedDays), page.findViewById<TextView>(R.id.textTotalDist).text)
        val chart = page.findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.bcSteps)
        assertEquals(today.lengthOfMonth(), chart.data.getDataSetByIndex(0).entryCount)
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.btnNextMonth).visibility)

        page.findViewById<View>(R.id.btnPrevMonth).performClick()
        idle(300)
        val prev = today.minusMonths(1)
        assertEquals("${prev.year}年${prev.monthValue}月步數", page.findViewById<TextView>(R.id.text_month_steps).text)
        assertEquals("6000 步", page.findViewById<TextView>(R.id.textAvgSteps).text)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btnNextMonth).visibility)
    }

    @Test
    fun k4_campaigns_with_my_status_a_qualified_one_first() {
        walked(1..7, 6000, 4200.0)
        logIn("0912345678", "demo1234")
        val page = proceed(openWalk())
        idle(500)
        val cards = page.findViewById<ViewGroup>(R.id.cards_node)
        assertEquals(5, cards.childCount)
        assertEquals("已達標，立即兌換", shownButton(cards.getChildAt(0)))
        assertEquals("已達標，立即兌換", shownButton(card(page, "W001")))
        assertEquals("步數未達標", shownButton(card(page, "W002")))
        assertEquals("已達標，待兌換期開始", shownButton(card(page, "W004")))
        assertEquals("活動尚未開始", shownButton(card(page, "W005")))
        assertTrue(texts(card(page, "W001")).contains("健走咖啡兌換券"))
    }
}
