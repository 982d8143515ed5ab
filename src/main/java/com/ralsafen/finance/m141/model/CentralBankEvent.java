/*
 * One central bank row, shown as bank, rate, next date and country.
 */
package com.ralsafen.finance.m141.model;

/**
 * 央行利率决议：rate 为现行利率，day 为下次决议日
 */
public class CentralBankEvent {
    public String id;
    public String bank;
    public String country;
    public String rate;
    public String day;
}
