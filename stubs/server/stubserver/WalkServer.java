// Stand-in for the app's member server (and game server), used by the tests: the walk campaign paths (api/walk/*.do, JSON bodies).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The walk paths take a JSON body with "credential" {user_access_token, member_id} and answer
 * snake_case JSON with times in epoch seconds. Campaigns (tally and redeem periods, step
 * requirement, gifts with a stock) come from the seed's "walk" section.
 */
final class WalkServer {

    /** A gift's present_mode → the ticket_type of the folder tab that "go to coupon" opens for it. */
    private static final Map<String, String> TICKET_TYPE = Map.of("6", "21", "7", "11", "1", "13");
    private static final String[] TIMES = {"start_datetime", "end_datetime", "tally_begin", "tally_end",
            "redeem_begin", "redeem_end"};

    private final MemberState state;
    private final List<JsonObject> campaigns = new ArrayList<>();
    /** member_id → their redemptions (active_id, active_name, get_date, gifts), oldest first. */
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private String ruleHtml = "";

    WalkServer(MemberApi api, MemberState state) {
        this.state = state;
        state.onReset(seed -> {
            JsonObject walk = seed.has("walk") ? seed.getAsJsonObject("walk") : new JsonObject();
            campaigns.clear();
            history.clear();
            ruleHtml = walk.has("rule_html") ? walk.get("rule_html").getAsString() : "";
            for (JsonElement e : walk.has("campaigns") ? walk.getAsJsonArray("campaigns") : new JsonArray()) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                for (String k : TIMES) {
                    c.addProperty(k, MemberState.parse(c.get(k).getAsString()).getTime() / 1000);
                }
                campaigns.add(c);
            }
        });
        api.route("api/walk/", this::walk);
    }

    private MemberApi.RawReply walk(MemberApi.Raw raw) {
        if (raw.path.equals("api/walk/rule_html.do")) {
            return MemberApi.RawReply.html(ruleHtml);
        }
        JsonObject body = JsonParser.parseString(new String(raw.body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject cr = body.has("credential") ? body.getAsJsonObject("credential") : new JsonObject();
        synchronized (state) {
            MemberState.Member m = state.memberOf(text(cr, "user_access_token"), text(cr, "member_id"));
            if (m == null) {
                return MemberApi.RawReply.json(Reply.loggedOut());
            }
            long now = System.currentTimeMillis() / 1000;
            switch (raw.path) {
                case "api/walk/search.do":
                    return MemberApi.RawReply.json(search(m, now, raw.base));
                case "api/walk/redeem.do":
                    return MemberApi.RawReply.json(redeem(m, now, body));
                case "api/walk/redeem_detail.do":
                    return MemberApi.RawReply.json(redeemDetail(m, text(body, "active_id")));
                default:
                    return new MemberApi.RawReply(404, "text/plain", new byte[0]);
            }
        }
    }

    /** The campaigns on show now, each with the member's status in it, and the member's redemptions per campaign. */
    private JsonObject search(MemberState.Member m, long now, String base) {
        JsonObject r = Reply.envelope(Reply.SUCCESS, "");
        r.addProperty("now", now);
        JsonArray activities = new JsonArray();
        JsonArray redeemed = new JsonArray();
        for (JsonObject c : campaigns) {
            int count = redemptions(m, c.get("active_id").getAsString()).size();
            if (count > 0) {
                JsonObject h = new JsonObject();
                h.add("active_id", c.get("active_id"));
                h.add("active_name", c.get("active_name"));
                h.addProperty("redeem_count", count);
                redeemed.add(h);
            }
            if (c.get("start_datetime").getAsLong() > now || c.get("end_datetime").getAsLong() < now) {
                continue;
            }
            JsonObject a = c.deepCopy();
            a.addProperty("out_of_gift", outOfGift(c));
            a.addProperty("redeemed", count > 0);
            if (a.has("image_url")) {
                a.addProperty("image_url", base + a.get("image_url").getAsString());
            }
            JsonArray gifts = new JsonArray();
            for (JsonElement g : c.getAsJsonArray("gifts")) {
                gifts.add(gift(g.getAsJsonObject()));
            }
            a.add("gifts", gifts);
            activities.add(a);
        }
        r.add("activities", activities);
        r.add("redeem_history", redeemed);
        return r;
    }

    /**
     * Steps sent (the daily average over the tally days) against the requirement, inside the
     * redeem period, once per member; "-2" when a gift is out of stock. The gifts go into the
     * member's folder (points for present_mode "0").
     */
    private JsonObject redeem(MemberState.Member m, long now, JsonObject body) {
        JsonObject c = campaign(text(body, "active_id"));
        if (c == null) {
            return Reply.envelope(Reply.FAILED, "查無此活動");
        }
        if (now < c.get("redeem_begin").getAsLong() || now > c.get("redeem_end").getAsLong()) {
            return Reply.envelope(Reply.FAILED, "不在兌換期間");
        }
        if (!redemptions(m, c.get("active_id").getAsString()).isEmpty()) {
            return Reply.envelope(Reply.FAILED, "已兌換過本活動");
        }
        if (!body.has("step_count") || body.get("step_count").getAsLong() < c.get("step_requirement").getAsLong()) {
            return Reply.envelope(Reply.FAILED, "步數未達標");
        }
        if (outOfGift(c)) {
            return Reply.envelope("-2", "禮品已兌換完畢");
        }
        String name = c.get("active_name").getAsString();
        JsonArray gifts = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("stock", g.get("stock").getAsInt() - 1);
            String mode = g.get("present_mode").getAsString();
            if (mode.equals("0")) {
                state.changePoints(m, g.get("points").getAsInt(), "步步為贏", name);
            } else {
                state.grantTicket(m, TICKET_TYPE.get(mode), g.get("present_name").getAsString(), name, "walk", 30);
            }
            gifts.add(gift(g));
        }
        JsonObject item = new JsonObject();
        item.add("active_id", c.get("active_id"));
        item.addProperty("active_name", name);
        item.addProperty("get_date", now);
        item.add("step_count", body.get("step_count"));
        item.add("gifts", gifts);
        history.computeIfAbsent(m.member_id, k -> new ArrayList<>()).add(item);
        return Reply.envelope(Reply.SUCCESS, "兌換成功");
    }

    private JsonObject redeemDetail(MemberState.Member m, String activeId) {
        JsonObject r = Reply.envelope(Reply.SUCCESS, "");
        JsonArray items = new JsonArray();
        for (JsonObject h : redemptions(m, activeId)) {
            items.add(h);
        }
        r.add("items", items);
        return r;
    }

    private JsonObject campaign(String activeId) {
        for (JsonObject c : campaigns) {
            if (c.get("active_id").getAsString().equals(activeId)) {
                return c;
            }
        }
        return null;
    }

    private List<JsonObject> redemptions(MemberState.Member m, String activeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : history.getOrDefault(m.member_id, new ArrayList<>())) {
            if (h.get("active_id").getAsString().equals(activeId)) {
                list.add(h);
            }
        }
        return list;
    }

    /** A redemption gives every gift of the campaign, so one gift out of stock ends it. */
    private static boolean outOfGift(JsonObject c) {
        for (JsonElement g : c.getAsJsonArray("gifts")) {
            if (g.getAsJsonObject().get("stock").getAsInt() <= 0) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject gift(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"present_id", "present_name", "present_mode"}) {
            o.add(k, g.get(k));
        }
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
