/*
 * Robolectric tests that drive the walk tab of ActivityPreferential from start to finish. Each
 * test seeds Health Connect through walked(), logs in, opens the tab with openWalk() and passes
 * the entrance with proceed(). It then reads the WalkFragment's views and the dialogs being shown.
 * Effects on the server are checked through lastRequest() and server.state(). Some setups post to
 * the server directly with walkPost()/redeem() to change its state behind the open screen. Every
 * controller that openWalk() starts is kept in opened, so tearDown can bring it down.
 */
package com.garnelio.qsmem.walk

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.units.Length
import com.garnelio.qsmem.AppRun.app
import com.garnelio.qsmem.AppRun.idle
import com.garnelio.qsmem.AppRun.lastRequest
import com.garnelio.qsmem.AppRun.logIn
import com.garnelio.qsmem.AppRun.post
import com.garnelio.qsmem.AppRun.prefs
import com.garnelio.qsmem.AppRun.server
import com.garnelio.qsmem.AppRun.start
import com.garnelio.qsmem.AppRun.started
import com.garnelio.qsmem.AppRun.startedOf
import com.garnelio.qsmem.AppRun.startProviders
import com.garnelio.qsmem.AppRun.texts
import com.garnelio.qsmem.AppRun.waitUntil
import com.garnelio.qsmem.PermissionsRationaleActivity
import com.garnelio.qsmem.R
import com.garnelio.qsmem.activity.ActivityFolder
import com.garnelio.qsmem.activity.ActivityLogin
import com.garnelio.qsmem.activity.ActivityPreferential
import com.garnelio.qsmem.fragment.MyDotView
import com.garnelio.qsmem.fragment.WalkFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.linecorp.apng.ApngDrawable
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** The walk area (步步為贏) from the preferential screen's walk tab, against the stand-in server and Health Connect. */
@RunWith(RobolectricTestRunner::class)
class WalkTest {

    private lateinit var server: StubServer
    /**
     * Only openWalk() adds to this list. Activities started another way, such as the rationale
     * screen, are not torn down here, which is why the guest screen in the first test is finished
     * by hand.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        server = server()
        startProviders()
    }

    /** The walk flows are the app's own singletons: screens left running would take the next test's cards. */
    @After
    fun tearDown() {
        // Each controller is driven down in lifecycle order, from pause through stop to destroy.
        opened.forEach { it.pause().stop().destroy() }
    }

    /** The walk tab as the home button and the drawer open it (tag_type 4). */
    private fun openWalk(): FragmentActivity {
        val c = start(Intent(app(), ActivityPreferential::class.java).putExtra("tag_type", 4))
        // The controller is recorded before the wait, so the screen is still torn down if
        // something after this point throws.
        opened.add(c)
        idle(300)
        // The cast is needed because proceed() reads supportFragmentManager to find the
        // WalkFragment.
        return c.get() as FragmentActivity
    }

