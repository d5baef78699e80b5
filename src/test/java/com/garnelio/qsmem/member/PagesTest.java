/*
 * Exercises the member pages against the stub server: my page's points and spending, the invite
 * page, the push inbox and a received push, the problem report form, and deleting the account.
 * Most tests log in, open a screen and wait for the stub to answer each endpoint the screen calls.
 * They then compare what is shown with figures worked out from the stub's state, or read back what
 * the stub stored. started() is read once before an action so that the check after it sees only
 * that action's intents. Pop-ups are reached through Ui.window by a view id they hold.
 */
package com.garnelio.qsmem.member;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.member.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityDeleteAccountPrivacy;
import com.garnelio.qsmem.activity.ActivityDeleteComplete;
import com.garnelio.qsmem.activity.ActivityFAQ;
import com.garnelio.qsmem.activity.ActivityLogin;
import com.garnelio.qsmem.activity.ActivityMyPage;
import com.garnelio.qsmem.activity.ActivityPushCheck;
import com.garnelio.qsmem.activity.ActivityPushInfo;
import com.garnelio.qsmem.activity.ActivityRecommend;
import com.garnelio.qsmem.service.AppFirebaseMessagingService;
import com.garnelio.qsmem.utils.Constant;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** My page, invite a friend, push inbox and a push received, problem report, deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Read after each flow for members, points, invoices, pushes and saved reports.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        startProviders();
    }

    /**
     * The activity's content root, where every text search and tap in these tests begins.
     */
    private static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    @Test
    public void my_page_shows_points_expiring_points_and_this_years_spending() throws Exception {
        logIn("0912345678", "demo1234");
        MemberState.Member m = server.state().member("M000001");
        server.state().changePoints(m, 250, "台北復興門市", "消費集點"); // earned this year: not expiring
        // An invoice dated now for 30000 adds to this year's spending, which the ring on my page
        // sums.
        MemberState.Invoice inv = new MemberState.Invoice();
        inv.member_id = m.member_id;
        inv.receipt_number = "ZZ00000001";
        inv.transaction_datetime = MemberState.format(new java.util.Date());
        inv.consumption_amount = 30000;
        server.state().addInvoice(inv);

        Activity main = start(null).get();
        waitForReply("api/ad/adContents.do");
        started();
        main.findViewById(R.id.left_drawer_button_mypage).performClick();
        // The drawer button is checked by the intent it starts, which the test then starts itself.
        Activity a = start(startedOf(started(), ActivityMyPage.class)).get();
        // My page loads three summaries, and all must be answered before its texts are read.
        waitForReply("api/member/queryAllBonusSummary.do");
        waitForReply("api/member/queryConsumptionSummary.do");
        waitForReply("api/valueCard/detail.do");
        // what ends with this year: the points not earned this year; the ring: this year's invoices
        String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
        // The expected figures come from the stub, not from constants, so they include whatever
        // the seed data adds to the 250 points and the invoice.
        int points = server.state().points(m).intValue();
        int earned = server.state().pointMoves(m).stream()
                .filter(p -> p.bonus_count > 0 && p.transaction_datetime.startsWith(year)).mapToInt(p -> p.bonus_count).sum();
        int spent = server.state().invoices(m).stream()
                .filter(i -> i.transaction_datetime.startsWith(year)).mapToInt(i -> i.consumption_amount).sum();
        // Guards that the added points and invoice fall inside this year; otherwise the checks
        // below would not depend on them.
        assertTrue(spent >= 30000 && earned >= 250);
        List<String> shown = texts(content(a));
        // %,d groups thousands the way the screen shows them, so a balance of 1250 is looked up as
        // 1,250.
        assertTrue(shown.toString(), shown.contains(String.format("%,d", points))); // the points, the QWallet points
        // The expiring figure is the balance minus this year's earnings, never below 0: a balance
        // of 1,000 with 250 earned this year shows 750點, and earnings above the balance show 0點.
        assertTrue(shown.toString(), shown.contains(String.format("%,d點", Math.max(0, points - earned))));
        assertTrue(shown.toString(), shown.contains(String.format("本年累積消費 $ %,d", spent)));
        tap(content(a), "贈品券"); // the grid: the coupon folder's gift tab
        // The gift tab of the coupon folder is tag_type 0.
        assertEquals(0, startedOf(started(), com.garnelio.qsmem.activity.ActivityFolder.class).getIntExtra("tag_type", -1));
        a.findViewById(R.id.button_open_invited_code).performClick();
        startedOf(started(), ActivityRecommend.class);
    }

    @Test
    public void the_invite_page_shows_the_code_copies_shares_and_lists_the_campaigns() throws Exception {
        logIn("0912345678", "demo1234");
        Activity a = start(new Intent(app(), ActivityRecommend.class)).get();
        waitForReply("api/recommend/query.do");
        List<String> shown = texts(content(a));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis(), dayMs = 24L * 3600 * 1000;
        // The one running campaign is expected as its first and last day, ten days before and
        // fifty days after today, joined by a tilde.
        String running = day.format(new java.util.Date(now - 10 * dayMs)) + " ~ " + day.format(new java.util.Date(now + 50 * dayMs));
        assertEquals(shown.toString(), 1, shown.stream().filter(t -> t.contains(" ~ ")).count()); // last year's campaign is gone
        assertTrue(shown.toString(), shown.contains(running));
        tap(content(a), "複製代碼");
        // Copying puts the code, here the member id M000001, on the clipboard.
        assertEquals("M000001", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        started();
        tap(content(a), a.getString(R.string.recommend_share));
        // Sharing starts a chooser whose EXTRA_INTENT carries the ACTION_SEND intent with the code
        // in its text.
        Intent share = started().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("M000001"));
    }

    @Test
    public void reading_the_inbox_marks_it_read_and_a_push_opens_its_page() throws Exception {
        logIn("0912345678", "demo1234");
        // The controller is kept so the inbox can be paused later.
        ActivityController<? extends Activity> inbox = start(new Intent(app(), ActivityPushInfo.class));
        Activity a = inbox.get();
        waitForReply("api/member/queryPush.do");
        ListView list = find(content(a), ListView.class);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("週末點數加倍") && shown.contains("歡迎加入會員"));
        // Loading the inbox leaves no unread push for the member on the stub.
        assertEquals(0, server.state().member("M000001").pushes.stream().filter(p -> !"1".equals(p.is_read)).count());
        // newest first: the second row is a text message ("0")
        list.performItemClick(list.getChildAt(1), 1, 1);
        // A text message opens an alert with its content, and OK is tapped before the next row.
        assertEquals("本週六、日消費，點數 2 倍送！", alertMessage());
        tapAlert(a.getString(R.string.alert_button_ok));
        started();
        list.performItemClick(list.getChildAt(0), 0, 0); // a function message ("2"): its page
        Intent gifts = startedOf(started(), com.garnelio.qsmem.activity.ActivityPreferential.class);
        // A function message starts ActivityPreferential with tag_type 3.
        assertEquals(3, gifts.getIntExtra("tag_type", 0));
        inbox.pause(); // leaving a screen asks for the unread count
        // Waits until the countPush.do request has been seen and the app's unread count is 0.
        waitUntil("countPush.do", () -> Constant.pushCount == 0 && seen("api/member/countPush.do"));

        // a push arrives: its notification opens ActivityPushCheck, which opens the push's page
        AppFirebaseMessagingService fcm = Robolectric.setupService(AppFirebaseMessagingService.class);
        // The data message carries one message entry holding JSON: type 2 and func_type 13, which
        // the test expects to lead to ActivityMyPage, and the content shown in the notification.
        JsonObject push = new JsonObject();
        push.addProperty("type", "2");
        push.addProperty("func_type", "13");
        push.addProperty("content", "查看您的會員點數");
        fcm.onMessageReceived(new RemoteMessage.Builder("fcm").addData("message", push.toString()).build());
        List<Notification> shownNotes = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification is the last one listed.
        Notification note = shownNotes.get(shownNotes.size() - 1);
        assertEquals("查看您的會員點數", note.extras.getString(Notification.EXTRA_TEXT));
        // The intent behind the notification's pending intent is read out and started, and that
        // screen in turn starts ActivityMyPage.
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        started();
        start(open);
        startedOf(started(), ActivityMyPage.class);
        assertEquals(ActivityPushCheck.class.getName(), open.getComponent().getClassName());
    }

    /**
     * Fields on the report form are found by their hint, taken from the faw_item_hint array.
     */
    private static EditText field(View root, String hint) {
        return (EditText) byHint(root, hint);
    }

    @Test
    public void a_guests_report_needs_the_contact_rows_and_the_server_keeps_it() throws Exception {
        Activity a = start(new Intent(app(), ActivityFAQ.class)).get();
        // Hints 0 to 3 are the contact rows for name, mobile, email and id, and 5 is the problem
        // text, as the values typed below show.
        String[] hints = a.getResources().getStringArray(R.array.faw_item_hint);
        field(content(a), hints[5]).setText("App 無法顯示條碼");
        tap(content(a), a.getString(R.string.forget_button_sand));
        // With only the problem typed, one alert names all four missing contact rows.
        for (int id : new int[]{R.string.check_name, R.string.check_mobile2, R.string.check_email, R.string.check_id}) {
            assertTrue(alertMessage(), alertMessage().contains(a.getString(id)));
        }
        tapAlert(a.getString(R.string.alert_button_ok));
        field(content(a), hints[0]).setText("訪客");
        field(content(a), hints[1]).setText("0911222333");
        field(content(a), hints[2]).setText("guest@example.com");
        field(content(a), hints[3]).setText("A123456789");
        tap(content(a), a.getString(R.string.forget_button_sand));
        waitForReply("api/qa/save.do");
        assertTrue(screenTexts().contains(a.getString(R.string.alert_qa_finish)));
        // The stub keeps each report it receives, and the first is this one, with the typed name
        // and content.
        JsonObject report = server.state().reports.get(0);
        assertEquals("訪客", report.get("name").getAsString());
        assertEquals("App 無法顯示條碼", report.get("content").getAsString());
    }

    @Test
    public void a_members_rows_come_from_the_profile() throws Exception {
        logIn("0912345678", "demo1234");
        Activity a = start(new Intent(app(), ActivityFAQ.class)).get();
        waitForReply("api/member/vipinfo.do");
        // For a logged-in member the rows are filled from vipinfo.do, so only the problem is typed
        // and the report carries the member id and the profile's email.
        assertTrue(texts(content(a)).contains("王小明"));
        field(content(a), a.getResources().getStringArray(R.array.faw_item_hint)[5]).setText("點數沒有入帳");
        tap(content(a), a.getString(R.string.forget_button_sand));
        waitForReply("api/qa/save.do");
        JsonObject report = server.state().reports.get(0);
        assertEquals("M000001", report.get("member_id").getAsString());
        assertEquals("demo@example.com", report.get("email").getAsString());
    }

    @Test
    public void the_code_pop_up_opens_again_after_a_resend_and_a_close() throws Exception {
        logIn("0912345678", "demo1234");
        // With is_delete the send button first asks for an SMS code, through resendVerifyCode.do
        // and a pop-up.
        Activity a = start(new Intent(app(), ActivityFAQ.class).putExtra("is_delete", true)).get();
        waitForReply("api/member/vipinfo.do");
        field(content(a), a.getResources().getStringArray(R.array.faw_item_hint)[5]).setText("不再使用");
        tap(content(a), a.getString(R.string.forget_button_sand));
        waitForReply("api/member/resendVerifyCode.do");
        window(R.id.pop_button_confirm).findViewById(R.id.popup_resend).performClick();
        waitUntil("the resend", () -> a.getString(R.string.alert_verify_resand).equals(alertMessage()));
        tapAlert(a.getString(R.string.alert_button_ok));
        window(R.id.pop_button_confirm).findViewById(R.id.popup_verify).performClick(); // a touch outside
        idle(100);
        // The click closes the pop-up, so no window holding its confirm button remains.
        assertEquals(null, window(R.id.pop_button_confirm));
        tap(content(a), a.getString(R.string.forget_button_sand));
        // Sending again brings a pop-up back after the close.
        waitUntil("the pop-up", () -> window(R.id.pop_button_confirm) != null);
    }

    @Test
    public void a_deleted_account_can_no_longer_log_in() throws Exception {
        logIn("0912345678", "demo1234");
        Activity privacy = start(new Intent(app(), ActivityDeleteAccountPrivacy.class)).get();
        started();
        privacy.findViewById(R.id.btn_confirm).performClick(); // not ticked: stays
        // Nothing was started since the read above, so an unticked box keeps the user on the page.
        assertTrue(started().isEmpty());
        privacy.findViewById(R.id.delete_checkbox).performClick();
        privacy.findViewById(R.id.btn_confirm).performClick();
        // With the box ticked the privacy page opens the report form in delete mode.
        Intent faq = startedOf(started(), ActivityFAQ.class);
        assertTrue(faq.getBooleanExtra("is_delete", false));

        Activity a = start(faq).get();
        waitForReply("api/member/vipinfo.do");
        field(content(a), a.getResources().getStringArray(R.array.faw_item_hint)[5]).setText("不再使用");
        tap(content(a), a.getString(R.string.forget_button_sand));
        waitForReply("api/member/resendVerifyCode.do");
        MemberState.Member m = server.state().member("M000001");
        View pop = window(R.id.pop_button_confirm);
        ((EditText) pop.findViewById(R.id.popup_verify_edittext)).setText(m.sms_code);
        pop.findViewById(R.id.pop_button_confirm).performClick();
        waitForReply("api/member/verifyCode.do");
        Activity done = start(startedOf(started(), ActivityDeleteComplete.class)).get();
        done.findViewById(R.id.btn_confirm).performClick();
        // Confirming on the complete screen cancels the binding and then saves a report; the
        // member ends cancelled, the report has category 4 and the token is cleared.
        waitForReply("api/member/boundCancel.do");
        waitForReply("api/qa/save.do");
        assertEquals("cancelled", m.status);
        assertEquals("4", server.state().reports.get(0).get("category").getAsString());
        assertEquals("", prefs().getString(Constant.TOKEN, ""));
        startedOf(started(), ActivityLogin.class);
        // A login request sent straight to the stub is now answered with result 01 instead of a
        // session.
        JsonObject login = post("api/member/login.do", "{\"account\":\"0912345678\",\"password\":\"demo1234\"}");
        assertEquals("01", login.get("result").getAsString());
    }
}
