package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Part of the app's server stand-in: the K-line call (HQ_NET.getUrlKLine). The bars of a code and
 * period are built from its quote history: a starting history made from the code's seed in
 * data/kline.json (seeded slow cycles and noise, a tick every quarter period over the last BARS
 * periods, ending at the code's price when the server started), then the ticks QuotePusher keeps. Intraday bars
 * are stamped at their end, day, week (from Monday) and month bars at their start, in UTC; oldest
 * first.
 */
public class KLineRoutes extends Routes {

    private static final int BARS = 150;
    private static final String[] TYPES = {"min1", "min5", "min15", "min30", "min60", "hr2", "hr4", "day", "week", "month"};
    private static final long[] SECONDS = {60, 300, 900, 1800, 3600, 7200, 14400, 86400, 604800, 2592000};
    /** The cycles of the starting history, in seconds. */
    private static final double[] CYCLES = {3e3, 2.5e4, 2e5, 1e6, 5e6, 2e7, 1.2e8};

    /** When the server started, and each code's price then: where the starting history ends. */
    private final long start = System.currentTimeMillis() / 1000;
    private final Map<String, String> startPrices = new HashMap<>();

    public KLineRoutes(Data data) {
        super(data);
        synchronized (data) {
            for (JsonElement e : data.list("market", "quotes")) {
                startPrices.put(str(e.getAsJsonObject(), "d"), str(e.getAsJsonObject(), "c"));
            }
        }
    }

    public Object kline(Req r) {
        String code = r.get("code");
        int type = Arrays.asList(TYPES).indexOf(r.get("type"));
        JsonObject quote = find(data.list("market", "quotes"), "d", code);
        if (type < 0 || quote == null) {
            return fail(1, "无此行情");
        }
        long period = SECONDS[type];
        JsonArray ticks = data.list(QuotePusher.HISTORY, code);
        long end = start;
        Map<Long, double[]> bars = new TreeMap<>();
        JsonObject seeds = data.file("kline").getAsJsonObject("seeds");
        if (seeds != null && seeds.has(code)) {
            long seed = seeds.get(code).getAsLong();
            double scale = num(startPrices.get(code)) / Math.exp(wave(seed, end));
            for (long t = end - BARS * period; t < end; t += period / 4) {
                double noise = new Random(seed * 31 + t).nextGaussian() * 0.0015;
                add(bars, stamp(type, t), scale * Math.exp(wave(seed, t) + noise));
            }
        }
        for (JsonElement e : ticks) {
            add(bars, stamp(type, (long) num(str(e.getAsJsonObject(), "t"))), num(str(e.getAsJsonObject(), "c")));
        }
        int decimal = (int) num(str(quote, "decimal"));
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, double[]> bar : bars.entrySet()) {
            double[] b = bar.getValue();
            out.add(obj("t", String.valueOf(bar.getKey()), "o", fmt(b[0], decimal), "h", fmt(b[1], decimal),
                    "l", fmt(b[2], decimal), "c", fmt(b[3], decimal)));
        }
        return ok(out);
    }

    /** The log-price cycles of the seed at time t. */
    private static double wave(long seed, long t) {
        Random random = new Random(seed);
        double sum = 0;
        for (double cycle : CYCLES) {
            sum += 0.003 * Math.pow(cycle / 3e3, 0.35) * Math.sin(2 * Math.PI * t / cycle + random.nextDouble() * 2 * Math.PI);
        }
        return sum;
    }

    /** The time a tick's bar is stamped with. */
    private static long stamp(int type, long t) {
        if (type == 9) {
            return Instant.ofEpochSecond(t).atZone(ZoneOffset.UTC).withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS).toEpochSecond();
        }
        long period = SECONDS[type];
        long start = t - Math.floorMod(t - (type == 8 ? 4 * 86400 : 0), period);
        return type < 7 ? start + period : start;
    }

    private static void add(Map<Long, double[]> bars, long stamp, double price) {
        double[] b = bars.get(stamp);
        if (b == null) {
            bars.put(stamp, new double[]{price, price, price, price});
        } else {
            b[1] = Math.max(b[1], price);
            b[2] = Math.min(b[2], price);
            b[3] = price;
        }
    }

    private static String fmt(double value, int decimal) {
        return BigDecimal.valueOf(value).setScale(decimal, RoundingMode.HALF_UP).toPlainString();
    }
}
