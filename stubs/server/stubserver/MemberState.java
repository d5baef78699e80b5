// Stand-in for the app's member server (and game server), used by the tests: the server's data,
// kept in memory and seeded from seed.json (members and their cards, pushes and gifts; ads,
// banners, the pop-up ad, DM; stores and the catalogue). Tests read and change it directly.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberState {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** A member account. Field names follow the app's vipinfo keys. */
    public static class Member {
        public String member_id;
        public String account;
        public String password;
        public String name;
        public String identifier;
        public String mobile;
        public String gender;
        public String birth_year;
        public String birth_month;
        public String birth_day;
        public String email;
        public String company_tel;
        public String contact_tel;
        public String zipcode;
        public String city;
        public String area;
        public String address;
        public String marriage;
        public String marriage_date;
        public String child_yn;
        public String share_yn;
        public String industry;
        public String salary;
        public String receive_dm;
        public String receive_sms;
        public String receive_email;
        public String receive_phone;
        public String vip_class;
        /** "active", "unverified" (SMS code not yet entered) or "old_card" (physical card, data to complete). */
        public String status = "active";
        public String edit_status = "";
        public boolean must_change_password;
        /** When true, a login from a device not in devices asks for verification ("05"). */
        public boolean verify_new_device;
        public Set<String> devices = new LinkedHashSet<>();
        public List<Card> cards = new ArrayList<>();
        public List<Push> pushes = new ArrayList<>();
        public List<Gift> gifts = new ArrayList<>();
        /** dm_id of the DM events whose gift the member has already received. */
        public Set<String> received_dm = new LinkedHashSet<>();
        /** The last SMS code sent to the member's mobile (the SMS gateway's stand-in), null when none waits. */
        public transient String sms_code;
        /** Who brought the member in (recommended.do): another member's id or a store's code. */
        public String recommended_by;
    }

    public static class Card {
        public String card_number;
        public String ring_card_no = "";
        public int member_type = 1;
        public String card_status_name = "正常";
        /** PayCode → amount (B3 紅包, B4 金包 = points, B5 利包). */
        public Map<String, BigDecimal> amounts = new LinkedHashMap<>();
    }

    /** A push message in the member's inbox. */
    public static class Push {
        public String id;
        public String title;
        public String content;
        public String send_time;
        public String is_read = "0";
        public String images;
        public String type;
        public String link;
        public String func_type;
        public String no;
    }

    /** A gift waiting to be claimed (ItemPreferentGift). */
    public static class Gift {
        public String title;
        public String subtitle;
        public String summary;
        public int over_count;
        public String redeem_start_datetime;
        public String redeem_end_datetime;
        public String content;
        public String redeem_code;
        public String active_kind;
        public String active_id;
        public String active_name;
        public String active_start_datetime;
        public String active_end_datetime;
        /** true once the member has claimed it (not sent to the app). */
        public boolean claimed;
    }

    /**
     * A coupon in the member's folder (bonus/ticket.do). ticket_type: "11" 商品券, "12" 贈品券, "13",
     * "21" 活動券; status as ticketRedeemHistory.do asks: "1" available, "2" used, "4" void,
     * "5" expired. Every job that gives a coupon (exchange, claim, game, walk, DM ...) calls
     * MemberState.grantTicket; the coupons area shapes what is sent. extra: keys sent as they are.
     */
    public static class Ticket {
        public String member_id;
        public String redeem_code;
        public String ticket_type;
        public String status = "1";
        public String title;
        public String active_id = "";
        public String active_name = "";
        public String content = "";
        public String start_date;
        public String end_date;
        /** where it came from: "exchange", "gift", "game", "walk", "dm", "transfer" ... */
        public String source = "";
        public JsonObject extra = new JsonObject();
    }

    /** One movement of the member's points (bonus/queryBonusHistory.do). */
    public static class PointMove {
        public String member_id;
        public String merchant_name;
        public String transaction_datetime;
        public String description;
        public int bonus_count;
    }

    /**
     * An invoice (receipt) of the member's (bonus/queryConsumptionHistory.do), from a scan, a manual
     * entry, a QPay payment or the seed. used_for: what has used it up ("" while free; a
     * purchase-gift event, a game ...), so that it is used once.
     */
    public static class Invoice {
        public String member_id;
        public String receipt_number;
        public String transaction_datetime;
        public String brand_name = "";
        public String merchant_name = "";
        public String store_id = "";
        public int consumption_amount;
        /** "all" lists every one; otherwise the pay type the app filters by ("qpay" ...). */
        public String paytype = "cash";
        public String rand_code = "";
        public String used_for = "";
        public JsonObject extra = new JsonObject();
    }

    /** A token issued by login. */
    public static class Session {
        public final String token;
        public final String memberId;
        public final String deviceUuid;
        /** false for the tokens of a login that still needs a step (verify, complete data, ...). */
        public final boolean active;
        public final long issuedAt;

        Session(String token, String memberId, String deviceUuid, boolean active) {
            this.token = token;
            this.memberId = memberId;
            this.deviceUuid = deviceUuid;
            this.active = active;
            this.issuedAt = System.currentTimeMillis();
        }
    }

    /** A device known from device/add.do or autoUpdate.do. */
    public static class Device {
        public String device_uuid;
        public String device_type;
        public String device_token;
        public String device_version;
        public String member_id = "";
        public long last_seen;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final String seedText;

    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    JsonObject ads = new JsonObject();
    JsonArray adPop = new JsonArray();
    JsonArray stores = new JsonArray();
    JsonArray catalogue = new JsonArray();
    Map<String, String> payNames = new LinkedHashMap<>();
    String minVersion = "0";
    String latestVersion = "";
    final List<Ticket> tickets = new ArrayList<>();
    final List<PointMove> pointMoves = new ArrayList<>();
    final List<Invoice> invoices = new ArrayList<>();
    /** The areas' own data (QPay, QWallet, games ...): each is reset from the seed with the rest. */
    private final List<Consumer<JsonObject>> resetHooks = new ArrayList<>();
    /** member_id → the 6-digit QPay password, which QWallet checks too (seed: pay_passwords). */
    final Map<String, String> payPasswords = new HashMap<>();
    private JsonObject seed = new JsonObject();
    private int nextTicket;
    /** Set by a test: true or false overrides the version check, null lets it decide. */
    Boolean forceUpdate;
    private int nextPushId;

    public MemberState(String seedText) {
        this.seedText = seedText;
        reset();
    }

    /** Back to the seed: every member, token, device and message as at the start. */
    public synchronized void reset() {
        members.clear();
        sessions.clear();
        devices.clear();
        forceUpdate = null;
        JsonObject seed = resolveDates(JsonParser.parseString(seedText)).getAsJsonObject();

        JsonObject settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        minVersion = settings.has("min_version") ? settings.get("min_version").getAsString() : "0";
        latestVersion = settings.has("latest_version") ? settings.get("latest_version").getAsString() : "";
        payNames.clear();
        if (seed.has("pay_names")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pay_names").entrySet()) {
                payNames.put(e.getKey(), e.getValue().getAsString());
            }
        }
        nextPushId = 1;
        if (seed.has("members")) {
            for (JsonElement e : seed.getAsJsonArray("members")) {
                Member m = gson.fromJson(e, Member.class);
                for (Push p : m.pushes) {
                    nextPushId = Math.max(nextPushId, parseInt(p.id) + 1);
                }
                members.put(m.member_id, m);
            }
        }
        ads = seed.has("ads") ? seed.getAsJsonObject("ads") : new JsonObject();
        adPop = seed.has("adPop") ? seed.getAsJsonArray("adPop") : new JsonArray();
        stores = seed.has("stores") ? seed.getAsJsonArray("stores") : new JsonArray();
        catalogue = seed.has("catalogue") ? seed.getAsJsonArray("catalogue") : new JsonArray();
        tickets.clear();
        pointMoves.clear();
        invoices.clear();
        nextTicket = 1;
        for (JsonElement e : array(seed, "tickets")) {
            tickets.add(gson.fromJson(e, Ticket.class));
        }
        for (JsonElement e : array(seed, "bonus_history")) {
            pointMoves.add(gson.fromJson(e, PointMove.class));
        }
        for (JsonElement e : array(seed, "invoices")) {
            invoices.add(gson.fromJson(e, Invoice.class));
        }
        payPasswords.clear();
        if (seed.has("pay_passwords")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pay_passwords").entrySet()) {
                payPasswords.put(e.getKey(), e.getValue().getAsString());
            }
        }
        this.seed = seed;
        for (Consumer<JsonObject> hook : resetHooks) {
            hook.accept(seed);
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** An area's data: hook is called now and at every reset with the seed (dates resolved). */
    public synchronized void onReset(Consumer<JsonObject> hook) {
        resetHooks.add(hook);
        hook.accept(seed);
    }

    // ---------------------------------------------------------------- for tests

    /** true: every device must update; false: none; null: devices older than min_version. */
    public synchronized void setForceUpdate(Boolean force) {
        forceUpdate = force;
    }

    public synchronized void setMinVersion(String version) {
        minVersion = version;
    }

    public synchronized Member member(String memberId) {
        return members.get(memberId);
    }

    public synchronized Member memberByAccount(String account) {
        for (Member m : members.values()) {
            if (account != null && (account.equals(m.account) || account.equals(m.mobile))) {
                return m;
            }
        }
        return null;
    }

    public synchronized Session session(String token) {
        return sessions.get(token);
    }

    public synchronized List<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized Device device(String uuid) {
        return devices.get(uuid);
    }

    /** Adds a push to the member's inbox (unread) and returns it. */
    public synchronized Push addPush(String memberId, String title, String content) {
        Member m = members.get(memberId);
        if (m == null) {
            throw new IllegalArgumentException("no member " + memberId);
        }
        Push p = new Push();
        p.id = String.valueOf(nextPushId++);
        p.title = title;
        p.content = content;
        p.send_time = format(new Date());
        m.pushes.add(p);
        return p;
    }

    public synchronized JsonArray stores() {
        return stores.deepCopy();
    }

    public synchronized JsonArray catalogue() {
        return catalogue.deepCopy();
    }

    // ---------------------------------------------------------------- the server's work

    /** A fresh random token. */
    synchronized Session issueToken(Member m, String deviceUuid, boolean active) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        Session s = new Session(sb.toString(), m.member_id, deviceUuid == null ? "" : deviceUuid, active);
        sessions.put(s.token, s);
        return s;
    }

    /** Ends the token. Returns the session it was, or null. */
    synchronized Session revoke(String token) {
        Session s = sessions.remove(token);
        if (s != null) {
            Device d = devices.get(s.deviceUuid);
            if (d != null && s.memberId.equals(d.member_id)) {
                d.member_id = "";
            }
        }
        return s;
    }

    /**
     * The member behind an active token; null when the token is empty, unknown or not active, or
     * when memberId is given and is another member's.
     */
    synchronized Member memberOf(String token, String memberId) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Session s = sessions.get(token);
        if (s == null || !s.active) {
            return null;
        }
        if (memberId != null && !memberId.isEmpty() && !memberId.equals(s.memberId)) {
            return null;
        }
        return members.get(s.memberId);
    }

    synchronized Device touchDevice(String uuid, String type, String deviceToken, String version) {
        Device d = devices.get(uuid);
        if (d == null) {
            d = new Device();
            d.device_uuid = uuid;
            devices.put(uuid, d);
        }
        if (type != null && !type.isEmpty()) {
            d.device_type = type;
        }
        if (deviceToken != null && !deviceToken.isEmpty() && !"token_empty".equals(deviceToken)) {
            d.device_token = deviceToken;
        }
        if (version != null && !version.isEmpty()) {
            d.device_version = version;
        }
        d.last_seen = System.currentTimeMillis();
        return d;
    }

    /** "1" when this app version must update first. */
    synchronized String isUpdate(String version) {
        if (forceUpdate != null) {
            return forceUpdate ? "1" : "0";
        }
        if (version == null || version.isEmpty()) {
            return "0"; // 版本不明時不強制更新
        }
        return compareVersions(version, minVersion) < 0 ? "1" : "0";
    }

    synchronized int unreadPushes(Member m) {
        int n = 0;
        for (Push p : m.pushes) {
            if (!"1".equals(p.is_read)) {
                n++;
            }
        }
        return n;
    }

    /** The member's gifts not yet claimed whose redeem time has not ended. */
    synchronized List<Gift> ungotGifts(Member m, Date now) {
        List<Gift> list = new ArrayList<>();
        for (Gift g : m.gifts) {
            if (g.claimed) {
                continue;
            }
            Date end = parse(g.redeem_end_datetime);
            if (end != null && end.before(now)) {
                continue;
            }
            if ("4".equals(g.active_kind) && g.over_count <= 0) {
                continue; // 已無剩餘數量
            }
            list.add(g);
        }
        return list;
    }

    synchronized String payName(String payCode) {
        String n = payNames.get(payCode);
        return n == null ? payCode : n;
    }

    /** The member's QPay (and QWallet) password, "" while none is set. */
    public synchronized String payPassword(Member m) {
        String p = payPasswords.get(m.member_id);
        return p == null ? "" : p;
    }

    public synchronized void setPayPassword(Member m, String password) {
        payPasswords.put(m.member_id, password);
    }

    /** A new coupon in the member's folder, valid from now for days days; returns it. */
    public synchronized Ticket grantTicket(Member m, String ticketType, String title, String activeName,
                                           String source, int days) {
        Ticket t = new Ticket();
        t.member_id = m.member_id;
        t.ticket_type = ticketType;
        t.title = title;
        t.active_name = activeName == null ? "" : activeName;
        t.source = source;
        Calendar c = Calendar.getInstance();
        t.start_date = format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, days);
        t.end_date = format(c.getTime());
        t.redeem_code = String.format("T%s%06d", ticketType, nextTicket++);
        tickets.add(t);
        return t;
    }

    /** The member's coupons of this ticket_type (all types when null), oldest first. */
    public synchronized List<Ticket> tickets(Member m, String ticketType) {
        List<Ticket> list = new ArrayList<>();
        for (Ticket t : tickets) {
            if (t.member_id.equals(m.member_id) && (ticketType == null || ticketType.equals(t.ticket_type))) {
                list.add(t);
            }
        }
        return list;
    }

    public synchronized Ticket ticket(String redeemCode) {
        for (Ticket t : tickets) {
            if (t.redeem_code.equals(redeemCode)) {
                return t;
            }
        }
        return null;
    }

    /** The member's points now: the B4 (金包) balance of the first card. */
    public synchronized BigDecimal points(Member m) {
        BigDecimal b4 = m.cards.isEmpty() ? null : m.cards.get(0).amounts.get("B4");
        return b4 == null ? BigDecimal.ZERO : b4;
    }

    /**
     * Adds delta (negative: takes) to the member's points and writes the movement to the point
     * history. Returns false, changing nothing, when the points would fall below zero.
     */
    public synchronized boolean changePoints(Member m, int delta, String merchant, String description) {
        BigDecimal now = points(m).add(BigDecimal.valueOf(delta));
        if (now.signum() < 0 || m.cards.isEmpty()) {
            return false;
        }
        m.cards.get(0).amounts.put("B4", now);
        PointMove p = new PointMove();
        p.member_id = m.member_id;
        p.merchant_name = merchant;
        p.transaction_datetime = format(new Date());
        p.description = description;
        p.bonus_count = delta;
        pointMoves.add(p);
        return true;
    }

    /** The member's point movements, newest first. */
    public synchronized List<PointMove> pointMoves(Member m) {
        List<PointMove> list = new ArrayList<>();
        for (PointMove p : pointMoves) {
            if (p.member_id.equals(m.member_id)) {
                list.add(0, p);
            }
        }
        return list;
    }

    /** Records an invoice of the member's; false when its number is already recorded. */
    public synchronized boolean addInvoice(Invoice inv) {
        if (invoice(inv.receipt_number) != null) {
            return false;
        }
        invoices.add(inv);
        return true;
    }

    public synchronized Invoice invoice(String receiptNumber) {
        for (Invoice i : invoices) {
            if (i.receipt_number.equals(receiptNumber)) {
                return i;
            }
        }
        return null;
    }

    /** The member's invoices, newest first (of the same second, the one recorded last first). */
    public synchronized List<Invoice> invoices(Member m) {
        List<Invoice> list = new ArrayList<>();
        for (Invoice i : invoices) {
            if (i.member_id.equals(m.member_id)) {
                list.add(0, i);
            }
        }
        list.sort((a, b) -> b.transaction_datetime.compareTo(a.transaction_datetime));
        return list;
    }

    Gson gson() {
        return gson;
    }

    // ---------------------------------------------------------------- helpers

    public static String format(Date d) {
        return new SimpleDateFormat(DATE_TIME).format(d);
    }

    public static Date parse(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(s.length() <= 10 ? "yyyy-MM-dd" : DATE_TIME).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 4.2.6 vs 4.10 : numeric, part by part. */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("^\\$\\{now([+-]\\d+)([dhm])?\\}$");

    /** Seed strings "${now+30d}", "${now-2h}", "${now}" become dates relative to the load time. */
    static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), resolveDates(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(resolveDates(x));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if ("${now}".equals(s)) {
                return new JsonPrimitive(format(new Date()));
            }
            Matcher m = RELATIVE_DATE.matcher(s);
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                int n = Integer.parseInt(m.group(1).replace("+", ""));
                String unit = m.group(2) == null ? "d" : m.group(2);
                c.add("d".equals(unit) ? Calendar.DAY_OF_MONTH : "h".equals(unit) ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, n);
                return new JsonPrimitive(format(c.getTime()));
            }
        }
        return e;
    }

    // ---------------------------------------------------------------- the seed file

    /**
     * The seed text: the file named by the system property stubserver.seed, else seed.json on the
     * class path, else stubs/server/seed.json under the working folder.
     */
    public static String loadSeed(String path) {
        try {
            if (path == null) {
                path = System.getProperty("stubserver.seed");
            }
            if (path != null) {
                return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            }
            for (String name : new String[]{"/seed.json", "/stubserver/seed.json"}) {
                try (InputStream in = MemberState.class.getResourceAsStream(name)) {
                    if (in != null) {
                        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
            String base = System.getProperty("stubserver.basedir", System.getProperty("user.dir"));
            File f = new File(base, "stubs/server/seed.json");
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot read the seed file", e);
        }
    }

    /** The problem reports and account-deletion reasons of qa/save.do (the member area's), oldest first. */
    public final List<JsonObject> reports = new ArrayList<>();
}
