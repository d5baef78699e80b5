// Stand-in for the app's member server (and game server), used by the tests: the points and records paths (points history, invoices, point exchange, bank gifts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class PointsApi {

    /** Rows a page of the point history and of the exchange catalogue holds. */
    static final int PAGE = 10;

    private final MemberState state;
    /** The points section of the seed (events, banners, banks and cards); reset with the rest. */
    private JsonObject seed = new JsonObject();
    /** Bank-gift exchanges done since the reset: card (credit_no_encrypt), present_id, amount used. */
    private final List<String[]> bankExchanges = new ArrayList<>();

    PointsApi(MemberApi api, MemberState state) {
        this.state = state;
        state.onReset(s -> {
            seed = s.has("points") ? s.getAsJsonObject("points") : new JsonObject();
            bankExchanges.clear();
        });
        api.path("api/bonus/queryBonusHistory.do", this::bonusHistory);
        api.path("api/bonus/queryConsumptionHistory.do", this::consumptionHistory);
        api.path("api/pointEvent/query.do", this::pointEvents);
        api.path("api/barcode/manual.do", this::manual);
        api.path("api/banner/list.do", this::banners);
        api.path("api/bonus/search.do", this::search);
        api.path("api/bonus/detail.do", this::detail);
        api.path("api/bonus/exchange.do", this::exchange);
        api.path("api/bank/list.do", this::bankList);
        api.path("api/bank/creditcard.do", this::bankCard);
        api.path("api/bank/exchange.do", this::bankExchange);
        api.path("api/bank/consumption.do", this::bankConsumption);
    }

    // ---------------------------------------------------------------- records

    /** api/bonus/queryBonusHistory.do (ItemResultNext): the point movements, newest first, a page at next. */
    private JsonObject bonusHistory(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            List<MemberState.PointMove> moves = state.pointMoves(m);
            int page = parseInt(c.get("next"));
            JsonArray list = new JsonArray();
            for (int i = page * PAGE; i < moves.size() && i < (page + 1) * PAGE; i++) {
                MemberState.PointMove p = moves.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("mercgant_name", p.merchant_name);
                o.addProperty("transaction_datetime", p.transaction_datetime);
                o.addProperty("description", p.description == null ? "" : p.description);
                o.addProperty("bonus_count", String.valueOf(p.bonus_count));
                list.add(o);
            }
            JsonObject r = Reply.ok("");
            r.addProperty("next", (page + 1) * PAGE < moves.size() ? String.valueOf(page + 1) : "null");
            r.add("bonus_history", list);
            return r;
        }
    }

    /**
     * api/bonus/queryConsumptionHistory.do (ItemResultConsumption): the member's invoices from
     * query_start_date to query_end_date (yyyy/MM/dd, both whole days), of the paytype ("all": every one).
     */
    private JsonObject consumptionHistory(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            Date from = day(c.get("query_start_date"), 0);
            Date to = day(c.get("query_end_date"), 1);
            if (from == null || to == null) {
                return Reply.error(Reply.FAILED, "查詢日期格式錯誤");
            }
            String paytype = c.get("paytype");
            JsonArray list = new JsonArray();
            for (MemberState.Invoice inv : state.invoices(m)) {
                Date at = MemberState.parse(inv.transaction_datetime);
                if (at == null || at.before(from) || !at.before(to)
                        || !("all".equals(paytype) || paytype.equals(inv.paytype))) {
                    continue;
                }
                JsonObject o = inv.extra == null ? new JsonObject() : inv.extra.deepCopy();
                o.addProperty("receipt_number", inv.receipt_number);
                o.addProperty("transaction_datetime", inv.transaction_datetime);
                o.addProperty("brand_name", inv.brand_name);
                o.addProperty("store_name", inv.merchant_name);
                o.addProperty("invoice_info", inv.merchant_name);
                o.addProperty("consumption_amount", String.valueOf(inv.consumption_amount));
                o.addProperty("total_amount", String.valueOf(inv.consumption_amount));
                list.add(o);
            }
            JsonObject r = Reply.ok("");
            r.add("consumption_history", list);
            return r;
        }
    }

    /** api/pointEvent/query.do (ItemResultUserToken): the point events that have not ended. */
    private JsonObject pointEvents(MemberApi.Call c) {
        synchronized (state) {
            JsonArray list = new JsonArray();
            Date now = new Date();
            for (JsonElement e : array(seed, "point_events")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                Date end = MemberState.parse(str(o, "end_time"));
                if (end == null || !end.before(now)) {
                    image(o, "images", c.base);
                    list.add(o);
                }
            }
            JsonObject r = Reply.ok("");
            r.add("point_event", list);
            return r;
        }
    }

    /**
     * api/barcode/manual.do (ItemResultManual): an invoice typed in (number, amount, year as
     * 民國 year and month, random code). Recorded once; it gives a point for each
     * invoice_amount_per_point of its amount.
     */
    private JsonObject manual(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            String number = c.get("receipt_number");
            int amount = parseInt(c.get("amount"));
            if (!number.matches("[A-Z]{2}[0-9]{8}") || amount <= 0 || c.get("rand_code").isEmpty()) {
                return Reply.error(Reply.FAILED, "發票資料不完整或格式錯誤");
            }
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(parseInt(c.get("year")) + 1911, parseInt(c.get("month")) - 1, 1);
            month.add(Calendar.MONTH, 1);
            month.add(Calendar.SECOND, -1); // the month's last second
            Date now = new Date();
            Calendar first = (Calendar) month.clone();
            first.set(Calendar.DAY_OF_MONTH, 1);
            if (first.getTime().after(now)) {
                return Reply.error(Reply.FAILED, "消費日期錯誤");
            }
            MemberState.Invoice inv = new MemberState.Invoice();
            inv.member_id = m.member_id;
            inv.receipt_number = number;
            inv.transaction_datetime = MemberState.format(month.getTime().before(now) ? month.getTime() : now);
            inv.store_id = c.get("store_id");
            inv.brand_name = storeName(inv.store_id);
            inv.merchant_name = inv.brand_name;
            inv.consumption_amount = amount;
            inv.paytype = "cash";
            inv.rand_code = c.get("rand_code");
            if (!state.addInvoice(inv)) {
                return Reply.error(Reply.FAILED, "此發票已登錄過");
            }
            int per = seed.has("invoice_amount_per_point") ? seed.get("invoice_amount_per_point").getAsInt() : 0;
            if (per > 0 && amount / per > 0) {
                state.changePoints(m, amount / per, inv.brand_name, amount + " 發票補登 " + number);
            }
            return Reply.ok("發票登錄成功");
        }
    }

    private String storeName(String storeId) {
        for (JsonElement e : state.stores) {
            if (storeId.equals(str(e.getAsJsonObject(), "store_id"))) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return "發票補登";
    }

    // ---------------------------------------------------------------- point exchange

    /** api/banner/list.do (ItemResultMemberId): the exchange page's banners. */
    private JsonObject banners(MemberApi.Call c) {
        synchronized (state) {
            JsonArray list = new JsonArray();
            for (JsonElement e : array(seed, "fun_banners")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                image(o, "images", c.base);
                list.add(o);
            }
            JsonObject r = Reply.ok("");
            r.add("banner", list);
            return r;
        }
    }

    /**
     * api/bonus/search.do (ItemResultBounsSearch): the catalogue's items of the type ("coupon" or
     * "voucher") and present_kind that can be exchanged now, a page at next; the member's points.
     */
    private JsonObject search(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            List<JsonObject> items = new ArrayList<>();
            Date now = new Date();
            for (JsonElement e : state.catalogue) {
                JsonObject o = e.getAsJsonObject();
                Date end = MemberState.parse(str(o, "redeem_end_datetime"));
                if (str(o, "type").equals(c.get("type")) && str(o, "present_kind").equals(c.get("present_kind"))
                        && (end == null || !end.before(now))) {
                    items.add(o);
                }
            }
            int page = parseInt(c.get("next"));
            JsonArray list = new JsonArray();
            for (int i = page * PAGE; i < items.size() && i < (page + 1) * PAGE; i++) {
                list.add(bonusInfo(items.get(i), m, c.base));
            }
            JsonObject section = new JsonObject();
            section.addProperty("section_title", c.get("present_kind"));
            section.add("bonus_info", list);
            JsonArray sections = new JsonArray();
            sections.add(section);
            JsonObject r = Reply.ok("");
            r.add("bonus_section", sections);
            r.addProperty("next", (page + 1) * PAGE < items.size() ? String.valueOf(page + 1) : "null");
            r.addProperty("total_points", m == null ? "0" : state.points(m).toPlainString());
            return r;
        }
    }

    /** api/bonus/detail.do (ItemResultFunDetail): one item, whether this member can exchange it now. */
    private JsonObject detail(MemberApi.Call c) {
        synchronized (state) {
            JsonObject item = item(c.get("id"));
            if (item == null) {
                return Reply.error(Reply.FAILED, "查無此兌換商品");
            }
            JsonObject r = Reply.ok("");
            r.add("bonus_info", bonusInfo(item, state.memberOf(c.get("user_access_token"), null), c.base));
            return r;
        }
    }

    /**
     * api/bonus/exchange.do (ItemResultFunExchange): takes the item's points, lowers its stock and
     * puts its coupon (ticket_type) into the member's folder; refused as detail.do tells.
     */
    private JsonObject exchange(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonObject item = item(c.get("bonus_id"));
            if (item == null) {
                return Reply.error(Reply.FAILED, "查無此兌換商品");
            }
            String refused = refusal(item, m);
            if (refused != null
                    || !state.changePoints(m, -item.get("redeem_point").getAsInt(), "點數兌換", "")) {
                return Reply.error(Reply.FAILED, refused);
            }
            item.addProperty("stock", item.get("stock").getAsInt() - 1);
            MemberState.Ticket t = state.grantTicket(m, str(item, "ticket_type"), str(item, "title"), str(item, "title"),
                    "exchange", item.get("days").getAsInt());
            t.active_id = str(item, "id");
            t.content = str(item, "prod_memo");
            JsonObject info = bonusInfo(item, m, c.base);
            info.addProperty("exc_start_date", t.start_date.substring(0, 10));
            info.addProperty("exc_end_date", t.end_date.substring(0, 10));
            JsonObject r = Reply.ok("兌換成功");
            r.add("bonus_info", info);
            r.addProperty("total_points", state.points(m).toPlainString());
            r.addProperty("exchange_result", "1");
            r.addProperty("exchange_time", t.start_date);
            return r;
        }
    }

    private JsonObject item(String id) {
        for (JsonElement e : state.catalogue) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Why the member can't exchange the item now (a guest, too few points, none left, the limit), or null. */
    private String refusal(JsonObject item, MemberState.Member m) {
        if (m == null) {
            return "請先登入會員";
        }
        if (item.get("stock").getAsInt() <= 0) {
            return "此商品已兌換完畢";
        }
        if (state.points(m).intValue() < item.get("redeem_point").getAsInt()) {
            return "您的點數不足";
        }
        int limit = item.has("exchange_limit") ? item.get("exchange_limit").getAsInt() : 0;
        if (limit > 0) {
            String today = MemberState.format(new Date()).substring(0, 10);
            int done = 0;
            for (MemberState.Ticket t : state.tickets(m, null)) {
                if ("exchange".equals(t.source) && str(item, "id").equals(t.active_id)
                        && (limit == 1 || t.start_date.startsWith(today))) {
                    done++;
                }
            }
            if (done >= item.get("exchange_qty").getAsInt()) {
                return "已達兌換上限";
            }
        }
        return null;
    }

    /** The item as the app's ItemPurchaseGift reads it. */
    private JsonObject bonusInfo(JsonObject item, MemberState.Member m, String base) {
        JsonObject o = item.deepCopy();
        o.remove("stock");
        o.remove("days");
        o.addProperty("over_count", item.get("stock").getAsInt());
        o.addProperty("coupon_voucher", str(item, "type"));
        JsonObject image = new JsonObject();
        image.addProperty("url", full(str(item, "image"), base));
        o.add("feature_image", image);
        o.remove("image");
        Calendar use = Calendar.getInstance();
        o.addProperty("exc_start_date", new SimpleDateFormat("yyyy-MM-dd").format(use.getTime()));
        use.add(Calendar.DAY_OF_MONTH, item.get("days").getAsInt());
        o.addProperty("exc_end_date", new SimpleDateFormat("yyyy-MM-dd").format(use.getTime()));
        String refused = refusal(item, m);
        o.addProperty("redeem_button_enable", refused == null);
        o.addProperty("redeem_button_title", refused == null ? "立即兌換" : "無法兌換");
        o.addProperty("unmatch_discription", refused == null ? "" : refused);
        return o;
    }

    // ---------------------------------------------------------------- bank gifts

    /** api/bank/list.do (ItemResultUserToken): the banks of the member's cards, with those cards. */
    private JsonObject bankList(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : array(seed, "banks")) {
                JsonObject bank = e.getAsJsonObject();
                JsonArray cards = new JsonArray();
                for (JsonObject card : cards(m, str(bank, "bank_id"))) {
                    cards.add(cardOf(card));
                }
                if (cards.size() > 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("bank_id", str(bank, "bank_id"));
                    o.addProperty("bank_name", str(bank, "bank_name"));
                    o.addProperty("bank_logo", full(str(bank, "bank_logo"), c.base));
                    o.addProperty("redeem_enable", true);
                    o.add("cards", cards);
                    list.add(o);
                }
            }
            JsonObject r = Reply.ok("");
            r.add("bank_list", list);
            return r;
        }
    }

    /** api/bank/creditcard.do (ItemResultBankCard): one card's spending left and its bank's gifts. */
    private JsonObject bankCard(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonObject card = card(m, c.get("credit_no_encrypt"));
            if (card == null) {
                return Reply.error(Reply.FAILED, "查無此卡片");
            }
            JsonObject bank = bank(str(card, "bank_id"));
            JsonArray gifts = new JsonArray();
            int color = 0;
            for (JsonElement e : array(bank, "gifts")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject o = cardOf(card);
                String status = giftStatus(card, g);
                o.addProperty("color_index", color++);
                o.addProperty("section_title", str(g, "present_unit"));
                o.addProperty("gift_status", status);
                o.addProperty("credit_card_amount", left(card));
                o.addProperty("active_id", str(bank, "active_id"));
                o.addProperty("redeem_button_enable", "enable".equals(status));
                o.addProperty("active_name", str(bank, "active_name"));
                o.addProperty("active_kind", str(bank, "active_kind"));
                o.addProperty("present_id", str(g, "present_id"));
                o.addProperty("present_name", str(g, "present_name"));
                o.addProperty("hide_present", false);
                o.addProperty("present_unit", str(g, "present_unit"));
                o.addProperty("present_qty", 1);
                o.addProperty("present_price", g.get("present_price").getAsInt());
                gifts.add(o);
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("bank_name", str(bank, "bank_name"));
            detail.addProperty("credit_card", str(card, "credit_card"));
            detail.addProperty("pay_kind", str(card, "pay_kind"));
            detail.addProperty("credit_card_amount", String.valueOf(left(card)));
            detail.add("gifts", gifts);
            JsonObject r = Reply.ok("");
            r.add("card", detail);
            return r;
        }
    }

    /**
     * api/bank/exchange.do (ItemResultBankExchange): the gift for the card, when its status is
     * enable: uses present_price of the card's spending, lowers the stock, gives the coupon.
     */
    private JsonObject bankExchange(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonObject card = card(m, c.get("credit_no_encrypt"));
            JsonObject bank = card == null ? null : bank(str(card, "bank_id"));
            JsonObject gift = null;
            for (JsonElement e : array(bank, "gifts")) {
                if (c.get("present_id").equals(str(e.getAsJsonObject(), "present_id"))) {
                    gift = e.getAsJsonObject();
                }
            }
            if (gift == null || !c.get("active_id").equals(str(bank, "active_id"))) {
                return Reply.error(Reply.FAILED, "查無此贈品");
            }
            if (!"enable".equals(giftStatus(card, gift))) {
                return Reply.error(Reply.FAILED, "此贈品目前無法兌換");
            }
            int price = gift.get("present_price").getAsInt();
            bankExchanges.add(new String[]{str(card, "credit_no_encrypt"), str(gift, "present_id"), String.valueOf(price)});
            gift.addProperty("stock", gift.get("stock").getAsInt() - 1);
            MemberState.Ticket t = state.grantTicket(m, str(gift, "ticket_type"), str(gift, "present_name"),
                    str(bank, "active_name"), "bank", gift.get("days").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("site_id", str(card, "site_id"));
            o.addProperty("active_id", str(bank, "active_id"));
            o.addProperty("ticket_type", Integer.parseInt(t.ticket_type));
            o.addProperty("active_kind", str(bank, "active_kind"));
            o.addProperty("present_id", str(gift, "present_id"));
            o.addProperty("present_name", str(gift, "present_name"));
            o.addProperty("redeem_start_datetime", t.start_date);
            o.addProperty("redeem_limit_time", t.end_date);
            o.addProperty("credit_card_amount", price);
            o.addProperty("usage_note", str(gift, "usage_note"));
            JsonObject r = Reply.ok("兌換成功");
            r.add("exchange_results", o);
            return r;
        }
    }

    /** api/bank/consumption.do (ItemResultUserToken): each card's spending and what it has exchanged. */
    private JsonObject bankConsumption(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonArray list = new JsonArray();
            for (JsonObject card : cards(m, null)) {
                JsonObject bank = bank(str(card, "bank_id"));
                StringBuilder names = new StringBuilder();
                for (String[] x : bankExchanges) {
                    for (JsonElement g : array(bank, "gifts")) {
                        if (x[0].equals(str(card, "credit_no_encrypt")) && x[1].equals(str(g.getAsJsonObject(), "present_id"))) {
                            names.append(names.length() == 0 ? "" : "、").append(str(g.getAsJsonObject(), "present_name"));
                        }
                    }
                }
                JsonObject o = cardOf(card);
                o.addProperty("bank_name", str(bank, "bank_name"));
                o.addProperty("credit_card_amount", str(card, "amount"));
                o.addProperty("redeemed_events", names.toString());
                o.addProperty("consumption_type", array(bank, "gifts").size() == 0 ? "no_activity"
                        : names.length() > 0 ? "history" : "can_redeem");
                list.add(o);
            }
            JsonObject r = Reply.ok("");
            r.add("comsumption_list", list);
            return r;
        }
    }

    /** The member's cards (of one bank when bankId isn't null). */
    private List<JsonObject> cards(MemberState.Member m, String bankId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(seed, "bank_cards")) {
            JsonObject card = e.getAsJsonObject();
            if (m.member_id.equals(str(card, "member_id")) && (bankId == null || bankId.equals(str(card, "bank_id")))) {
                list.add(card);
            }
        }
        return list;
    }

    private JsonObject card(MemberState.Member m, String creditNoEncrypt) {
        for (JsonObject card : cards(m, null)) {
            if (creditNoEncrypt.equals(str(card, "credit_no_encrypt"))) {
                return card;
            }
        }
        return null;
    }

    private JsonObject bank(String bankId) {
        for (JsonElement e : array(seed, "banks")) {
            if (bankId.equals(str(e.getAsJsonObject(), "bank_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject cardOf(JsonObject card) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"pay_kind", "site_id", "credit_card", "credit_no_encrypt"}) {
            o.addProperty(k, str(card, k));
        }
        return o;
    }

    /** The card's spending not yet used by an exchange. */
    private int left(JsonObject card) {
        int left = card.get("amount").getAsInt();
        for (String[] x : bankExchanges) {
            left -= x[0].equals(str(card, "credit_no_encrypt")) ? Integer.parseInt(x[2]) : 0;
        }
        return left;
    }

    /** not_enough (none left), exchanged (this card has it), not_reach (spending short) or enable. */
    private String giftStatus(JsonObject card, JsonObject gift) {
        if (gift.get("stock").getAsInt() <= 0) {
            return "not_enough";
        }
        for (String[] x : bankExchanges) {
            if (x[0].equals(str(card, "credit_no_encrypt")) && x[1].equals(str(gift, "present_id"))) {
                return "exchanged";
            }
        }
        return left(card) < gift.get("present_price").getAsInt() ? "not_reach" : "enable";
    }

    // ---------------------------------------------------------------- helpers

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String full(String path, String base) {
        return path.isEmpty() || path.contains("://") ? path : base + path;
    }

    private static void image(JsonObject o, String key, String base) {
        o.addProperty(key, full(str(o, key), base));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** yyyy/MM/dd at midnight, plus days; null when it isn't such a date. */
    private static Date day(String s, int days) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy/MM/dd").parse(s));
            c.add(Calendar.DAY_OF_MONTH, days);
            return c.getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
