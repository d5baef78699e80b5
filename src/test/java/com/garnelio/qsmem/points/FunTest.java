/*
 * Exercises the point-exchange tab: the catalogue search by tab, an exchange from a detail page,
 * and both a server refusal and a local one. Each case checks the screen texts and the
 * StubServer's member state afterwards. openFun reaches the tab through the home screen's bottom
 * bar, then waits for the banner request, two searches and the list adapter. openDetail clicks the
 * row whose texts hold a title and starts the detail activity that click launched. The member used
 * starts with 1,250 points, and the coffee coupon costs 100.
 */
package com.garnelio.qsmem.points;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.points.RecordsTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityFun;
import com.garnelio.qsmem.activity.ActivityFunComplete;
import com.garnelio.qsmem.activity.ActivityFunDetail;
import com.garnelio.qsmem.object.fun.detail.DetailView;
import com.garnelio.qsmem.object.fun.tag.TagView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** Point exchange (點數兌換) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FunTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        startProviders();
    }

    /** The bottom tab 點數兌換 of the home screen. */
    private Activity openFun(String account) throws Exception {
        // With a null account no one logs in, and the catalogue is still listed.
        if (account != null) {
            logIn(account, "demo1234");
        }
        Activity main = start(null).get();
        waitForReply("api/ad/adContents.do");
        started();
        // The bottom bar's first child holds the tabs; index 3, the fourth tab, opens the exchange
        // screen.
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0);
        row.getChildAt(3).performClick();
        Activity fun = start(startedOf(started(), ActivityFun.class)).get();
        waitForReply("api/banner/list.do");
        // Both searches are awaited, so the request that lastRequest reads afterwards is the
        // second one.
        waitUntil("both searches", () -> server.requests().stream().filter(r -> r.path.equals("api/bonus/search.do")).count() == 2);
        waitUntil("the list", () -> first(fun.findViewById(R.id.fun_view), ListView.class).getAdapter() != null);
        return fun;
    }

    /**
     * Flattens the texts of the rows now laid out in row order; rows off screen are left out.
     */
    private static List<String> items(Activity fun) {
        ListView list = first(fun.findViewById(R.id.fun_view), ListView.class);
        List<String> all = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.addAll(texts(list.getChildAt(i)));
        }
        return all;
    }

    /** A catalogue row opens its detail (item_id, coupon_voucher as the list passes them). */
    private Activity openDetail(Activity fun, String title) throws Exception {
        ListView list = first(fun.findViewById(R.id.fun_view), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row whose texts contain the title is clicked, with its position passed as both
            // position and id.
            if (texts(list.getChildAt(i)).contains(title)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Activity detail = start(startedOf(started(), ActivityFunDetail.class)).get();
        waitForReply("api/bonus/detail.do");
        // The detail counts as ready once its first button has a label.
        waitUntil("the detail", () -> first(detail.findViewById(R.id.fun_detail_view), android.widget.Button.class).getText().length() > 0);
        return detail;
    }

    @Test
    public void the_catalogue_by_tab_coupons_then_vouchers() throws Exception {
        Activity fun = openFun(null);
        // The first tab searches present_kind 01 with type voucher.
        assertEquals("01", lastRequest("api/bonus/search.do").get("present_kind").getAsString());
        assertEquals("voucher", lastRequest("api/bonus/search.do").get("type").getAsString());
        List<String> shown = items(fun);
        assertTrue(shown.toString(), shown.contains("咖啡兌換券") && shown.contains("百元折價券")
                && shown.contains("市價 65 元") && shown.contains("剩餘 50 份"));
        assertFalse("an ended exchange isn't listed", shown.contains("過季兌換品"));

        // The tag with value 1 is the second tab, which searches present_kind 02.
        first(fun.findViewById(R.id.fun_view), TagView.class).findViewWithTag(1).performClick(); // 裝
        waitUntil("tab 裝", () -> "02".equals(lastRequest("api/bonus/search.do").get("present_kind").getAsString())
                && "voucher".equals(lastRequest("api/bonus/search.do").get("type").getAsString()));
        idle(700);
        shown = items(fun);
        assertTrue(shown.toString(), shown.contains("環保購物袋") && !shown.contains("咖啡兌換券"));
    }

    @Test
    public void an_exchange_takes_the_points_and_stock_and_gives_the_coupon() throws Exception {
        Activity fun = openFun("0912345678");
        started();
        Activity detail = openDetail(fun, "咖啡兌換券");
        // The coffee coupon's detail is asked for by id P001.
        assertEquals("P001", lastRequest("api/bonus/detail.do").get("id").getAsString());
        List<String> shown = texts(detail.findViewById(R.id.fun_detail_view));
        assertTrue(shown.toString(), shown.contains("每人每日限兌換 3 份") && shown.contains("立即兌換"));
        first(detail.findViewById(R.id.fun_detail_view), android.widget.Button.class).performClick();
        // The button only opens a confirmation; the exchange request is sent after the alert's OK.
        tapAlert(detail.getString(R.string.alert_button_ok));
        waitForReply("api/bonus/exchange.do");

        MemberState state = server.state();
        MemberState.Member m = state.member("M000001");
        // 1,250 less the 100 the coupon costs leaves 1,150; the exchange is the first entry of the
        // point moves.
        assertEquals(1150, state.points(m).intValue());
        assertEquals("點數兌換", state.pointMoves(m).get(0).merchant_name);
        List<MemberState.Ticket> coupons = state.tickets(m, "11");
        assertEquals("咖啡兌換券", coupons.get(coupons.size() - 1).title);
        Activity done = start(awaitStarted(ActivityFunComplete.class)).get();
        shown = texts(done.findViewById(R.id.fun_complete_view));
        assertTrue(shown.toString(), shown.contains("咖啡兌換券") && shown.contains("100點") && shown.contains("1150點"));
        // 前往優惠券夾: the folder's tab of a product coupon (11)
        for (View b : done.getWindow().getDecorView().getTouchables()) {
            if (b instanceof android.widget.Button && "前往優惠券夾".contentEquals(((android.widget.Button) b).getText())) {
                b.performClick();
            }
        }
        Intent folder = startedOf(started(), ActivityFolder.class);
        assertEquals(2, folder.getIntExtra("tag_type", -1));
        // The first catalogue entry's stock drops by one, from the 50 listed to 49.
        assertEquals(49, server.state().catalogue().get(0).getAsJsonObject().get("stock").getAsInt());
    }

    @Test
    public void an_exchange_the_server_refuses_says_why() throws Exception {
        Activity fun = openFun("0912345678");
        started();
        Activity detail = openDetail(fun, "咖啡兌換券");
        // The points are spent elsewhere after the detail was shown.
        server.state().changePoints(server.state().member("M000001"), -1200, "門市消費", "");
        // Trace: 1,250 less 1,200 leaves 50, below the coupon's cost of 100, while the detail
        // still offers the exchange; the server's refusal message is shown in an alert.
        first(detail.findViewById(R.id.fun_detail_view), android.widget.Button.class).performClick();
        tapAlert(detail.getString(R.string.alert_button_ok));
        waitForReply("api/bonus/exchange.do");
        assertEquals("您的點數不足", alertMessage());
    }

    @Test
    public void too_few_points_disable_the_exchange() throws Exception {
        Activity fun = openFun("0912345678");
        started();
        Activity detail = openDetail(fun, "保溫杯");
        DetailView view = detail.findViewById(R.id.fun_detail_view);
        // This item costs more than the member's 1,250 points, so the page marks it as not
        // exchangeable, and a tap shows the insufficient-points message without asking the server.
        assertTrue(texts(view).contains("無法兌換"));
        first(view, android.widget.Button.class).performClick();
        assertEquals("您的點數不足", alertMessage());
        idle(700);
        // No exchange request was sent, and the points stay at 1,250.
        assertFalse(seen("api/bonus/exchange.do"));
        assertEquals(1250, server.state().points(server.state().member("M000001")).intValue());
    }
}
