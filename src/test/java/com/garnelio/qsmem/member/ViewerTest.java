package com.garnelio.qsmem.member;

import static com.garnelio.qsmem.AppRun.*;
import static com.garnelio.qsmem.member.Ui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPdfReader;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.activity.ActivityYoutube;
import com.garnelio.qsmem.domain.ItemDM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

/** M15 the viewers: web pages with their titles and in-app links, a DM's PDF, a YouTube video. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = loggedIn("0912345678", "demo1234");
    }

    @Test
    public void m15_a_page_shows_under_its_title_and_an_app_link_opens_its_screen() throws Exception {
        Activity web = start(new Intent(app(), ActivityWeb.class)
                .putExtra("item_title", "VIP服務").putExtra("item_url", "https://www.example.com/vip")).get();
        idle(300);
        assertTrue(texts(web.findViewById(R.id.web_title)).contains("VIP服務"));
        assertEquals("https://www.example.com/vip", shadowOf(find(web.findViewById(android.R.id.content), WebView.class)).getLastLoadedUrl());

        started();
        start(new Intent(app(), ActivityWeb.class).putExtra("item_url", "https://qsmem.page.link/?gameidEQUAL12&x=1"));
        Intent game = startedOf(started(), ActivityPreferential.class);
        assertEquals(0, game.getIntExtra("tag_type", -1));
        assertEquals("12", game.getStringExtra("game_id"));
    }

    @Test
    public void m15_a_dms_pdf_comes_from_the_server_to_the_reader() throws Exception {
        ItemDM dm = new ItemDM();
        dm.dm_id = "DM001";
        dm.link = app().getString(R.string.server_domain) + "files/dm/DM001.pdf";
        dm.file = dm.link;
        dm.event_type = "2";
        started();
        // it hands the DM on and finishes in onCreate, which Android follows with onDestroy alone
        Activity web = Robolectric.buildActivity(ActivityWeb.class, new Intent(app(), ActivityWeb.class).putExtra("item_data", dm)).create().get();
        Intent reader = startedOf(started(), ActivityPdfReader.class);
        assertTrue(web.isFinishing());

        start(reader);
        waitUntil("the PDF", () -> seen("files/dm/DM001.pdf"));
        byte[] served;
        try (InputStream in = new URL(dm.file).openStream()) {
            served = in.readAllBytes();
        }
        assertTrue(new String(served, 0, 8, "US-ASCII").startsWith("%PDF-1.4"));
        File saved = new File(app().getExternalCacheDir(), "pdf/" + dm.file.replace(":", "").replace("//", "")
                .replace(".", "").replace("_", "").replace("/", ""));
        waitUntil("the saved file", () -> saved.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));

        try {
            new URL(app().getString(R.string.server_domain) + "files/dm/DM404.pdf").openStream();
            throw new AssertionError("a DM the server has not is served");
        } catch (java.io.FileNotFoundException expected) {
            // 404
        }
    }

    @Test
    public void m15_a_video_plays_in_the_embed_page_of_its_id() throws Exception {
        Activity a = start(new Intent(app(), ActivityYoutube.class).putExtra("item_id", "dQw4w9WgXcQ")).get();
        String url = shadowOf((WebView) a.findViewById(R.id.video_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.youtube.com/embed/dQw4w9WgXcQ?"));
    }
}
