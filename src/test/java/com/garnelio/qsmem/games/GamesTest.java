/*
 * Drives the app's game screens under Robolectric against a stub game server and checks both the
 * screens and the server's state: the game list and its history, a roulette play, a lost play once
 * the prizes are gone, too few points, an invoice-based lucky bag, a scratch card, lottery tickets
 * and the service text. Child screens started for a result are opened with child(), which records
 * the request intent, and closed with back(), which hands the child's result to its parent. back()
 * needs that recorded intent, so child() must come first for each child. Most tests start from the
 * detail() helper and then playForPoints(), and read points and tickets for the member fixed in
 * setUp.
 */
package com.garnelio.qsmem.games;

import static com.garnelio.qsmem.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnelio.qsmem.Games.GameAlert;
import com.garnelio.qsmem.Games.GameAlertCat;
import com.garnelio.qsmem.Games.GameAlertCheck;
import com.garnelio.qsmem.Games.GameServiceDescription;
import com.garnelio.qsmem.Games.GameDetail;
import com.garnelio.qsmem.Games.GameLuckyBag;
import com.garnelio.qsmem.Games.GameScratchCard;
import com.garnelio.qsmem.Games.GameRecordDetail;
import com.garnelio.qsmem.Games.GameRoulette;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityLotteryDetail;
import com.garnelio.qsmem.activity.ActivityLotteryPolicy;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.fragment.GameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.MemberState;
import stubserver.StubServer;

