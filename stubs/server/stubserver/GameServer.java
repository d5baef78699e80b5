// Stand-in for the app's member server (and game server), used by the tests: the game server's plain stand-in under /game (a game's server is not rebuilt): games, plays, prizes, lottery tickets.
// It answers the form POSTs of GameFragment, Games/*, object/game and ActivityLotteryDetail at
// game_server_domain ("http://127.0.0.1:18080/game") + path, as {status, msg, data} with status "1"
// for success, from the "games" section of seed.json. It doesn't check the app key.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

final class GameServer {

    /** A game: type "1" roulette, "2" lucky bag, "3" scratch card; cost_type "1" points, "2" an invoice. */
    static class Game {
        String id, number, type, name, title1, title2, sub_title, slogan, type_name, desc, precautions;
        String cost_type, invoice_condition = "", start, end, wheel, background;
        int point_condition, invoice_amount, lose_angle;
        List<String> images = new ArrayList<>();
        List<Prize> prizes = new ArrayList<>();
    }

    /** A prize with its stock; ticket_type: a coupon into the folder, lottery: a lottery ticket. */
    static class Prize {
        String name, ticket_type, lottery, present_mode = "1";
        int stock, angle;
        JsonArray lucky_bag;
    }

    /** One play of a member's, for the history. */
    static class Play {
        String id, member_id, game_id, time, invoice = "", ticket_type, lottery;
        int use_bonus;
        List<String> prizes = new ArrayList<>();
    }

    static class Lottery {
        String id, title, img, status, active_kind, place, gift_date, summary, content;
    }

    /** A member's lottery ticket: number is the ticket's own number. */
    static class LotteryTicket {
        String member_id, lottery, number, get_date, status = "1", gift_name = "";
    }

    private final MemberState state;
    private final Random random = new Random();
    private List<Game> games = new ArrayList<>();
    private List<Play> plays = new ArrayList<>();
    private List<Lottery> lotteries = new ArrayList<>();
    private List<LotteryTicket> lotteryTickets = new ArrayList<>();
    private JsonObject illustrate = new JsonObject();

    GameServer(MemberApi api, MemberState state) {
        this.state = state;
        api.route("game/", this::answer);
        state.onReset(seed -> {
            JsonObject g = seed.has("games") ? seed.getAsJsonObject("games") : new JsonObject();
            games = list(g, "games", Game.class);
            plays = list(g, "plays", Play.class);
            lotteries = list(g, "lotteries", Lottery.class);
            lotteryTickets = list(g, "lottery_tickets", LotteryTicket.class);
            illustrate = g.has("illustrate") ? g.getAsJsonObject("illustrate") : new JsonObject();
        });
    }

    private <T> List<T> list(JsonObject section, String key, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (section.has(key)) {
            for (JsonElement e : section.getAsJsonArray(key)) {
                list.add(state.gson().fromJson(e, cls));
            }
        }
        return list;
    }

    private MemberApi.RawReply answer(MemberApi.Raw r) {
        String path = r.path.substring("game/".length());
        synchronized (state) {
            MemberState.Member m = state.memberOf(r.get("user_access_token"), null);
            if (m == null) {
                return reply("0", "請先登入會員", null);
            }
            switch (path) {
                case "game/list": return gameList(r);
                case "game/detail": return gameDetail(r);
                case "game/start": return gameStart(r, m);
                case "game/record": return record(m);
                case "game/record_detail": return recordDetail(r, m);
                case "user/wallet": return wallet(m);
                case "user/usrable_invoice": return usableInvoices(r, m);
                case "illustrate/index": return reply("1", "", illustrate);
                case "lottery/list": return lotteryList(r, m);
                case "lottery/detail": return lotteryDetail(r, m);
                default: return new MemberApi.RawReply(404, "application/json; charset=utf-8",
                        reply("0", "找不到此服務：/" + r.path, null).body);
            }
        }
    }

    private static MemberApi.RawReply reply(String status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return MemberApi.RawReply.json(o);
    }

