package com.garnelio.qsmem.coupons;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.coupons.CouponRun.*;
// the coupon screens' tap (waits for the text, taps its clickable parent or list row), not AppRun's
import static com.garnelio.qsmem.coupons.CouponRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityDiscountDetail;
import com.garnelio.qsmem.activity.ActivityDiscountList;
import com.garnelio.qsmem.activity.ActivityDiscountRecord;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityQPaySetting;
import com.garnelio.qsmem.activity.ActivityQpayCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

/** The vouchers behind the QPay password check (on a tall screen, every row shows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VoucherTest {

    /** The folder's voucher tab, as the QPay check opens it (tag_type 1). */
    private static Activity vouchers() throws Exception {
        return start(new Intent().setClassName(app(), ActivityFolder.class.getName()).putExtra("tag_type", 1)).get();
    }

    @Test
    public void vouchers_by_type_their_list_detail_and_records() throws Exception {
        begin("0912345678");
        // the password was checked a moment ago, as QPayCheckView notes it
        prefs().edit().putString("qpay_login_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).commit();
        Activity folder = vouchers();
        waitForRequest("api/bonus/ticket.do", "\"ticket_type\":\"21\"");
        tap(folder, "現金禮券");
        List<String> shown = texts(folder.findViewById(R.id.folder_view));
        assertTrue(shown.toString(), shown.contains("商品禮券") && shown.contains("2份")); // the two 100 vouchers as one row

        started();
        tap(folder, "2份");
        Activity list = start(startedOf(started(), ActivityDiscountList.class)).get();
        answered("api/bonus/ticketVoucherQueryDetail.do");
        assertEquals("100", lastRequest("api/bonus/ticketVoucherQueryDetail.do").get("vch_amount").getAsString());
        View screen = list.getWindow().getDecorView();
        shown = texts(screen);
        assertEquals(shown.toString(), 2, shown.stream().filter("百元現金禮券"::equals).count());
        tap(list, "百元現金禮券");
        Activity detail = start(startedOf(started(), ActivityDiscountDetail.class)).get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("全館消費可抵用 100 元。"));

        tap(folder, "兌換記錄"); // the way to the exchange records
        Activity records = start(startedOf(started(), ActivityDiscountRecord.class)).get();
        answered("api/bonus/ticketExchangeDetail.do");
        tap(records, "消費滿額送禮券");
        shown = texts(records.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("百元現金禮券") && shown.contains("會員商品禮券"));
    }

    @Test
    public void without_a_fresh_qpay_check_the_gate_routes_by_the_servers_status() throws Exception {
        StubServer server = begin("0912345678");
        int before = count("api/QPay/checkIsFirst.do");
        Activity folder = vouchers();
        waitForMore("api/QPay/checkIsFirst.do", before);
        // a password is set: enter it first (tag_type 12 brings the voucher tab back)
        assertEquals(12, startedOf(started(), ActivityQpayCheck.class).getIntExtra("tag_type", 0));
        assertTrue(folder.isFinishing());
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("api/bonus/ticket.do") && r.json.contains("\"21\"")));

        // no password yet: the offer to set one up
        server.state().setPayPassword(server.state().member("M000001"), "");
        Activity again = vouchers();
        waitForMore("api/QPay/checkIsFirst.do", before + 1);
        assertEquals(again.getString(R.string.alert_qpay_check), alertMessage());
        tapAlert(again.getString(R.string.alert_button_go3));
        assertTrue(startedOf(started(), ActivityQPaySetting.class).getBooleanExtra("back_discount_page", false));
    }
}
