package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * Part of the app's server stand-in: the trading server (data/trade.json). Trading accounts sign
 * in with user and MD5 password; an order is Base64 of "Type|field|..." text and is answered with
 * a status code, "-1018" for done. Market orders fill at the current quote of market.json; a
 * position needs a margin of 1% of its value (price x lots x the code's contract size) free in the
 * balance; a close books its profit to the balance and adds a record to the history.
 */
public class TradeRoutes extends Routes {

    private static final String OK = "-1018";

    public TradeRoutes(Data data) {
        super(data);
    }

    public Object login(Req r) {
        JsonObject a = account("user", r.get("user"), r.get("user"));
        return text(a != null && str(a, "password").equals(r.get("password")) ? OK + "|" + str(a, "id") : "-1001");
    }

    /** action "1": positions valued at the current quotes and pending orders; else the history. */
    public Object query(Req r) {
        JsonObject a = account("user", r.get("user"), r.get("user"));
        if (a == null || !str(a, "password").equals(r.get("password"))) {
            return text("-1001");
        }
        JsonObject reply = new JsonObject();
        if ("1".equals(r.get("action"))) {
            JsonArray positions = a.getAsJsonArray("positions").deepCopy();
            for (JsonElement e : positions) {
                JsonObject p = e.getAsJsonObject();
                double price = num(str(find(data.list("market", "quotes"), "d", str(p, "exCode")), "c"));
                p.addProperty("floatProfitLoss", money(profit(p, price, num(str(p, "units")))));
            }
            reply.add("positions", positions);
            reply.add("pending", a.get("pending"));
        } else {
            reply.add("records", a.get("records"));
        }
        return reply;
    }

    public Object order(Req r) {
        String[] f = new String(Base64.getDecoder().decode(r.get("data")), StandardCharsets.UTF_8).split("\\|", -1);
        switch (f[0]) {
            case "MarketOpen": // code|units|price|side|account id|user
                return text(open(account("id", f[5], f[6]), f[1], f[2], f[4]));
            case "MarketClose": // code|units|price|side|ticket|password|user
                JsonObject a = account("user", f[7], f[7]);
                return text(a == null || !str(a, "password").equals(f[6]) ? "-1001" : close(a, f[5], f[2]));
            case "Cancelled": // code|units|price|side|ticket|account id|user
                a = account("id", f[6], f[7]);
                return text(a == null ? "-1001" : row(a, "pending", f[5]) == null ? "-1003" : cancel(a, f[5]));
            case "Modify": // code|ticket|stop-loss|target|account id|user
                a = account("id", f[5], f[6]);
                JsonObject p = a == null ? null : row(a, "positions", f[2]);
                if (p != null) {
                    p.addProperty("stopLoss", f[3]);
                    p.addProperty("targetProfit", f[4]);
                }
                return text(a == null ? "-1001" : p == null ? "-1003" : OK);
            default:
                return text("-1000");
        }
    }

    private String open(JsonObject a, String code, String units, String side) {
        JsonObject quote = find(data.list("market", "quotes"), "d", code);
        if (a == null) {
            return "-1001";
        } else if (quote == null) {
            return "-1005";
        } else if (num(units) <= 0) {
            return "-1004";
        }
        double used = 0;
        for (JsonElement e : a.getAsJsonArray("positions")) {
            JsonObject p = e.getAsJsonObject();
            used += margin(str(p, "exCode"), num(str(p, "openPrice")), num(str(p, "units")));
        }
        if (num(str(a, "balance")) - used < margin(code, num(str(quote, "c")), num(units))) {
            return "-1002";
        }
        String ticket = String.valueOf((int) num(str(data.file("trade"), "ticket")) + 1);
        data.file("trade").addProperty("ticket", ticket);
        a.getAsJsonArray("positions").add(obj("ticketId", ticket, "exCode", code, "units", units, "buyOrSell", side,
                "openPrice", str(quote, "c"), "stopLoss", "", "targetProfit", ""));
        return OK;
    }

    private String close(JsonObject a, String ticket, String units) {
        JsonObject p = row(a, "positions", ticket);
        if (p == null) {
            return "-1003";
        }
        BigDecimal left = new BigDecimal(str(p, "units")).subtract(new BigDecimal(units));
        if (num(units) <= 0 || left.signum() < 0) {
            return "-1004";
        }
        String price = str(find(data.list("market", "quotes"), "d", str(p, "exCode")), "c");
        double profit = profit(p, num(price), num(units));
        a.addProperty("balance", money(num(str(a, "balance")) + profit));
        JsonObject record = p.deepCopy();
        record.addProperty("units", units);
        record.addProperty("closePrice", price);
        record.addProperty("floatProfitLoss", money(profit));
        a.getAsJsonArray("records").add(record);
        if (left.signum() == 0) {
            remove(a.getAsJsonArray("positions"), "ticketId", ticket);
        } else {
            p.addProperty("units", left.toPlainString());
        }
        return OK;
    }

    private String cancel(JsonObject a, String ticket) {
        remove(a.getAsJsonArray("pending"), "ticketId", ticket);
        return OK;
    }

    /** The account of key = value whose user is user, null for none. */
    private JsonObject account(String key, String value, String user) {
        JsonObject a = find(data.list("trade", "accounts"), key, value);
        return a != null && str(a, "user").equals(user) ? a : null;
    }

    private static JsonObject row(JsonObject account, String list, String ticket) {
        return find(account.getAsJsonArray(list), "ticketId", ticket);
    }

    private double size(String code) {
        JsonObject c = find(data.list("trade", "codes"), "code", code);
        return c == null ? 1 : num(str(c, "size"));
    }

    private double margin(String code, double price, double units) {
        return price * units * size(code) / 100;
    }

    /** A buy gains as the price rises, a sell as it falls. */
    private double profit(JsonObject p, double price, double units) {
        double change = price - num(str(p, "openPrice"));
        return ("0".equals(str(p, "buyOrSell")) ? change : -change) * units * size(str(p, "exCode"));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", Math.round(value * 100) / 100.0);
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
