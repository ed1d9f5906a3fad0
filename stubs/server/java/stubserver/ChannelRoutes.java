/*
 * Registers the channel, news, subscription-bonus, subscribe-log, search and image endpoints on a
 * StubServer, reading from the "channel" seed. The catalogue, news and search answers turn a seed
 * image id into a channel/image URL on the same server, and that route decodes the stored Base64
 * picture. News is paged five items at a time from page 1. The set of accounts that took the bonus
 * and the subscribe log stay in memory across requests, and the log's answer is the net count of
 * subscribes minus unsubscribes for the title.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

/** Server replacement: the endpoints of the channels, subscriptions, history and search. */
class ChannelRoutes {

    /** News items in one page of a channel. */
    static final int PAGE_SIZE = 5;

    static void register(StubServer server) {
        JsonObject seed = server.seed("channel");
        JsonObject news = seed.getAsJsonObject("news");
        JsonArray results = seed.getAsJsonArray("search");
        JsonObject images = seed.getAsJsonObject("images");
        Set<String> bonusTaken = new HashSet<>();
        JsonArray logs = new JsonArray();

        // The channel catalogue: every channel with its default selection (and its picture, where it
        // has one), and the area channels' types.
        server.route("/channel/list", request -> {
            JsonArray channels = seed.getAsJsonArray("channels").deepCopy();
            for (JsonElement channel : channels) {
                if (channel.getAsJsonObject().has("img")) {
                    channel.getAsJsonObject().addProperty("img",
                            server.url() + "channel/image?id=" + channel.getAsJsonObject().get("img").getAsString());
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("stat", 1);
            answer.add("data", channels);
            answer.add("area", seed.get("area"));
            return answer;
        });

        // One page of a channel's news; an empty page means there is no more.
        server.route("/subscribe/news", request -> {
            String type = request.param("type");
            int page = request.intParam("page", 1);
            JsonArray all = type != null && news.has(type) ? news.getAsJsonArray(type) : new JsonArray();
            JsonArray list = new JsonArray();
            for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < all.size() && i < page * PAGE_SIZE; i++) {
                JsonObject item = all.get(i).getAsJsonObject().deepCopy();
                if (!item.get("img").getAsString().isEmpty()) {
                    item.addProperty("img", server.url() + "channel/image?id=" + item.get("img").getAsString());
                }
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("stat", 1);
            answer.add("data", list);
            return answer;
        });

        // The bonus for subscribing: once for each account.
        server.route("/subscribe/bonus", request -> {
            String accid = request.param("accid");
            JsonObject answer = new JsonObject();
            if (server.users.find(accid) == null) {
                answer.addProperty("status", 0);
                answer.addProperty("msg", "请先登录");
            } else if (!bonusTaken.add(accid)) {
                answer.addProperty("status", 0);
                answer.addProperty("msg", "已领取过订阅奖励");
            } else {
                answer.addProperty("status", 1);
                answer.addProperty("msg", "订阅奖励" + seed.get("bonus").getAsInt() + "积分已到账");
            }
            return answer;
        });

        // Subscribe and unsubscribe records; the answer counts the channel's subscribers so far.
        server.route("/subscribe/log", request -> {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"code", "title", "action", "maintype"}) {
                entry.addProperty(key, request.param(key));
            }
            logs.add(entry);
            int subscribers = 0;
            for (JsonElement log : logs) {
                JsonObject one = log.getAsJsonObject();
                if (one.get("title").getAsString().equals(request.param("title"))) {
                    subscribers += "1".equals(one.get("action").getAsString()) ? 1 : -1;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 1);
            answer.addProperty("msg", String.valueOf(subscribers));
            return answer;
        });

        // The search result page for a word: the results whose title holds it, as links.
        server.route("/search/page", request -> {
            String word = request.param("word") == null ? "" : request.param("word");
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(escape(word)).append(" - 搜索</title></head><body>");
            int found = 0;
            for (JsonElement result : results) {
                JsonObject one = result.getAsJsonObject();
                if (!word.isEmpty() && one.get("topic").getAsString().contains(word)) {
                    html.append("<p><a href=\"").append(one.get("url").getAsString()).append("\">")
                            .append(escape(one.get("topic").getAsString())).append("</a><br><img src=\"")
                            .append(server.url()).append("channel/image?id=").append(one.get("img").getAsString())
                            .append("\"></p>");
                    found++;
                }
            }
            if (found == 0) {
                html.append("<p>没有找到相关结果</p>");
            }
            return html.append("</body></html>").toString();
        });

        // The pictures of the columns, the news and the search results.
        server.route("/channel/image", request -> {
            JsonElement image = images.get(String.valueOf(request.param("id")));
            return image == null ? "{\"error\":\"no such image\"}" : Base64.getDecoder().decode(image.getAsString());
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
