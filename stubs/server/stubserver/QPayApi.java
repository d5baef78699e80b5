// Stand-in for the app's member server (and game server), used by the tests: the QPay paths (api/QPay/*.do, api/mobileBarcode/*.do) and the card-binding page.
// The payment provider behind QPay (a billing service) is a plain stand-in here, under the raw
// route "qpay/": the card-binding page that QPayWebViewActivity loads (qpay/bindCard), the shop's
// terminal that is paid with a handed-out code (qpay/terminal), the bank's 3-D Secure page
// (qpay/hpp) and the SMS gateway that carries the password OTP (qpay/sms, read by the tests).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class QPayApi {

    /** Wrong passwords in a row after which checkIsFirst answers status "2" (reset by forgetPwd). */
    private static final int MAX_WRONG = 5;
    /** How long a payment code holds, seconds (Duration). */
    private static final int CODE_SECONDS = 180;
    /** The app's AnalyzeJson codes: QPay password wrong, no credit card bound. */
    private static final String WRONG_PASSWORD = "12";
    private static final String NO_CARD = "10";

    /** A member's QPay: fingerprint flag, bound device, invoice carrier, cards, OTP. */
    static final class Account {
        String touch_id = "0";
        String device_uuid = "";
        String carrier = "";
        List<Card> cards = new ArrayList<>();
        int wrong;
        String otp = "";
    }

    /** A bound card; the field names are those of ItemCreditCard. */
    static final class Card {
        String id;
        String CardNumber;
        String CardToken;
        String CardName;
        String CardType;
        String ExpDate;
        String BankNo = "";
        String CoBranded = "N";
        String is_default = "0";
        String create_time;
        /** true: the bank asks for 3-D Secure (the payment goes through HppUrl first). */
        boolean verify;
    }

    /** A handed-out payment code and, once paid, its payment (ItemQPayResult fields). */
    static final class Code {
        String memberId;
        String barcode;
        Card card;
        long expires;
        String type = "";
        JsonObject payment;
    }

    private final MemberState state;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    /** member_id → the member's latest code (check.do answers it). */
    private final Map<String, Code> codes = new HashMap<>();
    /** bind-page ticket → member_id. */
    private final Map<String, String> tickets = new HashMap<>();
    /** mobile → SMS texts sent. */
    private final Map<String, List<String>> sms = new HashMap<>();
    private int nextCard;

    QPayApi(MemberApi api, MemberState state) {
        this.state = state;
        state.onReset(this::load);
        api.path("api/QPay/checkIsFirst.do", this::checkIsFirst);
        api.path("api/QPay/registerPwd.do", this::registerPwd);
        api.path("api/QPay/checkPwd.do", this::checkPwd);
        api.path("api/QPay/updateTouchId.do", this::updateTouchId);
        api.path("api/QPay/updatePwd.do", this::updatePwd);
        api.path("api/QPay/forgetPwd.do", this::forgetPwd);
        api.path("api/QPay/getCreditCardList.do", this::cardList);
        api.path("api/QPay/updateDefault.do", this::updateDefault);
        api.path("api/QPay/deleteCreditCardAuth.do", this::deleteCard);
        api.path("api/QPay/getBindCardPage.do", this::bindCardPage);
        api.path("api/QPay/getDefaultPaymentBarcode.do", c -> barcode(c, true));
        api.path("api/QPay/getPaymentBarcode.do", c -> barcode(c, false));
        api.path("api/QPay/check.do", this::check);
        api.path("api/mobileBarcode/query.do", this::carrierQuery);
        api.path("api/mobileBarcode/update.do", this::carrierUpdate);
        api.route("qpay/", this::provider);
    }

    /** The seed's "qpay" section: accounts { member_id: {touch_id, device_uuid, carrier, cards[]} }. */
    private void load(JsonObject seed) {
        synchronized (state) {
            accounts.clear();
            codes.clear();
            tickets.clear();
            sms.clear();
            nextCard = 1;
            JsonObject section = seed.has("qpay") ? seed.getAsJsonObject("qpay") : new JsonObject();
            JsonObject seeded = section.has("accounts") ? section.getAsJsonObject("accounts") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
                Account a = state.gson().fromJson(e.getValue(), Account.class);
                for (Card card : a.cards) {
                    card.id = String.valueOf(nextCard++);
                    card.CardToken = token("T");
                }
                accounts.put(e.getKey(), a);
            }
        }
    }

    private Account account(MemberState.Member m) {
        return accounts.computeIfAbsent(m.member_id, k -> new Account());
    }

    // ---------------------------------------------------------------- password and device

    /** status "0" no password yet, "1" set, "2" locked after wrong tries (forgot-password page). */
    private JsonObject checkIsFirst(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            Account a = account(m);
            JsonObject r = Reply.ok("");
            r.addProperty("status", state.payPassword(m).isEmpty() ? "0" : a.wrong >= MAX_WRONG ? "2" : "1");
            r.addProperty("touch_id", a.touch_id);
            r.addProperty("invoice", a.carrier);
            r.addProperty("device_uuid", a.device_uuid);
            return r;
        }
    }

    /** The first password (6 digits) with the fingerprint choice; binds this device. */
    private JsonObject registerPwd(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            if (!state.payPassword(m).isEmpty()) {
                return Reply.error(Reply.FAILED, "已設定支付密碼");
            }
            if (!c.get("pwd").matches("\\d{6}")) {
                return Reply.error(Reply.FAILED, "支付密碼須為6位數字");
            }
            state.setPayPassword(m, c.get("pwd"));
            Account a = account(m);
            a.touch_id = "1".equals(c.get("touch_id")) ? "1" : "0";
            a.device_uuid = c.get("device_uuid");
            a.wrong = 0;
            return Reply.ok("支付密碼設定完成");
        }
    }

    /** pwd, or touch_id "1" (fingerprint, on the bound device with fingerprint on); "12" wrong. */
    private JsonObject checkPwd(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            Account a = account(m);
            String password = state.payPassword(m);
            if (password.isEmpty()) {
                return Reply.error(Reply.FAILED, "尚未設定支付密碼");
            }
            if (a.wrong >= MAX_WRONG) {
                return Reply.error(WRONG_PASSWORD, "密碼錯誤次數過多，請以忘記密碼重新設定");
            }
            boolean ok = "1".equals(c.get("touch_id")) && c.get("pwd").isEmpty()
                    ? "1".equals(a.touch_id) && a.device_uuid.equals(c.get("device_uuid"))
                    : password.equals(c.get("pwd"));
            if (!ok) {
                a.wrong++;
                return Reply.error(WRONG_PASSWORD, a.wrong >= MAX_WRONG
                        ? "密碼錯誤次數過多，請以忘記密碼重新設定" : "支付密碼錯誤，請重新輸入");
            }
            a.wrong = 0;
            return Reply.ok("");
        }
    }

    /** The fingerprint flag, for this device (which becomes the bound one). */
    private JsonObject updateTouchId(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            Account a = account(m);
            a.touch_id = "1".equals(c.get("touch_id")) ? "1" : "0";
            a.device_uuid = c.get("device_uuid");
            return Reply.ok("指紋設定已更新");
        }
    }

    /** A new password: old_pwd is the password now, or the OTP that forgetPwd sent. */
    private JsonObject updatePwd(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            Account a = account(m);
            String old = c.get("old_pwd");
            boolean byOtp = !a.otp.isEmpty() && a.otp.equals(old);
            if (!byOtp && (state.payPassword(m).isEmpty() || a.wrong >= MAX_WRONG || !state.payPassword(m).equals(old))) {
                return Reply.error(Reply.FAILED, "舊密碼或驗證碼錯誤");
            }
            if (!c.get("pwd").matches("\\d{6}")) {
                return Reply.error(Reply.FAILED, "支付密碼須為6位數字");
            }
            state.setPayPassword(m, c.get("pwd"));
            a.touch_id = "1".equals(c.get("touch_id")) ? "1" : "0";
            a.otp = "";
            a.wrong = 0;
            return Reply.ok("支付密碼已變更");
        }
    }

    /** ID number and mobile must be the member's: a 6-digit OTP goes to the mobile by SMS. */
    private JsonObject forgetPwd(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            if (m.identifier == null || !m.identifier.equalsIgnoreCase(c.get("idNo")) || !c.get("mobile").equals(m.mobile)) {
                return Reply.error(Reply.FAILED, "身分證字號或手機號碼不符");
            }
            Account a = account(m);
            a.otp = String.format("%06d", random.nextInt(1000000));
            sms.computeIfAbsent(m.mobile, k -> new ArrayList<>()).add("QPay支付密碼重設驗證碼：" + a.otp);
            return Reply.ok("驗證碼已發送至您的手機");
        }
    }

    // ---------------------------------------------------------------- cards

    /** The member's cards, the default first (the app labels the first row the default), then as bound. */
    private JsonObject cardList(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            List<Card> cards = new ArrayList<>(account(m).cards);
            cards.sort((a, b) -> b.is_default.compareTo(a.is_default));
            JsonArray list = new JsonArray();
            for (Card card : cards) {
                list.add(cardJson(card));
            }
            JsonObject r = Reply.ok("");
            r.add("cardList", list);
            return r;
        }
    }

    private JsonObject cardJson(Card card) {
        JsonObject o = state.gson().toJsonTree(card).getAsJsonObject();
        o.remove("verify");
        return o;
    }

    private JsonObject updateDefault(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            Account a = account(m);
            Card chosen = null;
            for (Card card : a.cards) {
                chosen = card.CardToken.equals(c.get("CardToken")) ? card : chosen;
            }
            if (chosen == null) {
                return Reply.error(Reply.FAILED, "查無此信用卡");
            }
            for (Card card : a.cards) {
                card.is_default = card == chosen ? "1" : "0";
            }
            return Reply.ok("預設卡片已更新");
        }
    }

    /** The default card stays while other cards are bound. */
    private JsonObject deleteCard(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            Account a = account(m);
            Card gone = null;
            for (Card card : a.cards) {
                gone = card.id.equals(c.get("id")) ? card : gone;
            }
            if (gone == null) {
                return Reply.error(Reply.FAILED, "查無此信用卡");
            }
            if ("1".equals(gone.is_default) && a.cards.size() > 1) {
                return Reply.error(Reply.FAILED, "預設卡片無法刪除，請先變更預設卡片");
            }
            a.cards.remove(gone);
            return Reply.ok("信用卡已刪除");
        }
    }

    /** bind_url: the provider's GetCardPage reply as a string, CardAuthUrl a page of this server. */
    private JsonObject bindCardPage(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            String ticket = token("B");
            tickets.put(ticket, m.member_id);
            JsonObject data = new JsonObject();
            data.addProperty("CardAuthUrl", c.base + "qpay/bindCard?ticket=" + ticket);
            JsonObject params = new JsonObject();
            params.addProperty("ResultCode", "1");
            params.addProperty("ResultMessage", "成功");
            params.add("ResultData", data);
            JsonObject reply = new JsonObject();
            reply.addProperty("RtnCode", 1000);
            reply.addProperty("RtnMessage", "成功");
            reply.add("ResponseParams", params);
            JsonObject r = Reply.ok("");
            r.addProperty("bind_url", reply.toString());
            return r;
        }
    }

    // ---------------------------------------------------------------- payment code

    /** A new code for the default card (or the card id): the member's latest, answered by check.do. */
    private JsonObject barcode(MemberApi.Call c, boolean byDefault) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            Account a = account(m);
            if (a.cards.isEmpty()) {
                return Reply.error(NO_CARD, "尚未綁定信用卡");
            }
            Card card = null;
            for (Card x : a.cards) {
                card = byDefault ? ("1".equals(x.is_default) ? x : card) : (x.id.equals(c.get("id")) ? x : card);
            }
            if (card == null) {
                return Reply.error(Reply.FAILED, "查無此信用卡");
            }
            Code code = new Code();
            code.memberId = m.member_id;
            code.card = card;
            code.barcode = "QP" + String.format("%014d", Math.abs(random.nextLong()) % 100000000000000L);
            code.expires = System.currentTimeMillis() + CODE_SECONDS * 1000L;
            codes.put(m.member_id, code);
            JsonObject cardNum = new JsonObject();
            cardNum.addProperty("CardNumber", card.CardNumber);
            cardNum.addProperty("CoBranded", card.CoBranded);
            JsonObject r = Reply.ok("");
            r.addProperty("PaymentType", "04");
            r.addProperty("Duration", String.valueOf(CODE_SECONDS));
            r.addProperty("Barcode", code.barcode);
            r.add("Card", cardNum);
            r.addProperty("CardNumber", card.CardNumber);
            r.addProperty("CoBranded", card.CoBranded);
            r.addProperty("CardType", card.CardType);
            r.addProperty("CardName", card.CardName);
            r.addProperty("BankNo", card.BankNo);
            r.addProperty("ExpDate", card.ExpDate);
            r.addProperty("TransNo", token("N"));
            return r;
        }
    }

    /** The payment of the member's latest code: type "1" done, "0" waiting for 3-D Secure; "" none yet. */
    private JsonObject check(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            Code code = codes.get(m.member_id);
            JsonObject r = Reply.ok("");
            r.addProperty("type", code == null ? "" : code.type);
            r.addProperty("RequestParams", code == null || code.payment == null ? "" : code.payment.toString());
            return r;
        }
    }

    // ---------------------------------------------------------------- invoice carrier

    private JsonObject carrierQuery(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonObject r = Reply.ok("");
            r.addProperty("barcode", account(m).carrier);
            return r;
        }
    }

    /** A mobile barcode carrier: "/" and 7 of 0-9 A-Z . + - */
    private JsonObject carrierUpdate(MemberApi.Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            String barcode = c.get("barcode");
            if (!barcode.matches("/[0-9A-Z.+-]{7}")) {
                return Reply.error(Reply.FAILED, "手機條碼格式錯誤");
            }
            account(m).carrier = barcode;
            return Reply.ok("手機條碼已更新");
        }
    }

    // ---------------------------------------------------------------- the payment provider (stand-in)

    private MemberApi.RawReply provider(MemberApi.Raw raw) {
        synchronized (state) {
            switch (raw.path) {
                case "qpay/bindCard":
                    return "POST".equals(raw.method) ? bindCard(raw) : bindForm(raw.get("ticket"), "");
                case "qpay/terminal":
                    return terminal(raw);
                case "qpay/hpp":
                    return hpp(raw);
                case "qpay/sms":
                    List<String> texts = sms.get(raw.get("mobile"));
                    return MemberApi.RawReply.json(state.gson().toJsonTree(texts == null ? new ArrayList<>() : texts));
                default:
                    return new MemberApi.RawReply(404, "text/plain", new byte[0]);
            }
        }
    }

    private MemberApi.RawReply bindForm(String ticket, String error) {
        return MemberApi.RawReply.html("<html><head><meta charset=\"utf-8\"><title>綁定信用卡</title></head><body>"
                + "<p>" + error + "</p><form method=\"post\" action=\"bindCard\">"
                + "<input type=\"hidden\" name=\"ticket\" value=\"" + ticket + "\">"
                + "<p>卡號 <input name=\"card_no\" inputmode=\"numeric\" maxlength=\"16\"></p>"
                + "<p>有效期限 (MMYY) <input name=\"exp\" inputmode=\"numeric\" maxlength=\"4\"></p>"
                + "<p>安全碼 <input name=\"cvv\" inputmode=\"numeric\" maxlength=\"3\"></p>"
                + "<button type=\"submit\">綁定</button></form></body></html>");
    }

    /** The form's submit: a 16-digit card number, an expiry MMYY not past, a 3-digit code. */
    private MemberApi.RawReply bindCard(MemberApi.Raw raw) {
        String memberId = tickets.get(raw.get("ticket"));
        MemberState.Member m = memberId == null ? null : state.member(memberId);
        if (m == null) {
            return new MemberApi.RawReply(403, "text/html; charset=utf-8", "<p>頁面已失效</p>".getBytes(StandardCharsets.UTF_8));
        }
        String number = raw.get("card_no");
        String exp = raw.get("exp");
        if (!number.matches("\\d{16}") || !raw.get("cvv").matches("\\d{3}") || !exp.matches("(0[1-9]|1[0-2])\\d\\d")
                || exp.substring(2).concat(exp.substring(0, 2)).compareTo(new SimpleDateFormat("yyMM").format(new Date())) < 0) {
            return bindForm(raw.get("ticket"), "卡片資料有誤，請重新輸入");
        }
        tickets.remove(raw.get("ticket"));
        Account a = account(m);
        Card card = new Card();
        card.id = String.valueOf(nextCard++);
        card.CardToken = token("T");
        card.CardNumber = number.substring(0, 6) + "******" + number.substring(12);
        int type = number.startsWith("4") ? 1 : number.startsWith("5") ? 2 : number.startsWith("35") ? 3
                : number.startsWith("34") || number.startsWith("37") ? 4 : number.startsWith("62") ? 5 : 6;
        card.CardType = String.valueOf(type);
        card.CardName = new String[]{"", "VISA", "MasterCard", "JCB", "American Express", "銀聯卡", "Smart Pay"}[type];
        card.ExpDate = exp;
        card.create_time = MemberState.format(new Date());
        card.is_default = a.cards.isEmpty() ? "1" : "0";
        a.cards.add(card);
        return MemberApi.RawReply.html("<html><head><meta charset=\"utf-8\"></head><body><p>綁定成功</p>"
                + "<script>if (window.android) window.android.BindCardComplete();</script></body></html>");
    }

    /**
     * The shop's terminal scans a code (Barcode + member card number) and charges amount (元) at
     * store: the payment is recorded (RetCode "00") and as the member's invoice (paytype "qpay").
     * With a card whose bank asks for 3-D Secure, check.do answers type "0" with the bank's page
     * (qpay/hpp) first.
     */
    private MemberApi.RawReply terminal(MemberApi.Raw raw) {
        Code code = null;
        for (Code x : codes.values()) {
            MemberState.Member m = state.member(x.memberId);
            if (m != null && !m.cards.isEmpty() && raw.get("code").equals(x.barcode + m.cards.get(0).card_number)) {
                code = x;
            }
        }
        JsonObject r = new JsonObject();
        int amount = raw.get("amount").matches("\\d{1,7}") ? Integer.parseInt(raw.get("amount")) : 0;
        if (code == null || code.payment != null || code.expires < System.currentTimeMillis() || amount <= 0) {
            r.addProperty("RetCode", "01");
            r.addProperty("RetMessage", code == null || code.payment != null ? "無效的付款碼" : amount <= 0 ? "金額錯誤" : "付款碼已逾時");
            return MemberApi.RawReply.json(r);
        }
        Date now = new Date();
        String trade = token("P");
        JsonObject p = new JsonObject();
        p.addProperty("RetCode", "00");
        p.addProperty("MerchantTradeNo", trade);
        p.addProperty("MerchantTradeDate", new SimpleDateFormat("yyyyMMdd").format(now));
        p.addProperty("MerchantTradeTime", new SimpleDateFormat("HHmmss").format(now));
        p.addProperty("PayAmount", String.valueOf(amount * 100));
        p.addProperty("StoreName", raw.get("store"));
        code.payment = p;
        if (code.card.verify) {
            code.type = "0";
            p.addProperty("HppUrl", raw.base + "qpay/hpp?trade=" + trade);
        } else {
            settle(code);
        }
        r.addProperty("RetCode", "00");
        r.addProperty("MerchantTradeNo", trade);
        return MemberApi.RawReply.json(r);
    }

    /** The bank's 3-D Secure page: GET shows it, POST confirms the payment. */
    private MemberApi.RawReply hpp(MemberApi.Raw raw) {
        for (Code code : codes.values()) {
            if (code.payment != null && "0".equals(code.type) && code.payment.get("MerchantTradeNo").getAsString().equals(raw.get("trade"))) {
                if (!"POST".equals(raw.method)) {
                    return MemberApi.RawReply.html("<html><head><meta charset=\"utf-8\"></head><body><p>3-D 驗證："
                            + code.payment.get("StoreName").getAsString() + "</p><form method=\"post\"><input type=\"hidden\" name=\"trade\" value=\""
                            + raw.get("trade") + "\"><button type=\"submit\">確認付款</button></form></body></html>");
                }
                settle(code);
                return MemberApi.RawReply.html("<html><head><meta charset=\"utf-8\"></head><body><p>驗證完成</p></body></html>");
            }
        }
        return new MemberApi.RawReply(404, "text/plain", new byte[0]);
    }

    /** The payment is done: check.do answers type "1"; the member's invoice is recorded. */
    private void settle(Code code) {
        code.type = "1";
        JsonObject p = code.payment;
        MemberState.Invoice inv = new MemberState.Invoice();
        inv.member_id = code.memberId;
        inv.receipt_number = String.format("QP%08d", random.nextInt(100000000));
        inv.transaction_datetime = MemberState.format(new Date());
        inv.brand_name = p.get("StoreName").getAsString();
        inv.merchant_name = p.get("StoreName").getAsString();
        inv.consumption_amount = Integer.parseInt(p.get("PayAmount").getAsString()) / 100;
        inv.paytype = "qpay";
        JsonObject tender = new JsonObject();
        tender.addProperty("key", "QPay");
        tender.addProperty("value", String.valueOf(inv.consumption_amount));
        JsonObject info = new JsonObject();
        info.add("tender_content", new JsonArray());
        info.getAsJsonArray("tender_content").add(tender);
        inv.extra.add("tender_info", new JsonArray());
        inv.extra.getAsJsonArray("tender_info").add(info);
        state.addInvoice(inv);
    }

    private String token(String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < 12; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }
}
