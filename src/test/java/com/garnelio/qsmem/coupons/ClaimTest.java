/*
 * Drives the app under Robolectric against the stub server through two claim flows: claiming one
 * of the member's unclaimed gifts from the hub's claim tab, and a second member claiming a coupon
 * by a transfer number that the first member offered. Each test resets the server and logs in with
 * begin, then taps through the screens. Robolectric only records the activities a tap launches, so
 * each one is picked out with startedOf and started by hand. Each test waits for named server
 * answers before asserting on the texts shown and on the server's member and ticket state.
 * offerLatte posts the giver's side directly, and typeNumber performs the friend's side through
 * the UI.
 */
package com.garnelio.qsmem.coupons;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.coupons.CouponRun.*;
// the coupon screens' tap (waits for the text, taps its clickable parent or list row), not AppRun's
import static com.garnelio.qsmem.coupons.CouponRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityPreferentDetial;
import com.garnelio.qsmem.activity.ActivityPreferentFinished;
import com.garnelio.qsmem.activity.ActivityPreferentObtain;
import com.garnelio.qsmem.activity.ActivityPreferential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** Claiming the member's unclaimed gifts, and a coupon by its transfer number. */
@RunWith(RobolectricTestRunner.class)
public class ClaimTest {

    /** The hub on its claim tab, as the drawer's 優惠領取 opens it (receive_type 1: the serial-number tab). */
    private static Activity claimTab(int receiveType) throws Exception {
        // tag_type 3 picks the claim tab; the tests pass receive_type 0 for the list of unclaimed
        // gifts and 1 for the number field.
        return start(new Intent().setClassName(app(), ActivityPreferential.class.getName())
                .putExtra("tag_type", 3).putExtra("receive_type", receiveType)).get();
    }

    @Test
    public void an_unclaimed_gift_is_claimed_into_the_folder() throws Exception {
        StubServer server = begin("0912345678");
        Activity hub = claimTab(0);
        // The gift list arrives from the server after the screen opens, so the test polls until a
        // known gift name is drawn.
        waitUntil("the unclaimed gifts", () -> texts(hub.getWindow().getDecorView()).contains("壽星禮"));
        List<String> shown = texts(hub.getWindow().getDecorView());
        // The seeded member's birthday and new-member gifts must be listed, and the winter gift
        // must be absent.
        assertTrue(shown.toString(), shown.contains("壽星禮") && shown.contains("新會員禮") && !shown.contains("冬季暖心禮"));
        started();
        tap(hub, "壽星禮");
        // The tap only records the detail screen's intent; it is started by hand in the next line.
        Intent it = startedOf(started(), ActivityPreferentDetial.class);
        Activity detail = start(it).get();
        // The detail screen fills from its own query, so its texts are read only after that answer
        // has been taken.
        answered("api/gift/queryUngetGiftIn.do");
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("壽星禮"));
        // The detail's claim button asks for confirmation, and only the alert's OK sends
        // getGift.do.
        tap(detail, detail.getString(R.string.preferent_detial_change));
        tapAlert(detail.getString(R.string.alert_button_ok));
        answered("api/gift/getGift.do");
        Activity finished = start(startedOf(started(), ActivityPreferentFinished.class)).get();
        // A claim that failed would show an alert on the finished screen.
        assertNull(alertMessage());

        // the gift left the list, its coupon is in the folder
        MemberState.Member m = server.state().member("M000001");
        assertTrue(m.gifts.get(0).claimed);
        // The claimed coupon is the member's third type-11 ticket, and its active_name keeps the
        // gift's name.
        MemberState.Ticket t = server.state().tickets(m, "11").get(2);
        assertEquals("生日禮", t.title);
        assertEquals("壽星禮", t.active_name);

