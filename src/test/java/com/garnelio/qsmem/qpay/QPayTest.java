/*
 * Walks QPay from its entry points under Robolectric. It covers routing by checkIsFirst, setting
 * and checking the six-digit pay password, fingerprint binding and the function menu. It also
 * covers card management through the provider's binding page, the payment code charged at a
 * terminal endpoint, the bank confirmation step, password change and recovery by OTP, the invoice
 * carrier and the QPay records. Screens open with start, their intents taken from started() after
 * a click, and forms are filled through helpers that find views by type or hint. Server effects
 * are checked in MemberState, through call() on the API with the login token, or through http() on
 * the provider's pages.
 */
package com.garnelio.qsmem.qpay;

import static com.garnelio.qsmem.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityLogin;
import com.garnelio.qsmem.activity.ActivityQPay;
import com.garnelio.qsmem.activity.ActivityQPayChange;
import com.garnelio.qsmem.activity.ActivityQPayFinish;
import com.garnelio.qsmem.activity.ActivityQPayForget;
import com.garnelio.qsmem.activity.ActivityQPayFunc;
import com.garnelio.qsmem.activity.ActivityQPayManager;
import com.garnelio.qsmem.activity.ActivityQPayOTP;
import com.garnelio.qsmem.activity.ActivityQPayReceipt;
import com.garnelio.qsmem.activity.ActivityQPayRecord;
import com.garnelio.qsmem.activity.ActivityQPaySetting;
import com.garnelio.qsmem.activity.ActivityQPayTerms;
import com.garnelio.qsmem.activity.ActivityQPayResult;
import com.garnelio.qsmem.activity.ActivityQpayCheck;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.activity.QPayWebViewActivity;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.QPayCodeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnelio.qsmem.object.code.qcard.QPayView;
import com.project.object.checkbox.CircleCheckBox;
import com.qsproject.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** QPay from its starts against the stand-in member server and payment provider. */
@RunWith(RobolectricTestRunner.class)
public class QPayTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        startProviders();
    }

    // ---------------------------------------------------------------- helpers

    /** The home screen of the seed member (QPay set up, two cards), its first replies in. */
    private static Activity home() throws Exception {
        // Logs in as the seed member, opens ActivityMain, waits for the ad reply and drains
        // started(), so later startedOf calls see only what the test starts.
        logIn("0912345678", "demo1234");
        Activity main = start(null).get();
        waitForReply("api/ad/adContents.do");
        started();
        return main;
    }

    /** The drawer's "QPay行動支付管理": checkIsFirst, then the screen it routes to. */
    private static Intent drawerQPay(Activity main, Class<?> expected) {
        // The drawer button sends checkIsFirst, and the screen started depends on that reply.
        // startedOf then picks the expected screen's intent from what was started.
        main.findViewById(R.id.left_drawer_button_qpay).performClick();
        waitForReply("api/QPay/checkIsFirst.do");
        return startedOf(started(), expected);
    }

    /** Every view of type cls under v, in layout order. */
    private static <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
        // Depth-first: a match is added and its children are not searched. out is returned so a
        // call can end in get(n).
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
        return out;
    }

    /** Types digits into the n-th 6-digit code field of the screen (its EditText over the cells). */
    private static void type(Activity a, int n, String digits) {
        // n counts QPayCodeView instances in layout order, so 0 is the first code row. Child 1 is
        // the EditText that takes the digits, and idle lets the view act on them, such as sending
        // on the sixth digit.
        QPayCodeView code = all(a.getWindow().getDecorView(), QPayCodeView.class, new ArrayList<>()).get(n);
        ((EditText) code.getChildAt(1)).setText(digits);
        idle(100);
    }

    /** The seed member before QPay: no password yet. */
    private void noQPay() {
        // With an empty pay password the member counts as new to QPay, and the drawer routes to
        // the setting.
        server.state().setPayPassword(member("M000001"), "");
    }

    private MemberState.Member member(String id) {
        return server.state().member(id);
    }

    private static JsonObject call(String path, String memberId, String... keyValues) throws Exception {
        JsonObject o = new JsonObject();
        // Each call carries the login token, the member id and this device's uuid, then keyValues
        // read as key, value pairs. An odd count throws on the missing value.
        o.addProperty("user_access_token", prefs().getString(Constant.TOKEN, ""));
        o.addProperty("member_id", memberId);
        o.addProperty("device_uuid", new Utils().getMacUUID(app()));
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return post(path, o.toString());
    }

    // ---------------------------------------------------------------- entry check

    @Test
    public void the_drawer_sends_a_member_without_qpay_to_the_password_setting() throws Exception {
        noQPay();
        Activity main = home();
        drawerQPay(main, ActivityQPaySetting.class);
    }

    @Test
    public void routes_set_up_to_the_check_on_a_new_device_and_locked_to_forgot() throws Exception {
        Activity main = home();
        Intent check = drawerQPay(main, ActivityQpayCheck.class);
        assertTrue(check.getBooleanExtra("device_def", false)); // bound to another phone in the seed
        // The drawer's check starts with tag_type 18. By then the member's carrier and touch flag
        // have been written to the preferences.
        assertEquals(18, check.getIntExtra("tag_type", 0));
        assertEquals("/AB12345", prefs().getString("member_invoice", ""));
        assertEquals("0", prefs().getString("member_touch", ""));
        // five wrong passwords in a row lock it: the entry goes to "forgot"
        for (int i = 0; i < 5; i++) {
            // Each wrong try answers result "12". After five, the next drawer entry routes to
            // ActivityQPayForget.
            assertEquals("12", call("api/QPay/checkPwd.do", "M000001", "pwd", "000000", "touch_id", "0").get("result").getAsString());
        }
        drawerQPay(main, ActivityQPayForget.class);
    }

    /** The login screen opened for page_type (17 QPay, 22 invoice carrier), the member's form sent. */
    private void logInFor(int pageType) throws Exception {
        // page_type chooses where the login leads. idle gives the route time to start after
        // checkIsFirst is sent.
        Activity login = start(new Intent(app(), ActivityLogin.class).putExtra("page_type", pageType)).get();
        View form = login.findViewById(R.id.login_view);
        List<EditText> edits = all(form, EditText.class, new ArrayList<>());
        edits.get(0).setText("0912345678");
        edits.get(1).setText("demo1234");
        // Counting before the tap lets the wait spot this login's request even when an earlier
        // login already made one.
        long asked = count("api/QPay/checkIsFirst.do");
        tap(form, login.getString(R.string.login_button));
        waitUntil("checkIsFirst.do", () -> count("api/QPay/checkIsFirst.do") > asked);
        idle(700);
    }

    private long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void after_login_qpay_opens_the_check_and_the_invoice_entry_the_carrier() throws Exception {
        logInFor(17);
        startedOf(started(), ActivityQpayCheck.class);
        logInFor(22);
        // The carrier screen opened after the invoice login carries is_finish true.
        assertTrue(startedOf(started(), ActivityQPayReceipt.class).getBooleanExtra("is_finish", false));
    }

    // ---------------------------------------------------------------- set the password

    @Test
    public void a_new_password_is_registered_and_the_finish_screen_shows() throws Exception {
        noQPay();
        Activity main = home();
        Activity setting = start(drawerQPay(main, ActivityQPaySetting.class)).get();
        // Both code rows get the same six digits. registerPwd stores them, ActivityQPayFinish
        // starts and the setting screen finishes.
        type(setting, 0, "112233");
        type(setting, 1, "112233");
        tap(setting.getWindow().getDecorView(), setting.getString(R.string.qpay_setting_check));
        waitForReply("api/QPay/registerPwd.do");
        startedOf(started(), ActivityQPayFinish.class);
        assertTrue(setting.isFinishing());
        assertEquals("112233", server.state().payPassword(member("M000001")));
        // checkIsFirst now reports this device's uuid, so registering also bound the device.
        assertEquals(new Utils().getMacUUID(app()), call("api/QPay/checkIsFirst.do", "M000001").get("device_uuid").getAsString());
    }

    @Test
    public void the_setting_checks_empty_short_and_unequal_entries_locally() throws Exception {
        noQPay();
        Activity main = home();
        Activity setting = start(drawerQPay(main, ActivityQPaySetting.class)).get();
        String send = setting.getString(R.string.qpay_setting_check);
        View root = setting.getWindow().getDecorView();
        // Three local refusals in turn: empty rows, four digits, then rows that differ. None sends
        // registerPwd, and the password stays empty.
        tap(root, send);
        assertEquals(setting.getString(R.string.alert_qpay_pwd_empty), alertMessage());
        tapAlert(setting.getString(R.string.alert_button_ok));
        type(setting, 0, "1122");
        type(setting, 1, "1122");
        tap(root, send);
        assertEquals(setting.getString(R.string.alert_qpay_pwd_error), alertMessage());
        tapAlert(setting.getString(R.string.alert_button_ok));
        type(setting, 0, "112233");
        type(setting, 1, "332211");
        tap(root, send);
        assertEquals(setting.getString(R.string.alert_qpay_pwd_def), alertMessage());
        idle(300);
        assertFalse(seen("api/QPay/registerPwd.do"));
        assertEquals("", server.state().payPassword(member("M000001")));
    }

    // ---------------------------------------------------------------- enter it

    @Test
    public void the_password_on_a_new_device_binds_it_with_fingerprint_then_the_finger_opens_qpay() throws Exception {
        Activity main = home();
        Activity check = start(drawerQPay(main, ActivityQpayCheck.class)).get();
        type(check, 0, "135790"); // the sixth digit sends it
        waitForReply("api/QPay/checkPwd.do");
        // The device is not the bound one, so a correct password asks to move fingerprint use
        // here. OK sends updateTouchId, opens the function menu, and stores member_touch "1" and a
        // login time.
        assertEquals(check.getString(R.string.qpay_check_touch_change), alertMessage());
        tapAlert(check.getString(R.string.alert_button_ok));
        waitForReply("api/QPay/updateTouchId.do");
        startedOf(started(), ActivityQPayFunc.class);
        assertTrue(check.isFinishing());
        assertEquals("1", prefs().getString("member_touch", ""));
        assertFalse(prefs().getString("qpay_login_time", "").isEmpty());

        // this device is now the bound one, with a fingerprint enrolled: the prompt opens QPay
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(app().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        Intent again = drawerQPay(main, ActivityQpayCheck.class);
        assertFalse(again.getBooleanExtra("device_def", false));
        check = start(again).get();
        assertEquals(check.getString(R.string.qpay_check_touch_id), alertMessage());
        // A successful print sends checkPwd with touch_id "1" and no pwd field.
        finger.authenticationSucceeds();
        waitForReply("api/QPay/checkPwd.do");
        JsonObject sent = lastRequest("api/QPay/checkPwd.do");
        assertEquals("1", sent.get("touch_id").getAsString());
        assertFalse(sent.has("pwd"));
        startedOf(started(), ActivityQPayFunc.class);
    }

    @Test
    public void a_wrong_password_clears_the_code_and_shows_the_servers_message() throws Exception {
        Activity main = home();
        Activity check = start(drawerQPay(main, ActivityQpayCheck.class)).get();
        type(check, 0, "000000");
        waitForReply("api/QPay/checkPwd.do");
        // The alert shows the server's own message text. The code row is emptied for a retry, and
        // nothing starts.
        assertEquals("支付密碼錯誤，請重新輸入", alertMessage());
        QPayCodeView code = all(check.getWindow().getDecorView(), QPayCodeView.class, new ArrayList<>()).get(0);
        assertEquals("", code.getTextData());
        assertTrue(started().isEmpty());
    }

    @Test
    public void from_the_pay_menu_the_password_opens_the_code_or_without_cards_the_terms() throws Exception {
        Activity main = home();
        // The action bar opens a window holding the QPay button, so every window from windows() is
        // searched for it.
        main.findViewById(R.id.action_bar_q_pay).performClick();
        idle(100);
        for (View w : windows()) {
            if (w.findViewById(R.id.button_title_qpay) != null) {
                w.findViewById(R.id.button_title_qpay).performClick();
            }
        }
        waitForReply("api/QPay/checkIsFirst.do");
        Intent check = startedOf(started(), ActivityQpayCheck.class);
        assertFalse(check.hasExtra("tag_type")); // 19: to the code
        // The loop makes two passes. In the first, the seed's two cards make the password open
        // ActivityQPay, and both cards are then deleted through the API. In the second, cards is
        // 0, so the bind-card alert shows and the terms open; subtracting 2 again ends the loop.
        for (int cards = 2; cards >= 0; cards -= 2) {
            long listed = count("api/QPay/getCreditCardList.do");
            Activity a = start(check).get();
            type(a, 0, "135790");
            waitUntil("the device question", () -> alert() != null);
            // Cancel declines the device question, and the card list is fetched next.
            tapAlert(a.getString(R.string.alert_button_cancel)); // not this device
            // Counting before start tells this pass's card-list request from the first pass's.
            waitUntil("getCreditCardList.do", () -> count("api/QPay/getCreditCardList.do") > listed);
            idle(700);
            if (cards > 0) {
                startedOf(started(), ActivityQPay.class);
                call("api/QPay/deleteCreditCardAuth.do", "M000001", "id", "2");
                call("api/QPay/deleteCreditCardAuth.do", "M000001", "id", "1");
            } else {
                assertEquals("請綁定信用卡", alertMessage());
                tapAlert(a.getString(R.string.alert_button_ok));
                startedOf(started(), ActivityQPayTerms.class);
            }
            assertTrue(a.isFinishing());
        }
    }

    // ---------------------------------------------------------------- function menu

    @Test
    public void the_function_menu_opens_its_six_screens() throws Exception {
        // Each of the six rows must start exactly one activity, of the class at the same index in
        // screens.
        Activity func = start(new Intent(app(), ActivityQPayFunc.class)).get();
        ListView list = listOf(func.getWindow().getDecorView());
        idle(100);
        Class<?>[] screens = {ActivityQPay.class, ActivityQPayRecord.class, ActivityQPayManager.class,
                ActivityQPayChange.class, ActivityQPayReceipt.class, ActivityQPayTerms.class};
        assertEquals(screens.length, list.getCount());
        started();
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            List<Intent> opened = started();
            assertEquals(1, opened.size());
            startedOf(opened, screens[i]);
            if (i == 5) {
                // The terms opened from the menu carry show_button false. The default here is
                // true, so a missing extra would not pass.
                assertFalse(opened.get(0).getBooleanExtra("show_button", true));
            }
        }
    }

    private static ListView listOf(View v) {
        return all(v, ListView.class, new ArrayList<>()).get(0);
    }

    // ---------------------------------------------------------------- manage cards

    /** The card-binding page as a browser fills it: GET the page, then POST its form. */
    private static String bindCard(String url, String cardNo, String exp, String cvv) throws Exception {
        // The GET must return the form with a card_no field. The ticket is everything after
        // "ticket=" (7 characters), so it must be the URL's last parameter. The POST goes to the
        // URL without its query, carrying the ticket and the card fields.
        String page = http(url, null);
        assertTrue(page, page.contains("name=\"card_no\""));
        String ticket = url.substring(url.indexOf("ticket=") + 7);
        return http(url.substring(0, url.indexOf('?')), "ticket=" + ticket + "&card_no=" + cardNo + "&exp=" + exp + "&cvv=" + cvv);
    }

    /** The list's row at position, scrolled into view. */
    private static View row(ListView list, int position) {
        // setSelection brings the row into view. getChildAt indexes only laid-out rows, so
        // position is offset by the first visible position.
        list.setSelection(position);
        idle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger's tap on the list's row at position, on its card name (the list's own click handling). */
    private static void tapRow(ListView list, int position) {
        View name = row(list, position).findViewById(R.id.adapter_credit_text_name);
        int[] at = new int[2];
        int[] origin = new int[2];
        name.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The name's centre in list coordinates: its window position minus the list's, plus half
        // its size. A DOWN, then an UP 50 ms later at that point, run the list's own click
        // handling, unlike performItemClick.
        float x = at[0] - origin[0] + name.getWidth() / 2f;
        float y = at[1] - origin[1] + name.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    private static String base() {
        // Paths are appended to this without a slash, as in base() + "qpay/terminal".
        return app().getString(R.string.server_domain);
    }

    @Test
    public void cards_are_listed_made_default_deleted_and_added_through_the_binding_page() throws Exception {
        home();
        ActivityController<? extends Activity> c = start(new Intent(app(), ActivityQPayManager.class));
        Activity manager = c.get();
        waitForReply("api/QPay/getCreditCardList.do");
        ListView list = listOf(manager.getWindow().getDecorView());
        assertEquals(2, list.getCount());
        // The list groups the masked number in fours: 431195******1234 reads 4311 - 95** - **** -
        // 1234.
        assertTrue(texts(list).toString(), texts(list).contains("4311 - 95** - **** - 1234"));
        // the second card becomes the default
        row(list, 1).findViewById(R.id.adapter_credit_checkbox).performClick();
        // The second row's checkbox asks to make that card the default. After OK and
        // updateDefault, the API lists the default card first.
        assertEquals(manager.getString(R.string.qpay_manager_set_default), alertMessage());
        tapAlert(manager.getString(R.string.alert_button_ok));
        waitForReply("api/QPay/updateDefault.do");
        JsonObject chosen = call("api/QPay/getCreditCardList.do", "M000001").getAsJsonArray("cardList").get(0).getAsJsonObject();
        assertEquals("552199******5678", chosen.get("CardNumber").getAsString()); // the default, listed first
        // the first, no longer the default, is deleted; the list reloads
        row(list, 0).findViewById(R.id.adapter_credit_setting).performClick();
        // Row 0 is no longer the default, so its setting button asks to delete rather than
        // refusing.
        assertEquals(manager.getString(R.string.qpay_manager_del_check), alertMessage());
        tapAlert(manager.getString(R.string.alert_button_ok));
        waitForReply("api/QPay/deleteCreditCardAuth.do");
        waitUntil("the list reloads", () -> list.getCount() == 1);
        // add: the provider's binding page, then back to the list
        tap(manager.getWindow().getDecorView(), manager.getString(R.string.qpay_manager_add));
        waitForReply("api/QPay/getBindCardPage.do");
        String url = startedOf(started(), QPayWebViewActivity.class).getStringExtra("url");
        assertTrue(url, url.startsWith(base() + "qpay/bindCard?"));
        // The binding reply holds BindCardComplete. A pause and resume reload the list, and the
        // new card shows in row 1.
        assertTrue(bindCard(url, "4000221111111111", "1230", "123").contains("BindCardComplete"));
        c.pause().resume();
        waitUntil("the new card shows", () -> list.getCount() == 2);
        assertTrue(texts(row(list, 1)).contains("4000 - 22** - **** - 1111"));
    }

    @Test
    public void the_default_card_stays_unless_it_is_the_only_one() throws Exception {
        home();
        ActivityController<? extends Activity> c = start(new Intent(app(), ActivityQPayManager.class));
        Activity manager = c.get();
        waitForReply("api/QPay/getCreditCardList.do");
        ListView list = listOf(manager.getWindow().getDecorView());
        // Row 0 holds the default. While another card exists, deleting it is refused with
        // del_defult and no request is sent.
        row(list, 0).findViewById(R.id.adapter_credit_setting).performClick();
        assertEquals(manager.getString(R.string.qpay_manager_del_defult), alertMessage());
        tapAlert(manager.getString(R.string.alert_button_ok));
        assertFalse(seen("api/QPay/deleteCreditCardAuth.do"));
        // with the other card gone, the default is the only one and goes too
        call("api/QPay/deleteCreditCardAuth.do", "M000001", "id", "2");
        // Card 2 was deleted through the API, so after the reload the default is alone, its
        // deletion is offered, and confirming it empties the list.
        c.pause().resume();
        waitUntil("the list reloads", () -> list.getCount() == 1);
        row(list, 0).findViewById(R.id.adapter_credit_setting).performClick();
        assertEquals(manager.getString(R.string.qpay_manager_del_check), alertMessage());
        tapAlert(manager.getString(R.string.alert_button_ok));
        waitUntil("the list empties", () -> list.getCount() == 0);
    }

    // ---------------------------------------------------------------- terms and first card

    @Test
    public void agreeing_to_the_terms_opens_the_binding_page_and_the_first_card_is_the_default() throws Exception {
        home();
        call("api/QPay/deleteCreditCardAuth.do", "M000001", "id", "2");
        call("api/QPay/deleteCreditCardAuth.do", "M000001", "id", "1");
        Activity terms = start(new Intent(app(), ActivityQPayTerms.class)).get();
        View root = terms.getWindow().getDecorView();
        String ok = terms.getString(R.string.alert_button_ok);
        tap(root, ok);
        assertEquals(terms.getString(R.string.qpay_terms_check), alertMessage()); // the box isn't ticked
        tapAlert(ok);
        assertFalse(seen("api/QPay/getBindCardPage.do"));
        // Ticking the first CircleCheckBox lets OK fetch the binding page. member_trems is stored
        // true and the terms screen finishes.
        all(root, CircleCheckBox.class, new ArrayList<>()).get(0).performClick();
        tap(root, ok);
        waitForReply("api/QPay/getBindCardPage.do");
        assertTrue(prefs().getBoolean("member_trems", false));
        String url = startedOf(started(), QPayWebViewActivity.class).getStringExtra("url");
        assertTrue(terms.isFinishing());
        // a wrong card number shows the form again; a good one binds the member's first card
        assertTrue(bindCard(url, "4000", "1230", "123").contains("卡片資料有誤"));
        // A four-digit number brings the form back with an error. A good number is masked to its
        // first six and last four digits, 550000******7890, and as the only card it becomes the
        // default.
        bindCard(url, "5500001234567890", "1230", "123");
        JsonObject card = call("api/QPay/getCreditCardList.do", "M000001").getAsJsonArray("cardList").get(0).getAsJsonObject();
        assertEquals("550000******7890", card.get("CardNumber").getAsString());
        assertEquals("2", card.get("CardType").getAsString());
        assertEquals("1", card.get("is_default").getAsString());
    }

    // ---------------------------------------------------------------- payment code and result

    /** What the QR code on the pay screen holds (Barcode + member card number): a terminal's scan. */
    private static String shownCode(Activity pay) throws Exception {
        // numberPay is QPayView's private field; read by reflection, it gives the full code a
        // terminal charges.
        Field f = QPayView.class.getDeclaredField("numberPay");
        f.setAccessible(true);
        return (String) f.get(pay.findViewById(R.id.qpay_view));
    }

    /** The shop's terminal (the provider's stand-in) charges the shown code. */
    private static JsonObject terminal(String code, int amount, String store) throws Exception {
        // The store name is URL-encoded as UTF-8 for the form body; code and amount are sent as
        // they are.
        return JsonParser.parseString(http(base() + "qpay/terminal", "code=" + code + "&amount=" + amount
                + "&store=" + URLEncoder.encode(store, "UTF-8"))).getAsJsonObject();
    }

    /** Polls (the app's own polling runs on the looper) until cls is started. */
    private static Intent waitForStart(Class<?> cls) {
        List<Intent> seen = new ArrayList<>();
        // started() results are kept across polls, so an intent from an earlier poll still ends
        // the wait.
        waitUntil(cls.getSimpleName(), () -> {
            seen.addAll(started());
            return seen.stream().anyMatch(i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
        });
        return startedOf(seen, cls);
    }

    private static Activity payCode() throws Exception {
        Activity pay = start(new Intent(app(), ActivityQPay.class)).get();
        waitForReply("api/QPay/getDefaultPaymentBarcode.do");
        // The validity-time label shows once the barcode reply is applied, so the code is ready to
        // read.
        waitUntil("the code shows", () -> texts(pay.findViewById(R.id.qpay_view)).stream().anyMatch(t -> t.startsWith("條碼有效時間：")));
        return pay;
    }

    @Test
    public void the_shown_code_is_paid_at_a_terminal_and_the_result_shows() throws Exception {
        home();
        Activity pay = payCode();
        List<String> shown = texts(pay.findViewById(R.id.qpay_view));
        assertTrue(shown.toString(), shown.contains("VISA") && shown.contains("431195******1234"));
        String code = shownCode(pay);
        assertTrue(code, code.endsWith("Q20240000001"));
        // The first charge answers RetCode "00" and a second charge of the same code answers "01",
        // so a code pays once. The result screen then starts with tag_type "1", and the pay screen
        // finishes.
        assertEquals("00", terminal(code, 120, "台北門市").get("RetCode").getAsString());
        assertEquals("01", terminal(code, 120, "台北門市").get("RetCode").getAsString()); // once only
        Intent result = waitForStart(ActivityQPayResult.class);
        assertEquals("1", result.getStringExtra("tag_type"));
        assertTrue(pay.isFinishing());
        Activity done = start(result).get();
        List<String> texts = texts(done.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(done.getString(R.string.qpay_result_title_success))
                && texts.contains("台北門市") && texts.contains("120 元"));
    }

    @Test
    public void a_card_with_3d_secure_passes_the_banks_page_before_the_result() throws Exception {
        home();
        Activity pay = payCode();
        // 更換卡片: the card list opened to choose; the second card's row brings its code back
        pay.findViewById(R.id.qpay_layout_bank).performClick();
        // The bank row opens the card manager for a result. After tapRow on row 1 the manager
        // finishes, and its result code and intent are passed back through receiveResult.
        Intent choose = startedOf(started(), ActivityQPayManager.class);
        Activity manager = start(new Intent(choose)).get();
        ListView list = listOf(manager.getWindow().getDecorView());
        waitUntil("the cards", () -> list.getCount() == 2);
        tapRow(list, 1);
        assertTrue(manager.isFinishing());
        shadowOf(pay).receiveResult(choose, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        waitUntil("its code", () -> texts(pay.findViewById(R.id.qpay_view)).contains("552199******5678"));
        terminal(shownCode(pay), 500, "板橋門市");
        Intent verify = waitForStart(ActivityQPayResult.class);
        // This card's payment comes back with tag_type "0". The result screen then opens
        // ActivityWeb with the bank page URL and qpay_result true.
        assertEquals("0", verify.getStringExtra("tag_type"));
        start(verify);
        Intent web = startedOf(started(), ActivityWeb.class);
        assertTrue(web.getBooleanExtra("qpay_result", false));
        String hpp = web.getStringExtra("item_url");
        assertTrue(hpp, hpp.startsWith(base() + "qpay/hpp?"));
        start(web);
        // The bank page names the store. Posting its own query back confirms the payment, and the
        // result then arrives with tag_type "1".
        assertTrue(http(hpp, null).contains("板橋門市"));
        http(hpp, hpp.substring(hpp.indexOf('?') + 1)); // the member confirms on the bank's page
        Intent result = waitForStart(ActivityQPayResult.class);
        assertEquals("1", result.getStringExtra("tag_type"));
        // PayAmount holds the amount times 100: 500 gives 50000.
        assertTrue(result.getStringExtra("item_data").contains("\"PayAmount\":\"50000\""));
    }

    // ---------------------------------------------------------------- change the password

    @Test
    public void the_old_password_changes_to_the_new_one() throws Exception {
        home();
        Activity change = start(new Intent(app(), ActivityQPayChange.class)).get();
        // The rows are old, new and repeat; the old one is the seed password 135790.
        type(change, 0, "135790");
        type(change, 1, "246802");
        type(change, 2, "246802");
        tap(change.getWindow().getDecorView(), change.getString(R.string.qpay_setting_check));
        waitForReply("api/QPay/updatePwd.do");
        assertEquals("支付密碼已變更", alertMessage());
        assertEquals("246802", server.state().payPassword(member("M000001")));
        tapAlert(change.getString(R.string.alert_button_ok));
        assertTrue(change.isFinishing());
    }

    @Test
    public void unequal_new_passwords_clear_the_fields_and_a_wrong_old_one_is_refused() throws Exception {
        home();
        Activity change = start(new Intent(app(), ActivityQPayChange.class)).get();
        String send = change.getString(R.string.qpay_setting_check);
        type(change, 0, "135790");
        type(change, 1, "246802");
        type(change, 2, "246803");
        tap(change.getWindow().getDecorView(), send);
        assertEquals(change.getString(R.string.qpay_change_pwd_def), alertMessage());
        tapAlert(change.getString(R.string.alert_button_ok));
        // Unequal new passwords clear all three rows, and nothing is sent.
        for (QPayCodeView v : all(change.getWindow().getDecorView(), QPayCodeView.class, new ArrayList<>())) {
            assertEquals("", v.getTextData());
        }
        assertFalse(seen("api/QPay/updatePwd.do"));
        type(change, 0, "111111");
        type(change, 1, "246802");
        type(change, 2, "246802");
        tap(change.getWindow().getDecorView(), send);
        waitForReply("api/QPay/updatePwd.do");
        // A wrong old password is refused with the server's message. The stored password stays
        // 135790, and the screen stays open.
        assertEquals("舊密碼或驗證碼錯誤", alertMessage());
        assertEquals("135790", server.state().payPassword(member("M000001")));
        assertFalse(change.isFinishing());
    }

    // ---------------------------------------------------------------- forgot it

    /** The text field whose hint is hint's string. */
    private static EditText field(Activity a, int hint) {
        return field(a.getWindow().getDecorView(), a.getString(hint));
    }

    private static EditText field(View v, String hint) {
        // Hints are CharSequence, so contentEquals compares their text, and null hints are
        // skipped. The search is depth-first and returns the first match, or null when none
        // matches.
        if (v instanceof EditText && ((EditText) v).getHint() != null && hint.contentEquals(((EditText) v).getHint())) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText f = field(((ViewGroup) v).getChildAt(i), hint);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The forgot screen with the ID and mobile typed and sent. */
    private static void forgot(String id, String mobile) throws Exception {
        Activity forget = start(new Intent(app(), ActivityQPayForget.class)).get();
        field(forget, R.string.qpay_forget_id_hint).setText(id);
        field(forget, R.string.qpay_forget_phone_hint).setText(mobile);
        tap(forget.getWindow().getDecorView(), forget.getString(R.string.qpay_setting_check));
        // Waits for any alert, whether from the local ID check or from the server's reply.
        waitUntil("the reply's alert", () -> alert() != null);
    }

    /** The texts the SMS gateway stand-in sent to mobile. */
    private static String lastSms(String mobile) throws Exception {
        JsonArray texts = JsonParser.parseString(http(base() + "qpay/sms?mobile=" + mobile, null)).getAsJsonArray();
        // The last element is the newest text; an empty array makes get(-1) throw.
        return texts.get(texts.size() - 1).getAsString();
    }

    @Test
    public void id_and_mobile_bring_an_otp_that_sets_a_new_password() throws Exception {
        home();
        // The lower-case ID is accepted and passed on upper-cased: the OTP screen gets A123456789.
        forgot("a123456789", "0912345678");
        assertEquals(app().getString(R.string.qpay_forget_ok_msg), alertMessage());
        tapAlert(app().getString(R.string.alert_button_ok));
        Intent otpIntent = startedOf(started(), ActivityQPayOTP.class);
        assertEquals("A123456789", otpIntent.getStringExtra("member_id"));
        String sms = lastSms("0912345678");
        // The OTP is taken as the last six characters of the text.
        String otp = sms.substring(sms.length() - 6);
        Activity otpScreen = start(otpIntent).get();
        type(otpScreen, 0, otp);
        type(otpScreen, 1, "864200");
        type(otpScreen, 2, "864200");
        tap(otpScreen.getWindow().getDecorView(), otpScreen.getString(R.string.qpay_setting_check));
        waitForReply("api/QPay/updatePwd.do");
        assertEquals(otpScreen.getString(R.string.qpay_otp_pwd_ok), alertMessage());
        assertEquals("864200", server.state().payPassword(member("M000001")));
        // updatePwd carries the OTP in old_pwd, the field that holds the old password in a change.
        assertEquals(otp, lastRequest("api/QPay/updatePwd.do").get("old_pwd").getAsString());
    }

    @Test
    public void a_wrong_id_or_mobile_sends_no_otp_and_a_wrong_otp_changes_nothing() throws Exception {
        home();
        forgot("A123456789", "0900000000");
        assertEquals("身分證字號或手機號碼不符", alertMessage());
        // The server's alert has its own 確認 button, not alert_button_ok.
        tapAlert("確認"); // the server's error alert
        assertTrue(started().isEmpty());
        forgot("A123456788", "0912345678"); // not an ID number at all: checked before sending
        assertEquals(app().getString(R.string.check_id_or_resident), alertMessage());
        // Only the first attempt reached forgetPwd; the bad ID number was stopped locally.
        assertEquals(1, count("api/QPay/forgetPwd.do"));
        tapAlert(app().getString(R.string.alert_button_ok));

        forgot("A123456789", "0912345678");
        tapAlert(app().getString(R.string.alert_button_ok));
        String otp = lastSms("0912345678");
        // lastSms returns the whole text, whose last character is the OTP's last digit. If that
        // digit is 0, "000000" might be the OTP, so "111111" is used. Otherwise "000000" cannot
        // match.
        String wrong = otp.endsWith("0") ? "111111" : "000000";
        Activity otpScreen = start(startedOf(started(), ActivityQPayOTP.class)).get();
        type(otpScreen, 0, wrong);
        type(otpScreen, 1, "864200");
        type(otpScreen, 2, "864200");
        tap(otpScreen.getWindow().getDecorView(), otpScreen.getString(R.string.qpay_setting_check));
        waitForReply("api/QPay/updatePwd.do");
        assertEquals("舊密碼或驗證碼錯誤", alertMessage());
        assertEquals("135790", server.state().payPassword(member("M000001")));
    }

    // ---------------------------------------------------------------- invoice carrier

    @Test
    public void the_carrier_shows_and_a_new_one_is_saved() throws Exception {
        home();
        Activity receipt = start(new Intent(app(), ActivityQPayReceipt.class)).get();
        waitForReply("api/mobileBarcode/query.do");
        EditText edit = field(receipt, R.string.qpay_receipt_edit_hint);
        assertEquals("/AB12345", edit.getText().toString());
        edit.setText("xy+.123"); // seven characters: the "/" is put in front
        assertEquals("/xy+.123", edit.getText().toString());
        tap(receipt.getWindow().getDecorView(), receipt.getString(R.string.alert_button_ok2));
        waitForReply("api/mobileBarcode/update.do");
        assertEquals(receipt.getString(R.string.qpay_receipt_edit_finish), alertMessage());
        // The carrier is saved upper-cased: /xy+.123 is kept as /XY+.123 both in the preferences
        // and on the server.
        assertEquals("/XY+.123", prefs().getString("member_invoice", ""));
        assertEquals("/XY+.123", call("api/mobileBarcode/query.do", "M000001").get("barcode").getAsString());
    }

    @Test
    public void an_empty_or_malformed_carrier_is_refused() throws Exception {
        home();
        Activity receipt = start(new Intent(app(), ActivityQPayReceipt.class)).get();
        waitForReply("api/mobileBarcode/query.do");
        EditText edit = field(receipt, R.string.qpay_receipt_edit_hint);
        String ok = receipt.getString(R.string.alert_button_ok2);
        edit.setText("");
        tap(receipt.getWindow().getDecorView(), ok);
        assertEquals(receipt.getString(R.string.qpay_receipt_edit_empty), alertMessage());
        tapAlert(receipt.getString(R.string.alert_button_ok));
        // "/AB1234" has six characters after the slash, "/AB1234_" has an underscore, and
        // "AB123456" has no slash. Eight characters don't get the slash the seven-character entry
        // did. Each one is refused locally.
        for (String bad : new String[]{"/AB1234", "/AB1234_", "AB123456"}) {
            edit.setText(bad);
            tap(receipt.getWindow().getDecorView(), ok);
            assertEquals(bad, receipt.getString(R.string.qpay_receipt_edit_format), alertMessage());
            tapAlert(receipt.getString(R.string.alert_button_ok));
        }
        assertFalse(seen("api/mobileBarcode/update.do"));
    }

    // ---------------------------------------------------------------- records

    @Test
    public void the_payment_is_listed_among_the_qpay_records() throws Exception {
        home();
        Activity pay = payCode();
        // A 260 payment at the store. The result screen's second button then opens the QPay
        // records.
        terminal(shownCode(pay), 260, "台中公益門市");
        Activity done = start(waitForStart(ActivityQPayResult.class)).get();
        tap(done.getWindow().getDecorView(), done.getString(R.string.qpay_result_button2));
        Activity records = start(startedOf(started(), ActivityQPayRecord.class)).get();
        waitForReply("api/bonus/queryConsumptionHistory.do");
        assertEquals("qpay", lastRequest("api/bonus/queryConsumptionHistory.do").get("paytype").getAsString());
        // The new invoice is found in the server state by store and pay type, to read the receipt
        // number it was given.
        MemberState.Invoice paid = server.state().invoices(member("M000001")).stream()
                .filter(i -> i.brand_name.equals("台中公益門市") && i.paytype.equals("qpay")).findFirst().get();
        ListView list = listOf(records.getWindow().getDecorView());
        assertEquals(2, list.getCount()); // with the seed's earlier QPay invoice, without the cash ones
        List<String> rows = new ArrayList<>();
        // row() scrolls each position into view, so every row's texts are read, not only those
        // already laid out.
        for (int i = 0; i < list.getCount(); i++) {
            rows.addAll(texts(row(list, i)));
        }
        assertTrue(rows.toString(), rows.contains(paid.receipt_number) && rows.contains("QA10000002"));
        // The amount is matched in the app's receipt_money_format.
        assertTrue(rows.toString(), rows.contains(String.format(records.getString(R.string.receipt_money_format), "260")));
    }
}
