/*
 * Drives the home screen's points widget and the transfer-record screen under Robolectric against
 * the server from server(), with its providers started before each test. The widget test logs in
 * and waits for the bonus-summary and value-card replies. It then spends points with a direct
 * exchange request and checks that a pause and resume of the home refreshes the figure. Its
 * buttons are checked by the activities their clicks start. The record test checks the list's row
 * count and how the two buttons and the hint swap states.
 */
package com.garnelio.qsmem.points;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.points.RecordsTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityQWalletCheck;
import com.garnelio.qsmem.activity.ActivityQpayCheck;
import com.garnelio.qsmem.activity.ActivityTransferRecord;
import com.garnelio.qsmem.object.point.PointView;
import com.garnelio.qsmem.utils.Constant;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The home's points / QWallet widget, and the transfer record. */
@RunWith(RobolectricTestRunner.class)
public class PointsWidgetTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        startProviders();
    }

    /** The widget's points (bonus summary) and QWallet points (the card's B4). */
    private static boolean shows(PointView widget, String points) {
        // True only when both the points field and the QWallet field read exactly the given text,
        // separator included, so "1,250" must match the widget's own formatting.
        return points.equals(((TextView) widget.findViewById(R.id.total_point)).getText().toString())
                && points.equals(((TextView) widget.findViewById(R.id.total_qwallet)).getText().toString());
    }

    @Test
    public void the_home_widget_shows_the_cards_points_and_routes_its_buttons() throws Exception {
        logIn("0912345678", "demo1234");
        ActivityController<? extends Activity> home = start(null);
        waitForReply("api/member/queryBonusSummary.do");
        waitForReply("api/valueCard/detail.do");
        PointView widget = first(home.get().findViewById(R.id.homeview), PointView.class);
        waitUntil("the points", () -> shows(widget, "1,250"));

        // points spent elsewhere (an exchange) show when the home comes back
        JsonObject exchange = new JsonObject();
        // The exchange request reuses the token saved at login; its reply code "00" is checked
        // before the home is refreshed.
        exchange.addProperty("user_access_token", prefs().getString(Constant.TOKEN, ""));
        exchange.addProperty("bonus_id", "P001");
        exchange.addProperty("type", "coupon");
        assertEquals("00", post("api/bonus/exchange.do", exchange.toString()).get("result").getAsString());
        // A pause and resume makes the widget fetch again. The drop from 1,250 to 1,150 is the 100
        // points the P001 exchange took.
        home.pause().resume();
        waitUntil("the new points", () -> shows(widget, "1,150"));

        // QPay: the password is set, so it asks for it; QWallet is open and has points: pay with B4
        started();
        widget.findViewById(R.id.button_qpay).performClick();
        awaitStarted(ActivityQpayCheck.class);
        widget.findViewById(R.id.button_qwallet).performClick();
        Intent pay = awaitStarted(ActivityQWalletCheck.class);
        assertEquals("B4", pay.getStringExtra("pay_code"));
    }

    @Test
    public void the_transfer_record_shows_its_rows_and_toggles() throws Exception {
        logIn("0912345678", "demo1234");
        start(null);
        Activity record = start(new Intent(app(), ActivityTransferRecord.class)).get();
        ListView list = first(record.getWindow().getDecorView(), ListView.class);
        // The screen opens with three rows, in the "out" state: out disabled, in enabled, hint
        // hidden.
        assertEquals(3, list.getCount());
        Button out = record.findViewById(R.id.button_transfer);
        Button in = record.findViewById(R.id.button_get);
        View hint = record.findViewById(R.id.text_hint_title);
        assertTrue(!out.isEnabled() && in.isEnabled() && hint.getVisibility() == View.GONE);
        // Tapping "in" flips both buttons and shows the hint. Tapping "out" flips back and hides
        // it, so the disabled button marks the direction shown.
        in.performClick();
        assertTrue(out.isEnabled() && !in.isEnabled() && hint.getVisibility() == View.VISIBLE);
        out.performClick();
        assertTrue(!out.isEnabled() && hint.getVisibility() == View.GONE);
    }
}
