/*
 * Drives the login screen against a stub server under Robolectric and checks, for each login
 * reply, where the app goes next and what it keeps. Each test types into the code-built form
 * through Ui and waits for the stub to answer a named endpoint. It then compares the stub's
 * sessions and members with the token, member id and card number the app saved in its preferences,
 * and with the intents the app started. The login helper opens ActivityLogin with a page_type
 * extra: tests that pass 13 expect ActivityMyPage after success, and -1 is used where the
 * follow-on page is not checked.
 */
package com.garnelio.qsmem.member;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.member.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityChange;
import com.garnelio.qsmem.activity.ActivityEditInfo;
import com.garnelio.qsmem.activity.ActivityLogin;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityMyPage;
import com.garnelio.qsmem.utils.Constant;
import com.qsproject.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** Log in (each reply code's route, the new-device check) and log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The stub set up before each test; its state() is read after each reply to check sessions,
     * members, cards and devices.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        startProviders();
    }

    /** The login screen as a prompt opens it (page_type: where to go after), the form sent. */
    static Activity login(String account, String password, int pageType) throws Exception {
        Activity a = start(new Intent(app(), ActivityLogin.class).putExtra("page_type", pageType)).get();
        // Reading started() right after the screen comes up takes the intents gathered so far, so
        // the checks after the tap see only what the login starts.
        started();
        View form = a.findViewById(R.id.login_view);
        // The account and password go into the first two shown edit fields, in layout order.
        type(form, account, password);
        tap(form, a.getString(R.string.login_button));
        return a;
    }

    @Test
    public void a_member_logs_in_and_the_prompts_page_opens() throws Exception {
        Activity a = login("0912345678", "demo1234", 13);
        waitForReply("api/member/login.do");
        String token = prefs().getString(Constant.TOKEN, "");
        // The saved token must name a live session on the stub that belongs to M000001, which ties
        // the phone's stored login to the server's.
        assertEquals("M000001", server.state().session(token).memberId);
        assertEquals("M000001", prefs().getString(Constant.MEMEBER_ID, ""));
        assertEquals("Q20240000001", prefs().getString(Constant.CARD_NUMBER, ""));
        startedOf(started(), ActivityMyPage.class);
        // The login screen finishes itself once it has handed over to the page for page_type 13.
        assertTrue(a.isFinishing());
    }

    @Test
    public void a_member_without_a_card_logs_in_too() throws Exception {
        // With the member's cards cleared, the login must still produce a token and a session.
        server.state().member("M000001").cards.clear();
        login("0912345678", "demo1234", 13);
        waitForReply("api/member/login.do");
        String token = prefs().getString(Constant.TOKEN, "");
        assertFalse(token.isEmpty());
        assertEquals("M000001", server.state().session(token).memberId);
        startedOf(started(), ActivityMyPage.class);
    }

    @Test
    public void empty_fields_stay_on_the_phone_and_a_wrong_password_is_refused() throws Exception {
        // A blank account and an empty password are refused on the phone: one alert lists both
        // messages, and no login request reaches the stub.
        Activity a = login(" ", "", -1);
        assertTrue(alertMessage().contains(a.getString(R.string.alert_login_account)));
        assertTrue(alertMessage().contains(a.getString(R.string.alert_login_pwd)));
        assertFalse(seen("api/member/login.do"));
        tapAlert(a.getString(R.string.alert_button_ok));

        // A wrong password does reach the stub, whose refusal text is shown as the alert and
        // leaves no token saved.
        login("0912345678", "wrong999", -1);
        waitForReply("api/member/login.do");
        assertEquals("帳號或密碼錯誤", alertMessage());
        assertEquals("", prefs().getString(Constant.TOKEN, ""));
    }

    @Test
    public void not_verified_and_a_new_device_ask_for_the_sms_code() throws Exception {
        // 02: the member never entered the code of the registration
        Activity a = login("0922000002", "demo1234", -1);
        waitForReply("api/member/login.do");
        MemberState.Member m = server.state().member("M000002");
        // Picks a code sure to differ from the stored one: a stored 111111 gives 222222, and
        // anything else gives 111111.
        enterSmsCode("111111".equals(m.sms_code) ? "222222" : "111111");
        waitForReply("api/member/verify.do");
        assertEquals("驗證碼錯誤，請重新輸入", alertMessage());
        tapAlert("確認"); // the network layer's error alert
        enterSmsCode(m.sms_code);
        waitForReply("api/member/verify.do");
        // After the right code the app queries the card, and the member is then active, logged in
        // and has its card number saved.
        waitForReply("api/member/queryCard.do");
        assertEquals("active", m.status);
        assertEquals("M000002", server.state().session(prefs().getString(Constant.TOKEN, "")).memberId);
        assertEquals("Q20240000002", prefs().getString(Constant.CARD_NUMBER, ""));
        assertTrue(screenTexts().contains(a.getString(R.string.alert_register_finish)));

        // 05: a verified member on a device it has not used yet
        server();
        login("0944000004", "demo1234", -1);
        waitForReply("api/member/login.do");
        m = server.state().member("M000004");
        // Before the SMS step the stub does not list this phone's device id for the member; after
        // it, the id is in the member's devices.
        assertFalse(m.devices.contains(new Utils().getMacUUID(app())));
        enterSmsCode(m.sms_code);
        waitForReply("api/member/queryCard.do");
        assertTrue(m.devices.contains(new Utils().getMacUUID(app())));
        assertEquals("Q20240000004", prefs().getString(Constant.CARD_NUMBER, ""));
    }

    @Test
    public void an_old_card_member_completes_the_profile_and_a_forced_change_opens_the_password_screen() throws Exception {
        // 03: the profile screen with the login's token
        login("0933000003", "demo1234", -1);
        waitForReply("api/member/login.do");
        // This reply sends the app to ActivityEditInfo with edit_status 1 and stores no token in
        // the preferences.
        Intent edit = startedOf(started(), ActivityEditInfo.class);
        assertEquals("1", edit.getStringExtra("edit_status"));
        assertEquals("", prefs().getString(Constant.TOKEN, ""));
        // The profile screen still gets vipinfo.do answered without an error alert.
        Activity profile = start(edit).get();
        waitForReply("api/member/vipinfo.do");
        assertTrue(texts(profile.findViewById(R.id.edit_info_view)).contains("陳大文"));
        assertNull(alertMessage());

        // 06: logged in, but the password must change first
        Activity a = login("0955000005", "demo1234", 13);
        waitForReply("api/member/login.do");
        // The session already exists here; after OK the app starts ActivityChange with is_reload
        // true.
        assertEquals("為了您的帳號安全，請修改密碼", alertMessage());
        tapAlert(a.getString(R.string.alert_button_ok));
        assertTrue(startedOf(started(), ActivityChange.class).getBooleanExtra("is_reload", false));
        assertEquals("M000005", server.state().session(prefs().getString(Constant.TOKEN, "")).memberId);
    }

    @Test
    public void logging_out_from_the_drawer_ends_the_session() throws Exception {
        logIn("0912345678", "demo1234");
        String token = prefs().getString(Constant.TOKEN, "");
        Activity main = start(null).get();
        waitForReply("api/ad/adContents.do");
        main.findViewById(R.id.action_bar_menu).performClick();
        idle(100);
        ExpandableListView list = main.findViewById(R.id.left_drawer_list);
        // Group 6 of the drawer is the logout row. Its packed group position becomes a flat
        // position, and the child view is indexed from the first visible row; for example, flat
        // position 6 with row 0 first visible clicks child 6.
        int logout = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(6));
        list.performItemClick(list.getChildAt(logout - list.getFirstVisiblePosition()), logout, 6);
        idle(600);
        assertEquals(main.getString(R.string.alert_logout_msg), alertMessage());
        // Taking the intents gathered so far means the read after OK holds only what the logout
        // started.
        started();
        tapAlert(main.getString(R.string.alert_button_ok));
        waitForReply("api/member/logout.do");
        // After logout.do the stub has dropped the session, the token and member id are cleared,
        // and both the main and login screens are started.
        assertNull(server.state().session(token));
        assertEquals("", prefs().getString(Constant.TOKEN, ""));
        assertEquals("", prefs().getString(Constant.MEMEBER_ID, ""));
        List<Intent> after = started();
        startedOf(after, ActivityMain.class);
        startedOf(after, ActivityLogin.class);

        Activity home = start(null).get();
        idle(700);
        // A fresh home screen then offers the member login entry again.
        assertTrue(texts(home.findViewById(R.id.homeview)).contains("會員登入"));
    }
}
