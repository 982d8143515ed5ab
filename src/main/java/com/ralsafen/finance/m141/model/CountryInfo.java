/*
 * One country row. Its country code is what loads its indicators.
 */
package com.ralsafen.finance.m141.model;

/**
 * 国家或地区
 */
public class CountryInfo {
    public String country;
    public String name;
    public String currency;
    public String intro;
}
