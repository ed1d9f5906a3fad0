package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server replacement: the endpoints of the live profile screens (JDK httpserver via StubServer):
 * followed anchors and follow/unfollow, watch history and "my live room" records, the live profile
 * (load, save, avatar upload) and creating a room. State is seeded from the data file's "live" section.
 */
class LiveRoutes {

    static final int PAGE_SIZE = 20;

    private final StubServer server;
    /** Live-only accounts (anchors that are no app user), by accid. */
    private final Map<String, JsonObject> anchors = new LinkedHashMap<>();
    /** accid -> accids of the anchors it follows, newest last. */
    private final Map<String, List<String>> follows = new HashMap<>();
    /** Every room; the live room area (RoomRoutes) holds the same map. */
    final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    /** type 0 (watch history) and 1 (my live room): accid -> records {historyrow, roomid}. */
    private final List<Map<String, List<JsonObject>>> records = new ArrayList<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private int nextRow;
    private int nextRoom;

    private LiveRoutes(StubServer server) {
        this.server = server;
        JsonObject seed = server.seed("live");
        for (JsonElement anchor : seed.getAsJsonArray("anchors")) {
            anchors.put(anchor.getAsJsonObject().get("accid").getAsString(), anchor.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("follows").entrySet()) {
            follows.put(entry.getKey(), strings(entry.getValue().getAsJsonArray()));
        }
        for (JsonElement room : seed.getAsJsonArray("rooms")) {
            rooms.put(room.getAsJsonObject().get("roomid").getAsString(), room.getAsJsonObject());
        }
        nextRoom = rooms.size() + 1;
        for (String type : new String[]{"history", "house"}) {
            Map<String, List<JsonObject>> byAccid = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject(type).entrySet()) {
                for (String roomid : strings(entry.getValue().getAsJsonArray())) {
                    addRecord(byAccid, entry.getKey(), roomid);
                }
            }
            records.add(byAccid);
        }
    }

    static void register(StubServer server) {
        final LiveRoutes live = new LiveRoutes(server);
        server.live = live;
        server.route("/live/follow/list", request -> live.followList(request.param("accid"), request.intParam("page", 1)));
        server.route("/live/follow", request -> live.follow(request.param("accid"), request.param("hostid"),
                request.intParam("state", 1)));
        server.route("/live/records", request -> live.records(request.intParam("type", 0), request.param("accid"),
                request.intParam("page", 1)));
        server.route("/live/records/delete", request -> live.deleteRecords(request.intParam("type", 0),
                request.param("accid"), request.intParam("all", 0), request.param("historyrow")));
        server.route("/live/userinfo", request -> live.userInfo(request.param("accid")));
        server.route("/live/userinfo/save", live::saveUserInfo);
        server.route("/live/avatar/upload", request -> live.uploadAvatar(request.param("accid"), request.param("ext"),
                request.param("image")));
        server.route("/live/avatar", request -> {
            byte[] image = live.avatars.get(request.param("name"));
            return image == null ? new byte[0] : image;
        });
        server.route("/live/room/create", request -> live.createRoom(request.param("accid"), request.param("title")));
    }

    /** A user or an anchor: the live profile of accid, or null. */
    private JsonObject profile(String accid) {
        JsonObject user = server.users.find(accid);
        return user != null ? user : accid == null ? null : anchors.get(accid);
    }

    private int fansCount(String hostid) {
        int count = 0;
        for (List<String> followed : follows.values()) {
            count += followed.contains(hostid) ? 1 : 0;
        }
        return count;
    }

    private Object followList(String accid, int page) {
        List<String> followed = follows.containsKey(accid) ? follows.get(accid) : new ArrayList<String>();
        JsonArray data = new JsonArray();
        for (String hostid : page(followed, page)) {
            JsonObject anchor = profile(hostid);
            JsonObject row = new JsonObject();
            row.addProperty("hostid", hostid);
            row.addProperty("nickname", text(anchor, "nickname"));
            row.addProperty("headpic", text(anchor, "headpic"));
            row.addProperty("introduce", text(anchor, "introduce"));
            data.add(row);
        }
        return answer(0, data);
    }

    /** state 1 follows, 0 unfollows; answers the anchor's fans count after the change. */
    private Object follow(String accid, String hostid, int state) {
        if (profile(accid) == null || profile(hostid) == null || accid.equals(hostid)) {
            return answer(1, null);
        }
        List<String> followed = follows.get(accid);
        if (followed == null) {
            followed = new ArrayList<>();
            follows.put(accid, followed);
        }
        followed.remove(hostid);
        if (state == 1) {
            followed.add(hostid);
        }
        JsonObject answer = answer(0, null);
        answer.addProperty("fanscnt", fansCount(hostid));
        return answer;
    }

    private Object records(int type, String accid, int page) {
        if (type < 0 || type > 1 || profile(accid) == null) {
            return answer(1, null);
        }
        List<JsonObject> held = records.get(type).get(accid);
        JsonArray data = new JsonArray();
        for (JsonObject record : page(held == null ? new ArrayList<JsonObject>() : held, page)) {
            JsonObject room = rooms.get(record.get("roomid").getAsString()).deepCopy();
            JsonObject anchor = profile(room.get("hostid").getAsString());
            room.addProperty("nickname", text(anchor, "nickname"));
            room.addProperty("headpic", text(anchor, "headpic"));
            room.addProperty("historyrow", record.get("historyrow").getAsString());
            data.add(room);
        }
        return answer(0, data);
    }