    private Game game(String id) {
        for (Game g : games) {
            if (g.id.equals(id) || g.number.equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static boolean open(Game g) {
        Date now = new Date();
        Date start = MemberState.parse(g.start);
        Date end = MemberState.parse(g.end);
        return (start == null || !start.after(now)) && (end == null || end.after(now));
    }

    /** "img/..." of the seed as the address of this server's picture. */
    private static String url(MemberApi.Raw r, String path) {
        return path == null || path.contains("://") ? path : r.base + path;
    }

    // ---------------------------------------------------------------- games

    /** /game/list: every game, enable "1" while it runs; img_url and img_name as "[a, b]". */
    private MemberApi.RawReply gameList(MemberApi.Raw r) {
        JsonArray rows = new JsonArray();
        for (Game g : games) {
            List<String> urls = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String img : g.images) {
                urls.add(url(r, img));
                names.add(g.name);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("number", g.number);
            o.addProperty("type", g.type);
            o.addProperty("status", "1");
            o.addProperty("enable", open(g) ? "1" : "0");
            o.addProperty("title1", g.title1);
            o.addProperty("title2", g.title2);
            o.addProperty("sub_title", g.sub_title);
            o.addProperty("img_url", urls.toString());
            o.addProperty("img_name", names.toString());
            rows.add(o);
        }
        return reply("1", "", rows);
    }

    /** /game/detail (game_id): the game, its prizes with the stock left; a game not running can't start. */
    private MemberApi.RawReply gameDetail(MemberApi.Raw r) {
        Game g = game(r.get("game_id"));
        if (g == null) {
            return reply("0", "查無此遊戲", null);
        }
        boolean open = open(g);
        JsonObject d = new JsonObject();
        d.addProperty("lottery_type", g.type);
        d.addProperty("type", g.type);
        d.addProperty("name", g.name);
        d.addProperty("number", g.number);
        d.addProperty("slogan", g.slogan);
        d.addProperty("desc", g.desc);
        d.addProperty("precautions", g.precautions);
        d.addProperty("type_name", g.type_name);
        d.addProperty("btn", open ? "1" : "0");
        d.addProperty("btn_msg", open ? "開始遊戲" : "遊戲已結束");
        d.addProperty("status", open ? "1" : "2");
        d.addProperty("error_msg", open ? "" : "本遊戲不在活動期間內");
        d.addProperty("cost_type", g.cost_type);
        d.addProperty("point_condition", String.valueOf(g.point_condition));
        d.addProperty("invoice_condition", g.invoice_condition);
        d.addProperty("activity_start_time", g.start);
        d.addProperty("activity_end_time", g.end);
        JsonArray imgs = new JsonArray();
        for (String img : g.images) {
            JsonObject o = new JsonObject();
            o.addProperty("img", url(r, img));
            imgs.add(o);
        }
        d.add("img", imgs);
        JsonArray presents = new JsonArray();
        for (Prize p : g.prizes) {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.name);
            o.addProperty("amount", String.valueOf(p.stock));
            presents.add(o);
        }
        d.add("present", presents);
        return reply("1", "", d);
    }

    /** /user/wallet: the member's points (the B4 balance). */
    private MemberApi.RawReply wallet(MemberState.Member m) {
        JsonObject d = new JsonObject();
        d.addProperty("qpoint", state.points(m).toPlainString());
        return reply("1", "", d);
    }

    /** The member's invoices not yet used, from the game's start on, that meet the game's amount. */
    private List<MemberState.Invoice> usable(MemberState.Member m, Game g) {
        List<MemberState.Invoice> list = new ArrayList<>();
        Date start = MemberState.parse(g.start);
        for (MemberState.Invoice i : state.invoices(m)) {
            Date made = MemberState.parse(i.transaction_datetime);
            if (i.used_for.isEmpty() && i.consumption_amount >= g.invoice_amount
                    && (start == null || made == null || !made.before(start))) {
                list.add(i);
            }
        }
        return list;
    }

    /** /user/usrable_invoice (purchase_gift_event_id = the game's number): status "2" when there is none. */
    private MemberApi.RawReply usableInvoices(MemberApi.Raw r, MemberState.Member m) {
        Game g = game(r.get("purchase_gift_event_id"));
        if (g == null) {
            return reply("0", "查無此遊戲", null);
        }
        JsonArray rows = new JsonArray();
        for (MemberState.Invoice i : usable(m, g)) {
            JsonObject o = new JsonObject();
            o.addProperty("receipt_number", i.receipt_number);
            o.addProperty("merchant_name", i.merchant_name);
            o.addProperty("consumption_amount", String.valueOf(i.consumption_amount));
            o.addProperty("transaction_datetime", i.transaction_datetime);
            rows.add(o);
        }
        if (rows.size() == 0) {
            return reply("2", "您目前沒有可參加此遊戲的發票", null);
        }
        JsonObject d = new JsonObject();
        d.add("invoice", rows);
        return reply("1", "", d);
    }

    /**
     * /game/start (game_id, invoice_*): takes the cost (points, or the chosen invoice, which is then
     * used), draws a prize while the stock lasts (else the play loses) and records the play.
     */
    private MemberApi.RawReply gameStart(MemberApi.Raw r, MemberState.Member m) {
        Game g = game(r.get("game_id"));
        if (g == null) {
            return reply("0", "查無此遊戲", null);
        }
        if (!open(g)) {
            return reply("2", "本遊戲不在活動期間內", null);
        }
        Play play = new Play();
        if ("2".equals(g.cost_type)) {
            MemberState.Invoice inv = state.invoice(r.get("invoice_receipt_number"));
            if (inv == null || !usable(m, g).contains(inv)) {
                return reply("2", "此發票無法參加遊戲或已使用", null);
            }
            inv.used_for = "game:" + g.id;
            play.invoice = inv.receipt_number;
        } else {
            if (!state.changePoints(m, -g.point_condition, "抽獎遊戲", g.name)) {
                return reply("2", "您的Q點不足，無法進行遊戲", null);
            }
            play.use_bonus = g.point_condition;
        }
        Prize prize = draw(g);
        play.id = String.valueOf(plays.size() + 1);
        play.member_id = m.member_id;
        play.game_id = g.id;
        play.time = MemberState.format(new Date());
        JsonArray present = new JsonArray();
        if (prize != null) {
            prize.stock--;
            play.prizes.add(prize.name);
            play.ticket_type = prize.ticket_type;
            play.lottery = prize.lottery;
            if (prize.ticket_type != null) {
                state.grantTicket(m, prize.ticket_type, prize.name, g.name, "game", 30);
            }
            if (prize.lottery != null) {
                LotteryTicket t = new LotteryTicket();
                t.member_id = m.member_id;
                t.lottery = prize.lottery;
                t.number = String.format("G%06d", lotteryTickets.size() + 1);
                t.get_date = play.time;
                lotteryTickets.add(t);
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", prize.name);
            o.addProperty("present_mode", prize.present_mode);
            if (prize.lucky_bag != null) {
                o.addProperty("lucky_bag", prize.lucky_bag.toString());
            }
            present.add(o);
        }
        plays.add(play);
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("msg", "");
        o.addProperty("win", prize == null ? 0 : 1);
        o.addProperty("angle", prize == null ? g.lose_angle : prize.angle);
        o.addProperty("number", String.valueOf(1 + random.nextInt(60)));
        o.addProperty("img", url(r, g.wheel));
        o.addProperty("bkimg", url(r, g.background));
        o.add("present", present);
        return MemberApi.RawReply.json(o);
    }

    /** A prize with stock left, each remaining piece as likely as another; null when none is left. */
    private Prize draw(Game g) {
        int left = 0;
        for (Prize p : g.prizes) {
            left += Math.max(0, p.stock);
        }
        int n = left == 0 ? -1 : random.nextInt(left);
        for (Prize p : g.prizes) {
            n -= Math.max(0, p.stock);
            if (n < 0 && p.stock > 0) {
                return p;
            }
        }
        return null;
    }

    /** /game/record: the games the member has played, with the number of plays. */
    private MemberApi.RawReply record(MemberState.Member m) {
        JsonArray rows = new JsonArray();
        for (Game g : games) {
            int times = mine(m, g, false).size();
            if (times > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("type", g.type);
                o.addProperty("status", "1");
                o.addProperty("title", g.name);
                o.addProperty("times", String.valueOf(times));
                rows.add(o);
            }
        }
        return reply("1", "", rows);
    }

    private List<Play> mine(MemberState.Member m, Game g, boolean wins) {
        List<Play> list = new ArrayList<>();
        for (Play p : plays) {
            if (p.member_id.equals(m.member_id) && p.game_id.equals(g.id) && (!wins || !p.prizes.isEmpty())) {
                list.add(0, p);
            }
        }
        return list;
    }

    /** /game/record_detail (game_id): the member's wins in that game, newest first; btn_page is the folder's tab + 1. */
    private MemberApi.RawReply recordDetail(MemberApi.Raw r, MemberState.Member m) {
        Game g = game(r.get("game_id"));
        if (g == null) {
            return reply("0", "查無此遊戲", null);
        }
        JsonArray rows = new JsonArray();
        for (Play p : mine(m, g, true)) {
            String page = p.lottery != null ? "4" : p.ticket_type == null ? ""
                    : "12".equals(p.ticket_type) ? "1" : "21".equals(p.ticket_type) ? "2" : "3";
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("status", "1");
            o.addProperty("title", g.name);
            o.addProperty("time", p.time);
            o.addProperty("invoice", p.invoice);
            o.addProperty("use_bonus", String.valueOf(p.use_bonus));
            o.addProperty("get_time", p.time);
            o.addProperty("active_kind", "2".equals(g.cost_type) ? "2" : "1");
            JsonArray gifts = new JsonArray();
            for (String name : p.prizes) {
                JsonObject gift = new JsonObject();
                gift.addProperty("detail", name);
                gifts.add(gift);
            }
            o.add("gifts", gifts);
            o.addProperty("btn_enabled", page.isEmpty() ? "0" : "1");
            o.addProperty("btn_msg", page.isEmpty() ? "" : "前往查看");
            o.addProperty("btn_page", page);
            rows.add(o);
        }
        return reply("1", "", rows);
    }

    // ---------------------------------------------------------------- lottery tickets

    private List<LotteryTicket> tickets(MemberState.Member m, String lottery) {
        List<LotteryTicket> list = new ArrayList<>();
        for (LotteryTicket t : lotteryTickets) {
            if (t.member_id.equals(m.member_id) && t.lottery.equals(lottery)) {
                list.add(t);
            }
        }
        return list;
    }

    /** /lottery/list: the lotteries the member holds tickets of, with the count. */
    private MemberApi.RawReply lotteryList(MemberApi.Raw r, MemberState.Member m) {
        JsonArray rows = new JsonArray();
        for (Lottery l : lotteries) {
            int count = tickets(m, l.id).size();
            if (count > 0) {
                JsonObject o = state.gson().toJsonTree(l).getAsJsonObject();
                o.addProperty("img", url(r, l.img));
                o.addProperty("count", count);
                rows.add(o);
            }
        }
        return reply("1", "", rows);
    }

    /** /lottery/detail (id): the member's tickets of that lottery, get_date as the day. */
    private MemberApi.RawReply lotteryDetail(MemberApi.Raw r, MemberState.Member m) {
        Lottery l = null;
        for (Lottery x : lotteries) {
            l = x.id.equals(r.get("id")) ? x : l;
        }
        if (l == null) {
            return reply("0", "查無此抽獎活動", null);
        }
        JsonArray rows = new JsonArray();
        for (LotteryTicket t : tickets(m, l.id)) {
            JsonObject o = new JsonObject();
            o.addProperty("lottery_id", t.number);
            o.addProperty("get_date", t.get_date.substring(0, 10));
            o.addProperty("status", t.status);
            o.addProperty("gift_name", t.gift_name);
            rows.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", l.id);
        d.addProperty("title", l.title);
        d.addProperty("gift_date", l.gift_date);
        d.addProperty("count", rows.size());
        d.add("lottery_ticket", rows);
        return reply("1", "", d);
    }
}
