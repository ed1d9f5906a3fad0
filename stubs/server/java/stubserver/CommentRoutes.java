/*
 * Serves the publisher (east-mark) and comment endpoints from the "comment" seed, keeping every
 * change in memory: subscribing edits a publisher's subscribers array, and posts, replies and
 * likes edit the shared comment list. Comments are listed newest first, twenty per page, paged by
 * endkey, the id of the last comment sent, so the next page takes only smaller ids; nextId starts
 * above the seed's highest so new ids keep growing. The first page also carries up to three hot
 * comments with at least ten likes, most liked first. Posting and replying share the same checks
 * (logged in, non-empty text, article not banned) and the same comment builder, but a reply goes
 * into its parent's reply array, not the list. Most answers mark success with stat 0 and failure
 * with stat 1 plus a message.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Server replacement: the endpoints of the comment and publisher (east-mark) screens. */
class CommentRoutes {

    private static final int PAGE_SIZE = 20;
    // a comment with this many likes is a hot comment; the first page carries the top HOT_COUNT
    private static final int HOT_DING = 10;
    private static final int HOT_COUNT = 3;

    static void register(StubServer server) {
        JsonObject seed = server.seed("comment");
        final Map<String, JsonObject> eastmarks = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("eastmarks")) {
            eastmarks.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        final JsonArray articles = seed.getAsJsonArray("articles");
        // oldest first; ids grow with each new comment
        final List<JsonObject> comments = new ArrayList<>();
        int maxId = 0;
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
            maxId = Math.max(maxId, e.getAsJsonObject().get("id").getAsInt());
        }
        final int[] nextId = {maxId + 1};
        final JsonArray banned = seed.getAsJsonArray("banned");

        server.route("/eastmark/info", request -> {
            JsonObject mark = eastmarks.get(request.param("eastid"));
            if (mark == null) {
                return error("没有这个东方号");
            }
            JsonObject answer = ok();
            answer.addProperty("explain", mark.get("explain").getAsString());
            answer.addProperty("issub", mark.getAsJsonArray("subscribers").contains(new JsonPrimitive(accid(request))));
            return answer;
        });

        server.route("/eastmark/types", request -> {
            JsonObject mark = eastmarks.get(request.param("eastid"));
            JsonObject answer = new JsonObject();
            answer.add("data", mark == null ? new JsonArray() : mark.get("types"));
            return answer;
        });

        server.route("/eastmark/news", request -> {
            String typeid = request.param("typeid");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : articles) {
                JsonObject article = e.getAsJsonObject();
                if (article.get("eastid").getAsString().equals(request.param("eastid"))
                        && (typeid == null || typeid.isEmpty() || article.get("typeid").getAsString().equals(typeid))) {
                    found.add(article);
                }
            }
            int from = (Math.max(1, request.intParam("page", 1)) - 1) * PAGE_SIZE;
            JsonArray page = new JsonArray();
            for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
                page.add(found.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("data", page);
            answer.addProperty("hasmore", from + PAGE_SIZE < found.size());
            return answer;
        });

        server.route("/eastmark/subscribe", request -> {
            JsonObject mark = eastmarks.get(request.param("eastid"));
            if (mark == null) {
                return error("没有这个东方号");
            }
            String accid = accid(request);
            if (server.users.find(accid) == null) {
                return error("请先登录");
            }
            JsonArray subscribers = mark.getAsJsonArray("subscribers");
            JsonPrimitive user = new JsonPrimitive(accid);
            subscribers.remove(user);
            if (request.intParam("state", 1) == 1) {
                subscribers.add(user);
            }
            JsonObject answer = ok();
            answer.addProperty("issub", subscribers.contains(user));
            return answer;
        });

