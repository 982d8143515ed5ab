package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the app's server stand-in: what the handler classes share. Replies carry code 0 on
 * success, else a code and a msg. Lists in the data run newest first with numeric ids; a page is
 * PAGE items older than the last id the client holds.
 */
public abstract class Routes {

    protected static final int PAGE = 4;
    protected final Data data;

    protected Routes(Data data) {
        this.data = data;
    }

    protected static JsonObject ok(JsonElement body) {
        JsonObject o = fail(0, "成功");
        if (body != null) {
            o.add("data", body);
        }
        return o;
    }

    protected static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** Items whose key equals value; all when value is "". */
    protected static JsonArray where(JsonArray list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (value.isEmpty() || value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e);
            }
        }
        return out;
    }

    protected static JsonObject find(JsonArray list, String key, String value) {
        JsonArray found = value.isEmpty() ? new JsonArray() : where(list, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** Up to PAGE items older than lastId ("" or "0": the newest). */
    protected static JsonArray page(JsonArray list, String idKey, String lastId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (out.size() < PAGE && (num(lastId) == 0 || num(str(e.getAsJsonObject(), idKey)) < num(lastId))) {
                out.add(e);
            }
        }
        return out;
    }

    /** One more than the largest id in the list. */
    protected static String nextId(JsonArray list, String idKey) {
        long max = 0;
        for (JsonElement e : list) {
            max = Math.max(max, (long) num(str(e.getAsJsonObject(), idKey)));
        }
        return String.valueOf(max + 1);
    }

    /** Removes the entries that hold all the pairs key, value, ... */
    protected static void remove(JsonArray list, String... pairs) {
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject o = list.get(i).getAsJsonObject();
            boolean same = true;
            for (int k = 0; k < pairs.length; k += 2) {
                same &= pairs[k + 1].equals(str(o, pairs[k]));
            }
            if (same) {
                list.remove(i);
            }
        }
    }

    /** Adds entry in place of those that have all its values under keys. */
    protected static void put(JsonArray list, JsonObject entry, String... keys) {
        String[] pairs = new String[keys.length * 2];
        for (int k = 0; k < keys.length; k++) {
            pairs[2 * k] = keys[k];
            pairs[2 * k + 1] = str(entry, keys[k]);
        }
        remove(list, pairs);
        list.add(entry);
    }

    protected static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) {
            o.addProperty(pairs[k], pairs[k + 1]);
        }
        return o;
    }

    protected static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    protected static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The account with that openid, null for none. */
    protected JsonObject user(String openid) {
        return find(data.list("accounts", "accounts"), "openid", openid);
    }
}