/** The games against the game server's stand-in (under /game of the stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Logged in by setUp for each test; later asserts read points, tickets and invoices through
     * its state().
     */
    private StubServer server;
    private MemberState.Member member;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in as the seeded member, whose points begin at 1250 (a 10-point
        // roulette play leaves 1240).
        server = loggedIn("0912345678", "demo1234");
        member = server.state().member("M000001");
    }

    /** The drawer's 抽獎遊戲: ActivityPreferential with tag_type 0 opens the games tab. */
    private static Activity games() throws Exception {
        // tag_type 0 selects the games tab; the same extra with value 0 is asserted when the win
        // screen's link reopens this screen.
        return start(new Intent().setClassName(app(), ActivityPreferential.class.getName()).putExtra("tag_type", 0)).get();
    }

    private static Activity open(Intent intent) throws Exception {
        // The intent is copied, so opening it never changes the intent held by the parent's shadow
        // or by the asked map.
        return start(new Intent(intent)).get();
    }

    /** The screen that each child was started with, as its parent asked for it. */
    private final java.util.Map<Activity, Intent> asked = new java.util.HashMap<>();

    /** The child screen started for a result by parent, opened. */
    private Activity child(Activity parent) throws Exception {
        // This takes the parent's next start-for-result. Each call consumes one, so children must
        // be taken in the order the parent started them.
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        Activity child = open(intent);
        // The map is keyed by the child so back() can pass Android the same request intent the
        // parent sent.
        asked.put(child, intent);
        return child;
    }

    /** Hands child's result back to parent, as Android does when child finishes. */
    private void back(Activity parent, Activity child) {
        // The child is expected to have called finish() itself. Only then does delivering the
        // result match what Android would do.
        assertTrue(child.isFinishing());
        // The parent's onActivityResult gets the child's own result code and data. A child that
        // never set a result gives the shadow's default code and a null intent.
        shadowOf(parent).receiveResult(asked.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The idle lets work posted by the parent's result handler run before the next assert.
        idle(100);
    }

    private static void assertShows(List<String> texts, String... expected) {
        // Each expected string must match one collected view text exactly, not as a substring. The
        // failure message lists everything that was shown.
        for (String e : expected) {
            assertTrue(e + " in " + texts, texts.contains(e));
        }
    }

    @Test
    public void the_game_list_plays_a_game_and_the_history_opens_the_folder() throws Exception {
        Activity games = games();
        // The list only fills after the game list reply is handled, so the texts are read only
        // after waiting for it.
        waitForReply("game/game/list");
        View content = games.findViewById(R.id.preferen_content_layout);
        assertShows(texts(content), "週年慶", "幸運轉盤", "每次扣Q點10點");
        ListView list = listOf(content);
        assertEquals(3, list.getAdapter().getCount()); // the seed's roulette, lucky bag and scratch card
        // Starts recorded so far are read and dropped here. The startedOf call after the click
        // should then see only what the play button launched.
        started();
        // The play button in the first row opens GameDetail with that game's id and number, not
        // the row's item click.
        list.getChildAt(0).findViewById(R.id.rl_play).performClick();
        Intent detail = startedOf(started(), GameDetail.class);
        assertEquals("1", detail.getStringExtra("game_id"));
        assertEquals("G2026001", detail.getStringExtra("game_number"));

        // 中獎紀錄 switches the same content area to the play history. The list variable is reused on
        // the assumption that it is still the ListView showing that history.
        tap(content, "中獎紀錄");
        waitForReply("game/game/record");
        assertShows(texts(content), "週年慶幸運轉盤", "遊戲次數: 1");
        // Clicking a history row loads that play's detail into the same list, which is why the
        // texts then show the prize and the 前往查看 button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitForReply("game/game/record_detail");
        assertShows(texts(content), "咖啡買一送一贈品券", "遊戲點數： 扣10點", "前往查看");
        // 前往查看 opens the coupon folder on tag_type 0, the tab for gift coupons.
        list.getChildAt(0).findViewById(R.id.btn_gotocoupon).performClick();
        assertEquals(0, startedOf(started(), ActivityFolder.class).getIntExtra("tag_type", -1)); // 贈品券
    }

    private static ListView listOf(View v) {
        // A depth-first search that returns the first ListView in child order. It returns null
        // when the tree has none, and the caller would then fail on use.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listOf(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void a_roulette_play_takes_the_points_and_wins_a_prize() throws Exception {
        Activity detail = open(new Intent().setClassName(app(), GameDetail.class.getName())
                .putExtra("game_id", "1").putExtra("game_number", "G2026001"));
        // GameDetail makes two requests, the game's data and the member's wallet, and the shown
        // points (1250) come from the wallet reply.
        waitForReply("game/game/detail");
        waitForReply("game/user/wallet");
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertShows(shown, "週年慶幸運轉盤", "1250", "扣Q點10點", "咖啡買一送一贈品券*3名\n100元商品券*1名", "開始遊戲");

        // A points game first asks for confirmation in a GameAlertCheck started for a result. The
        // play is only posted to game/game/start after 確定 and back().
        detail.findViewById(R.id.btn_service).performClick();
        Activity check = child(detail);
        assertTrue(check instanceof GameAlertCheck);
        tap(check.getWindow().getDecorView(), "確定");
        back(detail, check);
        waitForReply("game/game/start");
        // The play cost 10 points as shown on the detail screen: 1250 - 10 = 1240 on the server.
        assertEquals(1240, server.state().points(member).intValue());

        // After the start reply, GameDetail starts the game screen for a result. GameRoulette
        // receives the server's outcome in its intent extras.
        Activity roulette = child(detail);
        assertTrue(roulette instanceof GameRoulette);
        // The server picks the prize and sends the wheel angle to stop at. The test accepts either
        // winning angle: 45 means the coffee coupon and 135 the 100元商品券.
        int angle = roulette.getIntent().getIntExtra("rouletteAngle", -1);
        assertTrue(angle == 45 || angle == 135);
        String prize = angle == 45 ? "咖啡買一送一贈品券" : "100元商品券";
        idle(5500); // the wheel turns to the server's angle, then shows the prize
        // Once the spin animation ends, the roulette starts GameRecordDetail for a result to show
        // the prize.
        Activity won = child(roulette);
        assertTrue(won instanceof GameRecordDetail);
        assertShows(texts(won.getWindow().getDecorView()), prize);
        // Counts only tickets whose source is "game", so the seed's other tickets do not count.
        // One play gives exactly one.
        assertEquals(1, gameCoupons()); // the prize, in the member's folder
        // The prize lands in the ticket category that matches the angle, "12" for angle 45 and
        // "11" for 135.
        assertTrue(server.state().tickets(member, angle == 45 ? "12" : "11").stream().anyMatch(t -> prize.equals(t.title)));

        won.findViewById(R.id.btn_close).performClick();
        back(roulette, won);
        // The roulette finished with a result that makes GameDetail finish too, returning to the
        // list.
        back(detail, roulette); // goto_list: the game screen closes back to the list
        assertTrue(detail.isFinishing());

        // the win's link opens the games tab on the history
        Activity again = open(won.getIntent());
        // Reopening the win screen from its own intent lets its link be tapped after the roulette
        // screen is gone.
        started();
        again.findViewById(R.id.txt_goto_game_detail).performClick();
        assertEquals(0, startedOf(started(), ActivityPreferential.class).getIntExtra("tag_type", -1));
        // The link sets this static flag so the games tab opens on the history instead of the
        // list.
        assertEquals(1, GameFragment.GOTOHistoryList);
        // The history now counts two plays, the seed's one plus this test's roulette play.
        Activity history = games();
        waitForReply("game/game/record");
        assertShows(texts(history.findViewById(R.id.preferen_content_layout)), "遊戲次數: 2");
    }

    @Test
    public void lottery_tickets_by_date_and_the_policy() throws Exception {
        // tag_type 3 opens the folder on lottery tickets, which requests game/lottery/list.
        Activity folder = start(new Intent().setClassName(app(), ActivityFolder.class.getName()).putExtra("tag_type", 3)).get();
        waitForReply("game/lottery/list");
        View content = folder.findViewById(R.id.folder_fragment_layout);
        assertShows(texts(content), "年終抽獎", "抽獎券張數: 3");
        started();
        // The lottery row opens ActivityLotteryDetail with the lottery's id, read from the
        // recorded start.
        content.findViewById(R.id.layout_lottery).performClick();
        Intent asked = startedOf(started(), ActivityLotteryDetail.class);
        assertEquals("L2026", asked.getStringExtra("lottery_id"));

        Activity detail = open(asked);
        waitForReply("game/lottery/detail");
        // The detail reply is parsed first, then the recycler needs a short idle to lay out its
        // rows before their texts are read.
        idle(300);
        List<String> shown = texts(detail.findViewById(R.id.number_recycle));
        // Yesterday's date taken from the first ten characters of the server's date format. The
        // seed's newest ticket falls on that day.
        String day = MemberState.format(new java.util.Date(System.currentTimeMillis() - 86400000L)).substring(0, 10);
        // Rows are grouped by day, newest first, and each group shows its date, then its ticket
        // count, then its ticket numbers.
        assertEquals(day, shown.get(0)); // newest day first, with its count and numbers
        assertEquals("1", shown.get(1));
        assertEquals("A000157", shown.get(2));
        // An older day holds two tickets. Only membership is checked because that date is not
        // computed here.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("2", "A000101", "A000102")));

        detail.findViewById(R.id.layout_lottery_policy).performClick();
        Activity policy = open(startedOf(started(), ActivityLotteryPolicy.class));
        android.webkit.WebView web = policy.findViewById(R.id.policy_content);
        // The policy text is loaded into a WebView with loadDataWithBaseURL, so the shadow's last
        // loaded data holds the HTML.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每消費滿500元可得抽獎券1張"));
    }

    @Test
    public void the_service_description_shows_the_three_texts() throws Exception {
        Activity a = open(new Intent().setClassName(app(), GameServiceDescription.class.getName()));
        waitForReply("game/illustrate/index");
        // The two plain texts appear in TextViews, while the third text goes into the web_desc
        // WebView checked below.
        assertShows(texts(a.getWindow().getDecorView()), "遊戲說明：選擇遊戲後依畫面扣Q點或選擇發票即可進行遊戲。", "中獎的票券會自動放入優惠券夾。");
        android.webkit.WebView web = a.findViewById(R.id.web_desc);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("獎項數量有限，送完為止。"));
    }

    /** GameDetail of the game, its data and the member's points loaded. */
    private static Activity detail(String id, String number) throws Exception {
        // Used by every play test after the first: it opens GameDetail and waits for both of its
        // replies, as the roulette test does inline.
        Activity detail = open(new Intent().setClassName(app(), GameDetail.class.getName())
                .putExtra("game_id", id).putExtra("game_number", number));
        waitForReply("game/game/detail");
        waitForReply("game/user/wallet");
        return detail;
    }

    /** A play that costs points: start, then 確定 in the confirmation. */
    private void playForPoints(Activity detail) throws Exception {
        // The same confirmation path as in the roulette test. A refused play still sends
        // game/game/start and gets its answer as an alert.
        detail.findViewById(R.id.btn_service).performClick();
        Activity check = child(detail);
        tap(check.getWindow().getDecorView(), "確定");
        // back() delivers the 確定 result, which is what makes GameDetail post the play.
        back(detail, check);
        waitForReply("game/game/start");
    }

    /** A play posted to the game server as GameDetail posts it (another play of the member's). */
    private static void playElsewhere(String gameId) throws Exception {
        // Posts straight to the game server's /game/start, bypassing the app's screens. It uses
        // the same base address string resource the app reads.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                app().getString(R.string.game_server_domain) + "/game/start").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The body is form-encoded with the logged-in token taken from prefs, so the server
        // charges the same member as the app would.
        c.getOutputStream().write(("user_access_token=" + prefs().getString("member_token", "") + "&game_id=" + gameId)
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // HTTP 200 only shows the request was handled. Prizes and points are checked later through
        // the server state.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void when_the_prizes_are_gone_a_play_loses() throws Exception {
        // The wheel starts with 3 coffee coupons and 1 product coupon (the 3名 and 1名 on the
        // detail). Four plays use them all, whatever angle each one draws.
        for (int i = 0; i < 4; i++) {
            playElsewhere("1"); // the wheel's 4 prizes
        }
        Activity detail = detail("1", "G2026001");
        // The detail now shows both counts at 0, read from the server after the four outside
        // plays.
        assertShows(texts(detail.getWindow().getDecorView()), "咖啡買一送一贈品券*0名\n100元商品券*0名");
        playForPoints(detail);
        // Five plays at 10 points each: 1250 - 4×10 - 10 = 1200. A lost play is still charged.
        assertEquals(1200, server.state().points(member).intValue());
        Activity roulette = child(detail);
        // With no prizes left the server sends win "0" and the losing angle 270.
        assertEquals("0", roulette.getIntent().getStringExtra("win"));
        assertEquals(270, roulette.getIntent().getIntExtra("rouletteAngle", -1));
        idle(5500);
        // A losing spin opens GameAlertCat instead of GameRecordDetail. Its 確認 closes it, and
        // back() then closes the roulette and the detail as a win does.
        Activity cat = child(roulette);
        assertTrue(cat instanceof GameAlertCat);
        assertShows(texts(cat.getWindow().getDecorView()), "可惜不是你");
        tap(cat.getWindow().getDecorView(), "確認");
        back(roulette, cat);
        back(detail, roulette);
        assertTrue(detail.isFinishing());
        // Four game tickets from the outside plays and none from this play.
        assertEquals(4, gameCoupons()); // the 4 prizes, none for the lost play
    }

    private long gameCoupons() {
        // A null category asks for all of the member's tickets. Filtering on source "game" keeps
        // only the prizes from plays.
        return server.state().tickets(member, null).stream().filter(t -> "game".equals(t.source)).count();
    }

    @Test
    public void too_few_points_refuse_the_play() throws Exception {
        // Takes 1245 of the 1250 points, leaving 5, fewer than the 10 a roulette play costs.
        server.state().changePoints(member, -1245, "test", "test");
        Activity detail = detail("1", "G2026001");
        playForPoints(detail);
        // The refusal arrives as a GameAlert started without a result, so the test reads the
        // started intent rather than using child().
        idle(300);
        Intent alert = startedOf(started(), GameAlert.class);
        assertEquals("您的Q點不足，無法進行遊戲", alert.getStringExtra("msg"));
        // Points stay at 5 and no prize is given, so the server refused the play before charging
        // anything.
        assertEquals(5, server.state().points(member).intValue());
        assertEquals(0, gameCoupons());
    }

    private void waitForReplies(String path, int n) {
        // Counts every request made to the path so far, so n must include earlier requests. In the
        // invoice test the detail and the selection screen each ask once, which gives 1, 2 and
        // then 3, 4.
        waitUntil(n + " x " + path, () -> server.requests().stream().filter(r -> r.path.equals(path)).count() >= n);
        // The idle gives the reply's handler time to fill the list before texts are read.
        idle(700);
    }

    @Test
    public void an_invoice_play_needs_one_chosen_invoice_and_uses_it_once() throws Exception {
        // The seed member's invoice of 120 today. The selection screen must leave it out because
        // it is under 500.
        MemberState.Invoice small = new MemberState.Invoice();
        small.member_id = member.member_id;
        small.receipt_number = "AB00000120";
        small.transaction_datetime = MemberState.format(new java.util.Date());
        small.consumption_amount = 120;
        // The invoice is added before GameDetail is opened, so it is already in the server's data
        // when the usable invoices are queried.
        server.state().addInvoice(small);
        Activity detail = detail("2", "G2026002");
        assertShows(texts(detail.getWindow().getDecorView()), "發票換福袋", "消費發票");
        detail.findViewById(R.id.btn_service).performClick();
        // The invoice game sends no play yet. Its button first requests the usable invoices and
        // then starts the selection screen for a result.
        waitForReplies("game/user/usrable_invoice", 1);
        Activity select = child(detail);
        // The selection screen asks the server again, so the second reply is awaited before its
        // list is read.
        waitForReplies("game/user/usrable_invoice", 2);
        List<String> shown = texts(select.getWindow().getDecorView());
        assertShows(shown, "QA10000001", "$ 1280", "QA10000002");
        // QA10000003 is a seed invoice that the test's message says predates the game. Neither it
        // nor the 120 invoice may be offered.
        assertTrue("under 500, or from before the game: " + shown, !shown.contains("AB00000120") && !shown.contains("QA10000003"));

        started();
        // Pressing the button with nothing chosen shows 請選擇發票 as a GameAlert and does not finish
        // the selection screen.
        select.findViewById(R.id.btn_service).performClick(); // none chosen yet
        assertEquals("請選擇發票", startedOf(started(), GameAlert.class).getStringExtra("msg"));
        ListView list = select.findViewById(R.id.listview);
        // The row order of the two invoices is not fixed, so the row holding QA10000001 is looked
        // up before it is clicked.
        int row = texts(list.getChildAt(0)).contains("QA10000001") ? 0 : 1;
        list.performItemClick(list.getChildAt(row), row, row);
        select.findViewById(R.id.btn_service).performClick();
        // The chosen invoice comes back in the result, and GameDetail then posts the play with it.
        back(detail, select);
        waitForReply("game/game/start");
        // The server marks the invoice as used by game 2, so it can't be offered again.
        assertEquals("game:2", server.state().invoice("QA10000001").used_for);
        // An invoice play costs no points, so the seed's 1250 stays.
        assertEquals(1250, server.state().points(member).intValue());

        Activity bag = child(detail);
        assertTrue(bag instanceof GameLuckyBag);
        // 開 stops the shuffling bags. The 4-second idle covers the falling-flower animation, after
        // which the prize screen is started.
        bag.findViewById(R.id.btn_stop).performClick(); // the bags stop, the flowers fall three times
        idle(4000);
        Activity won = child(bag);
        assertShows(texts(won.getWindow().getDecorView()), "保溫杯", "環保購物袋");

        // A second try queries again (requests 3 and 4). Only QA10000002 is offered now, which
        // shows the invoice is used once.
        detail.findViewById(R.id.btn_service).performClick(); // the invoice is used: only the other one is left
        waitForReplies("game/user/usrable_invoice", 3);
        Activity again = child(detail);
        waitForReplies("game/user/usrable_invoice", 4);
        shown = texts(again.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("QA10000002") && !shown.contains("QA10000001"));
    }

    @Test
    public void a_scratch_card_shows_the_prize_when_rubbed() throws Exception {
        // Game 3 is a points game, so it uses the same confirmation path.
        Activity detail = detail("3", "G2026003");
        playForPoints(detail);
        // 1250 - 1230 = 20: the scratch card costs 20 points.
        assertEquals(1230, server.state().points(member).intValue());
        Activity card = child(detail);
        assertTrue(card instanceof GameScratchCard);
        assertShows(texts(card.getWindow().getDecorView()), "恭喜中獎", "年終抽獎券1張");
        View scratch = card.findViewById(R.id.scratchCard);
        // The size comes from the laid-out view. If the height were 0, the step below would fall
        // back to 1 and only the row y = 0 would be swept.
        int w = scratch.getWidth();
        int h = scratch.getHeight();
        // One ACTION_DOWN at the corner starts the stroke. The moves below continue it without
        // lifting.
        scratch.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Rows step by a twelfth of the height. With h = 600 that is a 50-pixel step, 13 rows from
        // 0 to 600 and 26 moves in all.
        for (int y = 0; y <= h; y += Math.max(1, h / 12)) {
            // Each row moves to the left edge and then the right edge, so the stroke zigzags
            // across the card. The card then reveals the prize and starts GameRecordDetail.
            for (int x : new int[]{0, w}) {
                scratch.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        Activity won = child(card);
        assertTrue(won instanceof GameRecordDetail);
        assertShows(texts(won.getWindow().getDecorView()), "年終抽獎券1張");
    }
}
