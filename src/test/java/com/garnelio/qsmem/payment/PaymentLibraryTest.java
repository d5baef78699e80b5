/*
 * Drives the payment library's screens end to end under Robolectric, starting each one through
 * Example's intents while a StubServer answers the provider's requests. setUp logs a member in and
 * only then calls Example.setPayment, so the library's requests carry that member's id. Each test
 * starts an activity and waits for the provider path it expects. It then checks both the JSON the
 * library sent, read back from the server's request log, and what the views show. The helpers at
 * the end read row texts and replay finger gestures on a RecyclerView, and they pick list rows by
 * their first text rather than by position.
 */
package com.garnelio.qsmem.payment;

import static com.garnelio.qsmem.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.bindcard.BindCardActivity;
import com.cysario.libs.ecpayment.cardmanage.CardManageActivity;
import com.cysario.libs.ecpayment.pos.POSZoomInBarcodeActivity;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** The payment library as its caller (Example) starts it, against the provider's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PaymentLibraryTest {

    /**
     * Set in setUp for each test; count and the paging test read its request log in the order the
     * requests arrived.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The login has to come before setPayment, which hands PaymentConfig the member id as it
        // stands at that moment; a_provider_error_code_is_shown clears the preferences and calls
        // setPayment again to run the library with no member.
        server = loggedIn("0912345678", "demo1234");
        Example.setPayment();
    }

    /**
     * Five rows are expected: two group heads, each followed by its entries, one bank account and
     * two credit cards. The default card is never sent to the provider; it is read back from
     * PaymentConfig on the phone.
     */
    @Test
    public void card_management_lists_the_cards_and_keeps_the_default_on_the_phone() throws Exception {
        // needIncreaseButton true and choiceMode false, so a tap on a card asks to make it the
        // default instead of handing it back.
        Activity manage = start(Example.cardManage(true, false)).get();
        waitForReply("payment/GetCreditCardList");
        JsonObject sent = lastRequest("payment/GetCreditCardList");
        assertEquals("1.0.1", sent.get("ApiVer").getAsString());
        assertEquals("M000001", sent.getAsJsonObject("RequestParams").get("MemberId").getAsString());
        RecyclerView list = manage.findViewById(R.id.rvCardList);
        // The reply having arrived does not mean the rows are laid out, so the child count is
        // polled until all five are there.
        waitUntil("the cards", () -> list.getChildCount() == 5);
        assertEquals(List.of("銀行帳戶", "台灣銀行", "信用卡", "國泰世華", "台新銀行"), rowTitles(list));

        // a tap asks to make the card the default; it is kept on the phone, per member
        tap(list, row(list, "台新銀行"));
        // The confirmation dialog names the tapped card, and its positive button stores that card
        // as the default.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("台新銀行"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the looper run the dialog's click handler before the stored default is read back.
        idle(300);
        // CT0002 is the token of the second credit card, the one tapped; the two row checks that
        // follow show the default marker sitting on that row and not on the other card.
        assertEquals("CT0002", PaymentConfig.getDefaultCard(app()).getCardToken());
        assertTrue(texts(row(list, "台新銀行")).contains("預設付款"));
        assertFalse(texts(row(list, "國泰世華")).contains("預設付款"));
        // choice mode, which hands the tapped card back, is the POS screen's way to a card
    }

    /**
     * Timing is traced from the first code. After idle(1000) about one second has passed, so the
     * countdown reads 00:5x. The next 44 s bring it to about 45 s, before the renewal point of 60
     * - 10 = 50 s, so there is still one request. The next 7 s reach about 52 s, past 50 s, so the
     * second request is made.
     */
    @Test
    public void pos_shows_the_payment_code_of_the_chosen_card_and_renews_it_before_it_runs_out() throws Exception {
        Activity pos = start(Example.pos("A01", false)).get();
        // With no default card kept, the screen shows a toast and asks the provider for nothing.
        idle(300);
        // no default card kept yet: nothing is asked of the provider
        assertEquals("無預設信用卡", ShadowToast.getTextOfLatestToast());
        assertFalse(seen("payment/GetPaymentBarcode"));

        // the card area opens card management in choice mode; the chosen card comes back
        pos.findViewById(R.id.rlCreditCardGroup).performClick();
        // Robolectric records a started activity without launching it, so the card-management
        // intent is read from the shadow, copied and started by hand.
        Intent pick = shadowOf(pos).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra(CardManageActivity.CHOICE_MODE, false));
        Activity choose = start(new Intent(pick)).get();
        waitUntil("the list", () -> rowTitles(choose.findViewById(R.id.rvCardList)).contains("國泰世華"));
        RecyclerView choices = choose.findViewById(R.id.rvCardList);
        tap(choices, row(choices, "國泰世華"));
        // Hands the chooser's result code and intent back to the POS screen, which then asks for a
        // code for the chosen card, CT0001.
        shadowOf(pos).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitForReply("payment/GetPaymentBarcode");
        JsonObject sent = lastRequest("payment/GetPaymentBarcode");
        assertEquals("1.0.1", sent.get("ApiVer").getAsString());
        JsonObject params = sent.getAsJsonObject("RequestParams");
        assertEquals("CT0001", params.get("CardToken").getAsString());
        // IsRedeem stays N while the points toggle is off; the shown number carries the same
        // letter after its first asterisk.
        assertEquals("N", params.get("IsRedeem").getAsString());

        waitUntil("the code", () -> !text(pos, R.id.tv_barcode_number).isEmpty());
        String first = text(pos, R.id.tv_barcode_number);
        // The number is shown as an asterisk, N, twelve digits and a closing asterisk.
        assertTrue(first, first.matches("\\*N\\d{12}\\*"));
        assertEquals("國泰世華", text(pos, R.id.tvCardName));
        assertEquals("末四碼3456", text(pos, R.id.tvLast4CardNumber));
        // Both the barcode and the second code image must have been drawn from the reply.
        assertNotNull(((ImageView) pos.findViewById(R.id.iv_barcode)).getDrawable());
        assertNotNull(((ImageView) pos.findViewById(R.id.iv_grcode)).getDrawable());
        idle(1000);
        assertTrue(text(pos, R.id.tv_msg2), text(pos, R.id.tv_msg2).matches("條碼倒數 00:5\\d"));

        // the code lasts Duration (60 s); a new one is fetched 10 s before it ends
        idle(44000);
        assertEquals(1, count("payment/GetPaymentBarcode"));
        idle(7000);
        // The renewed request is polled for rather than counted once, and idle(700) gives the new
        // number time to reach the view before it is compared with the first.
        waitUntil("the renewed code", () -> count("payment/GetPaymentBarcode") == 2);
        idle(700);
        assertFalse(first.equals(text(pos, R.id.tv_barcode_number)));

        // paying with points asks for the redeem code
        ((CompoundButton) pos.findViewById(R.id.tbRedeem)).setChecked(true);
        // Checking the toggle makes a third request at once instead of waiting for the countdown,
        // and that request carries IsRedeem Y.
        waitUntil("the redeem code", () -> count("payment/GetPaymentBarcode") == 3);
        idle(700);
        assertEquals("Y", lastRequest("payment/GetPaymentBarcode").getAsJsonObject("RequestParams").get("IsRedeem").getAsString());
        String redeem = text(pos, R.id.tv_barcode_number);
        assertTrue(redeem, redeem.startsWith("*Y"));

        // the zoomed code
        pos.findViewById(R.id.tvBarcodeZoom).performClick();
        Intent zoom = shadowOf(pos).getNextStartedActivity();
        // The zoom screen gets the number without its asterisks, so the assertion adds them back
        // before comparing.
        assertEquals(redeem, "*" + zoom.getStringExtra(POSZoomInBarcodeActivity.KEY_BARCODE) + "*");
        Activity zoomed = start(zoom).get();
        assertEquals(redeem, text(zoomed, R.id.tvBarcodeNumber));
        assertNotNull(((ImageView) zoomed.findViewById(R.id.ivBarcode)).getDrawable());
    }

    @Test
    public void order_history_lists_the_members_orders_and_opens_one() throws Exception {
        // The controller is kept so that recreate can rebuild the activity later in the test.
        ActivityController<? extends Activity> run = start(Example.orders());
        Activity orders = run.get();
        waitForReply("payment/GetOrderList");
        JsonObject sent = lastRequest("payment/GetOrderList").getAsJsonObject("RequestParams");
        assertEquals("M000001", sent.get("MemberId").getAsString());
        RecyclerView list = orders.findViewById(R.id.recyclerview);
        // At least five rows, since more may already be bound by the time the check runs.
        waitUntil("the orders", () -> list.getChildCount() >= 5);
        // Each row reads store, amount, time and status; row 0 is a successful order and row 4 a
        // failed one.
        assertEquals(List.of("桃園中壢店", "$430", "2026-12-13 08:09", "交易成功"), texts(list.getChildAt(0)));
        assertEquals(List.of("新北板橋店", "$99", "2026-12-05 18:45", "交易失敗"), texts(list.getChildAt(4)));

        // A row tap shows the detail list (recyclerView with a capital V) in the same activity as
        // label and value pairs; the card number keeps its first six and last four digits and
        // masks the rest.
        list.getChildAt(0).performClick();
        idle(300);
        List<String> detail = texts(orders.findViewById(R.id.recyclerView));
        assertEquals(List.of("交易序號", "TN20261213007", "交易商家", "桃園中壢店", "付款時間", "2026-12-13 08:09:10",
                "付款金額", "NT$ 430", "交易狀態", "交易成功", "授權碼", "A13007", "發卡銀行", "國泰世華",
                "信用卡號碼", "4311-95**-****-3456"), detail);
        // Up goes back to the list
        shadowOf(orders).clickMenuItem(android.R.id.home);
        idle(300);
        // While an order is open, Up returns to the order list and does not finish the activity.
        assertFalse(orders.isFinishing());
        assertNotNull(orders.findViewById(R.id.recyclerview));

        // turned while an order is open, the screen is rebuilt from its saved state
        ((RecyclerView) orders.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        idle(300);
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // order list has to be found in the new instance from run.get().
        run.recreate();
        idle(300);
        assertNotNull(run.get().findViewById(R.id.recyclerview));
    }

    /**
     * Trace: the first page returns 5 items out of a TotalCount of 7, so the second request starts
     * at StartIdx 5. Once 7 are held, which equals TotalCount, scrolling to the end asks for
     * nothing more, which leaves exactly the two start values 0 and 5.
     */
    @Test
    public void order_paging_asks_from_the_items_held_and_stops_at_total_count() throws Exception {
        Activity orders = start(Example.orders()).get();
        waitForReply("payment/GetOrderList");
        RecyclerView list = orders.findViewById(R.id.recyclerview);
        // the end of the list is in sight: the next page starts at the 5 held; then all 7 of TotalCount are
        // there, and the end in sight asks for no more
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 7);
        // Position 6 is the last of the seven items held.
        list.scrollToPosition(6);
        idle(1500);
        List<String> starts = new ArrayList<>();
        // StartIdx is read as a string from each GetOrderList request, in the order the server
        // received them.
        for (StubServer.Request r : server.requests()) {
            if (r.path.equals("payment/GetOrderList")) {
                starts.add(JsonParser.parseString(r.json).getAsJsonObject()
                        .getAsJsonObject("RequestParams").get("StartIdx").getAsString());
            }
        }
        assertEquals(List.of("0", "5"), starts);
    }

    @Test
    public void a_card_bound_on_the_providers_page_is_listed() throws Exception {
        Activity manage = start(Example.cardManage(true, false)).get();
        waitForReply("payment/GetCreditCardList");
        // The add action starts the pay-type chooser for a result, with card management as the
        // receiver.
        shadowOf(manage).clickMenuItem(R.id.action_increase);
        Intent choose = shadowOf(manage).getNextStartedActivityForResult().intent;
        Activity bindPay = start(new Intent(choose)).get();
        bindPay.findViewById(R.id.btnCard).performClick();
        // The chooser starts the bind page with FLAG_ACTIVITY_FORWARD_RESULT and finishes itself,
        // so the bind page's result goes to card management rather than to the chooser.
        Intent bind = shadowOf(bindPay).getNextStartedActivity();
        assertEquals("CARD", bind.getStringExtra(BindCardActivity.KEY_PAY_TYPE));
        assertTrue("the bind page answers card management", (bind.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(bindPay.isFinishing());

        Activity page = start(bind).get();
        waitForReply("payment/GetCardPage");
        JsonObject params = lastRequest("payment/GetCardPage").getAsJsonObject("RequestParams");
        // PaymentType 04 is what choosing a card sends, and ResultUrl points at the local server.
        assertEquals("04", params.get("PaymentType").getAsString());
        assertEquals("http://127.0.0.1:18080/payment/result", params.get("ResultUrl").getAsString());
        // The WebView is found by position, as the first child of its container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.rlWebViewContainer)).getChildAt(0);
        waitUntil("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/payment/CardPage?token="));

        // the user fills the provider's page (card number in four parts, expiry) and sends it
        String form = http(url, null);
        Matcher action = Pattern.compile("action='([^']+)'").matcher(form);
        assertTrue(form, action.find());
        // Card number 4111 1111 1111 1234 goes in four fields with expiry 12/30; the list later
        // shows it as 4111-11**-****-1234, keeping the first six and last four digits.
        String done = http(new URL(new URL(url), action.group(1)).toString(), "c1=4111&c2=1111&c3=1111&c4=1234&month=12&year=30");
        assertTrue(done, done.contains("window.android.BindCardComplete()"));
        // ... whose script calls the page's bridge
        ((BindCardActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).BindCardComplete();
        assertTrue(page.isFinishing());

        // Even a RESULT_CANCELED result with no data makes card management ask for the list again,
        // which is how the sixth row appears.
        shadowOf(manage).receiveResult(choose, Activity.RESULT_CANCELED, null);
        RecyclerView list = manage.findViewById(R.id.rvCardList);
        waitUntil("the new card", () -> list.getChildCount() == 6);
        assertEquals(List.of("銀行帳戶", "台灣銀行", "信用卡", "國泰世華", "台新銀行", "信用卡"), rowTitles(list));
        assertEquals("4111-11**-****-1234", texts(list.getChildAt(5)).get(1));
    }

    @Test
    public void deleting_a_card_asks_first_then_the_provider_drops_it_from_the_list() throws Exception {
        // needIncreaseButton false: no add action on this screen.
        Activity manage = start(Example.cardManage(false, false)).get();
        waitForReply("payment/GetCreditCardList");
        RecyclerView list = manage.findViewById(R.id.rvCardList);
        waitUntil("the cards", () -> list.getChildCount() == 5);

        // a swipe to the left shows 刪除; the prompt names a bank account as such; cancel sends nothing
        View bank = row(list, "台灣銀行");
        // Swipe trace: the finger moves from 20 px inside the right edge to 420 px inside, 400 px
        // leftwards in ten 40 px steps. The next touch does not move and lands 10 px inside the
        // right edge, where the swipe exposed the delete action.
        touch(list, bank, bank.getWidth() - 20, bank.getWidth() - 420);
        touch(list, bank, bank.getWidth() - 10, bank.getWidth() - 10);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt for a bank account differs from the one for a credit card checked below.
        assertEquals("確定要刪除此銀行帳戶？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        // Cancelling sends no delete request at all.
        assertFalse(seen("payment/DeleteCreditCardAuth"));

        View card = row(list, "國泰世華");
        touch(list, card, card.getWidth() - 20, card.getWidth() - 420);
        touch(list, card, card.getWidth() - 10, card.getWidth() - 10);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("確定要刪除此信用卡？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForReply("payment/DeleteCreditCardAuth");
        JsonObject params = lastRequest("payment/DeleteCreditCardAuth").getAsJsonObject("RequestParams");
        assertEquals("CT0001", params.get("CardToken").getAsString());
        assertEquals("M000001", params.get("MemberId").getAsString());
        // After the delete, the list is fetched a second time and the deleted card's row is gone,
        // leaving four rows.
        waitUntil("the reload", () -> list.getChildCount() == 4);
        assertEquals(2, count("payment/GetCreditCardList"));
        assertEquals(List.of("銀行帳戶", "台灣銀行", "信用卡", "台新銀行"), rowTitles(list));
    }

    /**
     * With the preferences cleared and setPayment run again, the library has no member id. The
     * provider's answer is shown as one toast: the message, a newline, then #NC: and the code. The
     * list stays empty.
     */
    @Test
    public void a_provider_error_code_is_shown() throws Exception {
        // the caller configures the library before anyone has logged in: the provider knows no such member
        prefs().edit().clear().commit();
        Example.setPayment();
        Activity manage = start(Example.cardManage(false, false)).get();
        waitForReply("payment/GetCreditCardList");
        waitUntil("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("查無此會員\n#NC:C1001", ShadowToast.getTextOfLatestToast());
        assertTrue(rowTitles(manage.findViewById(R.id.rvCardList)).isEmpty());
    }

    /**
     * The default card is written straight into PaymentConfig, so the POS screen asks for a code
     * at once. With encryption on, it asks for a ticket first; that request fails with N404, and
     * no barcode request follows.
     */
    @Test
    public void with_encryption_a_refused_ticket_reaches_the_payment_code_screen() throws Exception {
        // the encrypted form starts by asking for a ticket, which this provider doesn't serve
        PaymentConfig.setIsNeedEncrypt(true);
        CreditCardItemDTO1_0_1 card = new CreditCardItemDTO1_0_1();
        card.setCardToken("CT0001");
        card.setCardName("國泰世華");
        card.setCardNumber("431195******3456");
        PaymentConfig.setDefaultCard(app(), card);
        // an installed app is signed; the request carries the signature's hash
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        start(Example.pos("A01", false)).get();
        waitForReply("payment/GetTicketNo");
        waitUntil("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("N404"));
        assertFalse(seen("payment/GetPaymentBarcode"));
    }

    // ------------------------------------------------------------------ helpers

    private static String text(Activity a, int id) {
        // Reads a TextView's current text by id; a different view type at that id fails the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the logged requests for one path, which tells a renewal or a reload apart from the
     * first request.
     */
    private int count(String path) {
        int n = 0;
        for (StubServer.Request r : server.requests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The first text of each row: group heads and card names. */
    private static List<String> rowTitles(RecyclerView list) {
        // Rows with no text are skipped, so the result may be shorter than the child count.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = texts(list.getChildAt(i));
            if (!t.isEmpty()) {
                out.add(t.get(0));
            }
        }
        return out;
    }

    /**
     * Only laid-out children are searched, so a row scrolled off screen is not found; the error
     * lists the titles that are present.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = texts(list.getChildAt(i));
            if (!t.isEmpty() && t.get(0).equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + rowTitles(list));
    }

    /** A finger down and up in the middle of the row. */
    private static void tap(RecyclerView list, View row) {
        // x0 equals x1 here, so every move stays at the middle and the gesture reads as a tap
        // rather than a swipe.
        touch(list, row, row.getWidth() / 2f, row.getWidth() / 2f);
    }

    /** A finger from x0 to x1 along the row's middle. */
    private static void touch(RecyclerView list, View row, float x0, float x1) {
        // y is the row's vertical middle in the list's own coordinates, so the events can be sent
        // to the list and reach the row.
        float y = row.getTop() + row.getHeight() / 2f;
        // Every event shares this down time, which makes them a single gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each a further tenth of the way; for x0 = 100 and x1 = 500
            // they pass 140, 180 and so on up to 500.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        // The finger lifts at x1, 120 ms after it went down.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x1, y, 0));
        // Lets handlers and animations started by the gesture run before the caller checks the
        // result.
        idle(400);
    }
}
