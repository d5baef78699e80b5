/*
 * Robolectric tests that drive the QWallet screens and the member-benefit list against a
 * StubServer, starting each screen the way the app does (drawer, home rows, buttons) and checking
 * screen text, alerts, the requests the server recorded and the server's own balances. Each test
 * starts from the session setUp makes for member M000001; tests about a member without QPay or
 * cards switch to M000004 with logIn. A screen is started with start, the test waits for the named
 * API reply with waitForReply or for a condition with waitUntil, and the next screen is taken from
 * the intents it started via startedOf. The private helpers at the end walk view trees
 * breadth-first to find fields, buttons, lists and the date range, and simulate the shop terminal
 * and a QR scanner.
 */
package com.garnelio.qsmem.qwallet;

import static com.garnelio.qsmem.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityQPay;
import com.garnelio.qsmem.activity.ActivityQPayManager;
import com.garnelio.qsmem.activity.ActivityQPayTerms;
import com.garnelio.qsmem.activity.ActivityRecord;
import com.garnelio.qsmem.activity.ActivityQWallet;
import com.garnelio.qsmem.activity.ActivityQWalletCheck;
import com.garnelio.qsmem.activity.ActivityQWalletFirstCheck;
import com.garnelio.qsmem.activity.ActivityQWalletGiveRed;
import com.garnelio.qsmem.activity.ActivityQWalletPay;
import com.garnelio.qsmem.activity.ActivityQWalletPopDate;
import com.garnelio.qsmem.activity.ActivityQWalletRecharge;
import com.garnelio.qsmem.activity.ActivityQWalletRechargeResult;
import com.garnelio.qsmem.activity.ActivityQWalletRecord;
import com.garnelio.qsmem.activity.ActivityQWalletSetting;
import com.garnelio.qsmem.activity.ActivityQWalletTerms;
import com.garnelio.qsmem.activity.ActivityQWalletTransfer;
import com.garnelio.qsmem.activity.ActivityQWalletTransferResult;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemDM;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.project.util.resolution.SetResolution;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** QWallet and the member benefits against the stand-in server, each from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class QWalletTest {

    /**
     * Set by setUp to the server the session is logged in to; tests read its state (members,
     * points, pay passwords) and its request log through it.
     */
    private StubServer server;
    /**
     * The record of M000001, the logged-in member, used after the shop payment to check its points
     * and point moves on the server side.
     */
    private MemberState.Member member;

    @Before
    public void setUp() throws Exception {
        // Logs in with phone and password before each test; the returned server already holds the
        // session token that prefs() later supplies as member_token.
        server = loggedIn("0912345678", "demo1234");
        // commit writes synchronously, so the scale is stored before the first activity of the
        // test reads it.
        prefs().edit().putFloat(SetResolution.RateX, 1f).commit(); // the home screen's scale
        member = server.state().member("M000001");
    }

    @Test
    public void opening_qwallet_without_qpay_sets_the_password_and_joins_the_store_wallet() throws Exception {
        // The member record is fetched and changed before logIn, so the session that follows is
        // for this member with the flag already cleared.
        MemberState.Member m = server.state().member("M000004"); // 張怡君: a store wallet, no QPay yet
        m.verify_new_device = false;
        logIn("0944000004", "demo1234");
        Activity terms = start(openingTerms()).get();
        // The extra is also the failure message, so a failing run prints the qwallet_status value
        // the terms screen actually received.
        assertTrue(terms.getIntent().getStringExtra("qwallet_status"), "true".equals(terms.getIntent().getStringExtra("qwallet_status")));
        ((CheckBox) first(terms.getWindow().getDecorView(), CheckBox.class)).setChecked(true);
        // The agreement box is ticked first; without it the terms screen only alerts, as the next
        // test shows.
        button(terms, R.string.alert_button_agree).performClick();
        Activity setting = start(startedOf(started(), ActivityQWalletSetting.class)).get();
        // The breadth-first walk returns the setting screen's fields in view order, so index 0 is
        // the new password and index 1 its repetition; both get the same six digits.
        List<EditText> fields = codeFields(setting);
        fields.get(0).setText("246810");
        fields.get(1).setText("246810");
        button(setting, R.string.qpay_setting_send).performClick();
        waitForReply("api/QPay/registerPwd.do");
        // The server now holds the password sent by registerPwd, which is what the following check
        // screen compares against.
        assertEquals("246810", server.state().payPassword(m));
        Activity check = start(startedOf(started(), ActivityQWalletFirstCheck.class)).get();
        // No button is tapped: filling all six digits is what sends the request, here open.do.
        codeField(check).setText("246810");
        waitForReply("api/valueCard/open.do");
        startedOf(started(), ActivityQWallet.class);
        // The open request must carry hasQWallet true, meaning the member already has a store
        // wallet to join.
        assertTrue(lastRequest("api/valueCard/open.do").get("hasQWallet").getAsBoolean());
        // After opening, the status call answers "00" with the same token, unlike the "20" that
        // sent openingTerms to the dialog.
        assertEquals("00", post("api/valueCard/checkQWalletStatus.do", "{\"user_access_token\":\""
                + prefs().getString("member_token", "") + "\"}").get("result").getAsString());
    }

    @Test
    public void with_qpay_the_terms_lead_to_the_password_check_which_refuses_a_wrong_one() throws Exception {
        MemberState.Member m = server.state().member("M000004");
        m.verify_new_device = false;
        // With a pay password already on the server, agreeing to the terms skips the setting
        // screen and goes straight to the password check.
        server.state().setPayPassword(m, "246810");
        logIn("0944000004", "demo1234");
        Activity terms = start(openingTerms()).get();
        // Tapping agree with the box unticked must only raise the terms-check alert, which is
        // dismissed before ticking.
        button(terms, R.string.alert_button_agree).performClick(); // not ticked
        assertEquals(terms.getString(R.string.qpay_terms_check), alertMessage());
        tapAlert(terms.getString(R.string.alert_button_ok));
        ((CheckBox) first(terms.getWindow().getDecorView(), CheckBox.class)).setChecked(true);
        button(terms, R.string.alert_button_agree).performClick();
        Activity check = start(startedOf(started(), ActivityQWalletFirstCheck.class)).get();
        // A wrong six-digit code is checked with checkPwd only; open.do must never be requested,
        // the screen stays open and the field is emptied for a retry.
        codeField(check).setText("111111");
        waitForReply("api/QPay/checkPwd.do");
        assertFalse(seen("api/valueCard/open.do"));
        assertFalse(check.isFinishing());
        assertEquals("", codeField(check).getText().toString());
    }

    /** The drawer's QWallet entry for a member without it: the server's "20", the dialog, the terms. */
    private Intent openingTerms() throws Exception {
        // The main screen is started without an intent, and its ad reply is awaited before the
        // drawer entry is tapped.
        Activity main = start(null).get();
        waitForReply("api/ad/adContents.do");
        main.findViewById(R.id.left_drawer_button_qwallet).performClick();
        waitForReply("api/valueCard/checkQWalletStatus.do");
        // The status reply for a member without QWallet raises this confirmation dialog rather
        // than opening the home.
        assertEquals("您尚未開通QWallet儲值錢包，是否立即開通？", alertMessage());
        // started() is read before the dialog's button is tapped, and the terms intent is taken
        // from the read that follows the tap.
        started();
        tapAlert(main.getString(R.string.alert_button_enable));
        return startedOf(started(), ActivityQWalletTerms.class);
    }

    @Test
    public void the_drawer_opens_the_home_with_balances_tabs_and_small_q_cards() throws Exception {
        Activity main = start(null).get();
        waitForReply("api/ad/adContents.do");
        // M000001 already has QWallet, so the same drawer entry goes straight to the home screen
        // with no dialog.
        main.findViewById(R.id.left_drawer_button_qwallet).performClick();
        waitForReply("api/valueCard/checkQWalletStatus.do");
        Activity home = start(startedOf(started(), ActivityQWallet.class)).get();
        TextView total = home.findViewById(R.id.view_qwallet_point);
        // The total is empty until the balance reply arrives, so the test waits for any text
        // before comparing.
        waitUntil("balances", () -> total.getText().length() > 0);
        assertEquals("1,550", total.getText().toString()); // B3 0 + B4 1,250 + B5 300
        assertEquals("1,250", text(home, R.id.point));
        assertEquals("多金包餘額", text(home, R.id.point_title)); // B4, the opening tab
        // the small-Q cards fill the pop-up's slots; the second card's records show its own balance
        RecyclerView rows = home.findViewById(R.id.recycler_view);
        // The rows of the RecyclerView exist only after a layout pass, so
        // findViewHolderForAdapterPosition would return null before it.
        layOut(home);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick(); // 小Q儲值/支付紀錄
        // The pop-up is a separate window, found by the card text view it contains; each small-Q
        // card fills one slot in the order the server lists them.
        View pop = popup(R.id.text_card1);
        assertEquals("Q20240000101", ((TextView) pop.findViewById(R.id.text_card1)).getText().toString());
        assertEquals("Q20240000102", ((TextView) pop.findViewById(R.id.text_card2)).getText().toString());
        pop.findViewById(R.id.text_card2).performClick();
        Intent small = startedOf(started(), ActivityQWalletRecord.class);
        // small_qwallet is passed as the string "true", not a boolean, and the record screen reads
        // it as such.
        assertEquals("true", small.getStringExtra("small_qwallet"));
        Activity smallRecords = start(small).get();
        waitUntil("its B4 balance", () -> "80".equals(text(smallRecords, R.id.red_point))); // the first small card has 200
        // The tab buttons are enabled only once balances are in; each tap reloads the tab, so the
        // test waits for the new value before checking its title.
        assertTrue(home.findViewById(R.id.button_red).isEnabled());
        home.findViewById(R.id.button_red).performClick();
        waitUntil("B3", () -> "0".equals(text(home, R.id.point)));
        assertEquals("多紅包餘額", text(home, R.id.point_title));
        home.findViewById(R.id.button_bouns).performClick();
        waitUntil("B5", () -> "300".equals(text(home, R.id.point)));
        assertEquals("多利包餘額", text(home, R.id.point_title));
        // the rows open the records of the tab's pay code
        assertEquals(6, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent records = startedOf(started(), ActivityQWalletRecord.class);
        assertEquals("B5", records.getStringExtra("pay_code"));
        assertEquals("Q20240000001", records.getStringExtra("card_no"));
    }

    @Test
    public void the_password_opens_the_pay_code_and_a_wrong_one_is_cleared() throws Exception {
        Activity home = start(new Intent(app(), ActivityQWallet.class)).get();
        // The pay-code button is enabled only after the balances reply, so tapping earlier would
        // do nothing.
        waitUntil("balances", () -> home.findViewById(R.id.button_open_barcode_pay).isEnabled());
        home.findViewById(R.id.button_open_barcode_pay).performClick();
        Activity check = start(startedOf(started(), ActivityQWalletCheck.class)).get();
        EditText code = codeField(check);
        // A wrong code raises the error alert and clears the field, so the next six digits start
        // from empty.
        code.setText("000000");
        waitForReply("api/valueCard/checkPassword.do");
        assertEquals("密碼錯誤，請重新輸入", alertMessage());
        assertEquals("", code.getText().toString());
        tapAlert(check.getString(R.string.alert_button_ok));
        code.setText("135790");
        // The right code finishes the check screen and starts the pay screen with the code of the
        // open tab, B4 on a fresh home.
        waitUntil("the pay code screen", check::isFinishing);
        Intent pay = startedOf(started(), ActivityQWalletPay.class);
        assertEquals("B4", pay.getStringExtra("pay_code"));
        // lastRequest gives the most recent body, so this confirms the second attempt sent the
        // right password.
        assertEquals("135790", lastRequest("api/valueCard/checkPassword.do").get("pwd").getAsString());
    }

    @Test
    public void the_shop_takes_the_pay_code_and_the_records_list_it() throws Exception {
        Activity pay = start(new Intent(app(), ActivityQWalletPay.class).putExtra("pay_code", "B4")).get();
        waitForReply("api/valueCard/payCode.do");
        ImageView qr = pay.findViewById(R.id.qpay_bank_qrcode);
        // The QR image is set after the payCode reply, so the test waits for a drawable before
        // reading the bitmap.
        waitUntil("the QR code", () -> qr.getDrawable() != null);
        assertEquals("1,250", text(pay, R.id.gold_point));
        assertTrue(text(pay, R.id.barcode_time_title).startsWith("條碼有效時間："));
        String code = scan(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // the shop scans it: the card pays 300 once
        assertEquals("00", shop(code, 300).get("result").getAsString());
        assertEquals("01", shop(code, 300).get("result").getAsString());
        assertEquals(new BigDecimal(950), server.state().points(member));
        // The newest point move is listed first and records the payment as -300.
        assertEquals(-300, server.state().pointMoves(member).get(0).bonus_count);

        Activity records = start(new Intent(app(), ActivityQWalletRecord.class).putExtra("pay_code", "B4")
                .putExtra("small_qwallet", "false").putExtra("card_no", "Q20240000001")).get();
        waitForReply("api/valueCard/transactionRecord.do");
        ListView list = list(records);
        assertEquals(2, list.getAdapter().getCount()); // the quarter: the payment and the top-up
        layOut(records);
        List<String> first = texts(list.getChildAt(0));
        // The row texts are checked together, so a failure prints the whole row: the payment, its
        // store and the balance after it, 950.
        assertTrue(first.toString(), first.contains("支付") && first.contains("Q好茶 台北門市") && first.contains("950"));
        // a wider range from the picker brings the older payment
        Intent picker = pickerOf(records);
        Calendar from = Calendar.getInstance();
        // Going back 365 days from today and including today gives 366 days, which is the gap
        // passed with the two dates.
        from.add(Calendar.DAY_OF_MONTH, -365);
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        // The picker's result is delivered directly to the record screen as if
        // ActivityQWalletPopDate had returned it.
        shadowOf(records).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("start_time", day.format(from.getTime()))
                .putExtra("end_time", day.format(Calendar.getInstance().getTime())).putExtra("gap", 366));
        // The wider range adds the older payment, so the list grows from two rows to three.
        waitUntil("the year", () -> list.getAdapter().getCount() == 3);
        // a row opens its detail: the top-up from the app with the masked credit card
        layOut(records);
        // Row 1 of the year list is the top-up; its detail request must carry transaction_id 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitForReply("api/valueCard/transactionDetail.do");
        List<String> detail = screenTexts();
        assertTrue(detail.toString(), detail.contains("APP儲值") && detail.contains("台新銀行 4311 9512 **** 1234"));
        assertEquals(2, lastRequest("api/valueCard/transactionDetail.do").get("transaction_id").getAsInt());
        // the records screen's QWallet tab lists the quarter of the member's B4 wallet too
        Activity tab = start(new Intent(app(), ActivityRecord.class).putExtra("tag_type", 3)).get();
        waitUntil("the tab's list", () -> list(tab).getAdapter() != null);
        assertEquals(2, list(tab).getAdapter().getCount());
    }

    @Test
    public void recharge_chooses_a_bound_card_and_shows_the_amount() throws Exception {
        // QPay's card management makes the second card the default
        Activity manager = start(new Intent(app(), ActivityQPayManager.class)).get();
        waitForReply("api/QPay/getCreditCardList.do");
        layOut(manager);
        // The checkbox of the second card asks for confirmation, and only after OK is
        // updateDefault sent.
        first(manager.getWindow().getDecorView(), ListView.class).getChildAt(1).findViewById(R.id.adapter_credit_checkbox).performClick();
        tapAlert(manager.getString(R.string.alert_button_ok));
        waitForReply("api/QPay/updateDefault.do");
        Activity home = start(new Intent(app(), ActivityQWallet.class)).get();
        // The online recharge button sits on the 多紅包 tab, so that tab is opened first.
        home.findViewById(R.id.button_red).performClick(); // the recharge row shows on the 多紅包 tab
        home.findViewById(R.id.button_online_recharge).performClick();
        Activity check = start(startedOf(started(), ActivityQWalletCheck.class)).get();
        codeField(check).setText("135790");
        waitUntil("the recharge screen", check::isFinishing);
        ActivityController<? extends Activity> recharging = start(startedOf(started(), ActivityQWalletRecharge.class));
        Activity recharge = recharging.get();
        waitForReply("api/QPay/getCreditCardList.do");
        layOut(recharge);
        RecyclerView cards = recharge.findViewById(R.id.recycle_credit_card);
        // the default is listed first, named the default, its radio on
        List<String> listed = Arrays.asList("MasterCard (預設)", "5521 99** **** 5678", "VISA", "4311 95** **** 1234");
        // The card that was made default above is now listed first with the default label,
        // followed by the other card, each with its masked number.
        assertEquals(listed, texts(cards));
        assertTrue(((android.widget.RadioButton) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_radio_button)).isChecked());
        // a reload on return that the server refuses (the session ran out) keeps the cards listed
        String token = prefs().getString("member_token", "");
        // An unknown token makes the server refuse the reload that the pause and resume trigger;
        // the real token is restored right after.
        prefs().edit().putString("member_token", "expired").commit();
        recharging.pause().resume();
        waitUntil("the refusal", () -> "登入已逾時，請重新登入".equals(alertMessage()));
        layOut(recharge);
        // The refused reload must leave the already listed cards in place rather than clearing
        // them.
        assertEquals(listed, texts(cards));
        alert().dismiss();
        prefs().edit().putString("member_token", token).commit();
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A fresh holder bound at position 1 shows the adapter's choice, not just the state of the
        // tapped view.
        RecyclerView.ViewHolder chosen = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(chosen, 1);
        assertTrue(((android.widget.RadioButton) chosen.itemView.findViewById(R.id.view_radio_button)).isChecked());
        ((EditText) recharge.findViewById(R.id.edit_recharge)).setText("1000");
        ((EditText) recharge.findViewById(R.id.edit_invoice)).setText("/AB12345");
        recharge.findViewById(R.id.immediately_add).performClick();
        Activity result = start(startedOf(started(), ActivityQWalletRechargeResult.class)).get();
        // The message names the amount typed, 1000; the whole screen text is printed if it is
        // missing.
        assertTrue(screenTexts().toString(), texts(result.getWindow().getDecorView()).contains("已儲值1000元至您的帳戶，若有任何疑問，可至QWallet儲值記錄查詢。"));
    }

    @Test
    public void recharge_refuses_amounts_out_of_range_a_bad_carrier_and_no_card() throws Exception {
        Activity recharge = start(new Intent(app(), ActivityQWalletRecharge.class)).get();
        waitForReply("api/QPay/getCreditCardList.do");
        EditText amount = recharge.findViewById(R.id.edit_recharge);
        EditText carrier = recharge.findViewById(R.id.edit_invoice);
        // Each row is amount, carrier and expected alert: empty amount, 99 below the minimum 100,
        // 50001 above 50000, 100 with no carrier, and 50000 with a carrier lacking its leading
        // slash.
        String[][] refused = {{"", "/AB12345", "不為空"}, {"99", "/AB12345", "大於100"}, {"50001", "/AB12345", "不可超過50000"},
                {"100", "", recharge.getString(R.string.qpay_receipt_edit_empty)},
                {"50000", "AB123456", recharge.getString(R.string.qpay_receipt_edit_format)}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            carrier.setText(r[1]);
            recharge.findViewById(R.id.immediately_add).performClick();
            assertEquals(r[2], alertMessage());
            // Each alert is dismissed with OK so the next loop round reads its own message rather
            // than a leftover one.
            tapAlert(recharge.getString(R.string.alert_button_ok));
        }
        // a member without a bound card is sent to the QPay terms to bind one
        server.state().member("M000004").verify_new_device = false;
        logIn("0944000004", "demo1234");
        Activity none = start(new Intent(app(), ActivityQWalletRecharge.class)).get();
        // M000004 has no bound card, so the recharge screen alerts as soon as the card list comes
        // back.
        waitUntil("no card", () -> "請綁定信用卡".equals(alertMessage()));
        started();
        tapAlert(none.getString(R.string.alert_button_ok));
        // OK on that alert starts the QPay terms screen, the way to bind a card.
        startedOf(started(), ActivityQPayTerms.class);
    }

    @Test
    public void a_red_envelope_needs_a_bound_card() throws Exception {
        Activity red = start(new Intent(app(), ActivityQWalletGiveRed.class)).get();
        waitForReply("api/QPay/getCreditCardList.do");
        ((EditText) red.findViewById(R.id.edit_recharge)).setText("1000");
        ((EditText) red.findViewById(R.id.edit_invoice)).setText("/AB12345");
        red.findViewById(R.id.immediately_add).performClick();
        // The form passes the amount to the result screen as an int extra, add_price 1000.
        assertEquals(1000, startedOf(started(), ActivityQWalletRechargeResult.class).getIntExtra("add_price", 0));
        // a member without one is asked to bind a card, and the form is refused
        server.state().member("M000004").verify_new_device = false;
        logIn("0944000004", "demo1234");
        Activity none = start(new Intent(app(), ActivityQWalletGiveRed.class)).get();
        waitUntil("no card", () -> "請綁定信用卡".equals(alertMessage()));
        // Here the alert is dismissed without OK, so the screen stays open and the form can still
        // be submitted.
        alert().dismiss();
        ((EditText) none.findViewById(R.id.edit_recharge)).setText("1000");
        ((EditText) none.findViewById(R.id.edit_invoice)).setText("/AB12345");
        none.findViewById(R.id.immediately_add).performClick();
        // With no card listed, submitting is refused before any payment request.
        assertEquals("請選擇信用卡", alertMessage());
    }

    @Test
    public void transfer_names_the_receiver_and_checks_the_amount() throws Exception {
        Activity transfer = start(new Intent(app(), ActivityQWalletTransfer.class)).get();
        // The balance shown is the B4 wallet's 1,250, the limit the amount checks below use.
        waitUntil("the balance", () -> "1,250".equals(text(transfer, R.id.view_qwallet_point)));
        EditText card = transfer.findViewById(R.id.edit_card);
        EditText amount = transfer.findViewById(R.id.edit_transfer);
        card.setText("Q20249999999");
        transfer.findViewById(R.id.button_check_card).performClick();
        waitForReply("api/valueCard/detail.do");
        // The unknown card's reply is seen before its alert shows, hence the short idle before
        // reading it.
        idle(300);
        assertEquals("輸入卡號錯誤", alertMessage());
        tapAlert(transfer.getString(R.string.alert_button_ok));
        card.setText("Q20240000004");
        transfer.findViewById(R.id.button_check_card).performClick();
        // The receiver's name comes back masked in the middle.
        waitUntil("the receiver", () -> "張＊君".equals(text(transfer, R.id.text_donee_name)));
        // 50 is below the minimum 100; 1251 exceeds the 1,250 balance by 1; 99999999999 is larger
        // than an int can hold yet still ends as insufficient balance rather than a crash.
        String[][] refused = {{"50", "大於100"}, {"1251", "餘額不足"}, {"99999999999", "餘額不足"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            transfer.findViewById(R.id.check_add).performClick();
            assertEquals(r[1], alertMessage());
            tapAlert(transfer.getString(R.string.alert_button_ok));
        }
        amount.setText("500");
        transfer.findViewById(R.id.check_add).performClick();
        // 500 passes both checks and starts the result screen, whose texts must show the amount,
        // the masked name and the card number.
        Intent result = startedOf(started(), ActivityQWalletTransferResult.class);
        List<String> shown = texts(start(result).get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("500") && shown.contains("張＊君") && shown.contains("Q20240000004"));
    }

    @Test
    public void member_benefits_list_the_b3_and_b4_records_of_the_stored_card() throws Exception {
        // The benefit screen is started by its class name string.
        Activity benefit = start(new Intent().setClassName(app(), "com.garnelio.qsmem.activity.ActivityMemberBenifit")).get();
        waitForReply("api/valueCard/transactionRecord.do");
        JsonObject sent = lastRequest("api/valueCard/transactionRecord.do");
        // The first request uses the member's stored card and pay code B3, and the list shows its
        // two records.
        assertEquals("Q20240000001", sent.get("card_no").getAsString());
        assertEquals("B3", sent.get("pay_code").getAsString());
        ListView list = list(benefit);
        assertEquals(2, list.getAdapter().getCount());
        benefit.findViewById(R.id.button_vip_tea).performClick();
        waitUntil("B4", () -> "B4".equals(lastRequest("api/valueCard/transactionRecord.do").get("pay_code").getAsString()));
        // The B4 request is seen before its rows are set, so the test idles before counting one
        // row.
        idle(700);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void the_pay_pages_show_their_banners_and_a_tap_opens_the_link() throws Exception {
        Activity pay = start(new Intent(app(), ActivityQWalletPay.class).putExtra("pay_code", "B3")).get();
        waitForReply("api/ad/adQwallet.do");
        ViewGroup banner = (ViewGroup) first(pay.getWindow().getDecorView(), com.garnelio.qsmem.object.qwallet.banner.QbannerView.class);
        // Child 1 of the banner holds one dot per ad and child 0 the pages; one dot means the
        // QWallet pay page got one ad.
        assertEquals(1, ((ViewGroup) banner.getChildAt(1)).getChildCount()); // a dot per ad
        layOut(pay);
        started();
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("https://www.example.com/qwallet/topup", startedOf(started(), ActivityWeb.class).getStringExtra("item_url"));

        Activity qpay = start(new Intent(app(), ActivityQPay.class)).get();
        waitForReply("api/ad/adQpay.do");
        ViewGroup qpayBanner = (ViewGroup) first(qpay.getWindow().getDecorView(), com.garnelio.qsmem.object.qpay.banner.QbannerView.class);
        // The QPay page uses its own banner class and shows two ads.
        assertEquals(2, ((ViewGroup) qpayBanner.getChildAt(1)).getChildCount());
    }

    @Test
    public void a_dm_prompt_gives_its_points_once() throws Exception {
        MemberState.Member m = server.state().member("M000004"); // 張怡君 has not had DM002's gift
        m.verify_new_device = false;
        logIn("0944000004", "demo1234");
        JsonObject feed = post("api/ad/adContents.do", "{\"user_access_token\":\"" + prefs().getString("member_token", "")
                + "\",\"member_id\":\"M000004\"}");
        // Entry 1 of the member's adDm array is read as an ItemDM whose is_receive "0" says this
        // gift was not yet taken.
        ItemDM dm = new Gson().fromJson(feed.getAsJsonArray("adDm").get(1), ItemDM.class);
        assertEquals("0", dm.is_receive);
        Intent open = new Intent(app(), ActivityWeb.class).putExtra("item_data", dm);
        ActivityController<? extends Activity> web = start(open);
        // The prompt appears only after the DM's event_second has passed, so the clock is moved
        // that many seconds times 1000 milliseconds.
        idle(dm.event_second * 1000L);
        waitForReply("api/gift/searchGift.do");
        assertTrue(alertMessage(), alertMessage().contains("◎會員點數 20 點"));
        tapAlert(web.get().getString(R.string.alert_button_get));
        waitForReply("api/ad/adDmPointV2.do");
        assertEquals(web.get().getString(R.string.alert_dm_ok), alertMessage());
        // After taking the 20-point gift the member's points stand at 100.
        assertEquals(new BigDecimal(100), server.state().points(m));
        tapAlert(web.get().getString(R.string.alert_button_ok));
        web.pause().stop().destroy();
        // a DM screen opened from the feed fetched before: the server gives nothing more
        ActivityController<? extends Activity> again = start(open);
        idle(dm.event_second * 1000L);
        waitUntil("the second prompt", () -> alertMessage() != null);
        tapAlert(again.get().getString(R.string.alert_button_get));
        // The last recorded request must have result "01", the server's refusal, before the alert
        // is checked.
        waitUntil("the refusal", () -> "01".equals(server.requests().get(server.requests().size() - 1).result));
        idle(700);
        assertEquals("您已領取過此活動的好禮", alertMessage());
        // The refusal leaves the points unchanged at 100.
        assertEquals(new BigDecimal(100), server.state().points(m));
    }

    // ---------------------------------------------------------------- helpers

    /** A layout pass of the screen at a phone's size (rows of lists are made by it). */
    private static void layOut(Activity a) {
        View root = a.getWindow().getDecorView();
        // Both sizes are EXACTLY, so the root is forced to 1080 by 1920 whatever its layout asks
        // for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The short idle lets work posted during the layout run before the test reads the rows.
        idle(100);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The six-digit field of a password screen (QPayCodeView's EditText). */
    private static EditText codeField(Activity a) {
        // The first EditText in breadth-first order; a screen without one makes get(0) throw
        // IndexOutOfBoundsException.
        return codeFields(a).get(0);
    }

    private static List<EditText> codeFields(Activity a) {
        // all is a queue read by index while children are appended, so the walk is breadth-first
        // and ends when no new views are added.
        List<View> all = new ArrayList<>();
        List<EditText> found = new ArrayList<>();
        all.add(a.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof EditText) {
                found.add((EditText) v);
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        return found;
    }

    /** The button of the screen that reads the string text. */
    private static View button(Activity a, int text) {
        List<View> all = new ArrayList<>();
        all.add(a.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            // contentEquals compares the characters whatever CharSequence type the button holds;
            // the first match in breadth-first order wins.
            if (v instanceof android.widget.Button && a.getString(text).contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        // No matching button fails the test with the text that was looked for.
        throw new AssertionError("no button " + a.getString(text));
    }

    /** The record list the screen builds under date_layout. */
    private static ListView list(Activity a) {
        List<View> all = new ArrayList<>();
        // If the screen has no date_layout, the walk starts from null, matches nothing and ends in
        // the assertion below.
        all.add(a.findViewById(R.id.date_layout));
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof ListView) {
                return (ListView) v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        throw new AssertionError("no list");
    }

    /** Taps the date range of the record screen; the picker it starts. */
    private static Intent pickerOf(Activity records) {
        List<View> all = new ArrayList<>();
        all.add(records.findViewById(R.id.date_layout));
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            // The range label is the untagged text view showing two dates joined by " ~ "; tagged
            // text views are skipped.
            if (v instanceof TextView && v.getTag() == null && ((TextView) v).getText().toString().contains(" ~ ")) {
                // started() is read before the tap, and the picker intent is taken from the read
                // that follows it.
                started();
                v.performClick();
                return startedOf(started(), ActivityQWalletPopDate.class);
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        throw new AssertionError("no date range");
    }

    private static View popup(int id) {
        // The first window whose view tree contains the id is returned; none fails the test.
        for (View w : windows()) {
            if (w.findViewById(id) != null) {
                return w;
            }
        }
        throw new AssertionError("no pop-up");
    }

    /** Reads the QR code the way a terminal does (transparent modules on a white screen). */
    private static String scan(Bitmap b) throws Exception {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            // Alpha below 128 turns to opaque white, any other pixel keeps its color made opaque:
            // 0x00000000 becomes 0xffffffff, 0x80112233 becomes 0xff112233.
            px[i] = (px[i] >>> 24) < 128 ? 0xffffffff : px[i] | 0xff000000;
        }
        // HybridBinarizer turns the luminance into black and white, and MultiFormatReader returns
        // the decoded text, throwing if no code is found.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    /** The shop's terminal (the stand-in route shop/qwallet/pay) takes amount from the B4 wallet. */
    private JsonObject shop(String code, int amount) throws Exception {
        // The body is form-encoded: code, store and tenant are URL-encoded as UTF-8, amount is a
        // plain integer, and the pay code is always B4.
        String body = "code=" + URLEncoder.encode(code, "UTF-8") + "&amount=" + amount + "&pay_code=B4&store="
                + URLEncoder.encode("台北門市", "UTF-8") + "&tenant=" + URLEncoder.encode("Q好茶", "UTF-8");
        // The reply is parsed as one JSON object whose result field the test reads, "00" for paid
        // and "01" for refused.
        return com.google.gson.JsonParser.parseString(http(server.baseUrl() + "shop/qwallet/pay", body)).getAsJsonObject();
    }
}
