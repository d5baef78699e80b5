/*
 * Drives the app through garnelio view links under Robolectric. Each test checks which activity a
 * link lands in and which intent it then starts, with which extras. setUp calls server() and
 * startProviders() before any link is opened. Tests that need a member call logIn first, so the
 * logged-in and logged-out routes of the same app can be compared. started and startedOf read back
 * launched intents, and idle lets delayed handoffs and finishes run before they are asserted.
 */
package com.garnelio.qsmem.start;

import static com.garnelio.qsmem.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnelio.qsmem.Games.GameDetail;
import com.garnelio.qsmem.activity.ActivityDynamicCheck;
import com.garnelio.qsmem.activity.ActivityLogin;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityPreferentObtain;
import com.garnelio.qsmem.activity.ActivityRecommend;
import com.garnelio.qsmem.domain.ItemGotoPage;
import com.garnelio.qsmem.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Links into the app, routed by the manifest to ActivityMain (launch link) or ActivityDynamicCheck. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    @Before
    public void setUp() {
        server();
        startProviders();
    }

    @Test
    public void a_transfer_link_opens_the_transferred_coupon() throws Exception {
        // The member logs in first, so the transfer link is expected to reach the coupon screen
        // directly, with the path segment T0001 passed on as EXTRA_NO.
        logIn("0912345678", "demo1234");
        Activity a = open("garnelio://transfer/T0001").get();
        assertTrue(a instanceof ActivityMain);
        Intent obtain = startedOf(started(), ActivityPreferentObtain.class);
        assertEquals("T0001", obtain.getStringExtra(Constant.EXTRA_NO));
    }

    @Test
    public void logged_out_the_gift_list_link_asks_for_login_first() throws Exception {
        // There is no logIn here, so the gift list link starts ActivityLogin instead. The intended
        // target rides on that intent as an ItemGotoPage extra, checked by its func_type.
        open("garnelio://unget_gift_list/list");
        Intent login = startedOf(started(), ActivityLogin.class);
        assertEquals("4", ((ItemGotoPage) login.getSerializableExtra(Constant.EXTRA_ITEM_DATA)).func_type);
    }

    @Test
    public void app_scheme_links_go_through_the_dynamic_check() throws Exception {
        logIn("0912345678", "demo1234");
        Activity check = open("garnelio://page?page=14AND800").get();
        assertTrue(check instanceof ActivityDynamicCheck);
        startedOf(started(), ActivityRecommend.class);
        // The check screen is only asserted as finishing after 600 ms of idle time, so its routing
        // and finish can run first.
        idle(600);
        assertTrue(check.isFinishing());

        // This time the coupon number comes from a query parameter rather than a path segment, yet
        // it still ends up in EXTRA_NO on the coupon screen.
        open("garnelio://page/transfer.do?no=T0002");
        assertEquals("T0002", startedOf(started(), ActivityPreferentObtain.class).getStringExtra(Constant.EXTRA_NO));
    }

    @Test
    public void game_links_hand_the_game_id_to_the_game_screen() throws Exception {
        logIn("0912345678", "demo1234");
        // Two link shapes are tested here, a game path with game_id and a func link with page=100
        // and code. The id must arrive in the game_id extra either way.
        open("garnelio://page/game?game_id=800");
        assertEquals("800", startedOf(started(), GameDetail.class).getStringExtra("game_id"));
        open("garnelio://func?page=100&code=801");
        assertEquals("801", startedOf(started(), GameDetail.class).getStringExtra("game_id"));
        open("garnelio://page?page=100"); // no game: home
        startedOf(started(), ActivityMain.class);
    }

    @Test
    public void a_link_to_the_running_app_goes_to_the_dynamic_check() throws Exception {
        ActivityController<? extends Activity> main = start(null);
        // The result is discarded, so the launch's own intents are cleared and the next read holds
        // only what the new link starts.
        started();
        // newIntent hands the link to the ActivityMain that is already running. The full link
        // string must reach the dynamic check unchanged as its data.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("garnelio://func?type=14")));
        assertEquals("garnelio://func?type=14", startedOf(started(), ActivityDynamicCheck.class).getDataString());
    }

    @Test
    public void without_a_link_the_dynamic_check_falls_back_to_home() throws Exception {
        // The intent carries no data, so the check screen has no link to route.
        Activity check = Robolectric.buildActivity(ActivityDynamicCheck.class,
                new Intent(app(), ActivityDynamicCheck.class)).setup().get();
        // The fallback to home and the finish are only checked after 500 ms of idle time.
        idle(500);
        List<Intent> list = started();
        startedOf(list, ActivityMain.class);
        assertTrue(check.isFinishing());
    }
}
