package com.ralsafen.finance.quote.tools;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the market lists of config_mark.json ({"abroad":[{"key","name"}...],"home":[...]}) in
 * the "htsetting" prefs as market_abroadLength / abroad_key_i / abroad_name_i and the same for
 * home, where the quote tabs and MarketNameLookup read them. Text that does not parse changes
 * nothing.
 */
public class ConfigMarkStore {

    public static void load(Context ctx, String json) {
        if (json == null) return;
        try {
            JSONObject obj = new JSONObject(json);
            SharedPreferences.Editor editor = ctx.getSharedPreferences("htsetting", Context.MODE_PRIVATE).edit();
            put(editor, "abroad", obj.getJSONArray("abroad"));
            put(editor, "home", obj.getJSONArray("home"));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void put(SharedPreferences.Editor editor, String group, JSONArray markets) throws Exception {
        editor.putInt("market_" + group + "Length", markets.length());
        for (int i = 0; i < markets.length(); i++) {
            JSONObject m = markets.getJSONObject(i);
            editor.putString(group + "_key_" + i, m.getString("key"));
            editor.putString(group + "_name_" + i, m.getString("name"));
        }
    }
}
