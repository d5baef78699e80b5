/*
 * Checks the in-app viewers after a login: the web screen's title and loaded page, an app link
 * given to the web screen, a PDF opened from a home row, and the YouTube screen's embed URL. The
 * PDF test renders the reader view into a bitmap and uses dark() to count dark pixels where the
 * served page draws its text, then compares that with an area that should stay blank.
 */
package com.garnelio.qsmem.member;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.member.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPdfReader;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.activity.ActivityYoutube;
import com.joanzapata.pdfview.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import stubserver.StubServer;

/** The viewers: web pages with their titles and in-app links, a DM's PDF, a YouTube video. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * Kept from the login in setUp so the PDF test can read the stub's request log.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = loggedIn("0912345678", "demo1234");
    }

    @Test
    public void a_page_shows_under_its_title_and_an_app_link_opens_its_screen() throws Exception {
        Activity web = start(new Intent(app(), ActivityWeb.class)
                .putExtra("item_title", "VIP服務").putExtra("item_url", "https://www.example.com/vip")).get();
        idle(300);
        assertTrue(texts(web.findViewById(R.id.web_title)).contains("VIP服務"));
        // The first WebView under the content root must have loaded the URL given as item_url.
        assertEquals("https://www.example.com/vip", shadowOf(find(web.findViewById(android.R.id.content), WebView.class)).getLastLoadedUrl());

        started();
        // Given an app link, the web screen starts ActivityPreferential instead, with tag_type 0
        // and the game id 12 taken from the gameidEQUAL12 parameter.
        start(new Intent(app(), ActivityWeb.class).putExtra("item_url", "https://qsmem.page.link/?gameidEQUAL12&x=1"));
        Intent game = startedOf(started(), ActivityPreferential.class);
        assertEquals(0, game.getIntExtra("tag_type", -1));
        assertEquals("12", game.getStringExtra("game_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawn page is read back from real pixels
    public void a_pdf_dm_on_the_home_shows_its_page_in_the_reader() throws Exception {
        Activity main = start(null).get();
        waitForReply("api/ad/adContents.do");
        started();
        View row = find(main.findViewById(R.id.homeview), "本月優惠型錄");
        // The row's text may not take clicks itself, so the search climbs parents until one has a
        // click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity reader = start(startedOf(started(), ActivityPdfReader.class)).get();
        PDFView pdf = reader.findViewById(R.id.activity_pdfview);
        waitUntil("the PDF's pages", () -> pdf.getPageCount() > 0);
        assertEquals(1, pdf.getPageCount());
        // The DM file is fetched from the stub exactly once.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("files/dm/DM001.pdf")).count());

        // the served page (595 x 842 pt) writes "DM001" from (72, 760) in 24 pt, drawn at the view's width
        Bitmap shown = Bitmap.createBitmap(pdf.getWidth(), pdf.getHeight(), Bitmap.Config.ARGB_8888);
        pdf.draw(new Canvas(shown));
        // One PDF point is width/595 pixels; a view 1190 pixels wide gives a scale of 2.
        float scale = pdf.getWidth() / 595f;
        // The baseline at 760 pt lies 842 - 760 = 82 pt below the top, and 24 pt letters rise to
        // about 62, so x 72 to 140 and y 62 to 84 hold the text. At scale 2 that is pixels 144 to
        // 280 across and 124 to 168 down. The same width from 200 to 222 pt down must stay blank.
        assertTrue("no text drawn where the PDF has it", dark(shown, 72 * scale, 62 * scale, 140 * scale, 84 * scale) > 0);
        assertEquals(0, dark(shown, 72 * scale, 200 * scale, 140 * scale, 222 * scale));
    }

    /** The number of dark pixels in the rectangle. */
    private static int dark(Bitmap b, float left, float top, float right, float bottom) {
        int n = 0;
        // Bounds are cut to whole pixels, and right and bottom are excluded, so an empty or
        // inverted rectangle counts 0.
        for (int x = (int) left; x < (int) right; x++) {
            for (int y = (int) top; y < (int) bottom; y++) {
                // A pixel counts as dark when its luminance is below 0.5.
                n += Color.luminance(b.getPixel(x, y)) < 0.5f ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void a_video_plays_in_the_embed_page_of_its_id() throws Exception {
        Activity a = start(new Intent(app(), ActivityYoutube.class).putExtra("item_id", "dQw4w9WgXcQ")).get();
        String url = shadowOf((WebView) a.findViewById(R.id.video_webview)).getLastLoadedUrl();
        // The id from item_id is placed in the embed path, followed by query parameters.
        assertTrue(url, url.startsWith("https://www.youtube.com/embed/dQw4w9WgXcQ?"));
    }
}
