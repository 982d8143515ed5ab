/*
 * Parallel arrays: each index pairs a type key with its display label.
 */
package com.ralsafen.finance.m152.model;

public class InfoTypeConstants {
    // 类型名
    public static final String[] TYPE_KEYS = {"NEWS", "CALENDAR", "WARN", "ANALYST"};
    // 用户可见的中文标签
    public static final String[] TYPE_LABELS = {"资讯", "财经指标", "行情预警", "汇通答疑"};
}
