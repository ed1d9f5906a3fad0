package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server replacement: the endpoints of the reward screens. Holds the authors (东方号), who
 * subscribes to whom, the rewards paid (newest last) and the orders waiting for their payment. An
 * order becomes a reward only when the payment it reports says paid.
 */
class RewardRoutes {

    /** 支付结果里表示已付款的值 */
    static final String PAID = "paid";

    static void register(StubServer server) {
        JsonObject seed = server.seed("reward");
        Map<String, JsonObject> authors = new HashMap<>();
        for (JsonElement author : seed.getAsJsonArray("authors")) {
            authors.put(author.getAsJsonObject().get("dfh_uid").getAsString(), author.getAsJsonObject());
        }
        Map<String, Set<String>> subscriptions = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("subscriptions").entrySet()) {
            Set<String> uids = new HashSet<>();
            for (JsonElement uid : entry.getValue().getAsJsonArray()) {
                uids.add(uid.getAsString());
            }
            subscriptions.put(entry.getKey(), uids);
        }
        List<JsonObject> rewards = new ArrayList<>();
        for (JsonElement reward : seed.getAsJsonArray("rewards")) {
            rewards.add(reward.getAsJsonObject());
        }
        Map<String, JsonObject> orders = new HashMap<>();

        // 作者信息，isdy 对提问的用户而言
        server.route("/reward/centre", request -> {
            JsonObject author = authors.get(request.param("dfh_uid"));
            if (author == null) {
                throw new IllegalArgumentException("no such author");
            }
            JsonObject info = new JsonObject();
            info.addProperty("name", author.get("name").getAsString());
            info.addProperty("dfhdesc", author.get("dfhdesc").getAsString());
            info.addProperty("img", author.get("img").getAsString());
            info.addProperty("isdy", subscribed(subscriptions, request.param("accid"), author) ? 1 : 0);
            return info;
        });

        // 订阅（isdy=1）或取消订阅（isdy=0）一位作者
        server.route("/reward/subscribe", request -> {
            String accid = request.param("accid");
            String uid = request.param("dfh_uid");
            JsonObject answer = new JsonObject();
            if (server.users.find(accid) == null || !authors.containsKey(uid)) {
                answer.addProperty("code", 1);
                return answer;
            }
            Set<String> uids = subscriptions.computeIfAbsent(accid, k -> new HashSet<>());
            if ("0".equals(request.param("isdy"))) {
                uids.remove(uid);
            } else {
                uids.add(uid);
            }
            answer.addProperty("code", 0);
            answer.addProperty("isdy", uids.contains(uid) ? "1" : "0");
            return answer;
        });

        // 下单：记下要打赏的内容，等支付结果
        server.route("/reward/order", request -> {
            JsonObject answer = new JsonObject();
            int amount = request.intParam("amount", 0);
            if (!authors.containsKey(request.param("dfh_uid")) || amount < 1) {
                answer.addProperty("code", 1);
                return answer;
            }
            JsonObject order = new JsonObject();
            order.addProperty("accid", request.param("accid") == null ? "" : request.param("accid"));
            order.addProperty("dfh_uid", request.param("dfh_uid"));
            order.addProperty("url", request.param("url"));
            order.addProperty("topic", request.param("topic"));
            order.addProperty("message", request.param("message"));
            order.addProperty("amount", amount);
            order.addProperty("paytype", request.intParam("paytype", 1));
            String orderid = "R" + (orders.size() + 1);
            orders.put(orderid, order);
            answer.addProperty("code", 0);
            answer.addProperty("orderid", orderid);
            // 交给支付 SDK 的订单：支付宝是订单串，微信是 JSON
            if (order.get("paytype").getAsInt() == 2) {
                JsonObject wechat = new JsonObject();
                // The WeChat order has a placeholder appid and, as its sign, the hex hash code of
                // the order id, so unlike an order signed with a merchant key it would not pass
                // WeChat Pay's signature check.
                wechat.addProperty("appid", "wx0000000000000000");
                wechat.addProperty("partnerid", "reward");
                wechat.addProperty("prepayid", orderid);
                wechat.addProperty("noncestr", Long.toHexString(System.nanoTime()));
                wechat.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wechat.addProperty("package", "Sign=WXPay");
                wechat.addProperty("sign", Integer.toHexString(orderid.hashCode()));
                answer.addProperty("orderinfo", wechat.toString());
            } else {
                answer.addProperty("orderinfo", "out_trade_no=" + orderid + "&total_amount=" + amount + "&subject=reward");
            }
            return answer;
        });

        // 支付结果：只有付款成功的订单才记为一笔打赏，且只记一次
        server.route("/reward/pay", request -> {
            JsonObject answer = new JsonObject();
            JsonObject order = orders.get(request.param("orderid"));
            if (order == null) {
                answer.addProperty("code", 2);
                return answer;
            }
            if (!PAID.equals(request.param("status"))) {
                answer.addProperty("code", 1);
                return answer;
            }
            if (!order.has("time")) {
                order.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                rewards.add(order);
            }
            answer.addProperty("code", 0);
            return answer;
        });

        // 我的打赏，新的在前
        server.route("/reward/records", request -> page(request, rewards, authors, subscriptions, false));

        // 某人的打赏动态，新的在前；isdy 对查看的用户（viewer）而言
        server.route("/reward/dynamics", request -> page(request, rewards, authors, subscriptions, true));
    }

    private static JsonArray page(StubServer.Request request, List<JsonObject> rewards, Map<String, JsonObject> authors,
                                  Map<String, Set<String>> subscriptions, boolean dynamics) {
        String accid = request.param("accid");
        int pageSize = request.intParam("pagesize", 20);
        int skip = (request.intParam("page", 1) - 1) * pageSize;
        JsonArray list = new JsonArray();
        for (int i = rewards.size() - 1; i >= 0 && list.size() < pageSize; i--) {
            JsonObject reward = rewards.get(i);
            if (accid == null || !accid.equals(reward.get("accid").getAsString()) || skip-- > 0) {
                continue;
            }
            JsonObject author = authors.get(reward.get("dfh_uid").getAsString());
            JsonObject item = new JsonObject();
            for (String key : new String[]{"dfh_uid", "topic", "url", "amount", "paytype", "time"}) {
                item.add(key, reward.get(key));
            }
            item.add("name", author.get("name"));
            item.add("img", author.get("img"));
            if (dynamics) {
                item.addProperty("isdy", subscribed(subscriptions, request.param("viewer"), author) ? "1" : "0");
            }
            list.add(item);
        }
        return list;
    }

    private static boolean subscribed(Map<String, Set<String>> subscriptions, String accid, JsonObject author) {
        Set<String> uids = accid == null ? null : subscriptions.get(accid);
        return uids != null && uids.contains(author.get("dfh_uid").getAsString());
    }
}
