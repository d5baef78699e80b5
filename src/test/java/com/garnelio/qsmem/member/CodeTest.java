/*
 * Checks the member code screens against the stub server: the title bar's code icon and the card,
 * carrier and wallet data it loads, and scans through the zxing CaptureView fed with rendered QR
 * bitmaps instead of camera frames. A scanned e-invoice is recorded once for points and refused
 * the second time. An offer QR hands out gifts, and a QR carrying a claim code opens the claim
 * tab. qr() and invoiceQr() build the pictures and the invoice payload that the tests pass to
 * decode().
 */
package com.garnelio.qsmem.member;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.member.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityRecordEntry;
import com.garnelio.qsmem.utils.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureView;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** The member code hub, scanning an invoice or an offer QR with the camera's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CodeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts logged in as the seeded member, whose points begin at 1250.
        server = loggedIn("0912345678", "demo1234");
    }

    /** A picture of a QR code, as the camera would see it. */
    static Bitmap qr(String text) throws Exception {
        // Encodes the text at 300×300. The loop copies each module into a pixel, opaque black when
        // set and opaque white otherwise.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return b;
    }

    static CaptureView camera(View root) {
        // Finds the first CaptureView under root. The tests call decode() on it with a bitmap in
        // place of a camera frame.
        return find(root, CaptureView.class);
    }

    /** The left QR code of an e-invoice of yesterday: number, ROC date, random code, amounts in hex, IDs. */
    static String invoiceQr(String number, int total) {
        Calendar c = Calendar.getInstance();
        // Yesterday, so the invoice date is always in the past.
        c.add(Calendar.DAY_OF_MONTH, -1);
        // The date is in the ROC calendar: the year minus 1911 to three digits, then a two-digit
        // month and day.
        String date = String.format("%03d%02d%02d", c.get(Calendar.YEAR) - 1911, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        // The total as eight uppercase hex digits, for example 1250 gives 000004E2. It is written
        // twice in a row.
        String hex = String.format("%08X", total);
        // The invoice number, the date, a fixed random code, the total twice, eight zeros, a fixed
        // eight-digit field, then fixed filler letters.
        return number + date + "5678" + hex + hex + "00000000" + "24681357" + "ABCDEFGHIJKLMNOPQRSTUVWX";
    }

    @Test
    public void the_title_bars_code_icon_shows_the_card_barcode() throws Exception {
        // With no card number stored, ActivityCode must fetch it with queryCard.do and store it.
        prefs().edit().remove(Constant.CARD_NUMBER).commit(); // no card stored: queryCard.do
        Activity main = start(null).get();
        waitForReply("api/ad/adContents.do");
        started();
        main.findViewById(R.id.action_bar_code).performClick();
        Activity a = start(startedOf(started(), ActivityCode.class)).get();
        waitForReply("api/member/queryCard.do");
        assertEquals("Q20240000001", prefs().getString(Constant.CARD_NUMBER, ""));
        assertTrue(texts(a.findViewById(R.id.barcode_view)).contains("Q20240000001"));
        List<String> tags = texts(a.findViewById(R.id.tag_view));
        for (String tag : new String[]{"行動Ｑ卡", "QPay", "QWallet", "發票補登"}) {
            assertTrue(tag + " in " + tags, tags.contains(tag));
        }
        waitForReply("api/mobileBarcode/query.do"); // the invoice carrier row
        // The carrier code is stored in prefs and shown on the carrier row.
        assertEquals("/AB12345", prefs().getString("member_invoice", ""));
        assertEquals("/AB12345", ((android.widget.TextView) a.findViewById(R.id.text_invoice_number)).getText().toString());
        a.findViewById(R.id.layout_phone_invoice).performClick(); // the carrier's barcode
        idle(300);
        assertTrue(texts(window(R.id.popup_receipt_text)).contains("/AB12345"));
        // The carrier pop-up is closed so the rest of the screen's requests can be checked.
        window(R.id.popup_receipt_text).findViewById(R.id.popup_receipt_barcode_close).performClick();
        waitForReply("api/valueCard/detail.do"); // the QWallet points
        // Every wallet detail request, not just the last one, must have returned "00".
        for (StubServer.Request r : server.requests()) {
            if (r.path.equals("api/valueCard/detail.do")) {
                assertEquals("00", r.result);
            }
        }
    }

    @Test
    public void a_scanned_invoice_is_recorded_once_for_points() throws Exception {
        Activity a = start(new Intent(app(), ActivityCode.class)).get();
        idle(700);
        // The 發票補登 tag switches the screen into scanning. decode() returns true when the rendered
        // invoice QR is read.
        tap(a.findViewById(R.id.tag_view), "發票補登");
        assertTrue(camera(a.findViewById(R.id.screen_view)).decode(qr(invoiceQr("AB12345678", 1250))));
        waitForReply("api/barcode/scan.do");
        assertTrue(screenTexts().contains(a.getString(R.string.code_record_entry)));
        MemberState.Member m = server.state().member("M000001");
        MemberState.Invoice inv = server.state().invoice("AB12345678");
        assertEquals("M000001", inv.member_id);
        assertEquals(1250, inv.consumption_amount);
        // The 1250 invoice added 12 points: 1250 + 12 = 1262. The first point move records that
        // 12.
        assertEquals(new BigDecimal(1262), server.state().points(m));
        assertEquals(12, server.state().pointMoves(m).get(0).bonus_count);

        // The success pop-up closes after about three seconds, and the second scan waits for that.
        idle(3100); // the finished pop-up closes
        camera(a.findViewById(R.id.screen_view)).decode(qr(invoiceQr("AB12345678", 1250)));
        idle(1000);
        // The same invoice number is refused and the points stay at 1262.
        assertEquals("此發票已登錄過", alertMessage());
        assertEquals(new BigDecimal(1262), server.state().points(m));
        tapAlert("確認");

        started();
        // The manual-entry button opens ActivityRecordEntry with store_id "10".
        tap(a.findViewById(R.id.screen_view), a.getString(R.string.screen_manual_code));
        assertEquals("10", startedOf(started(), ActivityRecordEntry.class).getStringExtra("store_id"));
    }

    @Test
    public void an_offer_qr_gives_its_gifts_and_a_claim_link_opens_the_claim() throws Exception {
        // tag_type 2 opens the offer tab, whose scanner is the CaptureView found under the content
        // view.
        Activity a = start(new Intent(app(), ActivityPreferential.class).putExtra("tag_type", 2)).get();
        idle(700);
        View root = a.findViewById(android.R.id.content);
        assertTrue(camera(root).decode(qr("OFFER2026")));
        waitForReply("api/gift/qrcodeGift.do");
        String shown = String.join("\n", screenTexts());
        // The reply's gifts are listed with 1-based numbers.
        assertTrue(shown, shown.contains("1.咖啡兌換券") && shown.contains("2.滿500折50"));
        MemberState.Member m = server.state().member("M000001");
        assertTrue(server.state().tickets(m, "12").stream().anyMatch(t -> "咖啡兌換券".equals(t.title)));

        started();
        // A QR holding a link whose query has code=AB12 is not sent to the gift service. It opens
        // the claim tab with that code.
        camera(root).decode(qr("https://app.page.example/p?code=AB12&x=1"));
        Intent claim = startedOf(started(), ActivityPreferential.class);
        assertEquals("AB12", claim.getStringExtra("url_code"));
        // The claim opens on tag_type 3. The default 0 passed to getIntExtra would show up if the
        // extra were missing.
        assertEquals(3, claim.getIntExtra("tag_type", 0));
    }
}
