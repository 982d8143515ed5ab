package com.ralsafen.finance.m000.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shared number formats. Trailing zeros are kept ("0.00" prints 3.1 as "3.10"), the separator is
 * always "." and nothing is grouped, so the text parses back with Double.parseDouble.
 */
public class DecimalFormats {
    public static final DecimalFormat ZERO_DECIMALS = of("0");
    public static final DecimalFormat ONE_DECIMAL = of("0.0");
    public static final DecimalFormat TWO_DECIMALS = of("0.00");
    public static final DecimalFormat THREE_DECIMALS = of("0.000");
    public static final DecimalFormat FOUR_DECIMALS = of("0.0000");
    public static final DecimalFormat PRICE = TWO_DECIMALS;
    public static final DecimalFormat INTEGER = ZERO_DECIMALS;

    private static DecimalFormat of(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }
}
