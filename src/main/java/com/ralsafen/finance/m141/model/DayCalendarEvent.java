/*
 * One daily event, shown as time and title over country and stars.
 */
package com.ralsafen.finance.m141.model;

/**
 * 某日的财经大事
 */
public class DayCalendarEvent {
    public String id;
    public String day;
    public String time;
    public String country;
    public String title;
    public int importance;
}
