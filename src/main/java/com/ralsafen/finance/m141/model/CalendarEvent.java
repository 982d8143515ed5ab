/*
 * One calendar entry. The screen shows its values and stars, and its id keys its reminder.
 */
package com.ralsafen.finance.m141.model;

/**
 * 财经日历的一项数据：type 为分类，day 为 yyyy-MM-dd，importance 为星级
 */
public class CalendarEvent {
    public String id;
    public String type;
    public String day;
    public String time;
    public String country;
    public String title;
    public int importance;
    public String previous;
    public String forecast;
    public String actual;
}
