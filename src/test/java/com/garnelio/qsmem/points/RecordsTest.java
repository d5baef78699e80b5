package com.garnelio.qsmem.points;

import static com.garnelio.qsmem.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

/** P1-P4: the records hub (消費記錄) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        startProviders();
    }

    /** The member's home, then the bottom tab 消費記錄, as a user opens it. */
    static Activity openRecord() throws Exception {
        logIn("0912345678", "demo1234");
        Activity main = start(null).get();
        assertTrue(main instanceof ActivityMain);
        waitForReply("api/ad/adContents.do");
        started();
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0);
        row.getChildAt(0).performClick();
        return start(startedOf(started(), ActivityRecord.class)).get();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's own scroll listener, told that scrolling stopped (as after a fling to the end). */
    static void scrollStopped(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        idle(100);
        list.scrollListBy(list.getHeight());
        idle(100);
        System.out.println("DBG h=" + list.getHeight() + " children=" + list.getChildCount() + " first=" + list.getFirstVisiblePosition() + " last=" + list.getLastVisiblePosition() + " count=" + list.getCount() + " rowb=" + list.getChildAt(list.getChildCount()-1).getBottom());
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void p1_point_history_lists_the_moves_newest_first_and_pages_on() throws Exception {
        Activity record = openRecord();
        waitForReply("api/bonus/queryBonusHistory.do");
        assertEquals("0", lastRequest("api/bonus/queryBonusHistory.do").get("next").getAsString());
        ListView list = find(record.findViewById(R.id.receipt_view), ListView.class);
        assertEquals(10, list.getCount());
        List<String> first = texts(list.getChildAt(0));
        assertTrue(first.toString(), first.contains("台中公益門市") && first.contains("+14點")
                && first.get(1).endsWith("消費 1400 元"));

        scrollStopped(list);
        waitUntil("page 2", () -> count("api/bonus/queryBonusHistory.do") == 2);
        idle(700);
        assertEquals("1", lastRequest("api/bonus/queryBonusHistory.do").get("next").getAsString());
        assertEquals(12, list.getCount());
        // the server said "null": the end of the list asks no more
        scrollStopped(list);
        idle(700);
        assertEquals(2, count("api/bonus/queryBonusHistory.do"));
    }
}
