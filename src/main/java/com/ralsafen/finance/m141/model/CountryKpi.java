/*
 * One country indicator, shown with its value, previous value, unit and time.
 */
package com.ralsafen.finance.m141.model;

/**
 * 国家的一项经济指标
 */
public class CountryKpi {
    public String id;
    public String country;
    public String name;
    public String value;
    public String previous;
    public String unit;
    public String time;
}