    /** all 1 clears every record of the type, else removes the one historyrow. */
    private Object deleteRecords(int type, String accid, int all, String historyrow) {
        if (type < 0 || type > 1 || profile(accid) == null) {
            return answer(1, null);
        }
        List<JsonObject> held = records.get(type).get(accid);
        if (held != null) {
            if (all == 1) {
                held.clear();
            } else {
                held.removeIf(record -> record.get("historyrow").getAsString().equals(historyrow));
            }
        }
        return answer(0, null);
    }

    private Object userInfo(String accid) {
        JsonObject profile = profile(accid);
        if (profile == null) {
            return answer(1, null);
        }
        JsonObject answer = answer(0, null);
        answer.add("userinfo", userinfo(accid, profile));
        return answer;
    }

    /** stat 1001: another account already has the nickname. */
    private Object saveUserInfo(StubServer.Request request) {
        String accid = request.param("accid");
        String nickname = request.param("nickname");
        JsonObject profile = profile(accid);
        if (profile == null || nickname == null || nickname.isEmpty()) {
            return answer(1, null);
        }
        List<JsonObject> everyone = server.users.all();
        everyone.addAll(anchors.values());
        for (JsonObject other : everyone) {
            if (other != profile && nickname.equals(text(other, "nickname"))) {
                return answer(1001, null);
            }
        }
        for (String field : new String[]{"nickname", "headpic", "age", "introduce"}) {
            if (request.param(field) != null) {
                profile.addProperty(field, request.param(field));
            }
        }
        String sex = request.param("sex");
        if (sex != null && sex.matches("\\d+")) {
            profile.addProperty("sex", Integer.parseInt(sex));
        }
        profile.addProperty("ismodifyname", 1);
        JsonObject answer = answer(0, null);
        answer.add("userinfo", userinfo(accid, profile));
        return answer;
    }

    /** Keeps the Base64 image and answers the address it is served at. */
    private Object uploadAvatar(String accid, String ext, String image) {
        if (profile(accid) == null || image == null || image.isEmpty()) {
            return answer(1, null);
        }
        String name = accid + "_" + (++nextRow) + (ext == null ? "" : ext);
        avatars.put(name, Base64.getMimeDecoder().decode(image));
        JsonObject answer = answer(0, null);
        answer.addProperty("url", server.url() + "live/avatar?name=" + name);
        return answer;
    }

    /** A new room of accid, kept in its "my live room" records. */
    private Object createRoom(String accid, String title) {
        if (profile(accid) == null) {
            return answer(1, null);
        }
        String roomid = "r" + (nextRoom++);
        JsonObject room = new JsonObject();
        room.addProperty("roomid", roomid);
        room.addProperty("roomkey", "k" + roomid);
        room.addProperty("hostid", accid);
        room.addProperty("title", title == null || title.isEmpty() ? text(profile(accid), "nickname") : title);
        room.addProperty("playurl", "rtmp://localhost/live/" + roomid);
        room.addProperty("all", 0);
        room.addProperty("livestatus", 0);
        rooms.put(roomid, room);
        addRecord(records.get(1), accid, roomid);
        JsonObject answer = answer(0, null);
        answer.addProperty("roomid", roomid);
        return answer;
    }

    /** accid entered roomid: the room heads accid's watch history, once. */
    void watched(String accid, String roomid) {
        if (profile(accid) != null && rooms.containsKey(roomid)) {
            addRecord(records.get(0), accid, roomid);
            List<JsonObject> held = records.get(0).get(accid);
            JsonObject newest = held.remove(held.size() - 1);
            held.removeIf(record -> record.get("roomid").getAsString().equals(roomid));
            held.add(0, newest);
        }
    }

    private JsonObject userinfo(String accid, JsonObject profile) {
        JsonObject info = new JsonObject();
        info.addProperty("accid", accid);
        for (String field : new String[]{"nickname", "headpic", "sex", "age", "introduce"}) {
            info.addProperty(field, text(profile, field));
        }
        info.addProperty("ismodifyname", profile.has("ismodifyname") ? text(profile, "ismodifyname") : "1");
        info.addProperty("fanscnt", fansCount(accid));
        return info;
    }

    private void addRecord(Map<String, List<JsonObject>> byAccid, String accid, String roomid) {
        List<JsonObject> held = byAccid.get(accid);
        if (held == null) {
            held = new ArrayList<>();
            byAccid.put(accid, held);
        }
        JsonObject record = new JsonObject();
        record.addProperty("historyrow", String.valueOf(++nextRow));
        record.addProperty("roomid", roomid);
        held.add(record);
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static JsonObject answer(int stat, JsonArray data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", stat);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String text(JsonObject object, String field) {
        return object == null || !object.has(field) || object.get(field).isJsonNull() ? "" : object.get(field).getAsString();
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsString());
        }
        return list;
    }
}
