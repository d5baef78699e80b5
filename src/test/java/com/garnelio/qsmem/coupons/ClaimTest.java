package com.garnelio.qsmem.coupons;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.coupons.CouponRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityPreferentDetial;
import com.garnelio.qsmem.activity.ActivityPreferentFinished;
import com.garnelio.qsmem.activity.ActivityPreferentObtain;
import com.garnelio.qsmem.activity.ActivityPreferential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** C4, C5: claiming the member's unclaimed gifts, and a coupon by its transfer number. */
@RunWith(RobolectricTestRunner.class)
public class ClaimTest {

    /** The hub on its claim tab, as the drawer's 優惠領取 opens it (receive_type 1: the serial-number tab). */
    private static Activity claimTab(int receiveType) throws Exception {
        return start(new Intent().setClassName(app(), ActivityPreferential.class.getName())
                .putExtra("tag_type", 3).putExtra("receive_type", receiveType)).get();
    }

    @Test
    public void c4_an_unclaimed_gift_is_claimed_into_the_folder() throws Exception {
        StubServer server = begin("0912345678");
        Activity hub = claimTab(0);
        waitForReply("api/gift/queryUngetGiftList.do");
        List<String> shown = texts(hub.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("壽星禮") && shown.contains("新會員禮") && !shown.contains("冬季暖心禮"));
        started();
        tap(hub, "壽星禮");
        Intent it = startedOf(started(), ActivityPreferentDetial.class);
        Activity detail = start(it).get();
        waitForReply("api/gift/queryUngetGiftIn.do");
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("壽星禮"));
        tap(detail, detail.getString(R.string.preferent_detial_change));
        tapAlert(detail.getString(R.string.alert_button_ok));
        waitForReply("api/gift/getGift.do");
        Activity finished = start(startedOf(started(), ActivityPreferentFinished.class)).get();
        assertNull(alertMessage());

        // the gift left the list, its coupon is in the folder
        MemberState.Member m = server.state().member("M000001");
        assertTrue(m.gifts.get(0).claimed);
        MemberState.Ticket t = server.state().tickets(m, "11").get(2);
        assertEquals("生日禮", t.title);
        assertEquals("壽星禮", t.active_name);
    }
}
