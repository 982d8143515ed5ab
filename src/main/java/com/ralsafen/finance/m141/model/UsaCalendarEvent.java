/*
 * One scheduled US release, shown with previous, forecast, day and time.
 */
package com.ralsafen.finance.m141.model;

/**
 * 美国重要数据的发布安排
 */
public class UsaCalendarEvent {
    public String id;
    public String day;
    public String time;
    public String title;
    public String previous;
    public String forecast;
}
