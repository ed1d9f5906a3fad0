package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server replacement: the endpoints of the live room and the live-ended screen (JDK httpserver via
 * StubServer). The rooms, anchors and follows are the live area's (its "rooms" seed and its
 * /live/userinfo, /live/follow/list and /live/follow endpoints); this area holds the room's chat
 * (members, each with the queue of room events it has not fetched yet), likes, coins and paid trades,
 * and the chat profiles. Seeded from the data file's "room" section (coins, gifts).
 */
class RoomRoutes {

    /** One chat member: its session token, who it is, the room and the events not yet fetched. */
    private static class Member {
        String token;
        String accid;
        String nickname;
        String headpic;
        String roomid;
        JsonArray events = new JsonArray();
    }

    private final StubServer server;
    private final Map<String, JsonObject> rooms;
    private final Map<String, JsonObject> gifts = new HashMap<>();
    private final Map<String, Integer> coins = new HashMap<>();
    /** Chat profiles set by the app after a login, by accid. */
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, JsonObject> trades = new HashMap<>();
    /** roomid -> accid -> coins given in that room. */
    private final Map<String, Map<String, Integer>> given = new HashMap<>();
    private final Map<String, Integer> praises = new HashMap<>();
    private int nextToken;
    private int nextTrade;

    private RoomRoutes(StubServer server) {
        this.server = server;
        rooms = server.live.rooms;
        JsonObject seed = server.seed("room");
        for (JsonElement gift : seed.getAsJsonArray("gifts")) {
            gifts.put(gift.getAsJsonObject().get("giftid").getAsString(), gift.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("coins").entrySet()) {
            coins.put(entry.getKey(), entry.getValue().getAsInt());
        }
    }

    static void register(StubServer server) {
        final RoomRoutes room = new RoomRoutes(server);
        server.route("/room/enter", request -> room.enter(request.param("accid"), request.param("anchorid"),
                request.param("roomid"), request.param("roomkey")));
        server.route("/room/userinfo", request -> room.userInfo(request.param("accid"), request.param("anchorid")));
        server.route("/room/follow", request -> server.call("/live/follow", fields("accid", request.param("accid"),
                "hostid", request.param("anchorid"), "state", request.param("type"))));
        server.route("/room/praise", request -> room.praise(request.param("roomkey")));
        server.route("/room/trade/create", room::createTrade);
        server.route("/room/trade/pay", request -> room.payTrade(request.param("tradeno"),
                request.intParam("price", 0), request.intParam("paytype", 0)));
        server.route("/room/exit", request -> room.exit(request.param("accid"), request.param("roomid")));
        server.route("/room/fans", request -> room.fans(request.param("roomid"), request.intParam("page", 1),
                request.intParam("size", 10)));
        server.route("/room/user/update", room::updateUser);
        server.route("/room/chat/login", room::login);
        server.route("/room/chat/poll", request -> room.poll(request.param("token")));
        server.route("/room/chat/send", request -> room.send(request.param("token"), request.intParam("type", 4),
                request.param("msg")));
        server.route("/room/chat/action", request -> room.action(request.param("token"),
                request.intParam("action", 0)));
        server.route("/room/chat/gift", request -> room.gift(request.param("token"), request.param("tradeno")));
        server.route("/room/chat/logout", request -> room.logout(request.param("token")));
    }

    private JsonObject room(String roomid, String roomkey) {
        JsonObject room = roomid == null ? null : rooms.get(roomid);
        return room != null && room.get("roomkey").getAsString().equals(roomkey) ? room : null;
    }

    /** A viewer enters: the room goes into its watch history; the anchor's follow state as accid sees it. */
    private Object enter(String accid, String anchorid, String roomid, String roomkey) throws Exception {
        if (accid == null || accid.isEmpty() || room(roomid, roomkey) == null) {
            return stat(1);
        }
        server.live.watched(accid, roomid);
        JsonObject answer = stat(0);
        answer.addProperty("followstatus", follows(accid).contains(anchorid) ? 1 : 0);
        return answer;
    }

    private Object userInfo(String accid, String anchorid) throws Exception {
        JsonObject profile = (JsonObject) server.call("/live/userinfo", fields("accid", anchorid));
        if (profile == null || profile.get("stat").getAsInt() != 0) {
            return stat(1);
        }
        JsonObject anchor = profile.getAsJsonObject("userinfo");
        JsonObject info = new JsonObject();
        info.addProperty("nickname", anchor.get("nickname").getAsString());
        info.addProperty("headpic", anchor.get("headpic").getAsString());
        info.addProperty("introduce", anchor.get("introduce").getAsString());
        info.addProperty("followcnt", follows(anchorid).size());
        info.addProperty("followedcnt", anchor.get("fanscnt").getAsInt());
        int flag = 0;
        for (JsonObject room : rooms.values()) {
            flag = room.get("hostid").getAsString().equals(anchorid) ? 1 : flag;
        }
        info.addProperty("userflag", flag);
        info.addProperty("followstatus", String.valueOf(follows(accid).contains(anchorid) ? 1 : 0));
        JsonObject answer = stat(0);
        answer.add("userinfo", info);
        return answer;
    }

    /** The accids accid follows, from the live area's pages. */
    private List<String> follows(String accid) throws Exception {
        List<String> all = new ArrayList<>();
        for (int page = 1; ; page++) {
            JsonObject answer = (JsonObject) server.call("/live/follow/list", fields("accid", accid, "page", "" + page));
            JsonArray data = answer == null || !answer.has("data") ? new JsonArray() : answer.getAsJsonArray("data");
            if (data.size() == 0) {
                return all;
            }
            for (JsonElement row : data) {
                all.add(row.getAsJsonObject().get("hostid").getAsString());
            }
        }
    }

    private Object praise(String roomkey) {
        for (JsonObject room : rooms.values()) {
            if (room.get("roomkey").getAsString().equals(roomkey)) {
                praises.put(roomkey, praises.containsKey(roomkey) ? praises.get(roomkey) + 1 : 1);
                JsonObject answer = stat(0);
                answer.addProperty("praisecnt", praises.get(roomkey));
                return answer;
            }
        }
        return stat(1);
    }

    /** A paid broadcast (no giftid: 1 coin a message) or a gift, not yet paid. */
    private Object createTrade(StubServer.Request request) {
        String accid = request.param("accid");
        String giftid = request.param("giftid");
        JsonObject gift = giftid == null || giftid.isEmpty() ? null : gifts.get(giftid);
        if (server.users.find(accid) == null || !rooms.containsKey(request.param("roomid"))
                || (gift == null && giftid != null && !giftid.isEmpty())) {
            return stat(1);
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("tradeno", "T" + (++nextTrade));
        trade.addProperty("accid", accid);
        trade.addProperty("roomid", request.param("roomid"));
        trade.addProperty("content", request.param("content") == null ? "" : request.param("content"));
        trade.addProperty("giftid", gift == null ? "" : giftid);
        trade.addProperty("price", (gift == null ? 1 : gift.get("price").getAsInt()) * Math.max(1, request.intParam("num", 1)));
        trade.addProperty("paid", false);
        trade.addProperty("shown", false);
        trades.put(trade.get("tradeno").getAsString(), trade);
        JsonObject answer = stat(0);
        answer.addProperty("tradeno", trade.get("tradeno").getAsString());
        answer.addProperty("price", trade.get("price").getAsInt());
        return answer;
    }

    /** payType 1 pays in coins; stat 2: not enough coins. */
    private Object payTrade(String tradeno, int price, int payType) {
        JsonObject trade = tradeno == null ? null : trades.get(tradeno);
        if (trade == null || trade.get("paid").getAsBoolean() || trade.get("price").getAsInt() != price || payType != 1) {
            return stat(1);
        }
        String accid = trade.get("accid").getAsString();
        int held = coins.containsKey(accid) ? coins.get(accid) : 0;
        if (held < price) {
            return stat(2);
        }
        coins.put(accid, held - price);
        trade.addProperty("paid", true);
        String roomid = trade.get("roomid").getAsString();
        if (!given.containsKey(roomid)) {
            given.put(roomid, new HashMap<String, Integer>());
        }
        Map<String, Integer> room = given.get(roomid);
        room.put(accid, (room.containsKey(accid) ? room.get(accid) : 0) + price);
        JsonObject answer = stat(0);
        answer.addProperty("coins", held - price);
        return answer;
    }

    private Object exit(String accid, String roomid) {
        for (Iterator<Member> it = members.values().iterator(); it.hasNext(); ) {
            Member member = it.next();
            if (member.accid.equals(accid) && member.roomid.equals(roomid)) {
                it.remove();
                left(member);
            }
        }
        return stat(0);
    }

    private Object fans(String roomid, int page, int size) {
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>();
        if (given.containsKey(roomid)) {
            ranked.addAll(given.get(roomid).entrySet());
        }
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(ranked.size(), page * size); i++) {
            JsonObject user = server.users.find(ranked.get(i).getKey());
            JsonObject row = new JsonObject();
            row.addProperty("accid", ranked.get(i).getKey());
            row.addProperty("nickname", nickname(ranked.get(i).getKey(), user.get("nickname").getAsString()));
            row.addProperty("headpic", headpic(ranked.get(i).getKey(), ""));
            row.addProperty("coins", ranked.get(i).getValue());
            data.add(row);
        }
        JsonObject answer = stat(0);
        answer.add("data", data);
        return answer;
    }

    private Object updateUser(StubServer.Request request) {
        String uid = request.param("uid");
        if (server.users.find(uid) == null) {
            return stat(1);
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("nickname", request.param("nickname"));
        profile.addProperty("headpic", request.param("headpic"));
        profiles.put(uid, profile);
        return stat(0);
    }

    /** Joins a live room (livestatus 0); code 40001 when its live has ended. */
    private Object login(StubServer.Request request) {
        String accid = request.param("accid");
        JsonObject room = room(request.param("roomid"), request.param("roomkey"));
        if (accid == null || accid.isEmpty() || room == null) {
            return code(404);
        }
        if (room.get("livestatus").getAsInt() != 0) {
            return code(40001);
        }
        Member member = new Member();
        member.token = "S" + (++nextToken);
        member.accid = accid;
        member.nickname = nickname(accid, request.param("nickname"));
        member.headpic = headpic(accid, request.param("headpic"));
        member.roomid = room.get("roomid").getAsString();
        members.put(member.token, member);
        JsonObject body = new JsonObject();
        body.addProperty("uid", accid);
        body.addProperty("nn", member.nickname);
        broadcast(member.roomid, "enter", body);
        roomChanged(member.roomid);
        JsonObject answer = code(200);
        answer.addProperty("token", member.token);
        return answer;
    }

    private Object poll(String token) {
        Member member = token == null ? null : members.get(token);
        if (member == null) {
            return code(401);
        }
        JsonObject answer = code(200);
        answer.add("events", member.events);
        member.events = new JsonArray();
        return answer;
    }

    private Object send(String token, int type, String msg) {
        Member member = token == null ? null : members.get(token);
        if (member == null) {
            return code(401);
        }
        if (msg == null || msg.isEmpty()) {
            return code(400);
        }
        JsonObject body = said(member, type);
        body.addProperty("msg", msg);
        broadcast(member.roomid, "chat", body);
        return code(200);
    }

    private Object action(String token, int action) {
        Member member = token == null ? null : members.get(token);
        if (member == null) {
            return code(401);
        }
        JsonObject body = new JsonObject();
        body.addProperty("type", "action");
        body.addProperty("action", action);
        body.addProperty("uid", member.accid);
        body.addProperty("nn", member.nickname);
        broadcast(member.roomid, "room", body);
        return code(200);
    }

    /** Shows a paid trade of the member's to its room: type 2 broadcast, 1 animated gift, 3 gift. */
    private Object gift(String token, String tradeno) {
        Member member = token == null ? null : members.get(token);
        JsonObject trade = tradeno == null ? null : trades.get(tradeno);
        if (member == null) {
            return code(401);
        }
        if (trade == null || !trade.get("paid").getAsBoolean() || trade.get("shown").getAsBoolean()
                || !trade.get("accid").getAsString().equals(member.accid)
                || !trade.get("roomid").getAsString().equals(member.roomid)) {
            return code(402);
        }
        trade.addProperty("shown", true);
        JsonObject msg = new JsonObject();
        JsonObject gift = gifts.get(trade.get("giftid").getAsString());
        int type;
        if (gift == null) {
            type = 2;
            msg.addProperty("content", trade.get("content").getAsString());
        } else if (gift.has("item_gif_img")) {
            type = 1;
            msg.add("item_gif_img", gift.get("item_gif_img"));
            msg.add("item_gif_duration", gift.get("item_gif_duration"));
        } else {
            type = 3;
            msg.add("item_img", gift.get("item_img"));
            msg.add("item_info", gift.get("item_info"));
        }
        JsonObject body = said(member, type);
        body.add("msg", msg);
        broadcast(member.roomid, "chat", body);
        return code(200);
    }

    private Object logout(String token) {
        Member member = token == null ? null : members.remove(token);
        if (member != null) {
            left(member);
        }
        return code(200);
    }

    private JsonObject said(Member member, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("uid", member.accid);
        body.addProperty("nn", member.nickname);
        body.addProperty("headpic", member.headpic);
        return body;
    }

    private void left(Member member) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", member.accid);
        body.addProperty("nn", member.nickname);
        broadcast(member.roomid, "leave", body);
        roomChanged(member.roomid);
    }

    /** The room's online count and viewers, to everyone in it. */
    private void roomChanged(String roomid) {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (Member member : members.values()) {
            if (member.roomid.equals(roomid) && !seen.contains(member.accid)) {
                seen.add(member.accid);
                JsonObject user = new JsonObject();
                user.addProperty("uid", member.accid);
                user.addProperty("nn", member.nickname);
                user.addProperty("headpic", member.headpic);
                list.add(user);
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("cnt", list.size());
        broadcast(roomid, "count", count);
        JsonObject users = new JsonObject();
        users.add("userList", list);
        broadcast(roomid, "users", users);
    }

    /** Every member of the room gets the event, the sender included. */
    private void broadcast(String roomid, String route, JsonObject body) {
        JsonObject event = new JsonObject();
        event.addProperty("route", route);
        event.add("body", body);
        for (Member member : members.values()) {
            if (member.roomid.equals(roomid)) {
                member.events.add(event);
            }
        }
    }

    /** The chat profile's name, else the account's, else the one given. */
    private String nickname(String accid, String given) {
        if (profiles.containsKey(accid)) {
            return profiles.get(accid).get("nickname").getAsString();
        }
        JsonObject user = server.users.find(accid);
        return user != null ? user.get("nickname").getAsString() : given == null ? "" : given;
    }

    private String headpic(String accid, String given) {
        if (profiles.containsKey(accid)) {
            return profiles.get(accid).get("headpic").getAsString();
        }
        JsonObject user = server.users.find(accid);
        return user != null && user.has("headpic") ? user.get("headpic").getAsString() : given == null ? "" : given;
    }

    private static Map<String, String> fields(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static JsonObject stat(int stat) {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", stat);
        return answer;
    }

    private static JsonObject code(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }
}
