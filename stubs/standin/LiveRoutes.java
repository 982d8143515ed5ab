package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the app's server stand-in: the video and live list (data/live.json; each entry's url is
 * a media file under /files/) and the comments of each broadcast, paged by the last id the client
 * holds and kept as they are sent.
 */
public class LiveRoutes extends Routes {

    public LiveRoutes(Data data) {
        super(data);
    }

    public Object getLiveList(Req r) {
        return ok(data.list("live", "list"));
    }

    /** A page of the broadcast's comments; more is a full page's size, commentcount the total. */
    public Object getComments(Req r) {
        JsonArray comments = where(data.list("live", "comments"), "vid", r.get("vid"));
        JsonObject reply = ok(page(comments, "id", r.get("lastid")));
        reply.addProperty("more", PAGE);
        reply.addProperty("commentcount", String.valueOf(comments.size()));
        return reply;
    }

    public Object sendComment(Req r) {
        if (r.get("content").trim().isEmpty()) {
            return fail(1, "评论内容不能为空");
        }
        String device = r.get("deviceid");
        JsonArray comments = data.list("live", "comments");
        comments.asList().add(0, obj("id", nextId(comments, "id"), "vid", r.get("vid"), "content", r.get("content"),
                "nickname", "网友" + device.substring(Math.max(0, device.length() - 4)), "time", now()));
        return fail(0, "发送成功");
    }
}
