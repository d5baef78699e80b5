// Stand-in for the app's member server (and game server), used by the tests: the payment provider that com.cysario.libs.ecpayment talks to (a billing service: a plain stand-in).
// It answers the library's POST JSON under the settings' payment_pre_path ("payment/"): GetCreditCardList,
// DeleteCreditCardAuth, GetCardPage (and the card page it names), GetPaymentBarcode, GetOrderList, in the
// envelope DataHolder reads (RtnCode 1000, ResponseParams{ResultCode, ResultMessage, ResultData}). It keeps
// per member the cards and orders of the seed's "payment" section. Plain requests only: the settings have
// payment_need_encrypt off, so GetTicketNo/GetEncryptKey and the encrypted Data form are not served.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class PaymentProvider {

    static final int OK = 1000;
    static final int NO_MEMBER = 1001;
    static final int NO_CARD = 1002;
    static final int BAD_PARAMS = 1003;

    private final MemberState state;
    /** member id → cards (CreditCardItemDTO1_0_1 fields) and orders (OrderItemDTO fields), newest first. */
    private final Map<String, JsonArray> cards = new HashMap<>();
    private final Map<String, JsonArray> orders = new HashMap<>();
    /** card page token → {MemberId, PaymentType}, handed out by GetCardPage. */
    private final Map<String, JsonObject> pages = new HashMap<>();
    private int duration = 60;
    private int pageSize = 10;
    private int serial;

    PaymentProvider(MemberApi api, MemberState state) {
        this.state = state;
        state.onReset(seed -> {
            JsonObject own = seed.has("payment") ? seed.getAsJsonObject("payment") : new JsonObject();
            duration = own.has("barcode_duration") ? own.get("barcode_duration").getAsInt() : 60;
            pageSize = own.has("order_page_size") ? own.get("order_page_size").getAsInt() : 10;
            cards.clear();
            orders.clear();
            pages.clear();
            serial = 0;
            if (own.has("members")) {
                for (Map.Entry<String, JsonElement> e : own.getAsJsonObject("members").entrySet()) {
                    JsonObject m = e.getValue().getAsJsonObject();
                    cards.put(e.getKey(), m.has("cards") ? m.getAsJsonArray("cards").deepCopy() : new JsonArray());
                    orders.put(e.getKey(), m.has("orders") ? m.getAsJsonArray("orders").deepCopy() : new JsonArray());
                }
            }
        });
        api.route("payment/", this::raw);
    }

    private MemberApi.RawReply raw(MemberApi.Raw raw) {
        String name = raw.path.substring("payment/".length());
        if (name.startsWith("CardPage")) {
            return cardPage(raw);
        }
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(raw.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        JsonObject p = req.has("RequestParams") && req.get("RequestParams").isJsonObject()
                ? req.getAsJsonObject("RequestParams") : new JsonObject();
        String memberId = get(p, "MemberId");
        synchronized (state) {
            if (!cards.containsKey(memberId) && state.member(memberId) != null) {
                cards.put(memberId, new JsonArray());
                orders.put(memberId, new JsonArray());
            }
            JsonArray list = cards.get(memberId);
            if (list == null) {
                return reply(p, NO_MEMBER, "查無此會員", null);
            }
            switch (name) {
                case "GetCreditCardList":
                    return reply(p, OK, "成功", list);
                case "DeleteCreditCardAuth": {
                    JsonObject card = card(list, get(p, "CardToken"));
                    if (card == null) {
                        return reply(p, NO_CARD, "查無此卡片", null);
                    }
                    list.remove(card);
                    JsonObject done = new JsonObject();
                    done.addProperty("IsSuccess", true);
                    return reply(p, OK, "成功", done);
                }
                case "GetCardPage": {
                    String type = get(p, "PaymentType");
                    if (!"03".equals(type) && !"04".equals(type)) {
                        return reply(p, BAD_PARAMS, "付款方式錯誤", null);
                    }
                    String token = "P" + (++serial) + Long.toString(System.nanoTime(), 36);
                    JsonObject page = new JsonObject();
                    page.addProperty("MemberId", memberId);
                    page.addProperty("PaymentType", type);
                    pages.put(token, page);
                    JsonObject data = new JsonObject();
                    data.addProperty("CardAuthUrl", raw.base + "payment/CardPage?token=" + token);
                    return reply(p, OK, "成功", data);
                }
                case "GetPaymentBarcode":
                    return barcode(p, list);
                case "GetOrderList":
                    return orderPage(p, orders.get(memberId));
                default:
                    return new MemberApi.RawReply(404, "text/plain; charset=utf-8", new byte[0]);
            }
        }
    }

    /** A payment code for the member's card: IsRedeem "Y"/"N" (with points or not), "B" both (ExBarcode). */
    private MemberApi.RawReply barcode(JsonObject p, JsonArray list) {
        JsonObject card = card(list, get(p, "CardToken"));
        if (card == null) {
            return reply(p, NO_CARD, "查無此卡片", null);
        }
        String redeem = get(p, "IsRedeem");
        if (!redeem.matches("[YNB]")) {
            return reply(p, BAD_PARAMS, "IsRedeem 錯誤", null);
        }
        String code = String.format("%s%08d%04d", "B".equals(redeem) ? "N" : redeem,
                (System.currentTimeMillis() / 1000) % 100000000, ++serial % 10000);
        JsonObject data = new JsonObject();
        data.addProperty("Barcode", "B".equals(redeem) ? "Y" + code.substring(1) : code);
        data.addProperty("BankNo", get(card, "BankNo"));
        JsonObject info = new JsonObject();
        info.addProperty("CardNumber", get(card, "CardNumber"));
        info.addProperty("CoBranded", get(card, "CoBranded"));
        info.addProperty("CardHash", Integer.toHexString(get(card, "CardToken").hashCode()));
        data.add("Card", info);
        data.addProperty("Duration", String.valueOf(duration));
        data.addProperty("ExpDate", get(card, "ExpDate"));
        JsonObject extra = new JsonObject();
        extra.addProperty("ExBarcode", "B".equals(redeem) ? code : "");
        data.add("ExtraData", extra);
        data.addProperty("PaymentType", get(card, "PaymentType"));
        return reply(p, OK, "成功", data);
    }

    /** Orders from StartIdx, at most one page; TotalCount is all the member has. */
    private MemberApi.RawReply orderPage(JsonObject p, JsonArray all) {
        int start;
        try {
            start = Integer.parseInt(get(p, "StartIdx"));
        } catch (NumberFormatException e) {
            return reply(p, BAD_PARAMS, "StartIdx 錯誤", null);
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < all.size() && page.size() < pageSize; i++) {
            page.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("TotalCount", all.size());
        data.add("OrderList", page);
        return reply(p, OK, "成功", data);
    }

    /**
     * The card page: GET shows the form (card number in four fields and expiry, or bank and account, as
     * the page's SetValue fills them); POST checks and binds, then tells the app through BindCardComplete().
     */
    private MemberApi.RawReply cardPage(MemberApi.Raw raw) {
        synchronized (state) {
            JsonObject page = pages.get(raw.get("token"));
            if (page == null) {
                return MemberApi.RawReply.html("<html><body><p>頁面已失效</p></body></html>");
            }
            boolean bank = "03".equals(get(page, "PaymentType"));
            String error = "";
            if ("POST".equalsIgnoreCase(raw.method)) {
                String number = bank ? raw.get("account") : raw.get("c1") + raw.get("c2") + raw.get("c3") + raw.get("c4");
                int month = bank ? 1 : parse(raw.get("month"));
                int year = bank ? 99 : parse(raw.get("year"));
                if (bank ? !raw.get("bank").matches("\\d{3}") || !number.matches("\\d{10,14}") : !number.matches("\\d{16}")) {
                    error = bank ? "請輸入銀行代碼與帳號" : "請輸入16位卡號";
                } else if (month < 1 || month > 12 || year < 0) {
                    error = "請輸入有效期限";
                } else {
                    JsonObject card = new JsonObject();
                    card.addProperty("CardToken", "CT" + Long.toString(System.nanoTime(), 36));
                    card.addProperty("CardNumber", number.substring(0, 6) + "*".repeat(number.length() - 10) + number.substring(number.length() - 4));
                    card.addProperty("CardName", bank ? "銀行帳戶 " + raw.get("bank") : "信用卡");
                    card.addProperty("ExpDate", String.format("%02d%02d", year, month));
                    card.addProperty("CardType", bank ? "0" : brand(number));
                    card.addProperty("CardStatus", 1);
                    card.addProperty("BankNo", bank ? raw.get("bank") : "");
                    card.addProperty("CoBranded", "N");
                    card.addProperty("PaymentType", get(page, "PaymentType"));
                    card.addProperty("AvailableAmount", "");
                    cards.get(get(page, "MemberId")).add(card);
                    pages.remove(raw.get("token"));
                    return MemberApi.RawReply.html("<html><head><title>綁定完成</title></head><body><p>綁定完成</p>"
                            + "<script>window.android.BindCardComplete();</script></body></html>");
                }
            }
            String fields = bank
                    ? "銀行代碼 <input name=bank maxlength=3> 帳號 <input name=account maxlength=14>"
                    : "卡號 <input id=c1 name=c1 maxlength=4><input id=c2 name=c2 maxlength=4><input id=c3 name=c3 maxlength=4>"
                    + "<input id=c4 name=c4 maxlength=4> 有效期限 <input id=month name=month maxlength=2>/<input id=year name=year maxlength=2>"
                    + " <button type=button onclick='window.OPEN_OCR()'>掃描</button>";
            return MemberApi.RawReply.html("<html><head><title>" + (bank ? "綁定銀行帳戶" : "綁定信用卡") + "</title><script>"
                    + "function SetValue(a,b,c,d,m,y){var v=[a,b,c,d,m,y],n=['c1','c2','c3','c4','month','year'];"
                    + "for(var i=0;i<6;i++)document.getElementById(n[i]).value=v[i];}</script></head><body>"
                    + "<form method=post action='CardPage?token=" + raw.get("token") + "'><p style='color:red'>" + error + "</p>"
                    + fields + " <button type=submit>綁定</button></form></body></html>");
        }
    }

    private static String brand(String number) {
        return number.startsWith("4") ? "1" : number.startsWith("5") ? "2" : number.startsWith("35") ? "3"
                : number.startsWith("34") || number.startsWith("37") ? "4" : number.startsWith("62") ? "5" : "0";
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject card(JsonArray list, String token) {
        for (JsonElement e : list) {
            if (get(e.getAsJsonObject(), "CardToken").equals(token)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String get(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The provider's envelope: RtnCode 1000 (the web API answered), the result inside ResponseParams. */
    private static MemberApi.RawReply reply(JsonObject params, int code, String message, JsonElement data) {
        JsonObject rp = new JsonObject();
        rp.addProperty("ResultCode", code);
        rp.addProperty("ResultMessage", message);
        rp.add("ResultData", data == null ? JsonNull.INSTANCE : data.deepCopy());
        JsonObject r = new JsonObject();
        r.addProperty("RtnCode", OK);
        r.addProperty("RtnMessage", "成功");
        r.add("OriRequestParams", params);
        r.add("ResponseParams", rp);
        return MemberApi.RawReply.json(r);
    }
}
