package com.garnelio.qsmem.coupons;

import static com.garnelio.qsmem.AppRun.find;
import static com.garnelio.qsmem.AppRun.idle;
import static com.garnelio.qsmem.AppRun.texts;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.garnelio.qsmem.AppRun;

import stubserver.StubServer;

/** The coupon tests' own steps: tapping what shows a text, as a user does. */
final class CouponRun {

    private static StubServer server;
    /** The home screen that begin() opened (it sets the screen scale that the coupon screens size from). */
    static Activity home;

    private CouponRun() {
    }

    /** The stand-in server back to its seed, the member logged in, the app started from its launcher. */
    static StubServer begin(String account) throws Exception {
        server = AppRun.loggedIn(account, "demo1234");
        home = AppRun.start(null).get();
        answered("api/ad/adContents.do");
        AppRun.started();
        return server;
    }

    /** Taps the shown view that reads text: its nearest clickable parent, or the list row it is in. */
    static void tap(View root, String text) {
        AppRun.waitUntil(text + " on screen", () -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle(100);
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        idle(100);
    }

    /** How many times the server has answered path since the reset. */
    static int count(String path) {
        int n = 0;
        for (StubServer.Request r : server.requests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** Waits for the server's answer on path, then for the app to take it. */
    static void answered(String path) {
        AppRun.waitUntil(path, () -> AppRun.seen(path));
        settle();
    }

    /** Waits for one more answer on path than before (then for the app to take it). */
    static void waitForMore(String path, int before) {
        AppRun.waitUntil(path, () -> count(path) > before);
        settle();
    }

    /** Waits for an answer on path to a request whose JSON holds text (then for the app to take it). */
    static void waitForRequest(String path, String text) {
        AppRun.waitUntil(path + " with " + text,
                () -> server.requests().stream().anyMatch(r -> r.path.equals(path) && r.json != null && r.json.contains(text)));
        settle();
    }

    /** Time for the answer to reach the app (a busy machine) and for its 500 ms hand-over. */
    private static void settle() {
        idle(700);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idle(700);
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

}