    /** A walk request straight to the server, shaped as the app sends it: JSON with the credential. */
    private fun walkPost(path: String, token: String, memberId: String, body: JsonObject): JsonObject {
        // This adds the credential into the caller's body object, so the body passed in is
        // changed. redeem() builds a new body for each call.
        body.add("credential", JsonObject().apply {
            addProperty("user_access_token", token)
            addProperty("member_id", memberId)
        })
        // The path is appended directly to the app's server_domain string resource, so callers
        // pass it without a leading part such as "api/...".
        val c = URL(app().getString(R.string.server_domain) + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        // HttpURLConnection throws from inputStream on an error status, so a failed request ends
        // the test there rather than returning JSON. A reply that is not a JSON object also
        // throws.
        return JsonParser.parseString(c.inputStream.readBytes().toString(Charsets.UTF_8)).asJsonObject
    }

    private fun redeem(token: String, memberId: String, activeId: String, steps: Long) =
        walkPost("api/walk/redeem.do", token, memberId, JsonObject().apply {
            addProperty("active_id", activeId)
            // 29.4 is seven days of 4200 m (7 × 4.2 km), the same milage the app itself sends in
            // the redeem test.
            addProperty("milage", 29.4)
            addProperty("step_count", steps)
        })

    /** Another member (M000004), logged in on their own phone: their token. */
    private fun otherMember(): String =
        post("api/member/login.do", """{"account":"0944000004","password":"demo1234","device_type":"A","device_uuid":"another-device-uuid"}""")
            .get("user_access_token").asString

    /**
     * The empty default means the `!!` only fails if getString hands back null.
     */
    private fun token() = prefs().getString("member_token", "")!!

    /** Logged in, the entrance's proceed asks for the permissions and opens the walk page. */
    private fun proceed(a: FragmentActivity): View {
        a.findViewById<View>(R.id.button_proceed).performClick()
        idle(500)
        // If no WalkFragment sits in preferen_content_layout after the click, the `as` cast throws
        // rather than waiting.
        val page = (a.supportFragmentManager.findFragmentById(R.id.preferen_content_layout) as WalkFragment).requireView()
        // The page counts as ready only with exactly five campaign cards (W001 to W005), so a seed
        // with any other number makes this wait fail.
        waitUntil("the campaigns") { page.findViewById<ViewGroup>(R.id.cards_node).childCount == 5 }
        idle(500)
        return page
    }

    private fun waitForButton(page: View, activeId: String, text: String) =
        waitUntil("$activeId: $text") { runCatching { shownButton(card(page, activeId)) }.getOrNull() == text }

    private fun waitForDialog(text: String): Dialog {
        waitUntil(text) { dialogs().any { texts(it.window!!.decorView).contains(text) } }
        // Dismissed dialogs are filtered out by dialogs(), and last picks the newest showing
        // dialog that has the text.
        return dialogs().last { texts(it.window!!.decorView).contains(text) }
    }

    /** What Health Connect holds: steps and metres on each of the days before today (noon). */
    private fun walked(days: IntRange, steps: Long, metres: Double) = runBlocking {
        for (d in days) {
            // Each record sits at local noon, d days before today, and lasts one hour. For
            // example, 1..7 covers yesterday back to a week ago and leaves today empty.
            val t = LocalDate.now().minusDays(d.toLong()).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()
            HealthConnectClient.getOrCreate(app()).insertRecords(listOf(
                StepsRecord(t, t.plusSeconds(3600), steps),
                DistanceRecord(t, t.plusSeconds(3600), Length.meters(metres))))
        }
    }

    /**
     * ShadowDialog keeps every dialog that was ever shown, so the isShowing filter is what drops
     * the dismissed ones.
     */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /**
     * This throws NoSuchElementException when no showing dialog holds a view with that id.
     */
    private fun dialogWith(id: Int): Dialog = dialogs().last { it.findViewById<View>(id) != null }

    private fun lastAlert(): String =
        (dialogs().last { it is AlertDialog } as AlertDialog).findViewById<TextView>(android.R.id.message).text.toString()

    private fun card(page: View, activeId: String): View {
        val cards = page.findViewById<ViewGroup>(R.id.cards_node)
        // The match is on the id followed by a space, so "W001" does not also pick a card whose id
        // only starts with W001.
        return (0 until cards.childCount).map { cards.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textActiveId).text.startsWith("$activeId ") }
    }

    private fun tap(v: View, id: Int) {
        v.findViewById<View>(id).performClick()
        idle(300)
    }

    private fun shownButton(card: View): String =
        WalkActivityHelper.buttonIds.map { card.findViewById<TextView>(it) }.single { it.visibility == View.VISIBLE }.text.toString()

