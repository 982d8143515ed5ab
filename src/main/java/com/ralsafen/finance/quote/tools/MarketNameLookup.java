/*
 * Finds the display name for a market key in the "htsetting" preferences. It checks the abroad
 * list before the home list, and each list is stored as a length plus indexed key and name
 * entries.
 */
package com.ralsafen.finance.quote.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 通过 market key 反查 SharedPreferences 中的市场名称
 */
public class MarketNameLookup {

    public static String getMarketName(Context ctx, String marketKey) {
        // An empty key, or a key that matches no stored entry, gives an empty string.
        if (TextUtils.isEmpty(marketKey)) return "";
        SharedPreferences sp = ctx.getSharedPreferences("htsetting", Context.MODE_PRIVATE);
        int abroadLen = sp.getInt("market_abroadLength", 0);
        for (int i = 0; i < abroadLen; i++) {
            if (marketKey.equals(sp.getString("abroad_key_" + i, "")))
                return sp.getString("abroad_name_" + i, "");
        }
        int homeLen = sp.getInt("market_homeLength", 0);
        for (int i = 0; i < homeLen; i++) {
            if (marketKey.equals(sp.getString("home_key_" + i, "")))
                return sp.getString("home_name_" + i, "");
        }
        return "";
    }
}
