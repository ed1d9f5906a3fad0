/*
 * Serves the invite endpoints from the "invite" seed around one shared list of invitation records,
 * each naming an invitee, their inviter, whether they are active and the commission they brought.
 * Submitting a code checks that it parses, is not one's own, both accounts exist, and neither the
 * invitee was invited before nor the device used, then appends a record. Other routes rebuild
 * figures from that list plus a per-account entry, made on first use, holding points taken and
 * gift tiers claimed. Untaken commission (total minus taken) is claimed whole once it reaches
 * min_take_bonus; a gift needs that tier's count of active friends.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server replacement: the endpoints of the invite and bonus screens. Invitations (who entered whose
 * code), bonuses and gift bags taken, and synced contacts are kept in memory. An invite code is the
 * inviter's accid written in base 36, as the app shows it.
 */
class InviteRoutes {

    static void register(StubServer server) {
        JsonObject seed = server.seed("invite");
        List<JsonObject> friends = new ArrayList<>();
        for (JsonElement friend : seed.getAsJsonArray("friends")) {
            friends.add(friend.getAsJsonObject());
        }
        JsonObject accounts = seed.getAsJsonObject("accounts");
        Set<String> devices = new HashSet<>();
        Map<String, String> contacts = new HashMap<>();
        int minTakeBonus = seed.get("min_take_bonus").getAsInt();

        // 是否还可以填写邀请码：账号存在且还没有被人邀请过
        server.route("/invite/check", request -> {
            String accid = request.param("accid");
            Map<String, Object> answer = new HashMap<>();
            answer.put("status", server.users.find(accid) != null && invitation(friends, accid) == null);
            answer.put("sender_bonus", seed.get("sender_bonus").getAsString());
            answer.put("geter_bonus", seed.get("geter_bonus").getAsString());
            answer.put("sender_money", seed.get("sender_bonus").getAsString());
            answer.put("limit_time", seed.get("limit_time").getAsLong());
            answer.put("html_base64ed", base64(seed.get("rules_html").getAsString()));
            return answer;
        });

        // 填写邀请码。code: 0 无效的邀请码, 1 自己的邀请码, 2 没有这个用户, 3 已被邀请过或本设备已用过
        server.route("/invite/submit", request -> {
            String accid = request.param("accid");
            String deviceId = request.param("device_id");
            Map<String, Object> answer = new HashMap<>();
            answer.put("status", false);
            String inviter;
            try {
                inviter = String.valueOf(Long.parseLong(request.param("code").trim(), 36));
            } catch (RuntimeException e) {
                answer.put("code", 0);
                return answer;
            }
            JsonObject user = server.users.find(accid);
            if (inviter.equals(accid)) {
                answer.put("code", 1);
            } else if (user == null || server.users.find(inviter) == null) {
                answer.put("code", 2);
            } else if (invitation(friends, accid) != null || devices.contains(deviceId)) {
                answer.put("code", 3);
            } else {
                JsonObject friend = new JsonObject();
                friend.addProperty("accid", accid);
                friend.addProperty("nickname", user.get("nickname").getAsString());
                friend.addProperty("inviter", inviter);
                friend.addProperty("active", true);
                friend.addProperty("commission", 0);
                friends.add(friend);
                devices.add(deviceId);
                answer.put("status", true);
                answer.put("code", -1);
                answer.put("bonus", seed.get("geter_bonus").getAsString());
            }
            return answer;
        });

        // 邀请奖励：瓜分（好友带来的积分）与礼包档位
        server.route("/invite/bonus", request -> {
            String accid = request.param("accid");
            List<JsonObject> mine = friendsOf(friends, accid, false);
            int total = commission(mine);
            JsonObject account = account(accounts, accid);
            Map<String, Object> commission = new HashMap<>();
            commission.put("invitation_nums", String.valueOf(mine.size()));
            commission.put("untaked_bonus", String.valueOf(total - account.get("taked").getAsInt()));
            commission.put("friend_own_you", String.valueOf(total));
            commission.put("min_take_bonus", String.valueOf(minTakeBonus));
            commission.put("html_base64ed", base64(seed.get("commission_rules_html").getAsString()));
            int active = active(mine);
            List<Map<String, String>> tiers = new ArrayList<>();
            for (JsonElement element : seed.getAsJsonArray("tiers")) {
                JsonObject tier = element.getAsJsonObject();
                int num = tier.get("num").getAsInt();
                Map<String, String> row = new HashMap<>();
                row.put("present_invitation_num", String.valueOf(num));
                row.put("present_bonus", tier.get("bonus").getAsString());
                // 1 可领取, 2 已领取, 0 未达到
                row.put("taked_status", account.getAsJsonArray("gifts").contains(tier.get("num")) ? "2"
                        : active >= num ? "1" : "0");
                tiers.add(row);
            }
            Map<String, Object> present = new HashMap<>();
            present.put("success_active_nums", String.valueOf(active));
            present.put("html_base64ed", base64(seed.get("present_rules_html").getAsString()));
            present.put("present_list", tiers);
            Map<String, Object> data = new HashMap<>();
            data.put("commission", commission);
            data.put("present", present);
            return Collections.singletonMap("data", data);
        });

        // 领取瓜分奖励：未领取的积分满最低额时全部领取
        server.route("/invite/bonus/take", request -> {
            String accid = request.param("accid");
            JsonObject account = account(accounts, accid);
            int untaked = commission(friendsOf(friends, accid, false)) - account.get("taked").getAsInt();
            if (server.users.find(accid) == null || untaked < minTakeBonus) {
                return Collections.singletonMap("status", false);
            }
            account.addProperty("taked", account.get("taked").getAsInt() + untaked);
            return taken(untaked);
        });

        // 领取礼包：活跃好友数达到档位且没领过
        server.route("/invite/giftbag/take", request -> {
            String accid = request.param("accid");
            int num = request.intParam("present_num", -1);
            JsonObject account = account(accounts, accid);
            int active = active(friendsOf(friends, accid, false));
            for (JsonElement element : seed.getAsJsonArray("tiers")) {
                JsonObject tier = element.getAsJsonObject();
                JsonArray gifts = account.getAsJsonArray("gifts");
                if (tier.get("num").getAsInt() == num && active >= num && !gifts.contains(tier.get("num"))
                        && server.users.find(accid) != null) {
                    gifts.add(num);
                    return taken(tier.get("bonus").getAsInt());
                }
            }
            return Collections.singletonMap("status", false);
        });

        // 瓜分详情：每位好友带来的积分
        server.route("/invite/divide/details", request -> friendsOf(friends, request.param("accid"), false));

        // 历史总收入（元）：领取的瓜分积分与礼包（分）
        server.route("/invite/income", request -> {
            String accid = request.param("accid");
            Map<String, Object> answer = new HashMap<>();
            if (server.users.find(accid) == null) {
                answer.put("stat", 1);
                return answer;
            }
            JsonObject account = account(accounts, accid);
            int cents = account.get("taked").getAsInt();
            for (JsonElement element : seed.getAsJsonArray("tiers")) {
                JsonObject tier = element.getAsJsonObject();
                if (account.getAsJsonArray("gifts").contains(tier.get("num"))) {
                    cents += tier.get("bonus").getAsInt();
                }
            }
            answer.put("stat", 0);
            answer.put("historytotalmoney", String.valueOf(cents / 100.0));
            return answer;
        });

        // 我的小伙伴 / 待唤醒的好友，分页
        server.route("/invite/friends", request -> {
            String accid = request.param("accid");
            List<JsonObject> list = friendsOf(friends, accid, request.intParam("wakeup", 0) == 1);
            int size = seed.get("page_size").getAsInt();
            int from = Math.min(list.size(), (request.intParam("page", 1) - 1) * size);
            int to = Math.min(list.size(), from + size);
            Map<String, Object> answer = new HashMap<>();
            answer.put("data", list.subList(from, to));
            answer.put("more", to < list.size());
            answer.put("wake_up_desc", seed.get("wake_up_desc").getAsString());
            answer.put("share", seed.get("share_text").getAsString());
            answer.put("invite", seed.get("invite_text").getAsString());
            answer.put("invite_tip", seed.get("invite_tip").getAsString());
            answer.put("html_base64ed", base64(seed.get("rules_html").getAsString()));
            JsonObject invitation = invitation(friends, accid);
            if (invitation != null) {
                JsonObject master = new JsonObject();
                master.addProperty("accid", invitation.get("inviter").getAsString());
                master.add("nickname", server.users.find(invitation.get("inviter").getAsString()).get("nickname"));
                answer.put("master", master);
            }
            return answer;
        });

        server.route("/invite/wakeup/config", request ->
                Collections.singletonMap("one_friend_bonus", seed.get("one_friend_bonus").getAsString()));

        // 同步通讯录
        server.route("/invite/contacts", request -> {
            String accid = request.param("accid");
            if (server.users.find(accid) == null) {
                return Collections.singletonMap("status", 0);
            }
            contacts.put(accid, request.param("contacts"));
            return Collections.singletonMap("status", 1);
        });
    }

