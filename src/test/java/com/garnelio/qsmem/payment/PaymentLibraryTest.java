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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.cardmanage.CardManageActivity;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.network.PaymentConfig;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** E1-E4: the payment library as its caller (Example) starts it, against the provider's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PaymentLibraryTest {

    @Before
    public void setUp() throws Exception {
        server();
        startProviders();
        logIn("0912345678", "demo1234");
        Example.setPayment();
    }

    @Test
    public void e1_card_management_lists_the_cards_sets_the_default_and_returns_a_chosen_card() throws Exception {
        Activity manage = start(Example.cardManage(true, false)).get();
        waitForReply("payment/GetCreditCardList");
        JsonObject sent = lastRequest("payment/GetCreditCardList");
        assertEquals("1.0.1", sent.get("ApiVer").getAsString());
        assertEquals("M000001", sent.getAsJsonObject("RequestParams").get("MemberId").getAsString());
        RecyclerView list = manage.findViewById(R.id.rvCardList);
        assertEquals(List.of("銀行帳戶", "台灣銀行", "信用卡", "國泰世華", "台新銀行"), rowTitles(list));

        // a tap asks to make the card the default; it is kept on the phone, per member
        tap(list, row(list, "台新銀行"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("台新銀行"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        assertEquals("CT0002", PaymentConfig.getDefaultCard(app()).getCardToken());
        assertTrue(texts(row(list, "台新銀行")).contains("預設付款"));
        assertFalse(texts(row(list, "國泰世華")).contains("預設付款"));

        // choice mode hands the tapped card back to the caller
        Activity choose = start(Example.cardManage(false, true)).get();
        waitUntil("the list", () -> rowTitles(choose.findViewById(R.id.rvCardList)).contains("國泰世華"));
        RecyclerView choices = choose.findViewById(R.id.rvCardList);
        tap(choices, row(choices, "國泰世華"));
        assertTrue(choose.isFinishing());
        CreditCardItemDTO1_0_1 card = (CreditCardItemDTO1_0_1) shadowOf(choose).getResultIntent()
                .getSerializableExtra(CardManageActivity.RETURN_DATA);
        assertEquals("CT0001", card.getCardToken());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
    }

    @Test
    public void a_provider_error_code_is_shown() throws Exception {
        // the caller configures the library before anyone has logged in: the provider knows no such member
        prefs().edit().clear().commit();
        Example.setPayment();
        Activity manage = start(Example.cardManage(false, false)).get();
        waitForReply("payment/GetCreditCardList");
        assertEquals("查無此會員\n#NC:C1001", ShadowToast.getTextOfLatestToast());
        assertTrue(rowTitles(manage.findViewById(R.id.rvCardList)).isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** The first text of each row: group heads and card names. */
    private static List<String> rowTitles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = texts(list.getChildAt(i));
            if (!t.isEmpty()) {
                out.add(t.get(0));
            }
        }
        return out;
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = texts(list.getChildAt(i));
            if (!t.isEmpty() && t.get(0).equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + rowTitles(list));
    }

    /** A finger down and up at x on the row (x < 0: from the row's right edge). */
    private static void tap(RecyclerView list, View row) {
        touch(list, row, row.getWidth() / 2f, row.getWidth() / 2f);
    }

    /** A finger from x0 to x1 along the row's middle. */
    private static void touch(RecyclerView list, View row, float x0, float x1) {
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x1, y, 0));
        idle(400);
    }
}
