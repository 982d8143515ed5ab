/*
 * Reads the trade_codes array once, on first use, into a map keyed by code that keeps the
 * resource's order. Each getter looks up a code's split line and parses one column. A code that is
 * not listed falls back to DEFAULTS.
 */
package com.ralsafen.finance.trading.util;

import android.content.Context;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.DecimalFormats;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tradable codes and each one's settings, from the array trade_codes: "code|price decimals|
 * lot step|most lots|contract size". A code not listed gets two decimals, 0.01 lots up to 100 of
 * contract size 1.
 */
public class TradeConfig {
    private static final TradeConfig INSTANCE = new TradeConfig();
    /**
     * Its columns line up with a parsed line; column 0 is unused because only columns 1 to 4 are
     * read.
     */
    private static final String[] DEFAULTS = {"", "2", "0.01", "100", "1"};
    /**
     * Indexed by the decimals column, so "3" selects THREE_DECIMALS, and only 0 to 4 have a
     * format.
     */
    private final DecimalFormat[] formats = {DecimalFormats.ZERO_DECIMALS, DecimalFormats.ONE_DECIMAL,
            DecimalFormats.TWO_DECIMALS, DecimalFormats.THREE_DECIMALS, DecimalFormats.FOUR_DECIMALS};
    private final Map<String, String[]> codes = new LinkedHashMap<>();

    public static TradeConfig getInstance() {
        return INSTANCE;
    }

    public List<String> getCodes(Context context) {
        // A copy, so a caller changing the list leaves the cached map alone.
        return new ArrayList<>(settings(context).keySet());
    }

    public boolean isTradable(Context context, String exCode) {
        return settings(context).containsKey(exCode);
    }

    public DecimalFormat getPriceFormat(Context context, String exCode) {
        return formats[Integer.parseInt(get(context, exCode)[1])];
    }

    public double getMinUnits(Context context, String exCode) {
        return Double.parseDouble(get(context, exCode)[2]);
    }

    public double getMaxUnits(Context context, String exCode) {
        return Double.parseDouble(get(context, exCode)[3]);
    }

    public double getContractSize(Context context, String exCode) {
        return Double.parseDouble(get(context, exCode)[4]);
    }

    private String[] get(Context context, String exCode) {
        String[] values = settings(context).get(exCode);
        return values != null ? values : DEFAULTS;
    }

    private synchronized Map<String, String[]> settings(Context context) {
        // Filling happens once, under the lock, so two first calls cannot both parse; an empty
        // array would be read again on every call.
        if (codes.isEmpty()) {
            for (String line : context.getResources().getStringArray(R.array.trade_codes)) {
                // The pipe is escaped because split takes a regex. "X|3|0.1|50|100" gives key "X"
                // with 3 decimals, a 0.1 lot step, 50 lots at most and contract size 100. A
                // repeated code replaces the earlier values but keeps its first place in the
                // order.
                String[] values = line.split("\\|");
                codes.put(values[0], values);
            }
        }
        return codes;
    }
}