        server.route("/comment/list", request -> {
            String url = request.param("url");
            String endkey = request.param("endkey");
            boolean firstPage = endkey == null || "0".equals(endkey);
            List<JsonObject> older = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i);
                if (c.get("url").getAsString().equals(url)
                        && (firstPage || c.get("id").getAsInt() < Integer.parseInt(endkey))) {
                    older.add(c);
                }
            }
            JsonArray data = new JsonArray();
            for (int i = 0; i < older.size() && i < PAGE_SIZE; i++) {
                data.add(view(older.get(i)));
            }
            JsonArray hots = new JsonArray();
            if (firstPage) {
                List<JsonObject> byDing = new ArrayList<>(older);
                byDing.sort((a, b) -> b.get("ding").getAsInt() - a.get("ding").getAsInt());
                for (int i = 0; i < byDing.size() && hots.size() < HOT_COUNT; i++) {
                    if (byDing.get(i).get("ding").getAsInt() >= HOT_DING) {
                        hots.add(view(byDing.get(i)));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            answer.add("hotsdata", hots);
            answer.addProperty("isban", banned.contains(new JsonPrimitive(url == null ? "" : url)) ? 1 : 0);
            answer.addProperty("endkey", data.size() == 0 ? (firstPage ? "0" : endkey)
                    : data.get(data.size() - 1).getAsJsonObject().get("id").getAsString());
            return answer;
        });

        server.route("/comment/post", request -> {
            String url = request.param("url");
            JsonObject refused = refuse(server, request, banned);
            if (refused != null) {
                return refused;
            }
            JsonObject comment = newComment(server, request, nextId);
            comment.addProperty("url", url);
            comment.add("reply", new JsonArray());
            comments.add(comment);
            JsonObject answer = ok();
            answer.add("comment", view(comment));
            return answer;
        });

        server.route("/comment/reply", request -> {
            JsonObject parent = find(comments, request.param("commentid"));
            if (parent == null) {
                return error("评论已删除");
            }
            JsonObject refused = refuse(server, request, banned);
            if (refused != null) {
                return refused;
            }
            JsonObject reply = newComment(server, request, nextId);
            parent.getAsJsonArray("reply").add(reply);
            JsonObject answer = ok();
            answer.add("comment", reply);
            return answer;
        });

        server.route("/comment/zan", request -> {
            JsonObject comment = find(comments, request.param("commentid"));
            if (comment == null) {
                return error("评论已删除");
            }
            if (!comment.has("zanusers")) {
                comment.add("zanusers", new JsonArray());
            }
            JsonPrimitive user = new JsonPrimitive(accid(request));
            if (comment.getAsJsonArray("zanusers").contains(user)) {
                return error("已赞过");
            }
            comment.getAsJsonArray("zanusers").add(user);
            comment.addProperty("ding", comment.get("ding").getAsInt() + 1);
            JsonObject answer = ok();
            answer.addProperty("ding", comment.get("ding").getAsInt());
            return answer;
        });
    }

    private static String accid(StubServer.Request request) {
        String accid = request.param("accid");
        return accid == null ? "" : accid;
    }

    /** Why a comment or reply can't be posted, or null: logged out, empty text, a banned article. */
    private static JsonObject refuse(StubServer server, StubServer.Request request, JsonArray banned) {
        if (server.users.find(request.param("accid")) == null) {
            return error("请先登录");
        }
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return error("评论内容不能为空");
        }
        String url = request.param("url");
        if (url != null && banned.contains(new JsonPrimitive(url))) {
            return error("该文章禁止评论");
        }
        return null;
    }

    private static JsonObject newComment(StubServer server, StubServer.Request request, int[] nextId) {
        JsonObject user = server.users.find(request.param("accid"));
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(nextId[0]++));
        comment.addProperty("accid", request.param("accid"));
        comment.addProperty("nickname", user.get("nickname").getAsString());
        comment.addProperty("content", request.param("content").trim());
        comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.addProperty("ding", 0);
        return comment;
    }

    private static JsonObject find(List<JsonObject> comments, String id) {
        for (JsonObject c : comments) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A comment as the app sees it: without who liked it. */
    private static JsonObject view(JsonObject comment) {
        JsonObject copy = comment.deepCopy();
        copy.remove("zanusers");
        copy.remove("url");
        return copy;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", 0);
        return answer;
    }

    private static JsonObject error(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", 1);
        answer.addProperty("msg", msg);
        return answer;
    }
}
