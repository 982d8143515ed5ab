package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsafen.finance.m121.data.HQ_NET;

/**
 * Part of the app's server stand-in: the quote lists the app asks for with HQ_NET's URLs, from the
 * quotes of data/market.json as QuotePusher moves them: a market's quotes (list, by ex) and the
 * quotes of a watchlist (custom, code = "EXCODE|CODE,...", in the order asked; unknown codes are
 * left out). A call whose key is not HQ_NET's key of its codes and time is refused.
 */
public class QuoteRoutes extends Routes {

    public QuoteRoutes(Data data) {
        super(data);
    }

    public Object list(Req r) {
        return answer(r, r.get("ex"), where(data.list("market", "quotes"), "e", r.get("ex")));
    }

    public Object custom(Req r) {
        JsonArray out = new JsonArray();
        for (String code : r.get("code").split(",")) {
            int bar = code.indexOf('|');
            JsonObject q = bar < 0 ? null
                    : find(where(data.list("market", "quotes"), "e", code.substring(0, bar)), "d", code.substring(bar + 1));
            if (q != null) {
                out.add(q);
            }
        }
        return answer(r, r.get("code"), out);
    }

    private static Object answer(Req r, String codes, JsonArray quotes) {
        if (!HQ_NET.getKey(codes + r.get("time")).equals(r.get("key"))) {
            return fail(1, "签名错误");
        }
        return ok(quotes.deepCopy());
    }
}
