package com.ralsafen.finance.m122.bean;

/**
 * One K-line bar: its time (epoch seconds as text; intraday bars are stamped at their end, day,
 * week and month bars at their start) and its prices.
 */
public class KLineBean {
    public String date;
    public float open;
    public float high;
    public float low;
    public float close;
}
