// Stand-in for the app's member server (and game server), used by the tests: the member API
// paths ("api/<module>/<name>.do"). Each takes the request JSON that the app sent in trnData and
// answers from MemberState, in the envelope that the app's AnalyzeJson reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemberApi {

    /** One request: the JSON the app sent and the address the app reached us at. */
    public static final class Call {
        public final String path;
        public final JsonObject json;
        /** "http://host:port/": relative image paths of the seed are answered under it. */
        public final String base;

        public Call(String path, JsonObject json, String base) {
            this.path = path;
            this.json = json;
            this.base = base;
        }

        String get(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    interface Handler {
        JsonObject handle(Call call);
    }

    /**
     * A request outside the trnData envelope (the game server, the payment provider, pages and
     * files): the path without its leading "/", the query and form fields, the body as sent.
     */
    public static final class Raw {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final String base;

        public Raw(String method, String path, Map<String, String> params, byte[] body, String base) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.base = base;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** What a raw route answers. */
    public static final class RawReply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public RawReply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static RawReply json(Object json) {
            return new RawReply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static RawReply html(String html) {
            return new RawReply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface RawHandler {
        RawReply handle(Raw raw);
    }

    /** Keys of the seed's ads that are the server's own and are not sent. */
    private static final String[] INTERNAL_KEYS = {"show_from", "show_until", "members_only", "claimed"};
    /** Keys whose relative values are image or file paths served by this server. */
    private static final String[] IMAGE_KEYS = {"image", "images", "picUrl", "file"};

    private final MemberState state;
    private final java.security.SecureRandom random = new java.security.SecureRandom();
    /** The friend-invitation campaigns (seed: recommend) and the offer QR codes (seed: qrcode_offers). */
    private JsonArray recommend = new JsonArray();
    private JsonObject offers = new JsonObject();
    /** Tokens whose SMS code for deleting the account has been verified (verifyCode.do, type 3). */
    private final java.util.Set<String> deleteVerified = new java.util.HashSet<>();
    private final Map<String, Handler> paths = new LinkedHashMap<>();
    private final Map<String, RawHandler> routes = new LinkedHashMap<>();

    public MemberApi(MemberState state) {
        this.state = state;
        paths.put("api/device/add.do", this::deviceAdd);
        paths.put("api/device/autoUpdate.do", this::autoUpdate);
        paths.put("api/member/countPush.do", this::countPush);
        paths.put("api/member/login.do", this::login);
        paths.put("api/member/logout.do", this::logout);
        paths.put("api/member/vipinfo.do", this::vipinfo);
        paths.put("api/member/verify.do", this::verify);
        paths.put("api/member/resendVerifyCode.do", this::resendVerifyCode);
        paths.put("api/member/queryCard.do", this::queryCard);
        paths.put("api/member/updatePassword.do", this::updatePassword);
        paths.put("api/member/updateInfo.do", this::updateInfo);
        paths.put("api/member/register.do", this::register);
        paths.put("api/member/bound.do", this::bound);
        paths.put("api/member/forgetPassword2.do", this::forgetPassword);
        paths.put("api/member/queryAllBonusSummary.do", this::allBonusSummary);
        paths.put("api/member/queryConsumptionSummary.do", this::consumptionSummary);
        paths.put("api/member/queryPush.do", this::queryPush);
        paths.put("api/member/verifyCode.do", this::verifyCode);
        paths.put("api/member/boundCancel.do", this::boundCancel);
        paths.put("api/qa/save.do", this::qaSave);
        paths.put("api/recommend/query.do", this::recommendQuery);
        paths.put("api/member/recommended.do", this::recommended);
        paths.put("api/barcode/scan.do", this::scan);
        paths.put("api/gift/qrcodeGift.do", this::qrcodeGift);
        route("files/dm/", this::dmFile);
        state.onReset(seed -> {
            recommend = seed.has("recommend") ? seed.getAsJsonArray("recommend") : new JsonArray();
            offers = seed.has("qrcode_offers") ? seed.getAsJsonObject("qrcode_offers") : new JsonObject();
            deleteVerified.clear();
            state.reports.clear();
        });
        paths.put("api/ad/adContents.do", this::adContents);
        paths.put("api/ad/adPop.do", this::adPop);
        paths.put("api/gift/queryUngetGiftList.do", this::ungotGifts);
        paths.put("api/member/queryBonusSummary.do", this::bonusSummary);
        // each area's paths, in its own file
        new PointsApi(this, state);
        new CouponApi(this, state);
        new GameServer(this, state);
        new QPayApi(this, state);
        new QWalletApi(this, state);
        new WalkServer(this, state);
        new PaymentProvider(this, state);
    }

    /** An area's trnData path ("api/<module>/<name>.do"). */
    void path(String path, Handler handler) {
        paths.put(path, handler);
    }

    /** An area's raw route: every path that starts with prefix (no leading "/"). */
    void route(String prefix, RawHandler handler) {
        routes.put(prefix, handler);
    }

    public boolean knows(String path) {
        return paths.containsKey(path);
    }

    /** The raw route for path, or null: the longest prefix that matches. */
    RawHandler routeOf(String path) {
        RawHandler found = null;
        int len = -1;
        for (Map.Entry<String, RawHandler> e : routes.entrySet()) {
            if (path.startsWith(e.getKey()) && e.getKey().length() > len) {
                found = e.getValue();
                len = e.getKey().length();
            }
        }
        return found;
    }

    public JsonObject handle(Call call) {
        return paths.get(call.path).handle(call);
    }

    // ---------------------------------------------------------------- device

    /** api/device/add.do (ItemResultDevice): remembers the device and its push token. */
    private JsonObject deviceAdd(Call c) {
        String uuid = c.get("device_uuid");
        if (uuid.isEmpty()) {
            return Reply.error(Reply.FAILED, "裝置資料不完整");
        }
        state.touchDevice(uuid, c.get("device_type"), c.get("device_token"), null);
        return Reply.ok("裝置登錄成功");
    }

    /** api/device/autoUpdate.do (ItemResultVersion): isUpdate "1" when this version must update. */
    private JsonObject autoUpdate(Call c) {
        String uuid = c.get("device_uuid");
        String version = c.get("device_version");
        if (!uuid.isEmpty()) {
            state.touchDevice(uuid, c.get("device_type"), c.get("device_token"), version);
        }
        String isUpdate = state.isUpdate(version);
        JsonObject r = Reply.ok("1".equals(isUpdate) ? "請更新至最新版本" : "");
        r.addProperty("isUpdate", isUpdate);
        return r;
    }

    // ---------------------------------------------------------------- member

    /**
     * api/member/login.do (ItemResultLogin): checks account and password, then answers as
     * InitLoginView routes: 00 logged in, 02 not verified, 03 old card member, 05 new device to
     * verify, 06 must change password; a wrong account or password is a plain error.
     */
    private JsonObject login(Call c) {
        String account = c.get("account").trim();
        String password = c.get("password");
        String uuid = c.get("device_uuid");
        if (account.isEmpty() || password.isEmpty()) {
            return Reply.error(Reply.FAILED, "請輸入帳號及密碼");
        }
        synchronized (state) {
            MemberState.Member m = state.memberByAccount(account);
            if (m == null || "cancelled".equals(m.status) || !password.equals(m.password)) {
                return Reply.error(Reply.FAILED, "帳號或密碼錯誤");
            }
            if (!uuid.isEmpty()) {
                state.touchDevice(uuid, c.get("device_type"), c.get("device_token"), null);
            }
            String result;
            String message;
            if ("old_card".equals(m.status)) {
                result = Reply.OLD_CARD_MEMBER;
                message = "您是實體卡會員，請先補齊會員資料";
            } else if ("unverified".equals(m.status)) {
                result = Reply.NOT_VERIFIED;
                message = "您的帳號尚未通過驗證，請輸入簡訊驗證碼";
            } else if (m.verify_new_device && !m.devices.contains(uuid)) {
                result = Reply.VERIFY_DEVICE;
                message = "此裝置尚未驗證，請輸入簡訊驗證碼";
            } else if (m.must_change_password) {
                result = Reply.CHANGE_PASSWORD;
                message = "為了您的帳號安全，請修改密碼";
            } else {
                result = Reply.SUCCESS;
                message = "登入成功";
            }
            // 02/03/05 get a token that only the next step (verify, complete data) accepts
            boolean active = Reply.SUCCESS.equals(result) || Reply.CHANGE_PASSWORD.equals(result);
            MemberState.Session s = state.issueToken(m, uuid, active);
            if (Reply.NOT_VERIFIED.equals(result) || Reply.VERIFY_DEVICE.equals(result)) {
                sendCode(m);
            }
            if (active && !uuid.isEmpty()) {
                m.devices.add(uuid);
                state.touchDevice(uuid, null, null, null).member_id = m.member_id;
            }
            JsonObject r = Reply.error(result, message);
            r.addProperty("user_access_token", s.token);
            r.addProperty("edit_status", m.edit_status == null ? "" : m.edit_status);
            r.add("cards", cards(m));
            return r;
        }
    }

    private static JsonArray cards(MemberState.Member m) {
        JsonArray a = new JsonArray();
        for (MemberState.Card card : m.cards) {
            JsonObject o = new JsonObject();
            o.addProperty("member_id", m.member_id);
            o.addProperty("card_number", card.card_number);
            a.add(o);
        }
        return a;
    }

    /** api/member/logout.do (ItemResultMemberId): ends the token. */
    private JsonObject logout(Call c) {
        state.revoke(c.get("user_access_token"));
        return Reply.ok("登出成功");
    }

    /**
     * api/member/vipinfo.do (ItemResultMemberId): the member's data under user_info. The token of
     * a login still to complete (old card member) may read it too.
     */
    private JsonObject vipinfo(Call c) {
        synchronized (state) {
            MemberState.Member m = stepMember(c);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonObject info = state.gson().toJsonTree(m).getAsJsonObject();
            for (String key : new String[]{"account", "status", "edit_status", "must_change_password",
                    "recommended_by", "verify_new_device", "devices", "cards", "pushes", "gifts", "received_dm"}) {
                info.remove(key);
            }
            for (String key : new String[]{"name", "identifier", "mobile", "password", "gender",
                    "birth_year", "birth_month", "birth_day", "email", "company_tel", "contact_tel",
                    "zipcode", "city", "area", "address", "marriage", "marriage_date", "child_yn",
                    "share_yn", "industry", "salary", "receive_dm", "receive_sms", "receive_email",
                    "receive_phone", "vip_class"}) {
                if (!info.has(key)) {
                    info.addProperty(key, "");
                }
            }
            JsonObject r = Reply.ok("");
            r.add("user_info", info);
            return r;
        }
    }

    /**
     * The member behind a token of any step: an active login, or one that still has to verify its
     * SMS code or complete its data (login 02/03/05, register, bound). Null when unknown, or when
     * member_id is given and is another member's.
     */
    private MemberState.Member stepMember(Call c) {
        MemberState.Session s = state.session(c.get("user_access_token"));
        String memberId = c.get("member_id");
        if (s == null || (!memberId.isEmpty() && !memberId.equals(s.memberId))) {
            return null;
        }
        return state.member(s.memberId);
    }

    /** Stand-in for the SMS gateway: a new 6-digit code "sent" to the member's mobile (kept on the member). */
    private void sendCode(MemberState.Member m) {
        m.sms_code = String.valueOf(100000 + random.nextInt(900000));
    }

    /**
     * api/member/verify.do (ItemResultVerify): the SMS code of a login (02 not verified, 05 new
     * device), a registration or an activation. Right: the member is verified, the device known
     * and the token active; gift_send lists what the opening gave (nothing here).
     */
    private JsonObject verify(Call c) {
        synchronized (state) {
            String token = c.get("user_access_token");
            MemberState.Session s = state.session(token);
            MemberState.Member m = s == null ? null : state.member(s.memberId);
            if (m == null) {
                return Reply.loggedOut();
            }
            if (m.sms_code == null || !m.sms_code.equals(c.get("code"))) {
                return Reply.error(Reply.FAILED, "驗證碼錯誤，請重新輸入");
            }
            m.sms_code = null;
            if ("unverified".equals(m.status) || "old_card".equals(m.status)) {
                m.status = "active";
            }
            if (!s.deviceUuid.isEmpty()) {
                m.devices.add(s.deviceUuid);
                state.touchDevice(s.deviceUuid, null, null, null).member_id = m.member_id;
            }
            state.sessions.put(token, new MemberState.Session(token, m.member_id, s.deviceUuid, true));
            JsonObject r = Reply.ok("驗證成功");
            r.add("gift_send", new JsonArray());
            return r;
        }
    }

    /** api/member/resendVerifyCode.do (ItemResultResendVerify / ItemResultDeleteVerify): a new SMS code. */
    private JsonObject resendVerifyCode(Call c) {
        synchronized (state) {
            MemberState.Member m = stepMember(c);
            if (m == null) {
                return Reply.loggedOut();
            }
            sendCode(m);
            return Reply.ok("驗證碼已發送至 " + m.mobile);
        }
    }

    /** api/member/queryCard.do (ItemResultUserToken): the member's cards. */
    private JsonObject queryCard(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonObject r = Reply.ok("");
            r.add("cards", cards(m));
            return r;
        }
    }

    /**
     * api/member/updatePassword.do (ItemResultPassword): old_password must be the member's
     * password. A token still to verify (activation) gets its SMS code now.
     */
    private JsonObject updatePassword(Call c) {
        synchronized (state) {
            MemberState.Member m = stepMember(c);
            if (m == null) {
                return Reply.loggedOut();
            }
            String newPassword = c.get("new_password");
            if (!c.get("old_password").equals(m.password)) {
                return Reply.error(Reply.FAILED, "舊密碼錯誤");
            }
            if (newPassword.isEmpty()) {
                return Reply.error(Reply.FAILED, "請輸入新密碼");
            }
            m.password = newPassword;
            m.must_change_password = false;
            if (!state.session(c.get("user_access_token")).active) {
                sendCode(m);
            }
            return Reply.ok("密碼修改成功");
        }
    }

    /**
     * api/member/updateInfo.do (ItemResultEditInfo): mobile, email, contact_tel and address change
     * when sent (the app sends "" for unchanged ones), zipcode always, the four receive_ switches.
     * An old card member's data is then complete.
     */
    private JsonObject updateInfo(Call c) {
        synchronized (state) {
            MemberState.Member m = stepMember(c);
            if (m == null) {
                return Reply.loggedOut();
            }
            String mobile = c.get("mobile");
            MemberState.Member other = mobile.isEmpty() ? null : state.memberByAccount(mobile);
            if (other != null && other != m) {
                return Reply.error(Reply.FAILED, "此手機號碼已被使用");
            }
            m.mobile = mobile.isEmpty() ? m.mobile : mobile;
            m.email = c.get("email").isEmpty() ? m.email : c.get("email");
            m.contact_tel = c.get("contact_tel").isEmpty() ? m.contact_tel : c.get("contact_tel");
            m.address = c.get("address").isEmpty() ? m.address : c.get("address");
            m.zipcode = c.get("zipcode");
            m.receive_dm = c.get("receive_dm");
            m.receive_sms = c.get("receive_sms");
            m.receive_email = c.get("receive_email");
            m.receive_phone = c.get("receive_phone");
            if ("old_card".equals(m.status)) {
                m.status = "active";
            }
            return Reply.ok("會員資料更新成功");
        }
    }

    /**
     * api/member/register.do (ItemResultRegister): a new member and card, not verified until the
     * SMS code sent now comes back (verify.do). An ID number or mobile already registered: 04.
     */
    private JsonObject register(Call c) {
        synchronized (state) {
            String identifier = c.get("identifier").trim().toUpperCase();
            String mobile = c.get("mobile").trim();
            if (identifier.isEmpty() || mobile.isEmpty() || c.get("password").isEmpty()) {
                return Reply.error(Reply.FAILED, "註冊資料不完整");
            }
            for (MemberState.Member x : state.members.values()) {
                if (!"cancelled".equals(x.status) && (identifier.equalsIgnoreCase(x.identifier) || mobile.equals(x.mobile))) {
                    return Reply.error(Reply.REGISTERED, "此身分證字號或手機號碼已註冊");
                }
            }
            MemberState.Member m = new MemberState.Member();
            m.member_id = String.format("M%06d", state.members.size() + 1);
            m.account = mobile;
            m.mobile = mobile;
            m.identifier = identifier;
            m.password = c.get("password");
            m.name = c.get("name");
            m.birth_year = c.get("birth_year");
            m.birth_month = c.get("birth_month");
            m.birth_day = c.get("birth_day");
            m.zipcode = c.get("zipcode");
            m.address = c.get("address");
            m.email = c.get("email");
            m.gender = c.get("gender");
            m.receive_dm = c.get("receive_dm");
            m.receive_sms = c.get("receive_sms");
            m.receive_email = c.get("receive_email");
            m.receive_phone = c.get("receive_phone");
            m.vip_class = "02";
            m.status = "unverified";
            m.edit_status = "1";
            MemberState.Card card = new MemberState.Card();
            card.card_number = String.format("Q%s%07d", new java.text.SimpleDateFormat("yyyy").format(new Date()), state.members.size() + 1);
            for (String code : new String[]{"B3", "B4", "B5"}) {
                card.amounts.put(code, BigDecimal.ZERO);
            }
            m.cards.add(card);
            state.members.put(m.member_id, m);
            sendCode(m);
            JsonObject r = Reply.ok("");
            r.addProperty("user_access_token", state.issueToken(m, c.get("device_uuid"), false).token);
            r.add("cards", cards(m));
            return r;
        }
    }

    /**
     * api/member/bound.do (ItemResultLogin: account = ID number): opens a physical-card member in
     * the app. An old card member with the right password gets 00 and a token to complete the
     * data and set a password (then the SMS code); a member already in the app 04, one not yet
     * verified 02, an unknown ID 13 (register).
     */
    private JsonObject bound(Call c) {
        synchronized (state) {
            String identifier = c.get("account").trim();
            MemberState.Member m = null;
            for (MemberState.Member x : state.members.values()) {
                m = !"cancelled".equals(x.status) && identifier.equalsIgnoreCase(x.identifier) ? x : m;
            }
            if (m == null) {
                return Reply.error(Reply.GO_REGISTER, "查無此會員資料，請先註冊");
            }
            if (!c.get("password").equals(m.password)) {
                return Reply.error(Reply.FAILED, "身分證字號或密碼錯誤");
            }
            if (!"old_card".equals(m.status)) {
                return "unverified".equals(m.status)
                        ? Reply.error(Reply.NOT_VERIFIED, "您的帳號尚未通過驗證，請登入後輸入簡訊驗證碼")
                        : Reply.error(Reply.REGISTERED, "您已開通行動Q卡，請直接登入");
            }
            JsonObject r = Reply.ok("");
            r.addProperty("user_access_token", state.issueToken(m, c.get("device_uuid"), false).token);
            r.addProperty("edit_status", m.edit_status == null ? "" : m.edit_status);
            r.add("cards", cards(m));
            return r;
        }
    }

    /**
     * api/member/forgetPassword2.do (ItemResultForget): ID number and mobile of one member; a new
     * password is set and "sent" to the mobile.
     */
    private JsonObject forgetPassword(Call c) {
        synchronized (state) {
            String identifier = c.get("identifier").trim();
            String mobile = c.get("mobile").trim();
            for (MemberState.Member m : state.members.values()) {
                if (!"cancelled".equals(m.status) && identifier.equalsIgnoreCase(m.identifier) && mobile.equals(m.mobile)) {
                    m.password = "pw" + (100000 + random.nextInt(900000));
                    return Reply.ok("新密碼已發送至您的手機");
                }
            }
            return Reply.error(Reply.FAILED, "身分證字號與手機號碼不符");
        }
    }

    /**
     * api/member/queryAllBonusSummary.do (ItemResultUserToken): bonus1 the member's points (the
     * B4 balances), bonus2 the part of them that ends with this year: what was not earned this
     * year (the oldest points go first).
     */
    private JsonObject allBonusSummary(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            BigDecimal bonus = BigDecimal.ZERO;
            for (MemberState.Card card : m.cards) {
                BigDecimal b4 = card.amounts.get("B4");
                bonus = b4 == null ? bonus : bonus.add(b4);
            }
            String year = new java.text.SimpleDateFormat("yyyy").format(new Date());
            int earnedThisYear = 0;
            for (MemberState.PointMove p : state.pointMoves(m)) {
                if (p.bonus_count > 0 && p.transaction_datetime.startsWith(year)) {
                    earnedThisYear += p.bonus_count;
                }
            }
            JsonObject r = Reply.ok("");
            r.addProperty("bonus1", bonus.toPlainString());
            r.addProperty("end_date1", "");
            r.addProperty("bonus2", bonus.subtract(BigDecimal.valueOf(earnedThisYear)).max(BigDecimal.ZERO).toPlainString());
            r.addProperty("end_date2", year + "-12-31");
            return r;
        }
    }

    /** api/member/queryConsumptionSummary.do (ItemResultUserToken): the member's spending this year (its invoices). */
    private JsonObject consumptionSummary(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            String year = new java.text.SimpleDateFormat("yyyy").format(new Date());
            int total = 0;
            for (MemberState.Invoice inv : state.invoices(m)) {
                total += inv.transaction_datetime.startsWith(year) ? inv.consumption_amount : 0;
            }
            JsonObject r = Reply.ok("");
            r.addProperty("consumption_summary", String.valueOf(total));
            return r;
        }
    }

    /**
     * api/member/queryPush.do (ItemResultMemberId): the member's inbox, newest first, each with
     * is_read as it was; the inbox is read now, so every message is marked read (the badge drops).
     */
    private JsonObject queryPush(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonArray list = new JsonArray();
            for (MemberState.Push p : m.pushes) {
                JsonObject o = state.gson().toJsonTree(p).getAsJsonObject();
                clean(o, c.base);
                list.add(o);
                p.is_read = "1";
            }
            JsonArray newest = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) {
                newest.add(list.get(i));
            }
            JsonObject r = Reply.ok("");
            r.add("push", newest);
            return r;
        }
    }

    /** api/member/verifyCode.do (ItemResultDeleteVerify, verify_type 3): the SMS code before deleting the account. */
    private JsonObject verifyCode(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            if (m.sms_code == null || !m.sms_code.equals(c.get("code"))) {
                return Reply.error(Reply.FAILED, "驗證碼錯誤，請重新輸入");
            }
            m.sms_code = null;
            deleteVerified.add(c.get("user_access_token"));
            return Reply.ok("驗證成功");
        }
    }

    /**
     * api/member/boundCancel.do (ItemResultDeleteVerify): deletes the member's app account once
     * its SMS code is verified; the account no longer logs in (the session lasts until logout).
     */
    private JsonObject boundCancel(Call c) {
        synchronized (state) {
            String token = c.get("user_access_token");
            MemberState.Member m = state.memberOf(token, null);
            if (m == null) {
                return Reply.loggedOut();
            }
            if (!deleteVerified.remove(token)) {
                return Reply.error(Reply.FAILED, "請先完成簡訊驗證");
            }
            m.status = "cancelled";
            return Reply.ok("帳號已解除");
        }
    }

    /**
     * api/qa/save.do (ItemResultFAQ): keeps a problem report (category "4": the reason of an
     * account deletion). A guest must give name, tel, email and ID number; a member's come from
     * the member when left empty.
     */
    private JsonObject qaSave(Call c) {
        synchronized (state) {
            String token = c.get("user_access_token");
            MemberState.Member m = token.isEmpty() ? null : state.memberOf(token, c.get("member_id"));
            if (!token.isEmpty() && m == null) {
                return Reply.loggedOut();
            }
            JsonObject report = new JsonObject();
            for (String key : new String[]{"name", "tel", "email", "idno", "category", "content", "phone_type", "phone_version"}) {
                report.addProperty(key, c.get(key).trim());
            }
            if (m != null) {
                report.addProperty("member_id", m.member_id);
                String[][] own = {{"name", m.name}, {"tel", m.mobile}, {"email", m.email}, {"idno", m.identifier}};
                for (String[] kv : own) {
                    if (report.get(kv[0]).getAsString().isEmpty() && kv[1] != null) {
                        report.addProperty(kv[0], kv[1]);
                    }
                }
            }
            for (String key : new String[]{"name", "tel", "email", "idno", "content"}) {
                if (report.get(key).getAsString().isEmpty()) {
                    return Reply.error(Reply.FAILED, "資料不完整");
                }
            }
            report.addProperty("time", MemberState.format(new Date()));
            state.reports.add(report);
            return Reply.ok("問題已送出");
        }
    }

    /** api/recommend/query.do (ItemResultUserToken): the invite campaigns running now. */
    private JsonObject recommendQuery(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            Date now = new Date();
            JsonArray list = new JsonArray();
            for (JsonElement e : recommend) {
                JsonObject o = e.getAsJsonObject();
                Date start = MemberState.parse(str(o, "start_time"));
                Date end = MemberState.parse(str(o, "end_time"));
                if ((start == null || !now.before(start)) && (end == null || !now.after(end))) {
                    JsonObject copy = o.deepCopy();
                    clean(copy, c.base);
                    list.add(copy);
                }
            }
            JsonObject r = Reply.ok("");
            r.add("recommend", list);
            return r;
        }
    }

    /**
     * api/member/recommended.do (ItemResultRecommed): who brought a new member in, given once:
     * kind "1" another member's invite code (member_id), kind "2" a store's code.
     */
    private JsonObject recommended(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            String code = c.get("recommended_code").trim().toUpperCase();
            boolean known = false;
            if ("1".equals(c.get("recommended_kind"))) {
                known = state.member(code) != null && !code.equals(m.member_id);
            } else {
                for (JsonElement e : state.stores) {
                    known |= code.equals(str(e.getAsJsonObject(), "store_id"));
                }
            }
            if (m.recommended_by != null && !m.recommended_by.isEmpty()) {
                return Reply.error(Reply.FAILED, "您已輸入過邀請碼");
            }
            if (!known) {
                return Reply.error(Reply.FAILED, "查無此邀請碼");
            }
            m.recommended_by = code;
            return Reply.ok("邀請碼已送出");
        }
    }

    /** NT$ of an invoice for one point. */
    private static final int AMOUNT_PER_POINT = 100;

    /**
     * api/barcode/scan.do (ItemResultBarcode): an invoice read by the camera, the left QR code of
     * an e-invoice: number (10), date (ROC yyyMMdd, 7), random code (4), sales and total amounts
     * (hex, 8 each), buyer and seller IDs (8 each), ... It is recorded as the member's invoice
     * (once) and gives a point per NT$100 of its total.
     */
    private JsonObject scan(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            String code = c.get("barcode").trim();
            if (!code.matches("[A-Z]{2}[0-9]{8}[0-9]{7}[0-9]{4}[0-9a-fA-F]{16}.*")) {
                return Reply.error(Reply.FAILED, "無法辨識的發票條碼");
            }
            int total = Integer.parseInt(code.substring(29, 37), 16);
            String date = (Integer.parseInt(code.substring(10, 13)) + 1911) + "-" + code.substring(13, 15)
                    + "-" + code.substring(15, 17) + " 00:00:00";
            MemberState.Invoice inv = new MemberState.Invoice();
            inv.member_id = m.member_id;
            inv.receipt_number = code.substring(0, 10);
            inv.transaction_datetime = date;
            inv.rand_code = code.substring(17, 21);
            inv.consumption_amount = total;
            inv.store_id = c.get("store_id");
            inv.merchant_name = "發票補登";
            inv.brand_name = inv.merchant_name;
            inv.paytype = "cash";
            if (MemberState.parse(date) == null || MemberState.parse(date).after(new Date())) {
                return Reply.error(Reply.FAILED, "發票日期錯誤");
            }
            if (!state.addInvoice(inv)) {
                return Reply.error(Reply.FAILED, "此發票已登錄過");
            }
            if (total / AMOUNT_PER_POINT > 0) {
                state.changePoints(m, total / AMOUNT_PER_POINT, inv.merchant_name, total + " 發票補登 " + inv.receipt_number);
            }
            return Reply.ok("發票登錄成功");
        }
    }

    /**
     * api/gift/qrcodeGift.do (ItemResultQrcodeGift): an offer QR code (action_key, seed
     * qrcode_offers) puts its gifts into the member's coupon folder, once per member; gift_send
     * lists them.
     */
    private JsonObject qrcodeGift(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            String key = c.get("action_key").trim();
            JsonObject offer = offers.has(key) ? offers.getAsJsonObject(key) : null;
            if (offer == null) {
                return Reply.error(Reply.FAILED, "此優惠碼無效");
            }
            for (MemberState.Ticket t : state.tickets(m, null)) {
                if (("qrcode:" + key).equals(t.source)) {
                    return Reply.error(Reply.FAILED, "您已領取過此優惠");
                }
            }
            JsonArray sent = new JsonArray();
            for (JsonElement e : offer.getAsJsonArray("gifts")) {
                JsonObject g = e.getAsJsonObject();
                state.grantTicket(m, str(g, "ticket_type"), str(g, "present_name"), str(offer, "active_name"),
                        "qrcode:" + key, g.get("days").getAsInt());
                JsonObject o = new JsonObject();
                o.addProperty("present_name", str(g, "present_name"));
                sent.add(o);
            }
            JsonObject r = Reply.ok("");
            r.add("gift_send", sent);
            return r;
        }
    }

    /**
     * api/member/countPush.do: the number of unread pushes in the member's inbox ("0" when no one
     * is logged in).
     */
    private JsonObject countPush(Call c) {
        synchronized (state) {
            String token = c.get("user_access_token");
            int count = 0;
            if (!token.isEmpty()) {
                MemberState.Member m = state.memberOf(token, c.get("member_id"));
                if (m == null) {
                    return Reply.loggedOut();
                }
                count = state.unreadPushes(m);
            }
            JsonObject r = Reply.ok("");
            r.addProperty("count", String.valueOf(count));
            return r;
        }
    }

    /**
     * files/dm/<dm_id>.pdf (raw): a DM of the home feed (ads.adDm) as a real one-page PDF file,
     * its id and the letters of its link written in Helvetica; 404 for a DM the seed has not.
     */
    private RawReply dmFile(Raw raw) {
        String name = raw.path.substring("files/dm/".length());
        JsonObject dm = null;
        if (name.endsWith(".pdf")) {
            synchronized (state) {
                for (JsonElement e : state.ads.has("adDm") ? state.ads.getAsJsonArray("adDm") : new JsonArray()) {
                    dm = name.equals(str(e.getAsJsonObject(), "dm_id") + ".pdf") ? e.getAsJsonObject() : dm;
                }
            }
        }
        if (dm == null) {
            return new RawReply(404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        String text = (str(dm, "dm_id") + " " + str(dm, "link")).replaceAll("[^ -~]|[()\\\\]", "");
        String content = "BT /F1 24 Tf 72 760 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return new RawReply(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }

    // ---------------------------------------------------------------- ads (home feed)

    /**
     * api/ad/adContents.do (ItemResultMemberId): every section of the home feed, each holding the
     * seed's items that are showing now (show_from/show_until) and, for members_only items, only
     * for a logged-in member. adSec keeps all its categories in order (the app reads them by
     * position 0-2), an empty ad_list when none of its ads shows. DM items carry is_receive.
     */
    private JsonObject adContents(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            Date now = new Date();
            JsonObject r = Reply.ok("");
            for (Map.Entry<String, JsonElement> e : state.ads.entrySet()) {
                String key = e.getKey();
                if ("youtube".equals(key)) {
                    continue;
                }
                if ("adSec".equals(key)) {
                    JsonArray sections = new JsonArray();
                    for (JsonElement sec : e.getValue().getAsJsonArray()) {
                        JsonObject o = sec.getAsJsonObject();
                        // 每個分類都送 (app 以位置 0/1/2 取分類)，沒有廣告時 ad_list 為空
                        JsonArray list = showing(o, m, now)
                                ? visible(o.getAsJsonArray("ad_list"), m, now, c.base) : new JsonArray();
                        JsonObject out = new JsonObject();
                        out.addProperty("type_id", str(o, "type_id"));
                        out.addProperty("type_name", str(o, "type_name"));
                        out.add("ad_list", list);
                        sections.add(out);
                    }
                    r.add(key, sections);
                } else if ("adDm".equals(key)) {
                    JsonArray list = visible(e.getValue().getAsJsonArray(), m, now, c.base);
                    for (JsonElement dm : list) {
                        JsonObject o = dm.getAsJsonObject();
                        boolean received = m != null && m.received_dm.contains(str(o, "dm_id"));
                        o.addProperty("is_receive", received ? "1" : "0");
                    }
                    r.add(key, list);
                } else if (e.getValue().isJsonArray()) {
                    r.add(key, visible(e.getValue().getAsJsonArray(), m, now, c.base));
                }
            }
            // the video of the day: the first one showing now
            String id = "", marquee = "", outlink = "";
            JsonElement youtube = state.ads.get("youtube");
            if (youtube != null) {
                JsonArray videos = youtube.isJsonArray() ? youtube.getAsJsonArray() : single(youtube);
                for (JsonElement v : videos) {
                    JsonObject o = v.getAsJsonObject();
                    if (showing(o, m, now)) {
                        id = str(o, "youtube_id");
                        marquee = str(o, "youtube_marquee");
                        outlink = str(o, "youtube_outlink");
                        break;
                    }
                }
            }
            r.addProperty("youtube_id", id);
            r.addProperty("youtube_marquee", marquee);
            r.addProperty("youtube_outlink", outlink);
            return r;
        }
    }

    /** api/ad/adPop.do (ItemResultToken): the pop-up ads showing now, the first one first. */
    private JsonObject adPop(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            JsonObject r = Reply.ok("");
            r.add("adPop", visible(state.adPop, m, new Date(), c.base));
            return r;
        }
    }

    // ---------------------------------------------------------------- gifts, value card

    /** api/gift/queryUngetGiftList.do (ItemResultToken): gifts the member has not claimed yet. */
    private JsonObject ungotGifts(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), null);
            if (m == null) {
                return Reply.loggedOut();
            }
            JsonArray list = new JsonArray();
            for (MemberState.Gift g : state.ungotGifts(m, new Date())) {
                JsonObject o = state.gson().toJsonTree(g).getAsJsonObject();
                clean(o, c.base);
                list.add(o);
            }
            JsonObject r = Reply.ok("");
            r.add("gift_list", list);
            return r;
        }
    }

    /**
     * api/member/queryBonusSummary.do (ItemResultMemberId): the member's points now, the B4
     * (金包) balances of all the member's cards, under bonus (the home screen's points header).
     */
    private JsonObject bonusSummary(Call c) {
        synchronized (state) {
            MemberState.Member m = state.memberOf(c.get("user_access_token"), c.get("member_id"));
            if (m == null) {
                return Reply.loggedOut();
            }
            BigDecimal bonus = BigDecimal.ZERO;
            for (MemberState.Card card : m.cards) {
                BigDecimal b4 = card.amounts.get("B4");
                bonus = b4 == null ? bonus : bonus.add(b4);
            }
            JsonObject r = Reply.ok("");
            r.addProperty("bonus", bonus.toPlainString());
            return r;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Copies of the items showing now for this member (or guest), ready to send. */
    private JsonArray visible(JsonArray items, MemberState.Member m, Date now, String base) {
        JsonArray out = new JsonArray();
        if (items == null) {
            return out;
        }
        for (JsonElement e : items) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            if (showing(o, m, now)) {
                JsonObject copy = o.deepCopy();
                clean(copy, base);
                out.add(copy);
            }
        }
        return out;
    }

    private static boolean showing(JsonObject o, MemberState.Member m, Date now) {
        Date from = MemberState.parse(str(o, "show_from"));
        Date until = MemberState.parse(str(o, "show_until"));
        if (from != null && now.before(from)) {
            return false;
        }
        if (until != null && now.after(until)) {
            return false;
        }
        JsonElement membersOnly = o.get("members_only");
        return m != null || membersOnly == null || !membersOnly.getAsBoolean();
    }

    /** Drops the server's own keys and makes relative image and file paths full addresses of this server. */
    private static void clean(JsonObject o, String base) {
        for (String k : INTERNAL_KEYS) {
            o.remove(k);
        }
        for (String k : IMAGE_KEYS) {
            JsonElement v = o.get(k);
            if (v != null && v.isJsonPrimitive()) {
                String s = v.getAsString();
                if (!s.isEmpty() && !s.contains("://")) {
                    o.add(k, new JsonPrimitive(base + (s.startsWith("/") ? s.substring(1) : s)));
                }
            }
        }
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The paths this server answers (raw routes end in "*"). */
    public List<String> paths() {
        List<String> list = new ArrayList<>(paths.keySet());
        for (String prefix : routes.keySet()) {
            list.add(prefix + "*");
        }
        return list;
    }
}