    @Test
    fun entrance_asks_guests_to_log_in_and_members_for_the_permissions() {
        val guest = openWalk()
        // A guest opening the tab first gets the go-login alert. Dismissing it is what starts
        // ActivityLogin.
        assertEquals(app().getString(R.string.alert_go_login), lastAlert())
        dialogs().last().dismiss()
        idle(100)
        startedOf(started(), ActivityLogin::class.java)
        guest.finish()

        logIn("0912345678", "demo1234")
        val a = openWalk()
        assertTrue(a.findViewById<ImageView>(R.id.image_kv).drawable is ApngDrawable)
        // the second tip's fifth tap opens the debug alert: this build neither shows nor copies the login token
        repeat(5) { a.findViewById<View>(R.id.step_tip2).performClick() }
        waitUntil("the debug alert") { runCatching { lastAlert() }.getOrNull()?.startsWith("Permissions granted") == true }
        // The first argument is the failure message, so a failing check prints the alert's text.
        assertFalse(lastAlert(), lastAlert().contains(token()))
        assertFalse((app().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).hasPrimaryClip())
        Mockup.useMockup = false
        dialogs().last().dismiss()
        proceed(a)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.preferen_content_layout) is WalkFragment)
        val granted = runBlocking { HealthConnectClient.getOrCreate(app()).permissionController.getGrantedPermissions() }
        // After proceed, exactly these two permissions are granted: no more and no fewer.
        assertEquals(setOf("android.permission.health.READ_STEPS", "android.permission.health.READ_DISTANCE"), granted)
    }

    @Test
    fun the_months_steps_chart_average_and_distance() {
        // 70 days reaches back past all of last month and every earlier day of this month. Today
        // has no record.
        walked(1..70, 6000, 4200.0)
        logIn("0912345678", "demo1234")
        val page = proceed(openWalk())
        val today = LocalDate.now()
        val days = today.dayOfMonth
        val walkedDays = days - 1
        assertEquals("${today.year}年${today.monthValue}月步數", page.findViewById<TextView>(R.id.text_month_steps).text)
        // The average spreads the walked days over all days up to today, and today counts as
        // unwalked. On the 10th: rint(6000 × 9 / 10) = 5400 步 and 4.2 × 9 = 37.80 公里. On the 1st
        // both are 0.
        assertEquals("${Math.rint(6000.0 * walkedDays / days).toInt()} 步", page.findViewById<TextView>(R.id.textAvgSteps).text)
        assertEquals(String.format("%.2f 公里", 4.2 * walkedDays), page.findViewById<TextView>(R.id.textTotalDist).text)
        val chart = page.findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.bcSteps)
        // The chart holds one entry per day of the whole month, so it has 30 entries in a 30-day
        // month, including days still to come.
        assertEquals(today.lengthOfMonth(), chart.data.getDataSetByIndex(0).entryCount)
        // The current month is the latest one, so the next-month button is hidden.
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.btnNextMonth).visibility)

        page.findViewById<View>(R.id.btnPrevMonth).performClick()
        idle(300)
        val prev = today.minusMonths(1)
        assertEquals("${prev.year}年${prev.monthValue}月步數", page.findViewById<TextView>(R.id.text_month_steps).text)
        // Every day of last month lies within the 70 seeded days, so its average is exactly 6000.
        assertEquals("6000 步", page.findViewById<TextView>(R.id.textAvgSteps).text)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btnNextMonth).visibility)
    }

    @Test
    fun campaigns_with_my_status_a_qualified_one_first() {
        walked(1..7, 6000, 4200.0)
        logIn("0912345678", "demo1234")
        val page = proceed(openWalk())
        val cards = page.findViewById<ViewGroup>(R.id.cards_node)
        assertEquals(5, cards.childCount)
        // The qualified, redeemable campaign is sorted to the top, ahead of the other four
        // whatever their order in the seed.
        assertEquals("已達標，立即兌換", shownButton(cards.getChildAt(0)))
        assertEquals("已達標，立即兌換", shownButton(card(page, "W001")))
        assertEquals("步數未達標", shownButton(card(page, "W002")))
        assertEquals("已達標，待兌換期開始", shownButton(card(page, "W004")))
        assertEquals("活動尚未開始", shownButton(card(page, "W005")))
        assertTrue(texts(card(page, "W001")).contains("健走咖啡兌換券"))
    }

    @Test
    fun redeem_steps_for_a_gift_that_goes_into_the_folder() {
        walked(1..7, 6000, 4200.0)
        logIn("0912345678", "demo1234")
        val page = proceed(openWalk())
        tap(card(page, "W001"), R.id.btnQualifiedCanRedeem)
        tap(dialogWith(R.id.btnUploadStep).window!!.decorView, R.id.btnUploadStep)
        val done = waitForDialog("兌換成功")
        assertTrue(texts(done.window!!.decorView).contains("健走咖啡兌換券"))
        val sent = lastRequest("api/walk/redeem.do")
        assertEquals("W001", sent["active_id"].asString)
        // The app sends the daily average, 6000, as step_count, but the total distance, 7 × 4.2 km
        // = 29.4, as milage.
        assertEquals(6000, sent["step_count"].asLong)
        assertEquals(29.4, sent["milage"].asDouble, 0.001)
        val m = server.state().member("M000001")
        // The gift lands in the member's ticket_type 21 tickets, with source "walk".
        assertEquals(listOf("健走咖啡兌換券"), server.state().tickets(m, "21").filter { it.source == "walk" }.map { it.title })
        waitForButton(page, "W001", "已兌換")

        tap(done.window!!.decorView, R.id.btn_goto_coupon)
        // The success dialog's coupon button opens the folder on tag_type 1.
        assertEquals(1, startedOf(started(), ActivityFolder::class.java).getIntExtra("tag_type", -1))
    }

    @Test
    fun campaign_details_show_every_gift() {
        walked(1..7, 6000, 4200.0)
        logIn("0912345678", "demo1234")
        val page = proceed(openWalk())
        val w002 = card(page, "W002")
        // A card lists only its first gifts plus a "see all 4" link. The fourth gift appears only
        // in the detail dialog.
        assertTrue(texts(w002).containsAll(listOf("運動毛巾兌換券", "計步器兌換券", "查看全部4項 >")))
        assertFalse(texts(w002).contains("運動襪兌換券"))
        tap(w002, R.id.viewCheckDetail)
        val detail = texts(dialogs().last().window!!.decorView)
        assertTrue(detail.toString(), detail.containsAll(listOf("萬步達人", "每日加碼", "運動襪兌換券", "步數未達標")))
        assertTrue(detail.contains("每日平均走滿 10000 步，加碼送四項運動好禮。"))
    }

    @Test
    fun redemption_history_and_its_details() {
        logIn("0912345678", "demo1234")
        // No steps are seeded here. The redemption is posted straight to the server, so the
        // history has one entry without going through the app's qualification check.
        assertEquals("00", redeem(token(), "M000001", "W001", 6000)["result"].asString)
        val page = proceed(openWalk())
        // The redeemed tab reuses cards_node, so the campaign cards are replaced by the single
        // history card.
        tap(page, R.id.btn_redeemed)
        val cards = page.findViewById<ViewGroup>(R.id.cards_node)
        assertEquals(1, cards.childCount)
        assertTrue(texts(cards).containsAll(listOf("冬季健走挑戰", "兌換次數：1次")))
        tap(cards.getChildAt(0), R.id.detail_button)
        val item = cards.getChildAt(0).findViewById<View>(R.id.detail_view)
        waitUntil("the redemption's details") { item.visibility == View.VISIBLE }
        assertEquals("W001", lastRequest("api/walk/redeem_detail.do")["active_id"].asString)
        assertTrue(texts(item).contains("健走咖啡兌換券"))
        // replace("-0", "-") strips the zero padding of month and day, so a month written 03
        // becomes 3. The date is compared against the first detail text up to its first space.
        assertEquals(LocalDate.now().toString().replace("-0", "-"), texts(item)[0].substring(0, texts(item)[0].indexOf(' ')))
    }

    @Test
    fun rules_load_into_the_dialogs_web_view() {
        logIn("0912345678", "demo1234")
        val page = proceed(openWalk())
        tap(page, R.id.btnRule)
        val web = dialogWith(R.id.textRule).findViewById<WebView>(R.id.textRule)
        // The shadow records loadDataWithBaseURL, so a non-null value means the rules page has
        // been loaded into the WebView.
        waitUntil("the rules") { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("步步為贏活動規則"))
        // The rules HTML is shown with JavaScript left off.
        assertFalse(web.settings.javaScriptEnabled)
    }

    @Test
    fun no_permission_warns_and_opens_the_16_page_tutorial() {
        walked(1..7, 6000, 4200.0)
        // With the permission request refused, the seven days written above are not read, as the
        // assertions that follow show.
        HealthConnectClient.getOrCreate(app()).permissionController.grantsOnRequest = false
        logIn("0912345678", "demo1234")
        val page = proceed(openWalk())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.textNoSteps).visibility)
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.textAvgSteps).visibility)
        // The no-permission warning's proceed button opens the tutorial carousel, and its dot view
        // counts the pages.
        tap(dialogWith(R.id.button_proceed).window!!.decorView, R.id.button_proceed)
        val tutor = dialogWith(R.id.carousel)
        assertEquals(16, tutor.findViewById<MyDotView>(R.id.dotView).dotCount)
        // the campaigns can't count the steps either: the redeemable one is not qualified
        assertEquals("步數未達標", shownButton(card(page, "W001")))
    }

    @Test
    fun the_privacy_rationale_opens_the_policy_and_finishes() {
        // Health Connect's rationale intent starts this activity, which opens the privacy policy
        // in a browser and finishes at once.
        val a = start(Intent("androidx.health.ACTION_SHOW_PERMISSIONS_RATIONALE")).get()
        assertTrue(a is PermissionsRationaleActivity && a.isFinishing)
        val browser = started().last()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(app().getString(R.string.privacy_policy_url), browser.dataString)
    }

    @Test
    fun out_of_gifts_while_redeeming_answers_minus_2() {
        walked(1..7, 6000, 4200.0)
        logIn("0912345678", "demo1234")
        val page = proceed(openWalk())
        // another member takes the last gift of W003 while this list is on screen
        assertEquals("00", redeem(otherMember(), "M000004", "W003", 3500)["result"].asString)
        tap(card(page, "W003"), R.id.btnQualifiedCanRedeem)
        tap(dialogWith(R.id.btnUploadStep).window!!.decorView, R.id.btnUploadStep)
        waitForDialog("很抱歉，本活動的禮品已全數兌換完畢。")
        waitForButton(page, "W003", "禮品已兌換完畢")
        // The refused redemption leaves M000001 with no walk ticket of type 13.
        assertTrue(server.state().tickets(server.state().member("M000001"), "13").none { it.source == "walk" })
    }
}
