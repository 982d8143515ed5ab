package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the app's server stand-in: news lists and features, comments and attitudes, the prices
 * a news item names, magazines and their subscriptions (data/news.json, prices from
 * data/market.json), and each item's page. A guest (openid GUEST) may comment.
 */
public class NewsRoutes extends Routes {

    private static final String GUEST = "0";

    public NewsRoutes(Data data) {
        super(data);
    }

    private JsonObject news(Req r) {
        return ok(page(where(data.list("news", "news"), "nc", r.get("nc")), "nid", r.get("nid")));
    }

    public Object getNewsList(Req r) {
        return news(r);
    }

    /** The first page starts with the home's own rows (banner, menu, ad, then ad and feature rows; a feature gets its news). */
    public Object getNewsHome(Req r) {
        JsonObject reply = news(r);
        if (num(r.get("nid")) == 0) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.list("news", "home")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                if ("11".equals(str(row, "style"))) {
                    JsonObject feature = row.getAsJsonObject("newsFeature");
                    feature.add("data", where(data.list("news", "news"), "nc", str(feature, "nc")));
                }
                rows.add(row);
            }
            rows.addAll(reply.getAsJsonArray("data"));
            reply.add("data", rows);
        }
        return reply;
    }

    /** The news page (Const131.NEWS_PAGE): the item's title and text. */
    public Object page(Req r) {
        JsonObject item = find(data.list("news", "news"), "nid", r.get("nid"));
        return item == null ? null : ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + str(item, "title")
                + "</h3><p>" + str(item, "content") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    public Object getOtcList(Req r) {
        return news(r);
    }

    public Object getNewsFeature(Req r) {
        JsonObject feature = find(data.list("news", "features"), "nc", r.get("nc"));
        if (feature == null) {
            return fail(1, "专题不存在");
        }
        JsonObject reply = news(r);
        reply.addProperty("nc", str(feature, "nc"));
        reply.addProperty("title", str(feature, "title"));
        return reply;
    }

    public Object getComment(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : page(where(data.list("news", "comments"), "nid", r.get("nid")), "id", r.get("id"))) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("attitude", where(data.list("news", "attitudes"), "id", str(c, "id")).size());
            out.add(c);
        }
        return ok(out);
    }

    public Object sendComment(Req r) {
        JsonObject user = GUEST.equals(r.get("openid")) ? obj("nickname", "游客") : user(r.get("openid"));
        if (user == null) {
            return fail(2, "请先登录");
        }
        if (r.get("comment").trim().isEmpty()) {
            return fail(1, "评论内容不能为空");
        }
        JsonArray comments = data.list("news", "comments");
        JsonObject c = obj("id", nextId(comments, "id"), "nid", r.get("nid"), "openid", r.get("openid"),
                "nickname", str(user, "nickname"), "comment", r.get("comment"), "parent_id", r.get("parent_id"), "time", now());
        comments.asList().add(0, c);
        JsonObject reply = fail(0, "评论成功");
        reply.addProperty("id", str(c, "id"));
        return reply;
    }

    /** status 1 sets the caller's attitude to the item id, 0 takes it back; the reply counts the item's attitudes. */
    public Object sendAttitude(Req r) {
        if (r.get("openid").isEmpty() || r.get("id").isEmpty()) {
            return fail(1, "参数错误");
        }
        JsonArray attitudes = data.list("news", "attitudes");
        remove(attitudes, "id", r.get("id"), "openid", r.get("openid"));
        if ("1".equals(r.get("status"))) {
            attitudes.add(obj("id", r.get("id"), "openid", r.get("openid"), "type", r.get("type")));
        }
        int count = where(attitudes, "id", r.get("id")).size();
        JsonObject reply = fail(0, "成功");
        reply.addProperty("id", r.get("id"));
        reply.addProperty("count", count);
        return reply;
    }

    /** code: "EXCODE|CODE" or "CODE", comma-separated. */
    public Object getCustomPrice(Req r) {
        JsonArray out = new JsonArray();
        for (String item : r.get("code").split(",")) {
            JsonObject q = find(data.list("market", "quotes"), "d", item.substring(item.indexOf('|') + 1));
            if (q != null) {
                int decimal = (int) num(str(q, "decimal"));
                double last = num(str(q, "c")), close = num(str(q, "p"));
                JsonObject price = obj("excode", str(q, "e"), "code", str(q, "d"), "name", str(q, "name"),
                        "decimal", str(q, "decimal"), "last", str(q, "c"), "time", str(q, "t"),
                        "updown", String.format("%." + decimal + "f", last - close),
                        "updownrate", String.format("%.2f%%", close == 0 ? 0 : (last - close) / close * 100));
                out.add(price);
            }
        }
        return ok(out);
    }

    public Object getMagazineList(Req r) {
        return ok(data.list("news", "magazines"));
    }

    /** rss: the pids the client subscribes to, comma-separated. */
    public Object getMagazineOrder(Req r) {
        List<String> pids = Arrays.asList(r.get("rss").split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("news", "magazines")) {
            if (pids.contains(str(e.getAsJsonObject(), "pid"))) {
                out.add(e);
            }
        }
        return ok(out);
    }

    public Object getRssNews(Req r) {
        return ok(page(where(data.list("news", "magazineNews"), "pid", r.get("pid")), "nid", r.get("nid")));
    }

    /** type "1" subscribes, "0" unsubscribes: the magazine's count of subscribers follows. */
    public Object updateRss(Req r) {
        JsonObject magazine = find(data.list("news", "magazines"), "pid", r.get("pid"));
        if (magazine == null) {
            return fail(1, "期刊不存在");
        }
        int rss = magazine.get("rss").getAsInt() + ("1".equals(r.get("type")) ? 1 : -1);
        magazine.addProperty("rss", Math.max(0, rss));
        return fail(0, "1".equals(r.get("type")) ? "订阅成功" : "已取消订阅");
    }
}
