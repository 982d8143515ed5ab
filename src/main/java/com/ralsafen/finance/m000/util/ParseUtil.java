package com.ralsafen.finance.m000.util;

import com.ralsafen.finance.quote.tools.PriceParser;

/**
 * Lenient number parsing: null or non-numeric text gives 0.
 */
public class ParseUtil {

    public static float parseFloat(String s) {
        return PriceParser.parseFloatOrZero(s);
    }
}
