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
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.app.Dialog;

import com.garnelio.qsmem.activity.ActivityPopDate;
import com.garnelio.qsmem.object.record.receipt.date.DateView;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowDialog;
import java.text.SimpleDateFormat;
import java.util.Calendar;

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

    /** The 發票記錄 tag of the hub (PointFragment with its DateView). */
    static View invoiceTag(Activity record) {
        record.findViewById(R.id.record_view).findViewWithTag(1).performClick();
        waitForReply("api/bonus/queryConsumptionHistory.do");
        return record.findViewById(R.id.point_view);
    }

    static List<String> rows(ListView list) {
        List<String> all = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.addAll(texts(list.getChildAt(i)));
        }
        return all;
    }

    @Test
    public void p2_invoices_of_the_quarter_then_of_a_picked_range() throws Exception {
        Activity record = openRecord();
        View invoices = invoiceTag(record);
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        JsonObject sent = lastRequest("api/bonus/queryConsumptionHistory.do");
        assertEquals("all", sent.get("paytype").getAsString());
        ListView list = find(invoices, ListView.class);
        List<String> shown = rows(list);
        assertTrue(shown.toString(), shown.contains("QA10000001") && shown.contains("QA10000002")
                && shown.contains("$1280") && !shown.contains("QA10000003"));
        // a row opens the receipt
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(100);
        assertTrue(screenTexts().contains("QA10000001"));

        // the range picker: from 400 days ago to today
        DateView dates = find(invoices, DateView.class);
        started();
        dates.getChildAt(2).performClick();
        Intent ask = startedOf(started(), ActivityPopDate.class);
        assertEquals(sent.get("query_start_date").getAsString(), ask.getStringExtra("start_time"));
        Activity pop = start(new Intent(ask)).get();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -400);
        pick(pop, R.id.popup_date_from_date, from);
        pop.findViewById(R.id.popup_date_ok).performClick();
        Intent result = shadowOf(pop).getResultIntent();
        shadowOf(record).receiveResult(ask, Activity.RESULT_OK, result);
        waitUntil("the picked range", () -> day.format(from.getTime()).equals(
                lastRequest("api/bonus/queryConsumptionHistory.do").get("query_start_date").getAsString()));
        idle(700);
        assertEquals(3, list.getCount());
        list.setSelection(2);
        idle(100);
        assertTrue(rows(list).contains("QA10000003"));
    }

    /** Taps a date field of ActivityPopDate and turns the picker's wheels to the date. */
    static void pick(Activity pop, int field, Calendar date) {
        pop.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new java.util.ArrayList<>();
        collectWheels(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(date.get(Calendar.YEAR));
        wheels.get(1).setValue(date.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(date.get(Calendar.DAY_OF_MONTH));
        for (View b : picker.getWindow().getDecorView().getTouchables()) {
            if (b instanceof Button && "確定".contentEquals(((Button) b).getText())) {
                b.performClick();
            }
        }
        idle(100);
    }

    private static void collectWheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
