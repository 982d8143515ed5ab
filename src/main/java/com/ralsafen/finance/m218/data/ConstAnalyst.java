/*
 * Holds string keys for analyst strategy screens. Each constant's value equals its own name, so
 * the keys stay distinct and readable wherever they appear.
 */
package com.ralsafen.finance.m218.data;

public class ConstAnalyst {
    /**
     * Keys for the position, the type and the title.
     */
    public static final String ANALYST_STRATEGY_POSITION = "ANALYST_STRATEGY_POSITION";
    public static final String ANALYST_STRATEGY_TYPE = "ANALYST_STRATEGY_TYPE";
    public static final String ANALYST_STRATEGY_TITLE = "ANALYST_STRATEGY_TITLE";
    /**
     * The TYPE keys from BY to ALL are plain strings; nothing here gives them an order or a
     * numeric value.
     */
    public static final String ANALYST_STRATEGY_TYPE_BY = "ANALYST_STRATEGY_TYPE_BY";
    public static final String ANALYST_STRATEGY_TYPE_TTY = "ANALYST_STRATEGY_TYPE_TTY";
    public static final String ANALYST_STRATEGY_TYPE_GOLD = "ANALYST_STRATEGY_TYPE_GOLD";
    public static final String ANALYST_STRATEGY_TYPE_SY = "ANALYST_STRATEGY_TYPE_SY";
    public static final String ANALYST_STRATEGY_TYPE_WH = "ANALYST_STRATEGY_TYPE_WH";
    public static final String ANALYST_STRATEGY_TYPE_YY = "ANALYST_STRATEGY_TYPE_YY";
    public static final String ANALYST_STRATEGY_TYPE_NUMBER = "ANALYST_STRATEGY_TYPE_NUMBER";
    public static final String ANALYST_STRATEGY_TYPE_ALL = "ANALYST_STRATEGY_TYPE_ALL";
}
