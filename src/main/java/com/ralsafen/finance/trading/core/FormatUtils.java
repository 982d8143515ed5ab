package com.ralsafen.finance.trading.core;

import com.ralsafen.finance.m000.util.DecimalFormats;

/**
 * Texts of the trading screens.
 */
public class FormatUtils {

    public static CharSequence formatPrice(String price) {
        return price;
    }

    /** The profit with two decimals; none reads as 0. */
    public static String formatProfitLoss(String profit) {
        return DecimalFormats.TWO_DECIMALS.format(NumberParser.parse(profit));
    }
}
