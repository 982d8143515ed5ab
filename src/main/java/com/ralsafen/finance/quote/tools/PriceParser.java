/*
 * Turns quote JSON into PriceData objects. parsePriceList builds a list from a "data" array, with
 * prices formatted to the quote's decimal places plus change, rate and color flags. parsePriceData
 * reads a single quote into unformatted strings and returns null when it has no exchange code.
 * Both read missing fields as "0" through optStringOrZero and read text as numbers through
 * parseFloatOrZero, so an absent or bad number counts as 0.
 */
package com.ralsafen.finance.quote.tools;

import android.content.Context;

import com.ralsafen.finance.m000.util.DecimalFormats;
import com.ralsafen.finance.m121.data.PriceData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价数据解析工具
 */
public class PriceParser {

    /**
     * Parallel arrays: marketNames[j] is the name prefix for code prefix codePrefixes[j]. Both
     * must keep the same length and order.
     */
    private static String[] marketNames = { "南京", "中南", "金马甲", "南方", "江苏", "福丽特",
                                             "华夏", "华中", "辽宁当代" };
    private static String[] codePrefixes = { "NJS", "ZNY", "JIN", "CNS", "JSC", "WJY",
                                              "HUA", "HBC", "LND" };

    // ========== 报价列表解析（withMarketName 时名称带市场名前缀） ==========
    public static List<PriceData> parsePriceList(Context ctx, String json, boolean withMarketName) {
        List<PriceData> list = new ArrayList<>();
        // The catch is outside the loop, so on any exception the items parsed so far are returned
        // and the rest are dropped.
        try {
            JSONObject jobj = new JSONObject(json);
            // "data" is read as text and parsed again as an array. If it is missing, the text "0"
            // is not a JSON array, the parse throws, and an empty list is returned.
            JSONArray jArray = new JSONArray(optStringOrZero(jobj, "data"));
            for (int i = 0; i < jArray.length(); i++) {
                PriceData item = new PriceData();
                JSONObject quote = jArray.getJSONObject(i);
                item.setPrice_code(optStringOrZero(quote, "d"));
                if (withMarketName) {
                    for (int j = 0; j < codePrefixes.length; j++) {
                        // Only codes longer than three characters can match. For example,
                        // "NJS100001" has prefix "NJS", so the name becomes "南京" plus its name.
                        // When withMarketName is set, a code with no matching prefix gets no name.
                        if (item.getPrice_code().length() > 3 && codePrefixes[j].equals(item.getPrice_code().substring(0, 3))) {
                            item.setPrice_name(marketNames[j] + optStringOrZero(quote, "name"));
                        }
                    }
                } else {
                    item.setPrice_name(optStringOrZero(quote, "name"));
                }
                item.setP_draw(optStringOrZero(quote, "draw"));
                item.setPrice_Decimal(optStringOrZero(quote, "decimal"));
                item.setP_start(optStringOrZero(quote, "start"));
                item.setP_middle(optStringOrZero(quote, "middle"));
                item.setP_end(optStringOrZero(quote, "end"));

                DecimalFormat df = DecimalFormats.FOUR_DECIMALS;
                if (item.getPrice_Decimal() != null) {
                    if ("0".equals(item.getPrice_Decimal())) df = DecimalFormats.ZERO_DECIMALS;
                    else if ("1".equals(item.getPrice_Decimal())) df = DecimalFormats.ONE_DECIMAL;
                    else if ("2".equals(item.getPrice_Decimal())) df = DecimalFormats.TWO_DECIMALS;
                    else if ("3".equals(item.getPrice_Decimal())) df = DecimalFormats.THREE_DECIMALS;
                    else if ("4".equals(item.getPrice_Decimal())) df = DecimalFormats.FOUR_DECIMALS;
                }

                item.setPrice_quotetime(optStringOrZero(quote, "t"));
                // A missing or non-numeric price reads as 0, as parseFloatOrZero reads it.
                item.setPrice_open(df.format(quote.optDouble("o", 0)));
                item.setPrice_high(df.format(quote.optDouble("h", 0)));
                item.setPrice_low(df.format(quote.optDouble("l", 0)));
                item.setPrice_last(df.format(quote.optDouble("c", 0)));
                item.setPrice_lastclose(df.format(quote.optDouble("p", 0)));

                // Change and rate come from the formatted strings, so they use rounded values. If
                // two decimals turn a last price of 10.256 into "10.26" against a close of
                // "10.00", the change is 0.26 and the rate about 2.6.
                float f_last_close = parseFloatOrZero(item.getPrice_lastclose());
                float f_last_price = parseFloatOrZero(item.getPrice_last());
                float f_price_updown = f_last_price - f_last_close;
                float f_price_updownrate = 0f;
                // A zero or missing close leaves the rate at 0 instead of dividing by zero.
                if (f_last_close > 0) f_price_updownrate = f_price_updown / f_last_close * 100;
                item.setPrice_updown(df.format(f_price_updown));
                item.setPrice_updownrate(DecimalFormats.TWO_DECIMALS.format(f_price_updownrate));

                // One flag drives all six last, change and rate colors: 0 when the price rose, 1
                // when it fell, 2 when unchanged.
                int colorFlag = f_price_updown > 0 ? 0 : (f_price_updown < 0 ? 1 : 2);
                item.setLast_textcolor(colorFlag); item.setLast_bgcolor(colorFlag);
                item.setUpdown_textcolor(colorFlag); item.setUpdown_bgcolor(colorFlag);
                item.setUpdownrate_textcolor(colorFlag); item.setUpdownrate_bgcolor(colorFlag);

                // Double.parseDouble throws on text that is not a plain number, and the outer
                // catch then ends the whole parse.
                double f_open = Double.parseDouble(item.getPrice_open());
                int ci = f_open > f_last_close ? 0 : (f_open < f_last_close ? 1 : 2);
                // The text check makes near-equal values count as equal. A double open of 10.1
                // compares below the float close 10.1f once that is widened, which gives 1, but
                // both print as "10.1", so the flag becomes 2.
                if (String.valueOf(f_open).equals(String.valueOf(f_last_close))) ci = 2;
                item.setOpen_textcolor(ci); item.setOpen_bgcolor(ci);

                double f_high = Double.parseDouble(item.getPrice_high());
                ci = f_high > f_last_close ? 0 : (f_high < f_last_close ? 1 : 2);
                if (String.valueOf(f_high).equals(String.valueOf(f_last_close))) ci = 2;
                item.setHigh_textcolor(ci); item.setHigh_bgcolor(ci);

                double f_low = Double.parseDouble(item.getPrice_low());
                ci = f_low > f_last_close ? 0 : (f_low < f_last_close ? 1 : 2);
                if (String.valueOf(f_low).equals(String.valueOf(f_last_close))) ci = 2;
                item.setLow_textcolor(ci); item.setLow_bgcolor(ci);

                list.add(item);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return list;
    }

    // ========== 单条报价解析（无交易所代码时返回 null） ==========
    public static synchronized PriceData parsePriceData(String json, PriceData old) {
        // Returns null when "e" is empty or missing or the text is not valid JSON. Otherwise the
        // fields are kept as raw strings.
        PriceData priceData = new PriceData();
        try {
            JSONObject jsonObject = new JSONObject(json.trim());
            String excode = jsonObject.optString("e");
            if (excode != null && !"".equals(excode)) {
                priceData.setPrice_excode(excode);
                priceData.setPrice_code(optStringOrZero(jsonObject, "d"));
                priceData.setPrice_quotetime(optStringOrZero(jsonObject, "t"));
                priceData.setPrice_last(optStringOrZero(jsonObject, "c"));
                priceData.setPrice_open(optStringOrZero(jsonObject, "o"));
                priceData.setPrice_high(optStringOrZero(jsonObject, "h"));
                priceData.setPrice_low(optStringOrZero(jsonObject, "l"));
                priceData.setPrice_lastclose(optStringOrZero(jsonObject, "p"));

                float f_last_close = parseFloatOrZero(priceData.getPrice_lastclose());
                float f_last_price = parseFloatOrZero(priceData.getPrice_last());
                float f_price_updown = f_last_price - f_last_close;
                float f_price_updownrate = 0f;
                // The rate stays 0 unless the last close is above zero, as in the list.
                if (f_last_close > 0) f_price_updownrate = f_price_updown / f_last_close * 100;
                // Change and rate are stored as plain float text with no rounding. For example, a
                // last price of 10.5 against a close of 10.0 gives "0.5" and a rate of "5.0".
                priceData.setPrice_updown("" + f_price_updown);
                priceData.setPrice_updownrate("" + f_price_updownrate);
            } else {
                priceData = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            priceData = null;
        }
        return priceData;
    }

    /**
     * A missing field reads as the text "0", so numeric parsing of an absent price gives 0.
     */
    private static String optStringOrZero(JSONObject obj, String key) {
        return obj.optString(key, "0");
    }

    /**
     * Null or non-numeric text gives 0, because the exception Float.valueOf throws is caught. For
     * example, "1.5" gives 1.5 and "abc" gives 0.
     */
    public static float parseFloatOrZero(String s) {
        float f = 0f;
        try { f = Float.valueOf(s); } catch (Exception e) { }
        return f;
    }
}
