// Stand-in for the app's member server (and game server), used by the tests: the coupon and gift paths (purchase gifts, unclaimed gifts, transfers, the coupon folder).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CouponApi {

    /** A coupon offered to a friend (transfer.do): "new" until task.do "out", then "out", "taken" or "cancelled". */
    static final class Transfer {
        String no;
        String redeem_code;
        String state = "new";
    }

    private final MemberState state;
    /** The purchase-gift events of the seed's coupons section (bonus/queryPurchaseGift.do). */
    private JsonArray events = new JsonArray();
    /** The bank-gift activities of the seed (bank/activity.do). */
    private JsonArray bankActivities = new JsonArray();
    private final Map<String, Transfer> transfers = new LinkedHashMap<>();
    /** member_id + "/" + gift id → times the member has exchanged that gift. */
    private final Map<String, Integer> exchanged = new HashMap<>();
    private int nextNo;

    CouponApi(MemberApi api, MemberState state) {
        this.state = state;
        state.onReset(seed -> {
            JsonObject coupons = seed.has("coupons") ? seed.getAsJsonObject("coupons") : new JsonObject();
            events = coupons.has("purchase_gifts") ? coupons.getAsJsonArray("purchase_gifts") : new JsonArray();
            bankActivities = coupons.has("bank_activity") ? coupons.getAsJsonArray("bank_activity") : new JsonArray();
            if (coupons.has("invoices")) {
                for (JsonElement e : coupons.getAsJsonArray("invoices")) {
                    state.addInvoice(state.gson().fromJson(e, MemberState.Invoice.class));
                }
            }
            transfers.clear();
            exchanged.clear();
            nextNo = 1;
        });
        api.path("api/bonus/ticket.do", this::ticket);
        api.path("api/bonus/ticketRedeemHistory.do", this::ticketHistory);
        api.path("api/bonus/ticketVoucherQueryDetail.do", this::voucherDetail);
        api.path("api/bonus/ticketExchangeDetail.do", this::exchangeDetail);
        api.path("api/gift/queryUngetGiftIn.do", this::ungotGiftIn);
        api.path("api/gift/getGift.do", this::getGift);
        api.path("api/transferGift/transfer.do", this::transfer);
        api.path("api/transferGift/getRedeemCode.do", this::redeemCode);
        api.path("api/transferGift/task.do", this::task);
        api.path("api/bank/activity.do", this::bankActivity);
        api.path("api/bonus/queryPurchaseGift.do", this::purchaseGifts);
        api.path("api/bonus/purchaseGiftInvoice.do", this::purchaseGiftInvoice);
        api.path("api/bonus/purchaseGiftSearch.do", this::purchaseGiftSearch);
        api.path("api/bonus/purchaseGiftExchange.do", this::purchaseGiftExchange);
    }

    // ---------------------------------------------------------------- the coupon folder

    /**
     * The status the folder sees: "5" (expired) once the end date has passed while the coupon was
     * still unused ("1") or offered to a friend ("0"); else the stored one.
     */
    private static String status(MemberState.Ticket t, Date now) {
        Date end = MemberState.parse(t.end_date);
        boolean open = "1".equals(t.status) || "0".equals(t.status);
        return open && end != null && end.before(now) ? "5" : t.status;
    }

    /** Product coupons may be given to a friend once: not those that came by a transfer. */
    private static boolean transferable(MemberState.Ticket t) {
        return "11".equals(t.ticket_type) && !"transfer".equals(t.source);
    }

    /**
     * api/bonus/ticket.do (ItemResultTicket): the member's usable coupons of ticket_type under
     * ticket_record. status: "0" offered to a friend (can cancel), "1" can be given, "2" cannot.
     * Vouchers (21) come one row per kind (active, present, 面額, dates) with 份數 = how many.
     */
    private JsonObject ticket(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            Date now = new Date();
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (MemberState.Ticket t : state.tickets(m, c.get("ticket_type"))) {
                String s = status(t, now);
                if (!"1".equals(s) && !"0".equals(s)) {
                    continue;
                }
                if ("21".equals(t.ticket_type)) {
                    String key = t.active_id + "/" + info(t, "類型") + "/" + info(t, "面額") + "/" + t.start_date + "/" + t.end_date;
                    JsonObject row = rows.get(key);
                    if (row == null) {
                        rows.put(key, row(t, "1"));
                    } else {
                        int n = Integer.parseInt(infoOf(row, "份數")) + 1;
                        row.add("redeem_info", withInfo(row.getAsJsonArray("redeem_info"), "份數", String.valueOf(n)));
                    }
                } else {
                    rows.put(t.redeem_code, row(t, "0".equals(s) ? "0" : transferable(t) ? "1" : "2"));
                }
            }
            JsonObject r = Reply.ok("");
            r.addProperty("next", "null");
            r.add("ticket_record", array(rows.values()));
            return r;
        }
    }

    /**
     * api/bonus/ticketRedeemHistory.do (ItemResultTicket + status): the member's coupons of
     * ticket_type that are used ("2", with those a friend has taken, "6"), expired ("5") or void
     * ("4"), under ticket_history.
     */
    private JsonObject ticketHistory(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            String want = c.get("status");
            Date now = new Date();
            List<JsonObject> rows = new ArrayList<>();
            for (MemberState.Ticket t : state.tickets(m, c.get("ticket_type"))) {
                String s = status(t, now);
                if (s.equals(want) || ("2".equals(want) && "6".equals(s))) {
                    rows.add(row(t, s));
                }
            }
            JsonObject r = Reply.ok("");
            r.addProperty("next", "null");
            r.add("ticket_history", array(rows));
            return r;
        }
    }

    /**
     * api/bonus/ticketVoucherQueryDetail.do (ItemResultTicketDetail): each usable voucher of the
     * kind that the folder's row stands for (active_id, present_id, 面額 = vch_amount, the dates).
     */
    private JsonObject voucherDetail(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            Date now = new Date();
            List<JsonObject> rows = new ArrayList<>();
            for (MemberState.Ticket t : state.tickets(m, "21")) {
                if ("1".equals(status(t, now)) && t.active_id.equals(c.get("active_id"))
                        && str(t.extra, "present_id").equals(c.get("present_id"))
                        && info(t, "面額").equals(c.get("vch_amount"))
                        && day(t.start_date).equals(c.get("query_start_date"))
                        && day(t.end_date).equals(c.get("query_end_date"))) {
                    rows.add(row(t, "1"));
                }
            }
            JsonObject r = Reply.ok("");
            r.addProperty("next", "null");
            r.add("ticket_record", array(rows));
            return r;
        }
    }

    /**
     * api/bonus/ticketExchangeDetail.do (ItemResultTicket): how the member got vouchers, one
     * record per activity, present_info per kind with the count, total and the invoices used.
     */
    private JsonObject exchangeDetail(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            Map<String, JsonObject> records = new LinkedHashMap<>();
            Map<String, JsonObject> presents = new LinkedHashMap<>();
            for (MemberState.Ticket t : state.tickets(m, "21")) {
                JsonObject rec = records.get(t.active_id);
                if (rec == null) {
                    rec = new JsonObject();
                    rec.addProperty("id", t.active_id);
                    rec.addProperty("active_kind", str(t.extra, "active_kind"));
                    rec.addProperty("active_name", t.active_name);
                    rec.add("present_info", new JsonArray());
                    records.put(t.active_id, rec);
                }
                String key = t.active_id + "/" + str(t.extra, "present_id") + "/" + info(t, "面額") + "/" + t.start_date;
                JsonObject p = presents.get(key);
                int amount = Integer.parseInt(info(t, "面額"));
                if (p == null) {
                    p = new JsonObject();
                    p.addProperty("get_date", t.start_date.replace('-', '/'));
                    p.addProperty("present_name", t.title);
                    p.addProperty("voucher_type", info(t, "類型"));
                    p.addProperty("bad_yn", "N");
                    p.addProperty("vch_amount", String.valueOf(amount));
                    p.addProperty("ticket_type", "21");
                    p.addProperty("present_qty", "0");
                    p.addProperty("total_amount", "0");
                    p.add("invoice_no", t.extra.has("invoice_no") ? t.extra.get("invoice_no").deepCopy() : new JsonArray());
                    presents.put(key, p);
                    rec.getAsJsonArray("present_info").add(p);
                }
                p.addProperty("present_qty", String.valueOf(Integer.parseInt(p.get("present_qty").getAsString()) + 1));
                p.addProperty("total_amount", String.valueOf(Integer.parseInt(p.get("total_amount").getAsString()) + amount));
            }
            JsonObject r = Reply.ok("");
            r.addProperty("next", "null");
            r.add("exchange_record", array(records.values()));
            return r;
        }
    }

    /** A coupon as the folder's ItemTicketRecord reads it; the ticket's extra keys are sent as they are. */
    private JsonObject row(MemberState.Ticket t, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.redeem_code);
        o.addProperty("title", t.title);
        o.addProperty("subtitle", "");
        o.addProperty("summary", t.content);
        o.addProperty("content", t.content);
        o.addProperty("redeem_start_datetime", day(t.start_date));
        o.addProperty("redeem_end_datetime", day(t.end_date));
        o.addProperty("status", status);
        o.addProperty("active_id", t.active_id);
        o.addProperty("active_kind", "");
        o.addProperty("active_name", t.active_name);
        o.addProperty("redeem_code", t.redeem_code);
        o.addProperty("present_id", "");
        o.add("redeem_info", new JsonArray());
        for (Map.Entry<String, JsonElement> e : t.extra.entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        for (String key : new String[]{"份數", "類型", "面額"}) {
            if (infoOf(o, key).isEmpty() && !info(t, key).isEmpty()) {
                withInfo(o.getAsJsonArray("redeem_info"), key, info(t, key));
            }
        }
        if (!infoOf(o, "類型").isEmpty()) {
            o.addProperty("vch_type", infoOf(o, "類型"));
        }
        return o;
    }

    /**
     * A redeem_info value of the ticket; a coupon granted without one counts 1 (份數) and a
     * voucher without its kind is a gift voucher ("27") of no set amount.
     */
    private static String info(MemberState.Ticket t, String key) {
        String v = t.extra.has("redeem_info") ? infoOf(t.extra, key) : "";
        if (v.isEmpty() && "份數".equals(key)) {
            return "1";
        }
        return v.isEmpty() && "21".equals(t.ticket_type) ? "類型".equals(key) ? "27" : "面額".equals(key) ? "0" : v : v;
    }

    private static String infoOf(JsonObject o, String key) {
        for (JsonElement e : o.getAsJsonArray("redeem_info")) {
            if (key.equals(str(e.getAsJsonObject(), "key"))) {
                return str(e.getAsJsonObject(), "value");
            }
        }
        return "";
    }

    /** redeem_info with key set to value (added when missing). */
    private static JsonArray withInfo(JsonArray info, String key, String value) {
        for (JsonElement e : info) {
            if (key.equals(str(e.getAsJsonObject(), "key"))) {
                e.getAsJsonObject().addProperty("value", value);
                return info;
            }
        }
        JsonObject kv = new JsonObject();
        kv.addProperty("key", key);
        kv.addProperty("value", value);
        info.add(kv);
        return info;
    }

    // ---------------------------------------------------------------- unclaimed gifts

    /** api/gift/queryUngetGiftIn.do (ItemResultActive): the member's unclaimed gifts of active_id. */
    private JsonObject ungotGiftIn(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonArray list = new JsonArray();
            for (MemberState.Gift g : state.ungotGifts(m, new Date())) {
                if (g.active_id.equals(c.get("active_id"))) {
                    JsonObject o = state.gson().toJsonTree(g).getAsJsonObject();
                    o.remove("claimed");
                    list.add(o);
                }
            }
            if (list.size() == 0) {
                return Reply.error(Reply.FAILED, "此優惠已領取完畢或已過期");
            }
            JsonObject r = Reply.ok("");
            r.add("gift_list", list);
            return r;
        }
    }

    /**
     * api/gift/getGift.do (ItemResultGiftChagne): claims each gift of redeem_list; its coupon
     * (a product coupon, which the finished screen's button opens) goes into the member's folder.
     */
    private JsonObject getGift(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            List<MemberState.Gift> claim = new ArrayList<>();
            List<MemberState.Gift> open = state.ungotGifts(m, new Date());
            for (JsonElement e : c.json.has("redeem_list") ? c.json.getAsJsonArray("redeem_list") : new JsonArray()) {
                String code = str(e.getAsJsonObject(), "redeem_code");
                MemberState.Gift found = null;
                for (MemberState.Gift g : open) {
                    found = code.equals(g.redeem_code) ? g : found;
                }
                if (found == null || ("4".equals(found.active_kind) ? found.over_count <= 0 : found.over_count == 0)) {
                    return Reply.error(Reply.FAILED, "此優惠已領取完畢");
                }
                claim.add(found);
            }
            if (claim.isEmpty()) {
                return Reply.error(Reply.FAILED, "請選擇要領取的優惠");
            }
            for (MemberState.Gift g : claim) {
                g.claimed = true;
                if ("4".equals(g.active_kind)) {
                    g.over_count--;
                }
                Date end = MemberState.parse(g.redeem_end_datetime);
                long days = end == null ? 30 : (end.getTime() - System.currentTimeMillis()) / 86400000L;
                MemberState.Ticket t = state.grantTicket(m, "11", g.title, g.active_name, "gift", (int) Math.max(days, 1));
                t.active_id = g.active_id;
                t.content = g.content;
                t.extra.addProperty("subtitle", g.subtitle);
                t.extra.addProperty("active_kind", g.active_kind);
            }
            return Reply.ok("領取成功");
        }
    }

    // ---------------------------------------------------------------- transfers

    /**
     * api/transferGift/transfer.do (ItemResultTransferNo: member_id, redeem_code; the app sends
     * no token here): a transfer number for the member's coupon that may be given.
     */
    private JsonObject transfer(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.member(c.get("member_id"));
            MemberState.Ticket t = state.ticket(c.get("redeem_code"));
            if (m == null || t == null || !t.member_id.equals(m.member_id)) {
                return Reply.error(Reply.FAILED, "查無此優惠券");
            }
            if (!"1".equals(status(t, new Date())) || !transferable(t)) {
                return Reply.error(Reply.FAILED, "此優惠券無法轉贈");
            }
            Transfer tr = new Transfer();
            tr.no = String.format("%08d", 20000000 + nextNo++ * 7919);
            tr.redeem_code = t.redeem_code;
            transfers.put(tr.no, tr);
            JsonObject r = Reply.ok("");
            r.addProperty("no", tr.no);
            return r;
        }
    }

    /**
     * api/transferGift/getRedeemCode.do (ItemResultTransferRedeemCode: member_id, no): the coupon
     * behind a transfer number that is still on offer; an unknown, taken or cancelled number is
     * refused.
     */
    private JsonObject redeemCode(MemberApi.Call c) {
        synchronized (state) {
            if (state.member(c.get("member_id")) == null) {
                return Reply.error(Reply.FAILED, "請先登入會員");
            }
            Transfer tr = transfers.get(c.get("no").trim());
            if (tr == null) {
                return Reply.error(Reply.FAILED, "查無此優惠序號");
            }
            if (!"out".equals(tr.state)) {
                return Reply.error(Reply.FAILED, "此優惠序號已被領取或已失效");
            }
            JsonObject r = Reply.ok("");
            r.addProperty("redeem_code", tr.redeem_code);
            return r;
        }
    }

    /**
     * api/transferGift/task.do (ItemResultTask): "out" puts the member's coupon on offer under
     * the number transfer.do gave, "cancel" takes it back, "query" shows an offered coupon to
     * another member and "in" moves it to them (the giver's becomes "6", taken). Answers app_gift.
     */
    private JsonObject task(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            MemberState.Ticket t = state.ticket(c.get("redeem_code"));
            Transfer offer = null;
            for (Transfer tr : transfers.values()) {
                if (t != null && tr.redeem_code.equals(t.redeem_code) && !"cancelled".equals(tr.state) && !"taken".equals(tr.state)) {
                    offer = tr;
                }
            }
            String type = c.get("type");
            boolean own = t != null && t.member_id.equals(m.member_id);
            String s = t == null ? "" : status(t, new Date());
            if ("out".equals(type)) {
                if (!own || !"1".equals(s) || offer == null || !"new".equals(offer.state)) {
                    return Reply.error(Reply.FAILED, "此優惠券無法轉贈");
                }
                t.status = "0";
                offer.state = "out";
            } else if ("cancel".equals(type)) {
                if (!own || !"0".equals(s)) {
                    return Reply.error(Reply.FAILED, "對方已領取或轉贈已失效，無法取消轉贈");
                }
                t.status = "1";
                offer.state = "cancelled";
            } else if ("query".equals(type) || "in".equals(type)) {
                if (t == null || !"0".equals(s) || offer == null || !"out".equals(offer.state)) {
                    return Reply.error(Reply.FAILED, "優惠券號連結錯誤/失效，\n請洽客服人員。");
                }
                if (own) {
                    return Reply.error(Reply.FAILED, "無法領取自己轉贈的優惠券");
                }
                if ("in".equals(type)) {
                    MemberState.Ticket got = state.grantTicket(m, t.ticket_type, t.title, t.active_name, "transfer", 0);
                    got.active_id = t.active_id;
                    got.content = t.content;
                    got.start_date = t.start_date;
                    got.end_date = t.end_date;
                    got.extra = t.extra.deepCopy();
                    t.status = "6";
                    t.extra.addProperty("obtain_datetime", MemberState.format(new Date()));
                    offer.state = "taken";
                }
            } else {
                return Reply.error(Reply.FAILED, "不支援的動作");
            }
            JsonObject gift = new JsonObject();
            gift.addProperty("present_name", t.title);
            gift.addProperty("subtitle", str(t.extra, "subtitle"));
            gift.addProperty("present_qty", "1");
            gift.addProperty("ticket_type", t.ticket_type);
            gift.addProperty("redeem_start_datetime", day(t.start_date));
            gift.addProperty("redeem_end_datetime", day(t.end_date));
            JsonArray gifts = new JsonArray();
            gifts.add(gift);
            JsonObject r = Reply.ok("");
            r.add("app_gift", gifts);
            return r;
        }
    }

    // ---------------------------------------------------------------- purchase gifts

    /** api/bank/activity.do (ItemResultUserToken): the bank-gift activities running now. */
    private JsonObject bankActivity(MemberApi.Call c) {
        synchronized (state) {
            if (state.memberOf(c.get("user_access_token"), null) == null) {
                return Reply.loggedOut();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : bankActivities) {
                if (running(e.getAsJsonObject(), "start_time", "end_time")) {
                    list.add(withImage(e.getAsJsonObject(), c.base));
                }
            }
            JsonObject r = Reply.ok("");
            r.add("activity", list);
            return r;
        }
    }

    /**
     * api/bonus/queryPurchaseGift.do (ItemResultQueryPurchaseGift): the purchase-gift events of
     * active_kind running now, without their gift sections.
     */
    private JsonObject purchaseGifts(MemberApi.Call c) {
        synchronized (state) {
            if (state.memberOf(c.get("user_access_token"), null) == null) {
                return Reply.loggedOut();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : events) {
                JsonObject ev = e.getAsJsonObject();
                if (str(ev, "active_kind").equals(c.get("active_kind")) && running(ev, "redeem_start_datetime", "redeem_end_datetime")) {
                    JsonObject o = withImage(ev, c.base);
                    for (String k : new String[]{"active_kind", "gift_section", "invoice_start", "invoice_end"}) {
                        o.remove(k);
                    }
                    list.add(o);
                }
            }
            JsonObject r = Reply.ok("");
            r.add("purchase_gift_event_info", list);
            return r;
        }
    }

    /**
     * api/bonus/purchaseGiftInvoice.do (ItemResultGiftInvoice): the member's invoices that no
     * event or game has used yet, made within the event's invoice period.
     */
    private JsonObject purchaseGiftInvoice(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonObject ev = event(c.get("purchase_gift_event_id"));
            if (ev == null) {
                return Reply.error(Reply.FAILED, "查無此活動");
            }
            Date from = MemberState.parse(str(ev, "invoice_start"));
            Date to = MemberState.parse(str(ev, "invoice_end"));
            JsonArray list = new JsonArray();
            for (MemberState.Invoice inv : state.invoices(m)) {
                Date at = MemberState.parse(inv.transaction_datetime);
                if (inv.used_for.isEmpty() && at != null && (from == null || !at.before(from)) && (to == null || !at.after(to))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("merchant_id", inv.store_id);
                    o.addProperty("merchant_name", inv.merchant_name);
                    o.addProperty("transaction_datetime", inv.transaction_datetime);
                    o.addProperty("receipt_number", inv.receipt_number);
                    o.addProperty("consumption_amount", String.valueOf(inv.consumption_amount));
                    list.add(o);
                }
            }
            JsonObject r = Reply.ok("");
            r.add("invoice", list);
            return r;
        }
    }

    /**
     * api/bonus/purchaseGiftSearch.do (ItemResultGiftInvoice): the event's sections (the
     * section_title is the amount per unit) and gifts; a gift the member has exchanged as often
     * as its limit allows can't be redeemed again.
     */
    private JsonObject purchaseGiftSearch(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonObject ev = event(c.get("purchase_gift_event_id"));
            if (ev == null) {
                return Reply.error(Reply.FAILED, "查無此活動");
            }
            JsonArray sections = ev.getAsJsonArray("gift_section").deepCopy();
            for (JsonElement s : sections) {
                for (JsonElement g : s.getAsJsonObject().getAsJsonArray("gift_info")) {
                    JsonObject gift = g.getAsJsonObject();
                    boolean open = !reachedLimit(m, gift);
                    gift.addProperty("redeem_button_enable", open);
                    gift.addProperty("redeem_button_title", open ? "兌換" : "已兌換完畢");
                    gift.addProperty("unmatch_discription", open ? "" : "每人限兌換 " + str(gift, "limit") + " 次，您已兌換完畢");
                }
            }
            JsonObject r = Reply.ok("");
            r.add("gift_section", sections);
            return r;
        }
    }

    /**
     * api/bonus/purchaseGiftExchange.do (ItemResultGiftExchange): checks that every invoice is
     * the member's and not yet used, adds up their amounts from the server's own records, gives
     * one coupon per whole unit of the gift's section, and marks the invoices used by this event.
     */
    private JsonObject purchaseGiftExchange(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            String eventId = c.get("purchase_gift_event_id");
            JsonObject ev = event(eventId);
            JsonObject gift = null;
            int unit = 0;
            for (JsonElement s : ev == null ? new JsonArray() : ev.getAsJsonArray("gift_section")) {
                for (JsonElement g : s.getAsJsonObject().getAsJsonArray("gift_info")) {
                    if (str(g.getAsJsonObject(), "id").equals(c.get("purchase_gift_id"))) {
                        gift = g.getAsJsonObject();
                        unit = Integer.parseInt(str(s.getAsJsonObject(), "section_title").replace(",", ""));
                    }
                }
            }
            if (gift == null) {
                return Reply.error(Reply.FAILED, "查無此贈品");
            }
            if (reachedLimit(m, gift)) {
                return Reply.error(Reply.FAILED, "每人限兌換 " + str(gift, "limit") + " 次，您已兌換完畢");
            }
            List<MemberState.Invoice> used = new ArrayList<>();
            int sum = 0;
            for (JsonElement e : c.json.has("invoice") ? c.json.getAsJsonArray("invoice") : new JsonArray()) {
                String no = str(e.getAsJsonObject(), "receipt_number");
                MemberState.Invoice inv = state.invoice(no);
                if (inv == null || !inv.member_id.equals(m.member_id)) {
                    return Reply.error(Reply.FAILED, "查無發票 " + no);
                }
                if (!inv.used_for.isEmpty() || used.contains(inv)) {
                    return Reply.error(Reply.FAILED, "發票 " + no + " 已兌換過，不可重複使用");
                }
                used.add(inv);
                sum += inv.consumption_amount;
            }
            int units = sum / unit;
            if (units == 0) {
                return Reply.error(Reply.FAILED, "發票金額未達兌換門檻");
            }
            for (MemberState.Invoice inv : used) {
                inv.used_for = "purchase_gift:" + eventId;
            }
            exchanged.merge(m.member_id + "/" + str(gift, "id"), 1, Integer::sum);
            String ticketType = str(gift, "ticket_type");
            MemberState.Ticket last = null;
            for (int i = 0; i < units; i++) {
                last = state.grantTicket(m, ticketType, str(gift, "title"), str(ev, "title"), "purchase_gift", gift.get("days").getAsInt());
                last.active_id = eventId;
                last.content = str(gift, "content");
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", str(gift, "id"));
            info.addProperty("title", str(gift, "title"));
            info.addProperty("ticket_type", ticketType);
            info.addProperty("exchange_amount", String.valueOf(sum));
            info.addProperty("redeem_start_datetime", day(last.start_date));
            info.addProperty("redeem_limit_time", day(last.end_date));
            JsonArray infos = new JsonArray();
            infos.add(info);
            JsonObject r = Reply.ok("兌換成功");
            r.addProperty("exchange_number", String.valueOf(units));
            r.addProperty("exchange_amount", String.valueOf(sum));
            r.addProperty("ticket_type", ticketType);
            r.add("gift_info_list", infos);
            return r;
        }
    }

    private boolean reachedLimit(MemberState.Member m, JsonObject gift) {
        Integer n = exchanged.get(m.member_id + "/" + str(gift, "id"));
        return gift.has("limit") && n != null && n >= gift.get("limit").getAsInt();
    }

    private JsonObject event(String id) {
        for (JsonElement e : events) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean running(JsonObject o, String startKey, String endKey) {
        Date now = new Date();
        Date from = MemberState.parse(str(o, startKey));
        Date to = MemberState.parse(str(o, endKey));
        return (from == null || !now.before(from)) && (to == null || !now.after(to));
    }

    /** A copy whose relative image path is a full address of this server. */
    private static JsonObject withImage(JsonObject o, String base) {
        JsonObject copy = o.deepCopy();
        for (String k : new String[]{"image", "images"}) {
            String s = str(copy, k);
            if (!s.isEmpty() && !s.contains("://")) {
                copy.addProperty(k, base + s);
            }
        }
        return copy;
    }

    private static String day(String dateTime) {
        return dateTime == null || dateTime.length() < 10 ? "" : dateTime.substring(0, 10);
    }

    private static JsonArray array(Iterable<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
