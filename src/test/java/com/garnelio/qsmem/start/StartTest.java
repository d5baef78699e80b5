/*
 * Exercises the cold start from the launcher under Robolectric. It covers ActivityMain's home
 * feed, the pop-up ad, tabs, drawer, push badge, device registration, the root and version checks,
 * and the request envelope. setUp keeps the server that server() returns in a field, so tests can
 * read or change its state directly: members, devices and the minimum version. launchHome waits
 * for the two ad replies before any view is read. Logged-in tests call logIn before launching.
 * Assertions compare screen texts, launched intents, shared preferences and the last request the
 * server received.
 */
package com.garnelio.qsmem.start;

import static com.garnelio.qsmem.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFun;
import com.garnelio.qsmem.activity.ActivityLogin;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityRecord;
import com.garnelio.qsmem.service.AppFirebaseMessagingService;
import com.garnelio.qsmem.utils.Constant;
import com.google.gson.JsonObject;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** The start from the launcher against the stand-in server, the home feed, tabs and drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set anew in setUp for each test. It is read through state() for member pushes and stored
     * devices, and written through setMinVersion.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        startProviders();
    }

    /**
     * Both ad replies are awaited because the feed and the pop-up are built from them. Reading
     * views before they arrive would race the replies.
     */
    private Activity launchHome() throws Exception {
        Activity main = start(null).get();
        assertTrue(main instanceof ActivityMain);
        waitForReply("api/ad/adContents.do");
        waitForReply("api/ad/adPop.do");
        return main;
    }

    /**
     * The main_tab container's first child is a row whose children are the tabs in order. The
     * tests use position 0, which needs a login, and position 3, the point exchange tab.
     */
    private static View tab(Activity main, int position) {
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0);
        return row.getChildAt(position);
    }

    @Test
    public void logged_out_the_home_screen_shows_the_servers_feed() throws Exception {
        Activity main = launchHome();
        List<String> home = texts(main.findViewById(R.id.homeview));
        // the header for guests, then the feed: video marquee, DM, banner categories, Q online, Facebook
        for (String text : new String[]{"Q卡開通", "會員登入", "品牌形象影片上線，點此觀看完整版！", "本月優惠型錄",
                "本週主打", "點數活動", "高山烏龍茶禮盒", "小碧潭門市本週限定優惠。"}) {
            assertTrue(text + " in " + home, home.contains(text));
        }
        assertFalse("members-only ads stay hidden", home.contains("會員限定加價購"));
        // each store's Facebook list shows its own posts
        List<String> taipei = texts(main.findViewById(R.id.fb_taipei_layout));
        assertTrue(taipei.toString(), taipei.contains("台北門市週年慶開跑！") && !taipei.contains("小碧潭門市本週限定優惠。"));
        // the pop-up ad of the day, over the screen; the offline store check stays quiet
        assertTrue(screenTexts().contains("今日不再顯示"));
        assertNull(alertMessage());
        // the screen scale that every other screen sizes itself from
        assertTrue(prefs().getFloat(SetResolution.RateX, 0) > 0 && prefs().getInt("screen_width", 0) > 0);
        // As a guest, the ad request must still send user_access_token, with an empty value.
        assertEquals("", lastRequest("api/ad/adContents.do").get("user_access_token").getAsString());
    }

    @Test
    public void the_pop_up_ad_can_be_put_off_until_tomorrow() throws Exception {
        launchHome();
        // The loop keeps the last window that holds the checkbox. If no window has one, pop stays
        // null and the click below fails.
        View pop = null;
        for (View w : windows()) {
            pop = w.findViewById(R.id.popup_checkbox) != null ? w : pop;
        }
        ((CheckBox) pop.findViewById(R.id.popup_checkbox)).setChecked(true);
        pop.findViewById(R.id.popup_close).performClick();
        // Closing with the box ticked stores the ad id POP001 in the member_ad string set. The
        // relaunch below must then show no pop-up.
        assertTrue(prefs().getStringSet("member_ad", null).contains("POP001"));
        // server() is called again before the second launch. The preferences written above stay in
        // place within the test.
        server();
        launchHome();
        assertFalse(screenTexts().contains("今日不再顯示"));
    }

    @Test
    public void a_rooted_device_is_warned_and_the_app_closes() throws Exception {
        // With the build tags set to test-keys, the app treats the device as rooted, so the
        // warning alert appears and OK finishes the activity.
        ShadowBuild.setTags("test-keys");
        Activity main = start(null).get();
        assertEquals(main.getString(R.string.alert_root_warning), alertMessage());
        tapAlert(main.getString(R.string.alert_button_ok));
        assertTrue(main.isFinishing());
    }

    @Test
    public void logged_in_unclaimed_gifts_show_the_gift_button() throws Exception {
        logIn("0912345678", "demo1234");
        Activity main = launchHome();
        // The gift list reply must arrive before the preferential button, child 1 of homeview, is
        // checked for visibility.
        waitForReply("api/gift/queryUngetGiftList.do");
        ViewGroup home = main.findViewById(R.id.homeview);
        assertEquals(View.VISIBLE, home.getChildAt(1).getVisibility()); // the preferential button
        assertFalse(texts(home).contains("會員登入"));
        // the points header, from the member's card; no error on the way
        waitForReply("api/member/queryBonusSummary.do");
        assertTrue(texts(home).toString(), texts(home).contains("1,250"));
        assertNull(alertMessage());
    }

    @Test
    public void logged_out_tabs_ask_for_login_and_point_exchange_opens() throws Exception {
        Activity main = launchHome();
        // Clears the intents from the launch so that the read after tapping go holds only what the
        // alert starts.
        started();
        tab(main, 0).performClick();
        assertEquals(main.getString(R.string.alert_go_login), alertMessage());
        tapAlert(main.getString(R.string.alert_button_go));
        List<Intent> after = started();
        startedOf(after, ActivityMain.class);
        // Tapping go starts both ActivityMain and ActivityLogin. The login intent must carry
        // EXTRA_PAGE_TYPE 11, and the default of 0 shows up if the extra is missing.
        assertEquals(11, startedOf(after, ActivityLogin.class).getIntExtra(Constant.EXTRA_PAGE_TYPE, 0));

        tab(main, 3).performClick(); // 點數兌換 needs no login
        startedOf(started(), ActivityFun.class);
        main.findViewById(R.id.view_login_button_login).performClick(); // the home header
        startedOf(started(), ActivityLogin.class);
        main.findViewById(R.id.action_bar_code).performClick(); // the title bar's member code
        assertEquals(main.getString(R.string.alert_go_login), alertMessage());
        tapAlert(main.getString(R.string.alert_button_cancel));
        main.findViewById(R.id.action_bar_q_pay).performClick(); // the pay menu, then QPay
        // The pay menu opens as a separate window, which is found by its qwallet button after 100
        // ms of idle time.
        idle(100);
        View payMenu = null;
        for (View w : windows()) {
            payMenu = w.findViewById(R.id.button_title_qwallet) != null ? w : payMenu;
        }
        payMenu.findViewById(R.id.button_title_qpay).performClick();
        assertEquals(main.getString(R.string.alert_go_login), alertMessage());
    }

    @Test
    public void the_drawer_follows_the_login_state() throws Exception {
        Activity guest = launchHome();
        View drawer = guest.findViewById(R.id.left_drawer_layout);
        guest.findViewById(R.id.action_bar_menu).performClick();
        idle(100); // the list lays out its rows
        assertEquals(View.VISIBLE, drawer.getVisibility());
        List<String> menu = texts(drawer);
        assertTrue(menu.toString(), menu.contains("您好：") && menu.contains(guest.getString(R.string.menu_login)));
        ExpandableListView list = guest.findViewById(R.id.left_drawer_list);
        // The list's child views only cover rows on screen, so group 6 is turned into a flat
        // position and then offset by the first visible row. For example, with nothing expanded
        // and the list at the top, both are 6, so child 6 is clicked.
        int login = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(6));
        started();
        list.performItemClick(list.getChildAt(login - list.getFirstVisiblePosition()), login, 6);
        idle(600); // the drawer closes, then the entry opens
        assertEquals(View.GONE, drawer.getVisibility());
        startedOf(started(), ActivityLogin.class);

        logIn("0912345678", "demo1234");
        Activity member = launchHome();
        // The drawer is opened only after vipinfo.do has been answered, then checked for the
        // member's greeting and the logout entry.
        waitForReply("api/member/vipinfo.do");
        member.findViewById(R.id.action_bar_menu).performClick();
        idle(100);
        menu = texts(member.findViewById(R.id.left_drawer_layout));
        assertTrue(menu.toString(), menu.contains("王小明，您好：") && menu.contains(member.getString(R.string.menu_logout)));
        started();
        tab(member, 0).performClick(); // 消費記錄 opens for a member
        startedOf(started(), ActivityRecord.class);
    }

    @Test
    public void device_registration_and_the_unread_push_badge() throws Exception {
        logIn("0912345678", "demo1234");
        Activity main = launchHome();
        waitForReply("api/member/countPush.do");
        MemberState.Member member = server.state().member("M000001");
        // A push counts as unread when is_read is anything but "1", including null. So pushes
        // marked "1", "0" and null give 2.
        long unread = member.pushes.stream().filter(p -> !"1".equals(p.is_read)).count();
        assertEquals(unread, Constant.pushCount);
        // The wait covers one tick of the title bar's once-a-second check before the point badge's
        // visibility is read.
        idle(1100); // the title bar looks at the count every second
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_bar_point).getVisibility());

        // getMacUUID gives the key under which the server's device record is looked up. The record
        // made during start must hold device_version 4.2.6.
        String uuid = new Utils().getMacUUID(main);
        assertEquals("4.2.6", server.state().device(uuid).device_version); // autoUpdate.do
        // FCM hands the app its token: the device is registered with it (device/add.do)
        AppFirebaseMessagingService fcm = Robolectric.setupService(AppFirebaseMessagingService.class);
        // onNewToken is called directly on the built service, standing in for the messaging
        // library.
        fcm.onNewToken("fcm-token-1");
        // the server keeps a request once it has answered it, so seen means the device is stored
        waitUntil("device/add.do", () -> seen("api/device/add.do"));
        assertEquals("fcm-token-1", lastRequest("api/device/add.do").get("device_token").getAsString());
        assertEquals("fcm-token-1", server.state().device(uuid).device_token);
    }

    @Test
    public void a_version_under_the_servers_minimum_must_update() throws Exception {
        // A minimum of 9.0.0 sits above the app's reported 4.2.6, so the start must raise the
        // update alert.
        server.state().setMinVersion("9.0.0");
        Activity main = start(null).get();
        waitForReply("api/device/autoUpdate.do");
        assertEquals(main.getString(R.string.alert_check_version), alertMessage());
        started();
        tapAlert(main.getString(R.string.alert_button_go));
        // The first intent after tapping go must be the store page for this package, and the
        // activity then finishes.
        Intent store = started().get(0);
        assertEquals("market://details?id=com.garnelio.qsmem", store.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void the_request_envelope_round_trips_through_the_server() throws Exception {
        logIn("0912345678", "demo1234");
        JsonObject sent = new JsonObject();
        sent.addProperty("user_access_token", prefs().getString(Constant.TOKEN, ""));
        sent.addProperty("member_id", "M000001");
        // The non-ASCII device_uuid checks that multi-byte text survives the envelope.
        sent.addProperty("device_uuid", "uuid-中文");
        JsonObject reply = post("api/member/countPush.do", sent.toString());
        assertEquals("00", reply.get("result").getAsString());
        assertEquals("2", reply.get("count").getAsString());
        // JsonObject equality compares members regardless of their order, so the stored request
        // must hold exactly the sent fields and values.
        assertEquals(sent, lastRequest("api/member/countPush.do"));
    }
}
