package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the app's server stand-in: news flashes, stock flashes and expert comments
 * (data/flash.json).
 */
public class FlashRoutes extends Routes {

    public FlashRoutes(Data data) {
        super(data);
    }

    /** nc: a keyword to keep ("" for all); nid: the last flash held. */
    public Object getNewsFlashLive(Req r) {
        return ok(page(where(data.list("flash", "flashes"), "keyword", r.get("nc")), "newsid", r.get("nid")));
    }

    /** more "1": the page before id; otherwise what came after id (the newest page when id is ""). */
    public Object getStockNewsFlash(Req r) {
        JsonArray list = data.list("flash", "stock");
        if ("1".equals(r.get("more")) || r.get("id").isEmpty()) {
            return ok(page(list, "id", r.get("id")));
        }
        JsonArray newer = new JsonArray();
        for (JsonElement e : list) {
            if (num(str(e.getAsJsonObject(), "id")) > num(r.get("id"))) {
                newer.add(e);
            }
        }
        return ok(newer);
    }

    public Object getNewsComments(Req r) {
        JsonArray list = data.list("flash", "expert");
        JsonArray items = page(list, "nid", r.get("nid"));
        String last = items.size() == 0 ? r.get("nid") : str(items.get(items.size() - 1).getAsJsonObject(), "nid");
        JsonObject reply = ok(items);
        reply.addProperty("more", items.size() > 0 && page(list, "nid", last).size() > 0 ? "1" : "0");
        return reply;
    }
}
