package com.garnelio.qsmem.coupons;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.coupons.CouponRun.*;
// the coupon screens' tap (waits for the text, taps its clickable parent or list row), not AppRun's
import static com.garnelio.qsmem.coupons.CouponRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityMyPage;
import com.garnelio.qsmem.activity.ActivityProductContent;
import com.garnelio.qsmem.activity.ActivityProductTransfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** The coupon folder, one coupon with its barcodes, giving a coupon to a friend. */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = begin("0912345678");
    }

    /** The bottom tab 優惠券夾 from the home screen: the folder on its product coupons. */
    private Activity openFolder() throws Exception {
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.main_tab)).getChildAt(0);
        row.getChildAt(1).performClick();
        Intent folder = startedOf(started(), ActivityFolder.class);
        assertEquals(2, folder.getIntExtra("tag_type", 0));
        Activity a = start(folder).get();
        waitForRequest("api/bonus/ticket.do", "\"ticket_type\":\"11\"");
        return a;
    }

    @Test
    public void the_folder_lists_the_members_coupons_by_status() throws Exception {
        Activity folder = openFolder();
        tap(folder, "點數兌換好禮"); // the activity's group opens
        List<String> shown = texts(folder.findViewById(R.id.folder_view));
        assertTrue(shown.toString(), shown.contains("拿鐵咖啡兌換券") && !shown.contains("環保購物袋兌換券"));

        tap(folder, "已使用");
        answered("api/bonus/ticketRedeemHistory.do");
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
        answered("api/bonus/ticketRedeemHistory.do");
        assertEquals("5", lastRequest("api/bonus/ticketRedeemHistory.do").get("status").getAsString());
        shown = texts(folder.findViewById(R.id.folder_view));
        assertTrue(shown.toString(), shown.contains("冬季暖心禮") && !shown.contains("壽星禮"));
    }

    @Test
    public void a_coupon_shows_its_two_barcodes() throws Exception {
        Activity folder = openFolder();
        int before = count("api/bonus/ticket.do");
        tap(folder, "贈品券");
        waitForMore("api/bonus/ticket.do", before);
        tap(folder, "壽星禮");
        started();
        tap(folder, "生日小蛋糕");
        Activity content = start(startedOf(started(), ActivityProductContent.class)).get();
        View screen = content.getWindow().getDecorView();
        // the code "GF2024_12000201" gives two CODE_128 barcodes, drawn on a thread
        waitUntil("the barcodes", () -> texts(screen).contains("GF2024") && texts(screen).contains("12000201"));
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.contains("生日小蛋糕") && shown.contains("憑券至門市兌換生日小蛋糕一份。") && shown.contains("1份"));
        assertFalse("a gift coupon is not given on", shown.contains("轉贈好友"));
    }

    @Test
    public void a_coupon_given_to_a_friend_then_taken_back() throws Exception {
        // the folder from MyPage's 贈品券 (its gift tab), then its 優惠券 tab
        home.findViewById(R.id.left_drawer_button_mypage).performClick();
        Activity myPage = start(startedOf(started(), ActivityMyPage.class)).get();
        tap(myPage, "贈品券");
        Activity folder = start(startedOf(started(), ActivityFolder.class)).get();
        tap(folder, "優惠券");
        waitForRequest("api/bonus/ticket.do", "\"ticket_type\":\"11\"");
        tap(folder, "點數兌換好禮");
        tap(folder, "轉贈好友"); // the row's swipe action
        Intent toTransfer = startedOf(started(), ActivityProductTransfer.class);
        Activity transfer = start(new Intent(toTransfer)).get(); // a copy: the folder's request stays as it was sent
        tap(transfer, transfer.getString(R.string.product_transfer_next_button));
        answered("api/transferGift/task.do");
        assertEquals("out", lastRequest("api/transferGift/task.do").get("type").getAsString());
        String text = null;
        for (Intent i : started()) {
            text = Intent.ACTION_CHOOSER.equals(i.getAction())
                    ? i.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT) : text;
        }
        MemberState.Ticket latte = server.state().ticket("QS2024_11000101");
        assertEquals("0", latte.status);
        assertTrue(text, text.contains("receive.html?no="));
        assertTrue(transfer.isFinishing());

        // the folder comes back on its 優惠券 tab with the coupon on offer; cancelling brings it back
        int before = count("api/bonus/ticket.do");
        shadowOf(folder).receiveResult(toTransfer, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());
        waitForMore("api/bonus/ticket.do", before);
        List<String> shown = texts(folder.findViewById(R.id.folder_view));
        assertTrue(shown.toString(), shown.contains("點數兌換好禮"));
        tap(folder, "點數兌換好禮");
        tap(folder, "取消轉贈");
        tapAlert("取消轉贈");
        waitForMore("api/transferGift/task.do", 1); // after "out"
        assertEquals("已取消轉贈", alertMessage());
        assertEquals("1", latte.status);
    }
}
