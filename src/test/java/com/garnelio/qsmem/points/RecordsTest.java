/*
 * Exercises the records hub reached from the home's bottom tab: the paged point history, the
 * invoice list for the default range and for a picked range, and the QPay-only tag. It also covers
 * manual invoice entry with its checks and the point-events screen. Static helpers open each
 * screen the way a user would and are shared with other test classes. Screens are reached by
 * clicks: the intents recorded by started() are matched with startedOf and launched with start.
 * Waits go through waitForReply and waitUntil, and idle is used where the UI acts a moment later.
 */
package com.garnelio.qsmem.points;

import static com.garnelio.qsmem.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelio.qsmem.activity.ActivityAction;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.activity.ActivityRecordEntry;
import stubserver.MemberState;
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

/** The records hub (消費記錄) against the stand-in server. */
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
        // The default account is the member whose history, invoices and events the tests below
        // expect.
        return openRecord("0912345678");
    }

    static Activity openRecord(String account) throws Exception {
        // start(null) must land on ActivityMain, which is checked before any tab is touched.
        logIn(account, "demo1234");
        Activity main = start(null).get();
        assertTrue(main instanceof ActivityMain);
        waitForReply("api/ad/adContents.do");
        // Drains the intents already recorded, so the startedOf below sees only the one the tab
        // click starts.
        started();
        // The first child of main_tab's first row is the records tab. Its click starts
        // ActivityRecord, and start() then launches that intent.
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(0);
        row.getChildAt(0).performClick();
        return start(startedOf(started(), ActivityRecord.class)).get();
    }

    /** Advances the app until it has started an activity of cls (after a server's answer). */
    static Intent awaitStarted(Class<?> cls) {
        // Intents are gathered across polls because each started() call yields only what was
        // started since the previous call. The final lookup searches the whole collection.
        List<Intent> all = new java.util.ArrayList<>();
        waitUntil(cls.getSimpleName(), () -> {
            all.addAll(started());
            // Intents without a component are skipped, so only an explicit start of cls ends the
            // wait.
            return all.stream().anyMatch(i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
        });
        return startedOf(all, cls);
    }

    /** The list's own scroll listener, told that scrolling stopped (as after a fling to the end). */
    static void scrollStopped(ListView list) throws Exception {
        // Moving to the last row, then scrolling one more list height, brings the list to its end
        // before the listener is told that scrolling stopped.
        list.setSelection(list.getCount() - 1);
        idle(100);
        list.scrollListBy(list.getHeight());
        idle(100);
        // mOnScrollListener is AbsListView's private field holding the listener set on this list.
        // Calling it with SCROLL_STATE_IDLE matches the list's own call when a scroll ends, which
        // is where the next page is asked for.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private long count(String path) {
        // Counts every recorded request to path since the server started, so a second page request
        // can be told from the first.
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void point_history_lists_the_moves_newest_first_and_pages_on() throws Exception {
        Activity record = openRecord();
        waitForReply("api/bonus/queryBonusHistory.do");
        // The first page is asked for with next "0" and fills 10 rows. The scroll then asks with
        // next "1", which adds 2 for 12 in all.
        assertEquals("0", lastRequest("api/bonus/queryBonusHistory.do").get("next").getAsString());
        ListView list = first(record.findViewById(R.id.receipt_view), ListView.class);
        waitUntil("page 1", () -> list.getCount() == 10);
        List<String> first = texts(list.getChildAt(0));
        // The newest move is on top. Its row holds the store and the points gained, and its second
        // text ends with the amount spent: 1400 spent for +14 points.
        assertTrue(first.toString(), first.contains("台中公益門市") && first.contains("+14點")
                && first.get(1).endsWith("消費 1400 元"));

        scrollStopped(list);
        waitUntil("page 2", () -> count("api/bonus/queryBonusHistory.do") == 2);
        waitUntil("page 2 shown", () -> list.getCount() == 12);
        assertEquals("1", lastRequest("api/bonus/queryBonusHistory.do").get("next").getAsString());
        assertEquals(12, list.getCount());
        // the server said "null": the end of the list asks no more
        scrollStopped(list);
        // idle(700) gives a third request time to appear; the count staying at 2 shows the end of
        // the list was recognised.
        idle(700);
        assertEquals(2, count("api/bonus/queryBonusHistory.do"));
    }

    @Test
    public void a_member_without_point_moves_sees_the_empty_text() throws Exception {
        // This device's uuid is added to the member's device list on the server before logging in
        // as that member.
        server.state().member("M000004").devices.add(new com.qsproject.util.Utils().getMacUUID(app()));
        Activity record = openRecord("0944000004");
        waitForReply("api/bonus/queryBonusHistory.do");
        View receipt = record.findViewById(R.id.receipt_view);
        // The expected text is the app's own string resource, so the check follows the resource's
        // wording.
        waitUntil("the empty text", () -> texts(receipt).contains(record.getString(R.string.receipt_point_empty)));
    }

    /** The 發票記錄 tag of the hub (PointFragment with its DateView). */
    static View invoiceTag(Activity record) {
        // findViewWithTag(1) matches an Integer tag: 1 opens the invoices, and 2 below opens the
        // QPay-only list.
        record.findViewById(R.id.record_view).findViewWithTag(1).performClick();
        waitForReply("api/bonus/queryConsumptionHistory.do");
        View invoices = record.findViewById(R.id.point_view);
        // The wait needs both the list and at least one laid-out row, since rows() reads only
        // laid-out children.
        waitUntil("the invoices", () -> first(invoices, ListView.class) != null && first(invoices, ListView.class).getChildCount() > 0);
        return invoices;
    }

    static List<String> rows(ListView list) {
        List<String> all = new java.util.ArrayList<>();
        // getChildCount and getChildAt cover only rows currently laid out, not every adapter item.
        // Rows further down must be scrolled into view before they can be read.
        for (int i = 0; i < list.getChildCount(); i++) {
            all.addAll(texts(list.getChildAt(i)));
        }
        return all;
    }

    @Test
    public void invoices_of_the_quarter_then_of_a_picked_range() throws Exception {
        Activity record = openRecord();
        View invoices = invoiceTag(record);
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        JsonObject sent = lastRequest("api/bonus/queryConsumptionHistory.do");
        // The invoice tag asks for every pay type; the QPay tag below sends "qpay" instead.
        assertEquals("all", sent.get("paytype").getAsString());
        ListView list = first(invoices, ListView.class);
        List<String> shown = rows(list);
        // The default range holds QA10000001 and QA10000002 but not QA10000003, which only the
        // wider range picked later brings in.
        assertTrue(shown.toString(), shown.contains("QA10000001") && shown.contains("QA10000002")
                && shown.contains("$1280") && !shown.contains("QA10000003"));
        // a row opens the receipt
        list.performItemClick(list.getChildAt(0), 0, 0);
        // After the first row's item click, idle lets the receipt open, and its number then shows
        // among the screen texts.
        idle(100);
        assertTrue(screenTexts().contains("QA10000001"));

        // the range picker: from 400 days ago to today
        DateView dates = first(invoices, DateView.class);
        started();
        // The DateView's third child opens ActivityPopDate. The intent's start_time must equal the
        // query_start_date the list was first asked with, so the picker opens on the current
        // range.
        dates.getChildAt(2).performClick();
        Intent ask = startedOf(started(), ActivityPopDate.class);
        assertEquals(sent.get("query_start_date").getAsString(), ask.getStringExtra("start_time"));
        // The picker runs as its own activity. Its result intent is handed back to the hub through
        // receiveResult, as on a return from the picker.
        Activity pop = start(new Intent(ask)).get();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -400);
        pick(pop, R.id.popup_date_from_date, from);
        pop.findViewById(R.id.popup_date_ok).performClick();
        Intent result = shadowOf(pop).getResultIntent();
        shadowOf(record).receiveResult(ask, Activity.RESULT_OK, result);
        // The new request's query_start_date is compared in the same yyyy/MM/dd form as the picked
        // day.
        waitUntil("the picked range", () -> day.format(from.getTime()).equals(
                lastRequest("api/bonus/queryConsumptionHistory.do").get("query_start_date").getAsString()));
        idle(700);
        // Scrolling to the last row lays out the oldest invoices, which rows() can then read.
        list.setSelection(list.getCount() - 1);
        idle(100);
        assertTrue(rows(list).contains("QA10000003"));
    }

    @Test
    public void the_qpay_record_tag_lists_only_qpay_invoices() throws Exception {
        Activity record = openRecord();
        record.findViewById(R.id.record_view).findViewWithTag(2).performClick();
        // The wait ends on any consumption-history request, whose paytype must then be "qpay".
        waitUntil("the QPay query", () -> seen("api/bonus/queryConsumptionHistory.do"));
        assertEquals("qpay", lastRequest("api/bonus/queryConsumptionHistory.do").get("paytype").getAsString());
        waitUntil("the QPay invoices", () -> first(record.findViewById(R.id.record_view), ListView.class) != null
                && first(record.findViewById(R.id.record_view), ListView.class).getCount() > 0);
        List<String> shown = rows(first(record.findViewById(R.id.record_view), ListView.class));
        // QA10000002 is listed and QA10000001 is not, so this tag filters by pay type.
        assertTrue(shown.toString(), shown.contains("QA10000002") && !shown.contains("QA10000001"));
    }

    @Test
    public void the_range_picker_keeps_to_two_years_and_orders_a_reversed_range() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        Calendar today = Calendar.getInstance();
        // Both extras open the picker on today, written in the yyyy/MM/dd form the app passes.
        Intent ask = new Intent(app(), ActivityPopDate.class)
                .putExtra("start_time", day.format(today.getTime())).putExtra("end_time", day.format(today.getTime()));
        Activity pop = start(ask).get();
        Calendar old = Calendar.getInstance();
        // A start three years back is past the two-year limit, so popup_date_check_year is shown.
        // Confirming it reopens the picker, which turnPicker sets back to today.
        old.add(Calendar.YEAR, -3);
        pick(pop, R.id.popup_date_from_date, old);
        assertEquals(pop.getString(R.string.popup_date_check_year), alertMessage());
        tapAlert(pop.getString(R.string.alert_button_ok)); // the picker opens again
        turnPicker(today);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -9);
        // An end 9 days before the start gives a reversed range. OK swaps it: start_time becomes
        // the earlier day and end_time today. gap counts both ends, so 9 days apart gives 10.
        pick(pop, R.id.popup_date_to_date, before);
        pop.findViewById(R.id.popup_date_ok).performClick();
        Intent result = shadowOf(pop).getResultIntent();
        assertEquals(day.format(before.getTime()), result.getStringExtra("start_time"));
        assertEquals(day.format(today.getTime()), result.getStringExtra("end_time"));
        assertEquals(10, result.getIntExtra("gap", 0));
    }

    /** 發票補登 from the scan screen (ActivityCode, as the records' button opens it) to ActivityRecordEntry. */
    static Activity openEntry() throws Exception {
        logIn("0912345678", "demo1234");
        start(null);
        waitForReply("api/ad/adContents.do");
        // goto_qrcode true opens the scan screen the way the records' button does. The intent is
        // built by class name.
        Intent code = new Intent().setClassName(app(), ActivityCode.class.getName()).putExtra("goto_qrcode", true);
        Activity scan = start(code).get();
        idle(300); // the tag bar selects 發票補登 a moment later
        started();
        // Every touchable TextView reading that label is clicked, not only the first. The started
        // intent must carry store_id "10".
        for (View v : scan.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "手動輸入發票".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        Intent entry = startedOf(started(), ActivityRecordEntry.class);
        assertEquals("10", entry.getStringExtra("store_id"));
        return start(entry).get();
    }

    /** Types the entry form: letters, digits, amount, a date picked (or null), random code; then sends. */
    static void enter(Activity entry, String letters, String digits, String amount, Calendar date, String random) {
        // Indexes 0 to 4 rely on the form's layout order: letters, digits, amount, date, random
        // code. A null date leaves the date field empty.
        List<EditText> fields = new java.util.ArrayList<>();
        collect(entry.findViewById(R.id.record_entry_view), EditText.class, fields);
        fields.get(0).setText(letters);
        fields.get(1).setText(digits);
        fields.get(2).setText(amount);
        fields.get(4).setText(random);
        if (date != null) {
            // The date field reacts to a touch down rather than a click, which opens the picker
            // dialog that turnPicker then fills.
            fields.get(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            turnPicker(date);
        }
        // idle(100) lets the send's local checks or its request start before the caller waits on
        // the outcome.
        entry.findViewById(R.id.popup_record_entry_sand).performClick();
        idle(100);
    }

    @Test
    public void a_typed_invoice_is_recorded_once_gives_points_and_shows_in_the_invoices() throws Exception {
        Activity entry = openEntry();
        // Lower-case letters are typed, but the invoice is kept as QB12345678.
        enter(entry, "qb", "12345678", "880", Calendar.getInstance(), "1234");
        waitUntil("登錄成功", () -> screenTexts().contains("發票登錄成功"));
        MemberState state = server.state();
        assertEquals(880, state.invoice("QB12345678").consumption_amount);
        // 1258 is 8 above the 1,250 the home widget shows for this account. That fits the
        // history's +14 for 1400, under which 880 gives 8.
        assertEquals(1258, state.points(state.member("M000001")).intValue());
        // Three seconds after success, the entry screen is finishing on its own.
        idle(3000);
        assertTrue(entry.isFinishing());

        // the same number again is refused
        entry = openEntry();
        // The same letters and digits with a different amount and code are refused, so the invoice
        // number alone decides a duplicate.
        enter(entry, "QB", "12345678", "500", Calendar.getInstance(), "9999");
        waitUntil("refused", () -> "此發票已登錄過".equals(alertMessage()));

        View invoices = invoiceTag(openRecord());
        waitUntil("the typed invoice among the invoices", () -> rows(first(invoices, ListView.class)).contains("QB12345678"));
    }

    @Test
    public void the_entry_form_refuses_bad_formats_and_dates_older_than_8_days() throws Exception {
        Activity entry = openEntry();
        // One send with every field wrong or empty shows a single alert that lists all five
        // messages: two format errors, then the empty amount, date and code.
        enter(entry, "Q1", "1234", "", null, "");
        String msg = alertMessage();
        for (int id : new int[]{R.string.code_record_entry_code_format1, R.string.code_record_entry_code_format2,
                R.string.code_record_entry_code_empty_amount, R.string.code_record_entry_code_empty_date,
                R.string.code_record_entry_code_empty_random}) {
            assertTrue(msg, msg.contains(entry.getString(id)));
        }
        tapAlert(entry.getString(R.string.alert_button_ok));
        Calendar old = Calendar.getInstance();
        // A date 9 days old is past the 8-day limit. The alert shows as soon as the picker
        // confirms, and the date field is left empty.
        old.add(Calendar.DAY_OF_MONTH, -9);
        List<EditText> fields = new java.util.ArrayList<>();
        collect(entry.findViewById(R.id.record_entry_view), EditText.class, fields);
        fields.get(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        turnPicker(old);
        assertEquals(entry.getString(R.string.alert_record_date_error), alertMessage());
        assertEquals("", fields.get(3).getText().toString());
        // Neither refusal sent a manual-entry request.
        assertFalse(seen("api/barcode/manual.do"));
    }

    /** Taps the clickable view under root that shows text. */
    static void tap(View root, String text) {
        // The first touchable, in getTouchables order, whose texts contain text is clicked. The
        // error lists every text under root to show what was there.
        for (View v : root.getTouchables()) {
            if (texts(v).contains(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap reads " + text + " in " + texts(root));
    }

    @Test
    public void point_events_that_have_not_ended_and_their_links() throws Exception {
        Activity record = openRecord();
        waitForReply("api/bonus/queryBonusHistory.do");
        started();
        // The receipt view's action link starts ActivityAction, which queries the point events.
        tap(record.findViewById(R.id.receipt_view), record.getString(R.string.receipt_action));
        Activity action = start(startedOf(started(), ActivityAction.class)).get();
        waitForReply("api/pointEvent/query.do");
        waitUntil("the events", () -> first(action.findViewById(R.id.action_view), ListView.class) != null
                && first(action.findViewById(R.id.action_view), ListView.class).getCount() > 0);
        ListView list = first(action.findViewById(R.id.action_view), ListView.class);
        // Two events are listed, and the row texts include 點數加倍.
        assertEquals(2, list.getCount()); // the ended one isn't listed
        assertTrue(rows(list).toString(), rows(list).contains("點數加倍"));
        // A row with a link opens ActivityWeb with the event's link and title. A row without one
        // starts nothing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = startedOf(started(), ActivityWeb.class);
        assertEquals("https://www.example.com/double-points", web.getStringExtra("item_url"));
        assertEquals("週末點數加倍", web.getStringExtra("item_title"));
        list.performItemClick(list.getChildAt(1), 1, 1); // no link: stays
        assertTrue(started().isEmpty());
    }

    /** Taps a date field of ActivityPopDate and turns the picker's wheels to the date. */
    static void pick(Activity pop, int field, Calendar date) {
        // The date field opens the picker dialog on click; turnPicker then sets it and confirms.
        pop.findViewById(field).performClick();
        turnPicker(date);
    }

    /** Turns the picker's wheels to the date and taps 確定. */
    static void turnPicker(Calendar date) {
        // The latest dialog shown is taken as the picker, so this must follow the action that
        // opened it.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new java.util.ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        // The wheels are year, month and day in layout order. Calendar months are 0-based, so
        // March (2) turns the month wheel to 3.
        wheels.get(0).setValue(date.get(Calendar.YEAR));
        wheels.get(1).setValue(date.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(date.get(Calendar.DAY_OF_MONTH));
        for (View b : picker.getWindow().getDecorView().getTouchables()) {
            // Every button reading 確定 is clicked; the idle after it lets the chosen date reach the
            // field.
            if (b instanceof Button && "確定".contentEquals(((Button) b).getText())) {
                b.performClick();
            }
        }
        idle(100);
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // A match is added without searching its children. A non-matching ViewGroup is searched
        // depth-first, so out ends up in layout order.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
