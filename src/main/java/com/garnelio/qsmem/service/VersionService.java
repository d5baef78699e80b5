/*
 * Fetches the app's Google Play store page with jsoup on an AsyncTask background thread. It
 * returns the text shown next to the "Current Version" label, or null when the page cannot be read
 * or has no such label.
 */
package com.garnelio.qsmem.service;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VersionService extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... strings) {
        String newVersion = null;
        try {
            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=com.garnelio.qsmem&hl=en&gl=US")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();
            // Each div.hAyfc block is read as one label in div.BgcNfc with its values in
            // span.htlgb, and the scan stops at the first block whose label is exactly Current
            // Version.
            Elements divs = doc.select("div.hAyfc");
            Iterator divIterator = divs.iterator();

            // The outer loop never repeats, because the return follows the inner scan, so it runs
            // exactly one pass.
            while(true) {
                while(divIterator.hasNext()) {
                    Element element = (Element)divIterator.next();
                    Element itemName0 = element.select("div.BgcNfc").first();
                    Iterator spans = element.select("span.htlgb").iterator();
                    String itemName = null;
                    if (itemName0 != null) {
                        itemName = itemName0.ownText();
                    }

                    if (itemName != null && itemName.equals("Current Version")) {
                        // The first non-empty span wins. If every span is empty, the last empty
                        // text is returned, and if there are no spans the result stays null.
                        while(spans.hasNext()) {
                            newVersion = ((Element)spans.next()).ownText();
                            if (!newVersion.isEmpty()) {
                                break;
                            }
                        }
                        break;
                    }
                }

                return newVersion;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return newVersion;
        }
    }
}
