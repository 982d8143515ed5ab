package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Part of the app's server stand-in: gold shop prices, RMB exchange prices and the simulated
 * trading ranking (data/market.json, which also holds the quotes).
 */
public class MarketRoutes extends Routes {

    public MarketRoutes(Data data) {
        super(data);
    }

    public Object getGoldBrand(Req r) {
        return ok(data.list("market", "gold"));
    }

    /** A bare list, not wrapped. */
    public Object getRmbPrices(Req r) {
        return data.list("market", "rmb");
    }

    /** Ranked by rate of return, best first. */
    public Object getRanking(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("market", "ranking")) {
            out.add(e.deepCopy());
        }
        List<JsonElement> ranked = out.asList();
        ranked.sort(new Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                return Double.compare(num(str(b.getAsJsonObject(), "rate")), num(str(a.getAsJsonObject(), "rate")));
            }
        });
        for (int i = 0; i < ranked.size(); i++) {
            ((JsonObject) ranked.get(i)).addProperty("rank", i + 1);
        }
        return ok(out);
    }
}