    private static JsonObject invitation(List<JsonObject> friends, String accid) {
        for (JsonObject friend : friends) {
            if (friend.get("accid").getAsString().equals(accid)) {
                return friend;
            }
        }
        return null;
    }

    private static List<JsonObject> friendsOf(List<JsonObject> friends, String accid, boolean dormantOnly) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject friend : friends) {
            if (friend.get("inviter").getAsString().equals(accid)
                    && !(dormantOnly && friend.get("active").getAsBoolean())) {
                mine.add(friend);
            }
        }
        return mine;
    }

    private static int commission(List<JsonObject> friends) {
        int total = 0;
        for (JsonObject friend : friends) {
            total += friend.get("commission").getAsInt();
        }
        return total;
    }

    private static int active(List<JsonObject> friends) {
        int count = 0;
        for (JsonObject friend : friends) {
            count += friend.get("active").getAsBoolean() ? 1 : 0;
        }
        return count;
    }

    private static JsonObject account(JsonObject accounts, String accid) {
        String key = String.valueOf(accid);
        if (!accounts.has(key)) {
            JsonObject account = new JsonObject();
            account.addProperty("taked", 0);
            account.add("gifts", new JsonArray());
            accounts.add(key, account);
        }
        return accounts.getAsJsonObject(key);
    }

    private static Map<String, Object> taken(int bonus) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", true);
        answer.put("data", Collections.singletonMap("taked_bonus", String.valueOf(bonus)));
        return answer;
    }

    private static String base64(String html) {
        return Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8));
    }
}
