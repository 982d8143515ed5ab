/*
 * Keeps chart settings as static get/set pairs over one private SharedPreferences file: refresh
 * flags, chart type, chart colors, and per-index parameter values and colors. Setters write with
 * apply, so the file is written in the background while reads in this process see the new value at
 * once. Per-index keys are built by joining a prefix, the index name and the item number, so
 * setters and getters must pass the same name.
 */
package com.ralsafen.finance.price.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralsafen.finance.m125.chart.IndexNames;

public class PriceConfig {
    /**
     * Refresh flags default to false. setChartColorTime sets the time-chart flag to true whenever
     * a time color is saved.
     */
    public static void setChartRefresh4Time(Context context, boolean refresh) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        sp.edit().putBoolean("chart_refresh4time", refresh).apply();
    }

    public static boolean isChartRefresh4Time(Context context) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        return sp.getBoolean("chart_refresh4time", false);
    }

    public static void setChartRefresh4KLine(Context context, boolean refresh) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        sp.edit().putBoolean("chart_refresh4k_line", refresh).apply();
    }

    public static boolean isChartRefresh4KLine(Context context) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        return sp.getBoolean("chart_refresh4k_line", false);
    }

    public static void setChartType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        sp.edit().putInt("chart_type", type).apply();
    }

    public static int getChartType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        // With nothing stored, the chart type is 1.
        return sp.getInt("chart_type", 1);
    }

    /**
     * The period type is appended to the key, so each period keeps its own color; "day" reads and
     * writes "chart_color_timeday".
     */
    public static void setChartColorTime(Context context, String periodType, String color) {
        PriceConfig.setChartRefresh4Time(context, true);

        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        sp.edit().putString("chart_color_time" + periodType, color).apply();
    }

    public static String getChartColorTime(Context context, String periodType) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        // Only "day" has its own default color. Every other period, including null, falls back to
        // the second default.
        if ("day".equals(periodType)) {
            return sp.getString("chart_color_time" + periodType, "#ff356ead");
        }
        return sp.getString("chart_color_time" + periodType, "#fff9c80a");
    }

    public static void setChartColorBar(Context context, String color) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        sp.edit().putString("chart_color_bar", color).apply();
    }

    public static String getChartColorBar(Context context) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        return sp.getString("chart_color_bar", "#ff93f773");
    }


    public static void setChartColorUp(Context context, String color) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        sp.edit().putString("chart_color_up", color).apply();
    }

    public static String getChartColorUp(Context context) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        return sp.getString("chart_color_up", "#ffe32222");
    }

    public static void setChartColorDown(Context context, String color) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        sp.edit().putString("chart_color_down", color).apply();
    }

    public static String getChartColorDown(Context context) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        return sp.getString("chart_color_down", "#ff119e11");
    }

    public static void setChartColorClose(Context context, String color) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        sp.edit().putString("chart_color_close", color).apply();
    }

    public static String getChartColorClose(Context context) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        return sp.getString("chart_color_close", "#ff93f773");
    }

    public static void setParamValue(Context context, String key, int item, int value) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        sp.edit().putInt("param_value" + key + item, value).apply();
    }

    /**
     * Finds the index's row in IndexNames.names, reads the stored value (or that row's default),
     * and clamps it to the row's bounds for the item. With bounds 2 and 250, a stored 300 returns
     * 250 and a stored 1 returns 2. A name not in the list uses row 0's bounds and default but
     * still reads the key built from the given name. item must lie within the row's arrays.
     */
    public static int getParamValue(Context context, String indexname, int item) {
        int index = 0;
        for (int i = 0; i < IndexNames.names.length; i++) {
            if (IndexNames.names[i].equals(indexname)) {
                index = i;
                break;
            }
        }
        int min = IndexNames.minValues[index][item];
        int max = IndexNames.maxValues[index][item];
        int defult = IndexNames.defaultValues[index][item];
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        int value = sp.getInt("param_value" + indexname + item, defult);
        if (value > max) value = max;
        else if (value < min) value = min;
        return value;
    }

    public static void setParamColor(Context context, String key, int item, String c) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        sp.edit().putString("param_color" + key + item, c).apply();
    }

    /**
     * The default color depends only on the item number, not on the index name.
     */
    public static String getParamColor(Context context, String key, int item) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        return sp.getString("param_color" + key + item, IndexNames.defaultColors[item]);
    }

    /**
     * Seeds colors once: "param_colorfxbs10" is the key setParamColor builds for index "fxbs1",
     * item 0. Only item 0 of each index is checked, and when it is empty every item of that index
     * is rewritten from IndexNames.
     */
    public static void ensureDefaultColors(Context context) {
        SharedPreferences sp = context.getSharedPreferences("price_config_sp", 0);
        String colorfxbs10 = sp.getString("param_colorfxbs10", "");
        if (TextUtils.isEmpty(colorfxbs10)) initFxbs1Colors(context);
        String colorfxbs20 = sp.getString("param_colorfxbs20", "");
        if (TextUtils.isEmpty(colorfxbs20)) initFxbs2Colors(context);
    }

    /**
     * Writes items 0 and 1 for "fxbs1", so fxbs1Colors must hold at least two entries.
     */
    public static void initFxbs1Colors(Context context) {
        for (int i = 0; i < 2; i++) {
            setParamColor(context, "fxbs1", i, IndexNames.fxbs1Colors[i]);
        }
    }

    /**
     * Writes items 0 to 2 for "fxbs2", so fxbs2Colors must hold at least three entries.
     */
    public static void initFxbs2Colors(Context context) {
        for (int i = 0; i < 3; i++) {
            setParamColor(context, "fxbs2", i, IndexNames.fxbs2Colors[i]);
        }
    }
}
