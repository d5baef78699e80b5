// Stand-in for the app's member server (and game server), used by the tests: the QWallet paths (api/valueCard/*.do),
// the QPay/QWallet page banners (api/ad/adQpay.do, adQwallet.do) and the DM gift (api/gift/searchGift.do,
// api/ad/adDmPointV2.do). Seed: the "qwallet" section (who has a wallet and who opened it in the app, the small-Q
// cards, the records, the banners and the DM events' gifts). The shop's side of a pay code is a plain stand-in:
// the raw route shop/qwallet/pay (code, amount, pay_code, store) does what the shop's terminal would.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class QWalletApi {

    /** How long a pay code stays good (the app counts down 300 s). */
    private static final long PAY_CODE_MS = 300_000L;

    /** A pay code handed out: whose card it pays from, until when. */
    private static final class PayCode {
        String memberId;
        String cardNo;
        long until;
    }

    private final MemberState state;
    private final SecureRandom random = new SecureRandom();
    /** Members with a QWallet account at the stores (hasQWallet). */
    private final Set<String> wallets = new HashSet<>();
    /** Members who opened QWallet in the app (checkQWalletStatus "00"). */
    private final Set<String> opened = new HashSet<>();
    private final Map<String, List<MemberState.Card>> smallCards = new HashMap<>();
    /** Transaction records, the app's field names plus member_id. */
    private final List<JsonObject> records = new ArrayList<>();
    private final Map<String, PayCode> payCodes = new HashMap<>();
    private JsonObject seed = new JsonObject();
    private int nextRecord;

    QWalletApi(MemberApi api, MemberState state) {
        this.state = state;
        state.onReset(this::reset);
        api.path("api/valueCard/checkQWalletStatus.do", this::status);
        api.path("api/valueCard/open.do", this::open);
        api.path("api/valueCard/detail.do", this::valueCardDetail);
        api.path("api/valueCard/checkPassword.do", this::checkPassword);
        api.path("api/valueCard/payCode.do", this::payCode);
        api.path("api/valueCard/transactionRecord.do", this::transactionRecord);
        api.path("api/valueCard/transactionDetail.do", this::transactionDetail);
        api.path("api/ad/adQpay.do", c -> banners(c, "qpay"));
        api.path("api/ad/adQwallet.do", c -> banners(c, "qwallet"));
        api.path("api/gift/searchGift.do", this::searchGift);
        api.path("api/ad/adDmPointV2.do", this::dmGift);
        api.route("shop/qwallet/pay", this::shopPay);
    }

    private void reset(JsonObject all) {
        seed = all.has("qwallet") ? all.getAsJsonObject("qwallet") : new JsonObject();
        wallets.clear();
        opened.clear();
        smallCards.clear();
        records.clear();
        payCodes.clear();
        for (JsonElement e : array("wallets")) {
            wallets.add(e.getAsString());
        }
        for (JsonElement e : array("opened")) {
            opened.add(e.getAsString());
        }
        if (seed.has("small_cards")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("small_cards").entrySet()) {
                List<MemberState.Card> cards = new ArrayList<>();
                for (JsonElement c : e.getValue().getAsJsonArray()) {
                    cards.add(state.gson().fromJson(c, MemberState.Card.class));
                }
                smallCards.put(e.getKey(), cards);
            }
        }
        nextRecord = 1;
        for (JsonElement e : array("records")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            nextRecord = Math.max(nextRecord, r.get("TransactionId").getAsInt() + 1);
            records.add(r);
        }
    }

    private JsonArray array(String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    // ---------------------------------------------------------------- opening

    /** api/valueCard/checkQWalletStatus.do: "00" opened, "20" not yet, with hasQpay / hasQWallet. */
    private JsonObject status(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            boolean open = opened.contains(m.member_id);
            JsonObject r = open ? Reply.ok("") : Reply.error("20", "您尚未開通QWallet儲值錢包，是否立即開通？");
            r.addProperty("hasQpay", String.valueOf(!state.payPassword(m).isEmpty()));
            r.addProperty("hasQWallet", String.valueOf(wallets.contains(m.member_id)));
            return r;
        }
    }

    /**
     * api/valueCard/open.do (card_no, pwd, hasQWallet): opens QWallet with the pay password; a
     * member with a store wallet has it joined (hasQWallet true), one without gets a new one.
     */
    private JsonObject open(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            if (state.payPassword(m).isEmpty() || !state.payPassword(m).equals(c.get("pwd"))) {
                return Reply.error("12", "密碼錯誤，請重新輸入");
            }
            boolean has = wallets.contains(m.member_id);
            if (!opened.contains(m.member_id) && has != Boolean.parseBoolean(c.get("hasQWallet"))) {
                return Reply.error(Reply.FAILED, has ? "您已有QWallet帳戶，請重新開通" : "查無QWallet帳戶");
            }
            wallets.add(m.member_id);
            opened.add(m.member_id);
            return Reply.ok("QWallet開通成功");
        }
    }

    // ---------------------------------------------------------------- cards

    /**
     * api/valueCard/detail.do (ItemResultValueCard): the member's cards (only card_no when given),
     * then the member's small-Q cards, with their balances under AmountInfo (B3 紅包, B4 金包 =
     * points, B5 利包). Another member's card number gives that card's holder, without balances.
     */
    private JsonObject valueCardDetail(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            String cardNo = c.get("card_no");
            JsonArray details = new JsonArray();
            BigDecimal points = BigDecimal.ZERO;
            boolean own = cardNo.isEmpty();
            for (MemberState.Card card : m.cards) {
                if (!cardNo.isEmpty() && !cardNo.equals(card.card_number)) {
                    continue;
                }
                own = true;
                details.add(card(m, card, true));
                BigDecimal b4 = card.amounts.get("B4");
                points = details.size() == 1 && b4 != null ? b4 : points;
            }
            for (MemberState.Card card : smallCards(m)) {
                if (own || cardNo.equals(card.card_number)) {
                    details.add(card(m, card, true));
                }
            }
            if (details.size() == 0) {
                for (MemberState.Member other : state.members.values()) {
                    for (MemberState.Card card : other.cards) {
                        if (cardNo.equals(card.card_number)) {
                            details.add(card(other, card, false));
                        }
                    }
                }
            }
            if (details.size() == 0) {
                return Reply.error(Reply.FAILED, "查無此卡號");
            }
            JsonObject r = Reply.ok(points.signum() == 0 ? "您目前沒有可使用的點數" : "");
            r.add("card_detail", details);
            return r;
        }
    }

    private JsonObject card(MemberState.Member m, MemberState.Card card, boolean amounts) {
        JsonObject o = new JsonObject();
        o.addProperty("MemberType", card.member_type);
        o.addProperty("MemberName", m.name);
        o.addProperty("CardNo", card.card_number);
        o.addProperty("CardStatusName", card.card_status_name);
        o.addProperty("RingCardNo", card.ring_card_no);
        JsonArray list = new JsonArray();
        if (amounts) {
            o.addProperty("MemberPhone", m.mobile);
            for (Map.Entry<String, BigDecimal> a : card.amounts.entrySet()) {
                JsonObject x = new JsonObject();
                x.addProperty("PayCode", a.getKey());
                x.addProperty("PayName", state.payName(a.getKey()));
                x.addProperty("Amount", a.getValue().toPlainString());
                list.add(x);
            }
        }
        o.add("AmountInfo", list);
        return o;
    }

    private List<MemberState.Card> smallCards(MemberState.Member m) {
        List<MemberState.Card> list = smallCards.get(m.member_id);
        return list == null ? new ArrayList<>() : list;
    }

    /** The member's own or small-Q card with this number, or null. */
    private MemberState.Card cardOf(MemberState.Member m, String cardNo) {
        List<MemberState.Card> all = new ArrayList<>(m.cards);
        all.addAll(smallCards(m));
        for (MemberState.Card card : all) {
            if (card.card_number.equals(cardNo)) {
                return card;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- paying

    /** api/valueCard/checkPassword.do (card_no, pwd): "12" when the QWallet password is wrong. */
    private JsonObject checkPassword(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            if (!opened.contains(m.member_id)) {
                return Reply.error("20", "您尚未開通QWallet儲值錢包");
            }
            String pwd = state.payPassword(m);
            if (pwd.isEmpty() || !pwd.equals(c.get("pwd"))) {
                return Reply.error("12", "密碼錯誤，請重新輸入");
            }
            return Reply.ok("");
        }
    }

    /** api/valueCard/payCode.do (card_no): a new code that pays from the card for 300 s. */
    private JsonObject payCode(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            if (!opened.contains(m.member_id)) {
                return Reply.error("20", "您尚未開通QWallet儲值錢包");
            }
            if (cardOf(m, c.get("card_no")) == null) {
                return Reply.error(Reply.FAILED, "查無此卡號");
            }
            StringBuilder code = new StringBuilder("QW");
            while (code.length() < 20) {
                code.append(random.nextInt(10));
            }
            PayCode p = new PayCode();
            p.memberId = m.member_id;
            p.cardNo = c.get("card_no");
            p.until = System.currentTimeMillis() + PAY_CODE_MS;
            payCodes.put(code.toString(), p);
            JsonObject r = Reply.ok("");
            r.addProperty("payCode", code.toString());
            return r;
        }
    }

    /**
     * The shop's terminal (stand-in): shop/qwallet/pay?code=&amount=&pay_code=B4&store= takes the
     * amount from the code's card (once per code, while it is good) and writes the payment record.
     */
    private MemberApi.RawReply shopPay(MemberApi.Raw raw) {
        synchronized (state) {
            PayCode p = payCodes.get(raw.get("code"));
            if (p == null || p.until < System.currentTimeMillis()) {
                return MemberApi.RawReply.json(Reply.error(Reply.FAILED, "付款碼無效或已逾時"));
            }
            MemberState.Member m = state.member(p.memberId);
            MemberState.Card card = cardOf(m, p.cardNo);
            String payCode = raw.get("pay_code").isEmpty() ? "B4" : raw.get("pay_code");
            String store = raw.get("store");
            int amount = Integer.parseInt(raw.get("amount"));
            BigDecimal before = card.amounts.getOrDefault(payCode, BigDecimal.ZERO);
            if (amount <= 0 || before.compareTo(BigDecimal.valueOf(amount)) < 0) {
                return MemberApi.RawReply.json(Reply.error(Reply.FAILED, "餘額不足"));
            }
            payCodes.remove(raw.get("code"));
            if ("B4".equals(payCode) && card == m.cards.get(0)) {
                state.changePoints(m, -amount, store, "QWallet支付");
            } else {
                card.amounts.put(payCode, before.subtract(BigDecimal.valueOf(amount)));
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("member_id", m.member_id);
            rec.addProperty("TransactionId", nextRecord++);
            rec.addProperty("CardNo", card.card_number);
            rec.addProperty("PayCode", payCode);
            rec.addProperty("AmountType", 1);
            rec.addProperty("TransactionType", "PAY");
            rec.addProperty("TransactionTypeName", "支付");
            rec.addProperty("TradeFrom", "POS");
            rec.addProperty("TenantName", raw.get("tenant"));
            rec.addProperty("StoreName", store);
            rec.addProperty("TransactionTime", MemberState.format(new Date()));
            rec.addProperty("InvoiceNo", raw.get("invoice"));
            rec.addProperty("Amount", amount);
            rec.addProperty("BeforeAmount", before.intValue());
            rec.addProperty("AfterAmount", card.amounts.get(payCode).intValue());
            records.add(rec);
            JsonObject r = Reply.ok("");
            r.addProperty("TransactionId", rec.get("TransactionId").getAsInt());
            return MemberApi.RawReply.json(r);
        }
    }

    // ---------------------------------------------------------------- records

    /**
     * api/valueCard/transactionRecord.do (card_no, pay_code, start_date, end_date yyyy/MM/dd): the
     * card's records of that pay code in the days given, newest first.
     */
    private JsonObject transactionRecord(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            if (cardOf(m, c.get("card_no")) == null) {
                return Reply.error(Reply.FAILED, "查無此卡號");
            }
            String from;
            String to;
            try {
                SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
                from = MemberState.format(day.parse(c.get("start_date")));
                to = MemberState.format(day.parse(c.get("end_date"))).substring(0, 10) + " 23:59:59";
            } catch (ParseException e) {
                return Reply.error(Reply.FAILED, "查詢日期錯誤");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rec : records) {
                String time = rec.get("TransactionTime").getAsString();
                if (m.member_id.equals(rec.get("member_id").getAsString())
                        && c.get("card_no").equals(rec.get("CardNo").getAsString())
                        && c.get("pay_code").equals(rec.get("PayCode").getAsString())
                        && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                    JsonObject o = rec.deepCopy();
                    o.remove("member_id");
                    o.remove("CreditCardInfo");
                    list.add(o);
                }
            }
            list.sort((a, b) -> b.get("TransactionTime").getAsString().compareTo(a.get("TransactionTime").getAsString()));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            JsonObject r = Reply.ok("");
            r.add("transaction_records", out);
            return r;
        }
    }

    /** api/valueCard/transactionDetail.do (transaction_id): one of the member's records. */
    private JsonObject transactionDetail(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            for (JsonObject rec : records) {
                if (m.member_id.equals(rec.get("member_id").getAsString())
                        && c.get("transaction_id").equals(rec.get("TransactionId").getAsString())) {
                    JsonObject d = new JsonObject();
                    for (String key : new String[]{"TransactionTypeName", "TransactionType", "TradeFrom",
                            "StoreName", "TenantName", "AmountType", "BeforeAmount", "Amount", "AfterAmount",
                            "InvoiceNo"}) {
                        d.add(key, rec.get(key));
                    }
                    d.addProperty("TransactionDate", rec.get("TransactionTime").getAsString().replace(' ', 'T'));
                    JsonObject tool = new JsonObject();
                    tool.add("PayCode", rec.get("PayCode"));
                    tool.addProperty("PayName", state.payName(rec.get("PayCode").getAsString()));
                    tool.add("PayAmount", rec.get("Amount"));
                    if (rec.has("CreditCardInfo")) {
                        tool.add("CreditCardInfo", rec.get("CreditCardInfo"));
                    }
                    JsonArray tools = new JsonArray();
                    tools.add(tool);
                    d.add("PayTools", tools);
                    JsonObject r = Reply.ok("");
                    r.add("transaction_detail", d);
                    return r;
                }
            }
            return Reply.error(Reply.FAILED, "查無此筆交易");
        }
    }

    // ---------------------------------------------------------------- banners, DM gift

    /** api/ad/adQpay.do, adQwallet.do: the page's banners (seed ad_qpay / ad_qwallet) under qpay / qwallet. */
    private JsonObject banners(MemberApi.Call c, String page) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array("ad_" + page)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.has("image") && !o.get("image").getAsString().contains("://")) {
                o.addProperty("image", c.base + o.get("image").getAsString());
            }
            list.add(o);
        }
        JsonObject r = Reply.ok("");
        r.add(page, list);
        return r;
    }

    /** The gifts of a DM event (seed dm_gifts: event_id → [{present_id, present_name, present_qty (points)}]). */
    private JsonArray gifts(String eventId) {
        JsonObject all = seed.has("dm_gifts") ? seed.getAsJsonObject("dm_gifts") : new JsonObject();
        return all.has(eventId) ? all.getAsJsonArray(eventId) : new JsonArray();
    }

    /** api/gift/searchGift.do (action_key = the DM's event_id): the event's gifts under app_gift. */
    private JsonObject searchGift(MemberApi.Call c) {
        JsonObject r = Reply.ok("");
        r.add("app_gift", gifts(c.get("action_key")).deepCopy());
        return r;
    }

    /** api/ad/adDmPointV2.do (dm_id, member_id): the DM event's points, once per member. */
    private JsonObject dmGift(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.member(c.get("member_id"));
            JsonObject dm = null;
            JsonElement dms = state.ads.get("adDm");
            for (JsonElement e : dms == null ? new JsonArray() : dms.getAsJsonArray()) {
                dm = c.get("dm_id").equals(e.getAsJsonObject().get("dm_id").getAsString()) ? e.getAsJsonObject() : dm;
            }
            if (m == null || dm == null || !dm.has("event_id")) {
                return Reply.error(Reply.FAILED, "查無此活動");
            }
            if (m.received_dm.contains(c.get("dm_id"))) {
                return Reply.error(Reply.FAILED, "您已領取過此活動的好禮");
            }
            for (JsonElement g : gifts(dm.get("event_id").getAsString())) {
                JsonObject o = g.getAsJsonObject();
                state.changePoints(m, o.get("present_qty").getAsInt(), dm.get("name").getAsString(),
                        o.get("present_name").getAsString());
            }
            m.received_dm.add(c.get("dm_id"));
            return Reply.ok("領取成功");
        }
    }
}
