/*
 * Gson shape of one quote returned by getCustomPrice; every field, numbers included, is kept as a
 * string.
 */
package com.ralsafen.finance.m131.data;

/**
 * 新闻中提到的品种的行情
 */
public class NewsShowPrice {
    public String excode;
    public String code;
    public String name;
    public String decimal;
    public String last;
    public String updown;
    public String updownrate;
    public String time;
}
