/*
 * Walks the bank-gift flow from the bank list, through a card's gifts, to the completion screen
 * and the spending query, checking the requests sent and the StubServer's member state. Each
 * screen is reached by reading the intent the previous one started and starting it by hand.
 * RecyclerView rows are forced into layout with a fixed measure before they are read. The test
 * ends by asking for the same gift again, which the server refuses, and by checking the remaining
 * spending the page shows after reloading the card.
 */
package com.garnelio.qsmem.points;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.points.RecordsTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityBankCard;
import com.garnelio.qsmem.activity.ActivityBankComplete;
import com.garnelio.qsmem.activity.ActivityBankConsumption;
import com.garnelio.qsmem.activity.ActivityBankGift;
import com.garnelio.qsmem.activity.ActivityBankList;
import com.garnelio.qsmem.activity.ActivityFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** Bank gifts (銀行禮) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BankTest {

    /**
     * Kept so the test can read the member state and count logged requests.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        startProviders();
    }

    /** ActivityBankList as the coupon hub's bank pop-up opens it (no extras). */
    private Activity openBanks() throws Exception {
        // The home screen is started and its ad request awaited before the bank list is opened.
        logIn("0912345678", "demo1234");
        start(null);
        waitForReply("api/ad/adContents.do");
        Activity banks = start(new Intent(app(), ActivityBankList.class)).get();
        waitForReply("api/bank/list.do");
        started();
        return banks;
    }

    /**
     * Measures and lays out the list at 480 by 4000 px so its rows are bound as children without a
     * drawn window; index i is a child position and is only valid while every row fits in that
     * height.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(i);
    }

    @Test
    public void a_cards_spending_buys_a_bank_gift_once() throws Exception {
        Activity banks = openBanks();
        ViewPager pager = banks.findViewById(R.id.bank_viewPager);
        waitUntil("the banks", () -> pager.getAdapter() != null);
        // Two banks are paged; the first page's colour area opens that bank's cards.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(texts(pager).toString(), texts(pager).contains("範例商業銀行"));
        pager.getChildAt(0).findViewById(R.id.bg_bank_color).performClick();
        Activity cards = start(startedOf(started(), ActivityBankCard.class)).get();
        row(cards.findViewById(R.id.recycle_card), 0).findViewById(R.id.btn_redeem).performClick();
        waitForReply("api/bank/creditcard.do");
        // The redeem button of the first card sends that card's number, C4444.
        assertEquals("C4444", lastRequest("api/bank/creditcard.do").get("credit_no_encrypt").getAsString());

        Activity gifts = start(awaitStarted(ActivityBankGift.class)).get();
        assertEquals("5,200", ((android.widget.TextView) gifts.findViewById(R.id.bank_price)).getText().toString());
        RecyclerView list = gifts.findViewById(R.id.recycle_gift);
        row(list, 1).findViewById(R.id.bank_card_right).performClick(); // 10,000 not reached: nothing
        assertEquals(null, alertMessage());
        // The first gift needs 3,000 of the 5,200 spent, so confirming the alert sends the
        // exchange.
        row(list, 0).findViewById(R.id.bank_card_right).performClick();
        tapAlert(gifts.getString(R.string.alert_exchange_ok));
        waitForReply("api/bank/exchange.do");

        MemberState state = server.state();
        // The new coupon is added to the member's tickets of kind 11, so the last one is checked.
        List<MemberState.Ticket> coupons = state.tickets(state.member("M000001"), "11");
        assertEquals("咖啡兌換券", coupons.get(coupons.size() - 1).title);
        Activity done = start(awaitStarted(ActivityBankComplete.class)).get();
        List<String> shown = texts(done.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("贈品名稱：咖啡兌換券") && shown.contains("活動分類：銀行滿額禮")
                && shown.contains("選取金額：3,000元"));
        done.findViewById(R.id.btn_go).performClick();
        // Going on from the completion screen opens the folder on tab 2.
        assertEquals(2, startedOf(started(), ActivityFolder.class).getIntExtra("tag_type", -1));

        // 查詢消費: the card now shows what it took; the other bank has no gifts
        banks.findViewById(R.id.btn_search).performClick();
        Activity spent = start(startedOf(started(), ActivityBankConsumption.class)).get();
        waitForReply("api/bank/consumption.do");
        RecyclerView rows = spent.findViewById(R.id.recycle_consumption);
        waitUntil("the cards' spending", () -> rows.getAdapter() != null);
        List<String> first = texts(row(rows, 0));
        assertTrue(first.toString(), first.contains("已兌換項目") && first.contains("咖啡兌換券"));
        // The second card's row says it has not joined the bank-gift activity.
        assertTrue(texts(row(rows, 1)).contains("未參加銀行禮活動"));

        // the same gift for the same card is refused
        row(list, 0).findViewById(R.id.bank_card_right).performClick();
        tapAlert(gifts.getString(R.string.alert_exchange_ok));
        waitUntil("the second exchange", () -> server.requests().stream().filter(r -> r.path.equals("api/bank/exchange.do")).count() == 2);
        waitUntil("refused", () -> "此贈品目前無法兌換".equals(alertMessage()));
        // the page asks for the card again and shows what is left: 5,200 less the 3,000 taken
        waitUntil("the card again", () -> server.requests().stream().filter(r -> r.path.equals("api/bank/creditcard.do")).count() == 2);
        idle(700);
        assertEquals("2,200", ((android.widget.TextView) gifts.findViewById(R.id.bank_price)).getText().toString());
    }
}
