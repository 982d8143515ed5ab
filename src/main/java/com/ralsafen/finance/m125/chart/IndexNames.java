package com.ralsafen.finance.m125.chart;

/**
 * The chart indicators, one slot each: 0-3 drawn over the price chart, 4-15 below it. Every
 * table is indexed by slot; names (also paramKeys) are the keys PriceConfig stores their
 * parameters and colours under, and the value tables give each parameter's default and bounds
 * (paramSlots is the default row, so its length is the parameter count).
 */
public class IndexNames {
    public static final String[] names = {"ma", "boll", "expma", "fxbs1", "macd", "rsi", "kdj", "cci",
            "psy", "wr", "dmi", "roc", "tris", "fxbs", "mtm", "fxbs2"};
    public static final String[] paramKeys = names;

    public static final String[] indexIds = {"MA", "BOLL", "EXPMA", "FXBS1", "MACD", "RSI", "KDJ", "CCI",
            "PSY", "WR", "DMI", "ROC", "TRIX", "FXBS", "MTM", "FXBS2"};

    public static final int[][] defaultValues = {
            {5, 10, 20}, {20, 2}, {5, 10, 20, 60}, {5, 10, 20},
            {12, 26, 9}, {6, 12, 24}, {9, 3, 3}, {14}, {12}, {10, 6}, {14, 6}, {12, 6}, {12, 9},
            {5, 10, 20}, {12, 6}, {5, 10, 20, 60}};
    public static final int[][] minValues = {
            {1, 1, 1}, {5, 1}, {1, 1, 1, 1}, {1, 1, 1},
            {2, 2, 2}, {2, 2, 2}, {2, 1, 1}, {2}, {2}, {2, 2}, {2, 2}, {1, 1}, {2, 2},
            {1, 1, 1}, {1, 1}, {1, 1, 1, 1}};
    public static final int[][] maxValues = {
            {250, 250, 250}, {120, 10}, {250, 250, 250, 250}, {120, 120, 120},
            {200, 200, 200}, {120, 120, 120}, {90, 30, 30}, {120}, {100}, {100, 100}, {90, 60}, {120, 120}, {100, 100},
            {120, 120, 120}, {120, 120}, {250, 250, 250, 250}};
    public static final int[][] paramSlots = defaultValues;

    /** The colour count of each slot (at most 4, one per legend). */
    public static final int[][] colorSlots = {
            {0, 1, 2}, {0, 1, 2}, {0, 1, 2, 3}, {0, 1},
            {0, 1}, {0, 1, 2}, {0, 1, 2}, {0}, {0}, {0, 1}, {0, 1, 2, 3}, {0, 1}, {0, 1},
            {0, 1}, {0, 1}, {0, 1, 2}};

    /** Legend prefixes per slot; MA and EXPMA are relabelled with their parameters. */
    public static final String[][] indicatorLabelNames = {
            {"MA5:", "MA10:", "MA20:"}, {"MID:", "UP:", "DN:"}, {"MA5:", "MA10:", "MA20:", "MA60:"}, {"B:", "S:"},
            {"DIF:", "DEA:", "MACD:"}, {"RSI1:", "RSI2:", "RSI3:"}, {"K:", "D:", "J:"}, {"CCI:"}, {"PSY:"},
            {"WR1:", "WR2:"}, {"PDI:", "MDI:", "ADX:", "ADXR:"}, {"ROC:", "ROCMA:"}, {"TRIX:", "TRMA:"},
            {"FXBS1:", "FXBS2:"}, {"MTM:", "MTMMA:"}, {"FXBS:", "L:", "H:"}};

    /** Default line colours by item. */
    public static final String[] defaultColors = {"#ffffffff", "#fff9c80a", "#ffff00ff", "#ff00c8ff"};
    /** fxbs1: rising, falling. */
    public static final String[] fxbs1Colors = {"#ffe32222", "#ff119e11"};
    /** fxbs2: line, falling bar, rising bar. */
    public static final String[] fxbs2Colors = {"#fff9c80a", "#ff119e11", "#ffe32222"};
}
