package com.garnelio.qsmem.coupons;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.coupons.CouponRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** C6-C8: the coupon folder, one coupon with its barcodes, giving a coupon to a friend. */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = begin("0912345678");
    }

    /** The bottom tab 優惠券夾 from the home screen: the folder on its product coupons. */
    private Activity openFolder() throws Exception {
        Activity main = start(null).get();
        waitForReply("api/ad/adContents.do");
        started();
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0);
        row.getChildAt(1).performClick();
        Intent folder = startedOf(started(), ActivityFolder.class);
        assertEquals(2, folder.getIntExtra("tag_type", 0));
        Activity a = start(folder).get();
        waitForReply("api/bonus/ticket.do");
        return a;
    }

    @Test
    public void c6_the_folder_lists_the_members_coupons_by_status() throws Exception {
        Activity folder = openFolder();
        tap(folder, "點數兌換好禮"); // the activity's group opens
        List<String> shown = texts(folder.findViewById(R.id.folder_view));
        assertTrue(shown.toString(), shown.contains("拿鐵咖啡兌換券") && !shown.contains("環保購物袋兌換券"));
        assertEquals("11", lastRequest("api/bonus/ticket.do").get("ticket_type").getAsString());

        tap(folder, "已使用");
        waitForReply("api/bonus/ticketRedeemHistory.do");
        tap(folder, "點數兌換好禮");
        shown = texts(folder.findViewById(R.id.folder_view));
        assertTrue(shown.toString(), shown.contains("環保購物袋兌換券") && !shown.contains("拿鐵咖啡兌換券"));

        // the gift coupons, grouped by activity: the birthday gift now, the winter one expired
        int before = count("api/bonus/ticket.do");
        tap(folder, "贈品券");
        waitForMore("api/bonus/ticket.do", before);
        shown = texts(folder.findViewById(R.id.folder_view));
        assertTrue(shown.toString(), shown.contains("壽星禮") && !shown.contains("冬季暖心禮"));
        tap(folder, "已過期");
        waitForReply("api/bonus/ticketRedeemHistory.do");
        assertEquals("5", lastRequest("api/bonus/ticketRedeemHistory.do").get("status").getAsString());
        shown = texts(folder.findViewById(R.id.folder_view));
        assertTrue(shown.toString(), shown.contains("冬季暖心禮") && !shown.contains("壽星禮"));
    }
}
