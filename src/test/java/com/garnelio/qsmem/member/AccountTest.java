/*
 * Runs the account screens against the stub member server with no one logged in at the start:
 * forgotten password, change password, profile edits, new registration with SMS verification and
 * an invite code, and binding an existing card member. Each test fills forms through the shared
 * type/tap helpers and reads the resulting alert. It then checks the server's member record, or
 * whether a request was ever sent, to show that a client-side check stopped the form. Successful
 * logins are confirmed by posting to login.do directly, outside the app.
 */
package com.garnelio.qsmem.member;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.member.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.view.ViewGroup;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityBeforeRegister;
import com.garnelio.qsmem.activity.ActivityChange;
import com.garnelio.qsmem.activity.ActivityCheckID;
import com.garnelio.qsmem.activity.ActivityEditInfo;
import com.garnelio.qsmem.activity.ActivityForget;
import com.garnelio.qsmem.activity.ActivityRegister;
import com.garnelio.qsmem.utils.Constant;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** Register, activate a card member, forgotten password, change password, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Unlike the other test classes this one does not log in. Tests that need a session call
        // logIn themselves.
        server = server();
        // Content providers are started by hand here because setUp builds the server without
        // logging in.
        startProviders();
    }

    private static Activity open(Class<?> cls) throws Exception {
        Activity a = start(new Intent(app(), cls)).get();
        // Starts made while the screen opened are read and dropped, so later startedOf calls look
        // only at the starts that follow.
        started();
        return a;
    }

    private static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    private static String loginResult(String account, String password) throws Exception {
        // Posts the login JSON straight to the server. In these tests "00" means the login was
        // accepted and "01" that it was refused.
        return post("api/member/login.do", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}")
                .get("result").getAsString();
    }

    /**
     * Depth-first and in view order, so the indexes are stable for a layout. In the profile they
     * are sms, dm, phone and email, and index 1 is DM in the register form.
     */
    private static List<SwitchButton> switches(View v) {
        List<SwitchButton> out = new ArrayList<>();
        if (v instanceof SwitchButton) {
            out.add((SwitchButton) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(switches(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void a_forgotten_password_is_replaced_when_id_and_mobile_match() throws Exception {
        Activity a = open(ActivityForget.class);
        // Fills the ID and the mobile in that order. The seeded mobile belongs to a different ID,
        // so the server answers with a mismatch.
        type(content(a), "f123456784", "0912345678"); // another member's ID
        tap(content(a), a.getString(R.string.forget_button_sand));
        waitForReply("api/member/forgetPassword2.do");
        assertEquals("身分證字號與手機號碼不符", alertMessage());
        tapAlert("確認");

        // Only the first field is typed again, so the mobile from the first try stays in the form.
        type(content(a), "a123456789");
        tap(content(a), a.getString(R.string.forget_button_sand));
        waitForReply("api/member/forgetPassword2.do");
        assertEquals(a.getString(R.string.alert_forget_msg), alertMessage());
        tapAlert(a.getString(R.string.alert_button_ok));
        // After the OK the screen finishes. The server has replaced the password, which is read
        // back from its member record.
        assertTrue(a.isFinishing());
        String sent = server.state().member("M000001").password;
        // The old password is refused ("01") and the one the server set is accepted ("00").
        assertEquals("01", loginResult("0912345678", "demo1234"));
        assertEquals("00", loginResult("0912345678", sent));
    }

    @Test
    public void an_empty_field_is_asked_for_first() throws Exception {
        Activity a = open(ActivityForget.class);
        // An empty ID fails the form check before anything is sent. The alert text is trimmed
        // before comparing.
        type(content(a), "", "0912345678");
        tap(content(a), a.getString(R.string.forget_button_sand));
        assertEquals(a.getString(R.string.check_id), alertMessage().trim());
        assertFalse(seen("api/member/forgetPassword2.do"));
    }

    @Test
    public void the_new_password_logs_in_and_the_old_one_no_longer() throws Exception {
        logIn("0912345678", "demo1234");
        Activity a = open(ActivityChange.class);
        // The three fields are old, new and repeated new password, in that order.
        type(content(a), "demo1234", "newpass99", "newpass99");
        tap(content(a), a.getString(R.string.editinfo_button_sand));
        waitForReply("api/member/updatePassword.do");
        assertEquals(a.getString(R.string.alert_change_ok), alertMessage());
        tapAlert(a.getString(R.string.alert_button_ok));
        assertTrue(a.isFinishing());
        assertEquals("01", loginResult("0912345678", "demo1234"));
        assertEquals("00", loginResult("0912345678", "newpass99"));
    }

    @Test
    public void the_form_checks_and_a_wrong_old_password() throws Exception {
        logIn("0912345678", "demo1234");
        Activity a = open(ActivityChange.class);
        // Each row holds old, new, repeat and the expected alert, one row for each form check.
        String[][] cases = {
                {"", "newpass99", "newpass99", a.getString(R.string.alert_login_pwd)},
                {"demo1234", "short", "short", "密碼須為6-20碼英文及數字"}, // what AppUtils.checkPassword takes
                {"demo1234", "newpass99", "newpass98", a.getString(R.string.check_pwd_again)},
        };
        // Each case's alert is dismissed before the next one is typed, so the fields are simply
        // overwritten.
        for (String[] c : cases) {
            type(content(a), c[0], c[1], c[2]);
            tap(content(a), a.getString(R.string.editinfo_button_sand));
            assertEquals(c[3], alertMessage());
            tapAlert(a.getString(R.string.alert_button_ok));
        }
        // None of the three cases reached the server.
        assertFalse(seen("api/member/updatePassword.do"));
        // A well-formed form with the wrong old password does reach the server, which refuses it
        // and keeps the password.
        type(content(a), "wrong999", "newpass99", "newpass99");
        tap(content(a), a.getString(R.string.editinfo_button_sand));
        waitForReply("api/member/updatePassword.do");
        assertEquals("舊密碼錯誤", alertMessage());
        assertEquals("demo1234", server.state().member("M000001").password);
    }

    @Test
    public void the_profile_shows_the_member_and_keeps_a_change() throws Exception {
        logIn("0912345678", "demo1234");
        Activity a = open(ActivityEditInfo.class);
        waitForReply("api/member/vipinfo.do");
        List<String> shown = texts(content(a));
        // Each seeded profile value must appear exactly in some shown text once vipinfo.do has
        // been handled.
        for (String s : new String[]{"王小明", "A123456789", "0912345678", "demo@example.com", "106", "復興南路一段100號"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        List<SwitchButton> sw = switches(content(a)); // sms, dm, phone, email
        // The seed has SMS on and phone off.
        assertTrue(sw.get(0).isChecked() && !sw.get(2).isChecked());
        // Turning phone on and saving must reach the server as receive_phone "true", while the
        // email is kept.
        sw.get(2).setChecked(true);
        tap(content(a), a.getString(R.string.editinfo_button_sand));
        waitForReply("api/member/updateInfo.do");
        assertEquals(a.getString(R.string.alert_user_info_ok), alertMessage());
        tapAlert(a.getString(R.string.alert_button_ok));
        assertTrue(a.isFinishing());
        MemberState.Member m = server.state().member("M000001");
        assertEquals("true", m.receive_phone);
        assertEquals("demo@example.com", m.email);

        Activity again = open(ActivityEditInfo.class);
        // The reopened screen is given time for its vipinfo reply before its switch is read.
        idle(1500);
        assertTrue(switches(content(again)).get(2).isChecked());
    }

    @Test
    public void an_empty_email_is_asked_for() throws Exception {
        // The email is cleared on the server, so the profile loads with an empty email field.
        server.state().member("M000001").email = "";
        logIn("0912345678", "demo1234");
        Activity a = open(ActivityEditInfo.class);
        waitForReply("api/member/vipinfo.do");
        tap(content(a), a.getString(R.string.editinfo_button_sand));
        // The form check names the empty email in its alert and sends nothing.
        assertTrue(alertMessage(), alertMessage().contains(a.getString(R.string.check_email)));
        assertFalse(seen("api/member/updateInfo.do"));
    }

    @Test
    public void a_malformed_email_is_refused() throws Exception {
        logIn("0912345678", "demo1234");
        Activity a = open(ActivityEditInfo.class);
        waitForReply("api/member/vipinfo.do");
        ((EditText) find(content(a), "demo@example.com")).setText("demo@example");
        tap(content(a), a.getString(R.string.editinfo_button_sand));
        assertTrue(alertMessage(), alertMessage().contains(a.getString(R.string.check_email_format)));
        assertFalse(seen("api/member/updateInfo.do"));
    }

    /** The register form filled as given (null leaves a field out), DM off, consent as given, sent. */
    private static void sendRegisterForm(Activity a, String name, String mobile, boolean birthday, String email, boolean consent) {
        View form = content(a);
        // type() fills the name, mobile and email. A null skips that field and leaves whatever it
        // held.
        type(form, name, mobile, email);
        if (birthday) {
            byHint(form, a.getString(R.string.check_birth)).performClick();
            // 確定 in the date picker accepts the date it opens on, which is today.
            tap(windowWith(NumberPicker.class), "確定"); // today
        }
        // Turning DM off spares the zip code and address, so the form can pass with them empty.
        switches(form).get(1).setChecked(false); // no DM: zip code and address may stay empty
        if (consent) {
            // Tapping the explanation text marks the consent.
            tap(form, a.getString(R.string.register_explanation));
        }
        // If every check passes, the form starts ActivityCheckID. Otherwise it shows one alert
        // that lists all failed checks.
        tap(form, a.getString(R.string.register_button_sand));
    }

    @Test
    public void a_new_member_registers_verifies_and_can_log_in() throws Exception {
        Activity before = open(ActivityBeforeRegister.class);
        tap(content(before), before.getString(R.string.before_register_button_new));
        // The "new member" button on the screen before registering leads to the register form.
        Activity form = start(startedOf(started(), ActivityRegister.class)).get();
        sendRegisterForm(form, "吳小華", "0966000006", true, "hua@example.com", true);
        Activity check = start(startedOf(started(), ActivityCheckID.class)).get();
        // ID number, password and its repeat. The ID has not been registered before.
        type(content(check), "B200000004", "hua12345", "hua12345");
        tap(content(check), check.getString(R.string.check_id_button));
        waitForReply("api/member/register.do");
        MemberState.Member m = server.state().memberByAccount("0966000006");
        // register.do creates the member unverified with an SMS code. The code read from the
        // server is entered as the user would type it.
        assertEquals("unverified", m.status);
        assertEquals("1", m.gender); // from the ID number
        enterSmsCode(m.sms_code);
        waitForReply("api/member/queryCard.do");
        // After verification the app queries the card and stores the member id and the card number
        // in prefs.
        assertEquals("active", m.status);
        assertEquals(m.member_id, prefs().getString(Constant.MEMEBER_ID, ""));
        assertEquals(m.cards.get(0).card_number, prefs().getString(Constant.CARD_NUMBER, ""));
        assertTrue(screenTexts().contains(check.getString(R.string.alert_register_finish)));
        assertEquals("00", loginResult("0966000006", "hua12345"));
        // then who invited the new member: a friend's invite code
        idle(3100);
        View invite = window(R.id.popup_recommend_edit);
        ((android.widget.EditText) invite.findViewById(R.id.popup_recommend_edit)).setText("M000001");
        started();
        invite.findViewById(R.id.popup_recommend_button_sand).performClick();
        waitForReply("api/member/recommended.do");
        assertEquals("M000001", m.recommended_by);
        // Sending the code records it on the new member and then opens the main screen.
        startedOf(started(), com.garnelio.qsmem.activity.ActivityMain.class);
    }

    @Test
    public void the_forms_checks_and_an_id_already_registered() throws Exception {
        Activity form = open(ActivityRegister.class);
        // Every field is wrong or missing at once, so a single alert must contain each of the five
        // check messages.
        sendRegisterForm(form, "", "091234567", false, "hua@example", false);
        for (int id : new int[]{R.string.check_name, R.string.check_mobile_format, R.string.check_birth,
                R.string.check_email_format, R.string.alert_explanation_ok}) {
            assertTrue(alertMessage(), alertMessage().contains(form.getString(id)));
        }
        tapAlert(form.getString(R.string.alert_button_ok));
        // The refused form started nothing.
        assertTrue(started().isEmpty());

        sendRegisterForm(form, "王小明", "0966000007", true, "ming@example.com", true);
        Activity check = start(startedOf(started(), ActivityCheckID.class)).get();
        // The password field's hint states the 6-20 rule that the check below enforces.
        assertEquals("請設定密碼（6-20碼英數字）", edits(content(check)).get(1).getHint().toString());
        // A malformed ID, a three-letter password and a repeat that does not match each add their
        // message to one alert.
        type(content(check), "A123456788", "abc", "abd");
        tap(content(check), check.getString(R.string.check_id_button));
        for (int id : new int[]{R.string.check_id_or_resident, R.string.check_pwd_format, R.string.check_pwd_again}) {
            assertTrue(alertMessage(), alertMessage().contains(check.getString(id)));
        }
        tapAlert(check.getString(R.string.alert_button_ok));
        assertFalse(seen("api/member/register.do"));

        // The seeded member's ID is already registered. The server answers with the registered
        // pop-up and creates no member for the new mobile.
        type(content(check), "A123456789", "ming1234", "ming1234"); // 王小明's ID: 04
        tap(content(check), check.getString(R.string.check_id_button));
        waitForReply("api/member/register.do");
        assertTrue(screenTexts().contains(check.getString(R.string.popup_registed_title)));
        assertEquals(null, server.state().memberByAccount("0966000007"));
    }

    @Test
    public void a_card_member_sets_a_password_in_the_app_and_verifies() throws Exception {
        Activity before = open(ActivityBeforeRegister.class);
        // The "old member" path sends the card member's ID and password to bound.do.
        tap(content(before), before.getString(R.string.before_register_button_old));
        Activity check = start(startedOf(started(), ActivityCheckID.class)).get();
        type(content(check), "F123456784", "demo1234");
        tap(content(check), check.getString(R.string.check_id_button));
        waitForReply("api/member/bound.do");
        // A bound member is told to log in. The OK then opens ActivityEditInfo with the entered
        // password as old_password.
        assertEquals(check.getString(R.string.check_id_goto_login), alertMessage());
        tapAlert(check.getString(R.string.alert_button_ok));
        Intent edit = startedOf(started(), ActivityEditInfo.class);
        assertEquals("demo1234", edit.getStringExtra("old_password"));

        Activity a = start(edit).get();
        waitForReply("api/member/vipinfo.do");
        assertTrue(texts(content(a)).contains("陳大文"));
        // Seven nulls skip the profile fields, and the last two edits take the new password and
        // its repeat.
        type(content(a), null, null, null, null, null, null, null, "card1234", "card1234");
        // button_next saves the profile and then changes the password, so updateInfo.do is awaited
        // before updatePassword.do.
        tap(content(a), a.getString(R.string.button_next));
        waitForReply("api/member/updateInfo.do");
        waitForReply("api/member/updatePassword.do");
        MemberState.Member m = server.state().member("M000003");
        enterSmsCode(m.sms_code);
        waitForReply("api/member/queryCard.do");
        assertEquals("active", m.status);
        // After SMS verification the stored token maps to the card member's session on the server.
        assertEquals("M000003", server.state().session(prefs().getString(Constant.TOKEN, "")).memberId);
        assertEquals("00", loginResult("0933000003", "card1234"));
    }

    @Test
    public void an_unknown_id_is_sent_to_register_and_a_wrong_password_is_refused() throws Exception {
        Activity check = open(ActivityCheckID.class);
        // The known ID with a wrong password is refused by bound.do.
        type(content(check), "F123456784", "wrong999");
        tap(content(check), check.getString(R.string.check_id_button));
        waitForReply("api/member/bound.do");
        assertEquals("身分證字號或密碼錯誤", alertMessage());
        tapAlert("確認");

        type(content(check), "C100000012", "demo1234");
        tap(content(check), check.getString(R.string.check_id_button));
        // For an unknown ID the test idles instead of waiting on a path. It only expects the
        // not-found alert, whose OK opens ActivityRegister.
        idle(1000);
        assertEquals("查無此會員資料，請先註冊", alertMessage());
        tapAlert(check.getString(R.string.alert_button_ok));
        startedOf(started(), ActivityRegister.class);
    }
}
