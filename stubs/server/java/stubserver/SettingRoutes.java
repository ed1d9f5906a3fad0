package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Server replacement: the endpoints of the settings screen and the screens it opens, and the app's
 * server switches (asked once at the app's start) with the background pictures they name.
 */
public class SettingRoutes {

    /** The password-change codes "sent by SMS", by account (what the user would read on the phone). */
    public static final Map<String, String> resetCodes = Collections.synchronizedMap(new HashMap<String, String>());

    /** The newest version the update check offers: version and description. */
    public static final Map<String, String> latest = Collections.synchronizedMap(new HashMap<String, String>());

    static void register(StubServer server) {
        JsonObject seed = server.seed("setting");
        resetCodes.clear();
        latest.clear();
        JsonObject newest = seed.getAsJsonObject("latest");
        latest.put("version", newest.get("version").getAsString());
        latest.put("desc", newest.get("desc").getAsString());

        // push groups: each device (by its subalias) belongs to one; a new one joins the smallest group
        final List<String> groups = new ArrayList<>();
        for (JsonElement group : seed.getAsJsonArray("pushGroups")) {
            groups.add(group.getAsString());
        }
        final Map<String, String> members = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> member : seed.getAsJsonObject("pushMembers").entrySet()) {
            members.put(member.getKey(), member.getValue().getAsString());
        }

        final JsonObject switches = seed.getAsJsonObject("switches");
        for (JsonElement picture : switches.getAsJsonObject("tdcodebg").getAsJsonArray("img")) {
            server.route("/" + picture.getAsString(), request -> {
                try (InputStream in = SettingRoutes.class.getResourceAsStream(picture.getAsString())) {
                    return StubServer.readAll(in);
                }
            });
        }
        server.route("/switches", request -> {
            JsonObject answer = switches.deepCopy();
            JsonArray img = new JsonArray();
            for (JsonElement picture : switches.getAsJsonObject("tdcodebg").getAsJsonArray("img")) {
                img.add(server.url() + picture.getAsString());
            }
            answer.getAsJsonObject("tdcodebg").add("img", img);
            return answer;
        });

        server.route("/push/tag", request -> {
            String subalias = request.param("subalias");
            Map<String, Object> answer = new LinkedHashMap<>();
            if (subalias == null || subalias.isEmpty()) {
                answer.put("code", "1");
                answer.put("msg", "missing subalias");
                return answer;
            }
            String group = members.get(subalias);
            if (group == null) {
                group = groups.get(0);
                for (String candidate : groups) {
                    if (Collections.frequency(members.values(), candidate) < Collections.frequency(members.values(), group)) {
                        group = candidate;
                    }
                }
                members.put(subalias, group);
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("qid_group_id", group);
            answer.put("code", "0");
            answer.put("data", Collections.singletonList(data));
            return answer;
        });

        server.route("/update/check", request -> {
            String version = request.param("version");
            Map<String, Object> answer = new LinkedHashMap<>();
            if (version == null || version.isEmpty()) {
                answer.put("code", "1");
                return answer;
            }
            answer.put("code", "0");
            answer.put("update", compareVersions(latest.get("version"), version) > 0);
            answer.put("version", latest.get("version"));
            answer.put("desc", latest.get("desc"));
            return answer;
        });

        server.route("/user/pwd/code", request -> {
            String account = request.param("account");
            if (server.users.findByAccount(account) == null) {
                return result(1, "账号不存在");
            }
            resetCodes.put(account, String.format("%06d", new Random().nextInt(1000000)));
            return result(0, "验证码已发送");
        });

        server.route("/user/pwd/reset", request -> {
            String account = request.param("account");
            JsonObject user = server.users.findByAccount(account);
            String code = request.param("code");
            String password = request.param("password");
            if (user == null) {
                return result(1, "账号不存在");
            }
            if (code == null || !code.equals(resetCodes.get(account))) {
                return result(1, "验证码错误");
            }
            if (password == null || password.isEmpty()) {
                return result(1, "请输入新密码");
            }
            user.addProperty("password", password);
            resetCodes.remove(account);
            return result(0, "密码修改成功");
        });
    }

    /** Dotted versions, part by part as numbers: "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static Map<String, Object> result(int status, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("msg", msg);
        return answer;
    }
}
