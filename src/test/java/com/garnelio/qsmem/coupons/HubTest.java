/*
 * Drives the coupon hub under Robolectric on a tall screen. The tests check which fragment each
 * tab shows, where each purchase-gift event row leads, and how a day's invoices are exchanged for
 * a gift. hub() opens ActivityPreferential on tag_type 1 and waits until both purchase-gift
 * queries are answered. invoiceDays goes on from the 滿額贈 row through its rules alert to the
 * invoice-date screen. The exchange tests pick a day two days ago, choose its $600 and $700
 * invoices on ActivityGiftChange, confirm, and then check the server's invoice used_for marks and
 * the member's type-11 tickets. A 1,000 unit decides whether an exchange is allowed.
 */
package com.garnelio.qsmem.coupons;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.coupons.CouponRun.*;
// the coupon screens' tap (waits for the text, taps its clickable parent or list row), not AppRun's
import static com.garnelio.qsmem.coupons.CouponRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityBankList;
import com.garnelio.qsmem.activity.ActivityChengeComplete;
import com.garnelio.qsmem.activity.ActivityCouponDateSelect;
import com.garnelio.qsmem.activity.ActivityGiftChange;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.domain.ItemGiftExchange;
import com.garnelio.qsmem.fragment.CouponFragment;
import com.garnelio.qsmem.fragment.PreferentialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** The coupon hub, its purchase-gift events, redeeming invoices for a gift (on a tall screen, every row shows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HubTest {

    /** The hub as the bottom tab 優惠兌換 opens it (tag_type 1: the purchase-gift tab). */
    private static Activity hub() throws Exception {
        // tag_type 1 is the purchase-gift tab, the one the bottom tab opens.
        Activity a = start(new Intent().setClassName(app(), ActivityPreferential.class.getName()).putExtra("tag_type", 1)).get();
        // A count above 1 means the second query (active_kind 2) has been answered, so the list
        // drawn is that kind's.
        waitForMore("api/bonus/queryPurchaseGift.do", 1); // kind 1, then kind 2
        return a;
    }

    /**
     * The fragment is returned as Object, so each test can check with instanceof which class fills
     * the content layout.
     */
    private static Object content(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.preferen_content_layout);
    }

    @Test
    public void the_hub_opens_the_tab_its_caller_asks_for() throws Exception {
        begin("0912345678");
        Activity a = hub();
        assertTrue(content(a) instanceof CouponFragment); // tag_type 1 → tab (1+1)%5 = 2
        // Counting first makes the wait below catch the query sent by the newly shown claim
        // fragment.
        int before = count("api/gift/queryUngetGiftList.do");
        tap(a, "優惠領取");
        // The fragment swap happens within the tap's idle, before the gift-list query returns.
        assertTrue(content(a) instanceof PreferentialFragment);
        waitForMore("api/gift/queryUngetGiftList.do", before);
    }

    @Test
    public void the_events_list_and_their_routes() throws Exception {
        begin("0912345678");
        Activity a = hub();
        assertEquals("2", lastRequest("api/bonus/queryPurchaseGift.do").get("active_kind").getAsString());
        List<String> shown = texts(a.findViewById(R.id.preferen_content_layout));
        assertTrue(shown.toString(), shown.contains("銀行禮") && shown.contains("滿額贈") && shown.contains("回門禮"));

        // an event: its rules, then the invoice dates
        started();
        tap(a, "滿額贈");
        // An event row first shows its rules; only the alert's go2 button leads on to the dates.
        assertEquals("活動期間內消費發票累計每滿 1,000 元，可兌換百元折價券一張。", alertMessage());
        tapAlert(a.getString(R.string.alert_button_go2));
        Intent dates = startedOf(started(), ActivityCouponDateSelect.class);
        // The date screen receives the tapped event as a Serializable under item_data.
        assertEquals("PG001", ((com.garnelio.qsmem.domain.ItemPurchaseGift) dates.getSerializableExtra("item_data")).id);

        // the bank gift: its description pop-up, then the bank list
        tap(a, "銀行禮");
        // The bank pop-up is a window of its own, so every window is scanned for one that holds
        // btn_confirm.
        View pop = null;
        for (View w : windows()) {
            pop = w.findViewById(R.id.btn_confirm) != null ? w : pop;
        }
        pop.findViewById(R.id.btn_confirm).performClick();
        startedOf(started(), ActivityBankList.class);
        // The bank gift's description is stored in prefs for the bank list to read.
        assertTrue(prefs().getString("bank_description", "").contains("指定銀行信用卡"));
    }

    /** The event's invoice days, from the hub's row as the user reaches them. */
    private static Activity invoiceDays() throws Exception {
        Activity a = hub();
        started();
        tap(a, "滿額贈");
        tapAlert(a.getString(R.string.alert_button_go2));
        // The date screen loads its days with purchaseGiftInvoice.do; this is that query's first
        // answer.
        Activity days = start(startedOf(started(), ActivityCouponDateSelect.class)).get();
        answered("api/bonus/purchaseGiftInvoice.do");
        return days;
    }

    @Test
    public void two_invoices_of_a_day_redeemed_for_a_gift() throws Exception {
        StubServer server = begin("0912345678");
        Activity days = invoiceDays();
        // 2 × 86,400,000 ms is two days back from now, formatted yyyy/MM/dd as the date list shows
        // it, so the dated seed is found on any day the test runs.
        String day = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(System.currentTimeMillis() - 2 * 86400000L));
        List<String> shown = texts(days.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(day));
        tap(days, day);
        Activity change = start(startedOf(started(), ActivityGiftChange.class)).get();
        answered("api/bonus/purchaseGiftSearch.do");
        // The change screen queries purchaseGiftInvoice.do again, so a count above 1 is its own
        // answer.
        waitForMore("api/bonus/purchaseGiftInvoice.do", 1);
        // the day's two invoices (600 + 700): one unit of 1,000, 700 short of the next
        tap(change, "$600");
        tap(change, "$700");
        shown = texts(change.getWindow().getDecorView());
        // CP10000003 must not be among the day's invoices.
        assertTrue(shown.toString(), shown.contains("1300") && shown.contains("700") && !shown.contains("CP10000003"));
        tap(change, change.getString(R.string.change_sand));
        tapAlert(change.getString(R.string.alert_button_ok));
        answered("api/bonus/purchaseGiftExchange.do");
        Intent done = startedOf(started(), ActivityChengeComplete.class);
        // 1,300 holds one unit of 1,000, so exchange_number is "1".
        assertEquals("1", ((ItemGiftExchange) done.getSerializableExtra("item_data")).exchange_number);
        start(done);

        // each invoice is used once; the gift is in the folder
        assertEquals("purchase_gift:PG001", server.state().invoice("CP10000001").used_for);
        assertEquals("purchase_gift:PG001", server.state().invoice("CP10000002").used_for);
        // The invoice that was not chosen keeps an empty used_for.
        assertEquals("", server.state().invoice("CP10000003").used_for);
        List<MemberState.Ticket> coupons = server.state().tickets(server.state().member("M000001"), "11");
        // The gift's coupon is the member's last type-11 ticket.
        assertEquals("百元折價券", coupons.get(coupons.size() - 1).title);
    }

    @Test
    public void an_exchange_needs_a_whole_unit_of_unused_invoices() throws Exception {
        StubServer server = begin("0912345678");
        Activity days = invoiceDays();
        String day = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(System.currentTimeMillis() - 2 * 86400000L));
        tap(days, day);
        Activity change = start(startedOf(started(), ActivityGiftChange.class)).get();
        answered("api/bonus/purchaseGiftSearch.do");
        waitForMore("api/bonus/purchaseGiftInvoice.do", 1);
        String send = change.getString(R.string.change_sand);
        // nothing chosen: the screen says so itself
        tap(change, send);
        // An empty choice is refused on the screen itself, before any exchange request.
        assertEquals(change.getString(R.string.change_check_sum), alertMessage());
        tapAlert(change.getString(R.string.alert_button_ok));
        // 600 is short of the 1,000 unit: the server refuses
        tap(change, "$600");
        tap(change, send);
        tapAlert(change.getString(R.string.alert_button_ok));
        answered("api/bonus/purchaseGiftExchange.do");
        assertEquals("發票金額未達兌換門檻", alertMessage());
        // The server's refusal is closed with its own 確認 button.
        tapAlert("確認");
        // an invoice used meanwhile (another exchange) can't be used again
        post("api/bonus/purchaseGiftExchange.do", "{\"user_access_token\":\"" + prefs().getString("member_token", "")
                + "\",\"purchase_gift_event_id\":\"PG001\",\"purchase_gift_id\":\"G001\",\"invoice\":[{\"receipt_number\":\"CP10000002\"},{\"receipt_number\":\"CP10000003\"}]}");
        tap(change, "$700");
        tap(change, send);
        tapAlert(change.getString(R.string.alert_button_ok));
        // The refused app request and the direct post make two answers, so a count above 2 is the
        // app's second try.
        waitForMore("api/bonus/purchaseGiftExchange.do", 2);
        assertEquals("發票 CP10000002 已兌換過，不可重複使用", alertMessage());
        // The refusal names CP10000002, but CP10000001 in the same request must stay unused as
        // well.
        assertEquals("a refused exchange uses nothing", "", server.state().invoice("CP10000001").used_for);
    }
}
