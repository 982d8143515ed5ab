package com.ralsafen.finance.m141.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.google.gson.Gson;
import com.ralsafen.finance.m141.model.CalendarEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Writes the calendar events the user marked into the system calendar, with an alert before
 * each. The calendar screen keeps the marks in the prefs "calendar_reminders": "event" + id holds
 * the CalendarEvent as JSON (day yyyy-MM-dd, time HH:mm, Beijing time); once written, "added" + id
 * holds its calendar entry, so it is written only once.
 */
public class CalendarReminderHelper {
    public static final String PREFS = "calendar_reminders";
    private static final String ZONE = "Asia/Shanghai";

    /** Needs the calendar permissions. */
    public static void addReminders(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ContentResolver resolver = context.getContentResolver();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (!e.getKey().startsWith("event")) continue;
            String id = e.getKey().substring("event".length());
            if (prefs.contains("added" + id)) continue;
            CalendarEvent event = new Gson().fromJson((String) e.getValue(), CalendarEvent.class);
            long start = startOf(event);
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId(resolver));
            values.put(CalendarContract.Events.TITLE, event.title);
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, start);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, ZONE);
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) continue;
            ContentValues alert = new ContentValues();
            alert.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            alert.put(CalendarContract.Reminders.MINUTES, 5);
            alert.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, alert);
            prefs.edit().putString("added" + id, uri.toString()).apply();
        }
    }

    /** The event's day and time; a time that is not HH:mm (e.g. all day) gives the day's start. */
    private static long startOf(CalendarEvent event) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(ZONE));
        String time = event.time != null && event.time.matches("\\d{1,2}:\\d{2}") ? event.time : "00:00";
        try {
            return format.parse(event.day + " " + time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** The first calendar on the device, else 1. */
    private static long calendarId(ContentResolver resolver) {
        Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        try {
            return c != null && c.moveToFirst() ? c.getLong(0) : 1;
        } finally {
            if (c != null) c.close();
        }
    }
}
