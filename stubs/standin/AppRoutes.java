package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the app's server stand-in: notices, the app version, feedback and price alerts
 * (data/app.json; alerts are checked against the quotes of data/market.json). A device is
 * named by package, platform and device_token.
 */
public class AppRoutes extends Routes {

    public AppRoutes(Data data) {
        super(data);
    }

    /** The notices after nid, newest first. */
    public Object getGeneralNotice(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("app", "notices")) {
            if (num(str(e.getAsJsonObject(), "nid")) > num(r.get("nid"))) {
                out.add(e);
            }
        }
        return ok(out);
    }

    /** update "1" when the latest version is newer than the version sent. */
    public Object getAppVersion(Req r) {
        JsonObject latest = data.file("app").getAsJsonObject("version").deepCopy();
        latest.addProperty("code", 0);
        latest.addProperty("update", newer(str(latest, "version"), r.get("version")) ? "1" : "0");
        return latest;
    }

    private static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            double x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    public Object sendFeedback(Req r) {
        if (r.get("content").trim().isEmpty()) {
            return fail(1, "请输入反馈内容");
        }
        data.list("app", "feedback").add(obj("platform", r.get("platform"), "info", r.get("info"),
                "content", r.get("content"), "contact", r.get("contact"), "time", now()));
        return fail(0, "感谢您的反馈");
    }

    private JsonArray warns(Req r) {
        return where(where(where(data.list("app", "warns"), "package", r.get("package")),
                "platform", r.get("platform")), "device_token", r.get("device_token"));
    }

    /** One alert per device and code: a new one replaces the old. */
    public Object saveWarn(Req r) {
        if (r.get("device_token").isEmpty() || r.get("code").isEmpty()) {
            return fail(1, "参数错误");
        }
        JsonArray list = data.list("app", "warns");
        JsonObject warn = obj("id", nextId(list, "id"));
        for (String key : new String[]{"package", "platform", "device_token", "excode", "excode_name", "code",
                "code_name", "up", "down", "rate", "sound"}) {
            warn.addProperty(key, r.get(key));
        }
        put(list, warn, "package", "platform", "device_token", "excode", "code");
        return fail(0, "设置成功");
    }

    public Object getPriceWarnList(Req r) {
        return ok(warns(r));
    }

    public Object getSingleWarn(Req r) {
        JsonObject warn = find(where(warns(r), "excode", r.get("excode")), "code", r.get("code"));
        return warn == null ? fail(1, "未设置提醒") : ok(warn);
    }

    /** Removes every alert of the device. */
    public Object removeWarn(Req r) {
        remove(data.list("app", "warns"), "package", r.get("package"), "platform", r.get("platform"),
                "device_token", r.get("device_token"));
        return fail(0, "已删除");
    }

    /** The device's alerts (or the one of id) that the current quotes have reached. */
    public Object getWarnNotice(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : where(warns(r), "id", r.get("id"))) {
            JsonObject w = e.getAsJsonObject();
            JsonObject q = find(data.list("market", "quotes"), "d", str(w, "code"));
            if (q == null) {
                continue;
            }
            double last = num(str(q, "c")), close = num(str(q, "p")), rate = close == 0 ? 0 : (last - close) / close * 100;
            String name = str(w, "code_name") + " 最新价 " + str(q, "c");
            String content = !str(w, "up").isEmpty() && last >= num(str(w, "up")) ? name + "，已高于提醒价 " + str(w, "up")
                    : !str(w, "down").isEmpty() && last <= num(str(w, "down")) ? name + "，已低于提醒价 " + str(w, "down")
                    : !str(w, "rate").isEmpty() && Math.abs(rate) >= num(str(w, "rate")) ? name + String.format("，涨跌幅 %.2f%%", rate)
                    : null;
            if (content != null) {
                out.add(obj("id", str(w, "id"), "code", str(w, "code"), "code_name", str(w, "code_name"),
                        "price", str(q, "c"), "content", content));
            }
        }
        return ok(out);
    }
}