        // with the last gift claimed too, the home's gift button goes away
        post("api/gift/getGift.do", "{\"user_access_token\":\"" + prefs().getString("member_token", "")
                + "\",\"redeem_list\":[{\"redeem_code\":\"NW2024000001\"}]}");
        // Counting first makes waitForMore wait for the new home's own gift query rather than the
        // one answered earlier.
        int before = count("api/gift/queryUngetGiftList.do");
        Activity main = start(null).get();
        waitForMore("api/gift/queryUngetGiftList.do", before);
        assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.homeview)).getChildAt(1).getVisibility());
    }

    /** M000001 offers the latte coupon the way the folder's transfer screen does; returns the number. */
    private static String offerLatte() throws Exception {
        // The giver's token is the one saved at login, because begin logged in M000001.
        String token = prefs().getString("member_token", "");
        // transfer.do answers with the transfer number under "no"; the "out" task then puts the
        // latte coupon on offer.
        String no = post("api/transferGift/transfer.do", "{\"member_id\":\"M000001\",\"redeem_code\":\"QS2024_11000101\"}")
                .get("no").getAsString();
        post("api/transferGift/task.do", "{\"user_access_token\":\"" + token
                + "\",\"type\":\"out\",\"ticket_type\":\"11\",\"redeem_code\":\"QS2024_11000101\"}");
        return no;
    }

    /** The friend (M000005) types the number on the serial-number tab and taps 確定. */
    private static Activity typeNumber(StubServer server, String no) throws Exception {
        server.state().member("M000005").must_change_password = false;
        logIn("0955000005", "demo1234");
        Activity hub = claimTab(1);
        // The serial-number tab's first EditText is the number field.
        first(hub.getWindow().getDecorView(), EditText.class).setText(no);
        started();
        tap(hub, hub.getString(R.string.preferent_list_list_ok_button));
        // The typed number is first looked up with getRedeemCode.do; the hub is returned so
        // callers can read the alert it may show.
        answered("api/transferGift/getRedeemCode.do");
        return hub;
    }

    @Test
    public void a_friend_claims_a_coupon_by_its_transfer_number() throws Exception {
        StubServer server = begin("0912345678");
        String no = offerLatte();
        typeNumber(server, no);
        // The successful lookup is followed by a task.do query for the coupon behind the code.
        answered("api/transferGift/task.do");
        Intent it = startedOf(started(), ActivityPreferentObtain.class);
        assertEquals(no, it.getStringExtra("no"));
        Activity obtain = start(it).get();
        List<String> shown = texts(obtain.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("拿鐵咖啡兌換券") && shown.contains(no));
        tap(obtain, obtain.getString(R.string.preferent_list_serial_number_get_button));
        // task.do has been answered twice by now (the offer's "out" and the lookup's query), so a
        // count above 2 is the claim itself.
        waitForMore("api/transferGift/task.do", 2);
        assertEquals("領取成功\n請至您的優惠券夾查詢。", alertMessage());
        tapAlert(obtain.getString(R.string.alert_button_ok));
        // The OK opens the folder on tag_type 2, its product-coupon tab.
        assertEquals(2, startedOf(started(), ActivityFolder.class).getIntExtra("tag_type", 0));

        // the coupon moved: the friend holds it, the giver's is taken ("6")
        List<MemberState.Ticket> got = server.state().tickets(server.state().member("M000005"), "11");
        assertEquals("拿鐵咖啡兌換券", got.get(0).title);
        assertEquals("6", server.state().ticket("QS2024_11000101").status);
    }

    @Test
    public void an_unknown_or_used_number_is_refused() throws Exception {
        StubServer server = begin("0912345678");
        String no = offerLatte();
        typeNumber(server, "99999999");
        assertEquals("查無此優惠序號", alertMessage());
        // The one answered task.do is the offer's "out", so a refused number sends no query.
        assertEquals("no query after a refused number", 1, count("api/transferGift/task.do"));
        // once taken, the same number no longer gives the coupon
        post("api/transferGift/task.do", "{\"user_access_token\":\"" + prefs().getString("member_token", "")
                + "\",\"type\":\"in\",\"ticket_type\":\"11\",\"redeem_code\":\"QS2024_11000101\"}");
        // A new hub is opened for the second attempt, after the coupon was taken by the direct
        // "in" post.
        Activity hub = claimTab(1);
        first(hub.getWindow().getDecorView(), EditText.class).setText(no);
        tap(hub, hub.getString(R.string.preferent_list_list_ok_button));
        // getRedeemCode.do was answered once for the refused number, so a count above 1 is this
        // lookup.
        waitForMore("api/transferGift/getRedeemCode.do", 1);
        assertEquals("此優惠序號已被領取或已失效", alertMessage());
    }

    @Test
    public void the_transfer_link_shows_the_offered_coupon() throws Exception {
        StubServer server = begin("0912345678");
        String no = offerLatte();
        server.state().member("M000005").must_change_password = false;
        logIn("0955000005", "demo1234");
        // The link carries the transfer number and opens the obtain screen by itself, without the
        // serial tab.
        open("garnelio://transfer/" + no);
        Activity obtain = start(startedOf(started(), ActivityPreferentObtain.class)).get();
        waitForMore("api/transferGift/task.do", 1); // the screen's own number → code → query
        List<String> shown = texts(obtain.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("拿鐵咖啡兌換券") && shown.contains(no));
        assertNull(alertMessage());
    }
}
