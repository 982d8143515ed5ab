/*
 * Shows one of five server lists in a single ListView, picked by five buttons whose view ids
 * select the request in show. load replaces items with the reply data when the code is 0, and
 * render rebuilds the adapter, with row formatting each item by its runtime class. The field day
 * is the date for the two daily lists, and the prev and next buttons move it. Clicking a calendar
 * entry stores it as a reminder, and clicking a country replaces the list with that country's
 * indicators.
 */
package com.ralsafen.finance.m141.ui;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m141.model.CalendarEvent;
import com.ralsafen.finance.m141.model.CentralBankEvent;
import com.ralsafen.finance.m141.model.CountryInfo;
import com.ralsafen.finance.m141.model.CountryKpi;
import com.ralsafen.finance.m141.model.DayCalendarEvent;
import com.ralsafen.finance.m141.model.UsaCalendarEvent;
import com.ralsafen.finance.m141.util.CalendarReminderHelper;
import com.ralsafen.finance.m229.net.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;

/**
 * 日历：某日的财经日历（可设提醒，写入系统日历）、财经大事、美国数据、央行利率决议、国家及其经济指标
 */
public class MainCalendarEventA extends BaseActivity {
    private static final String TOKEN = "YOUR_APP_TOKEN";
    /** The calendar's days are Beijing days. */
    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    /**
     * Starts at the current instant. Only its Beijing date is ever read, through the formatter in
     * show.
     */
    private final Calendar day = Calendar.getInstance(ZONE);
    private FxApiService api;
    private ListView list;
    private TextView dateView;
    private View dayBar;
    /**
     * These prefs are the ones CalendarReminderHelper reads. A key "event" + id marks an entry as
     * reminded.
     */
    private SharedPreferences reminders;
    /**
     * Holds mixed model objects in the same order as the rows, so a list position indexes it
     * directly.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Last button id shown, so switchDay reloads the same list.
     */
    private int shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m141_calendar_a);
        api = ServiceFactory.getInstance().create(FxApiService.class);
        reminders = getSharedPreferences(CalendarReminderHelper.PREFS, MODE_PRIVATE);
        list = findViewById(R.id.calendar_list);
        dateView = findViewById(R.id.calendar_date);
        dayBar = findViewById(R.id.calendar_day_bar);
        // Each button passes its own view id to show, so the id itself is the list selector.
        for (int id : new int[]{R.id.calendar_events, R.id.calendar_day, R.id.calendar_usa, R.id.calendar_bank, R.id.calendar_country}) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(v.getId());
                }
            });
        }
        findViewById(R.id.calendar_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDay(-1);
            }
        });
        findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDay(1);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on day, US or bank rows, and on indicator rows, do nothing.
                Object item = items.get(position);
                if (item instanceof CalendarEvent) {
                    remind((CalendarEvent) item);
                } else if (item instanceof CountryInfo) {
                    String time = SignHelper.getServerTime(MainCalendarEventA.this);
                    // The indicators replace the country list in the same ListView, and shown is
                    // left unchanged.
                    load(api.getCountryKpi(TOKEN, ((CountryInfo) item).country, time, SignHelper.getSignKey(time)));
                }
            }
        });
        // Opens on the calendar list for today's Beijing date.
        show(R.id.calendar_events);
    }

    /** Loads the list of the chosen button; the day bar shows for the lists of a day. */
    private void show(int which) {
        shown = which;
        // Only the calendar and day lists take a date, so the day bar is shown only for them.
        boolean daily = which == R.id.calendar_events || which == R.id.calendar_day;
        dayBar.setVisibility(daily ? View.VISIBLE : View.GONE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The Beijing zone fixes the day whatever the device zone is. For example, 23:00 UTC is
        // 07:00 the next day in Beijing, so the next date is sent.
        format.setTimeZone(ZONE);
        String date = format.format(day.getTime());
        dateView.setText(date);
        String time = SignHelper.getServerTime(this);
        // The key is derived from this request's own server time, and both are sent together.
        String key = SignHelper.getSignKey(time);
        if (which == R.id.calendar_events) load(api.getCalendarEvents(TOKEN, "", date, time, key));
        else if (which == R.id.calendar_day) load(api.getDayCalendar(TOKEN, date, time, key));
        else if (which == R.id.calendar_usa) load(api.getUsaCalendar(TOKEN, time, key));
        else if (which == R.id.calendar_bank) load(api.getCentralBankEvents(TOKEN, time, key));
        else load(api.getCountryInfo(TOKEN, time, key));
    }

    private void switchDay(int days) {
        // Calendar carries across month and year ends, so +1 from a month's last day gives the
        // next month's first day.
        day.add(Calendar.DAY_OF_MONTH, days);
        show(shown);
    }

    /**
     * Keeps the event in the reminder store; with the calendar permissions it is written into the
     * system calendar now, else once the main screen gets them.
     */
    private void remind(CalendarEvent event) {
        // The whole event is kept as JSON under its id, so clicking again overwrites the same key
        // and keeps a single mark.
        reminders.edit().putString("event" + event.id, new Gson().toJson(event)).apply();
        // Writing to the system calendar needs both read and write permission. Without both, the
        // mark is only stored.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            CalendarReminderHelper.addReminders(this);
        }
        // Rebuilding the rows changes this entry's side label to the reminded text.
        render();
    }

    private <T> void load(Observable<RestModel.RestData<T>> call) {
        RxRequests.request(call, new Subscriber<RestModel.RestData<T>>() {
            @Override
            public void onNext(RestModel.RestData<T> reply) {
                // On a nonzero code the message is shown and the current list stays as it was.
                if (reply.code != 0) {
                    Toast.makeText(MainCalendarEventA.this, reply.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply list is copied into a new List<Object> so that every model type can
                // share items.
                items = new ArrayList<>(reply.data);
                render();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On a network error the current list stays as it was.
                Toast.makeText(MainCalendarEventA.this, "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void render() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Object item : items) {
            rows.add(row(item));
        }
        // The keys title, info and side map, in order, to the three text views of each row. The
        // adapter is rebuilt on every call.
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.m141_calendar_item, new String[]{"title", "info", "side"},
                new int[]{R.id.calendar_title, R.id.calendar_info, R.id.calendar_side}));
    }

    /**
     * The branches are checked in order, and anything not matched is cast to CountryKpi, so items
     * must hold only these six types.
     */
    private Map<String, String> row(Object item) {
        Map<String, String> row = new HashMap<>();
        if (item instanceof CalendarEvent) {
            CalendarEvent e = (CalendarEvent) item;
            row.put("title", e.time + " " + e.title + " " + stars(e.importance));
            row.put("info", getString(R.string.m141_values, e.previous, e.forecast) + " " + getString(R.string.m141_actual, e.actual));
            // The label is read from the reminder prefs at render time, so it reflects marks made
            // in this session.
            row.put("side", getString(reminders.contains("event" + e.id) ? R.string.m141_reminded : R.string.m141_remind));
        } else if (item instanceof DayCalendarEvent) {
            DayCalendarEvent e = (DayCalendarEvent) item;
            // Day events set no side value, so that view gets no text from this row.
            row.put("title", e.time + " " + e.title);
            row.put("info", e.country + " " + stars(e.importance));
        } else if (item instanceof UsaCalendarEvent) {
            UsaCalendarEvent e = (UsaCalendarEvent) item;
            row.put("title", e.title);
            row.put("info", getString(R.string.m141_values, e.previous, e.forecast));
            row.put("side", e.day + " " + e.time);
        } else if (item instanceof CentralBankEvent) {
            CentralBankEvent e = (CentralBankEvent) item;
            row.put("title", e.bank);
            row.put("info", getString(R.string.m141_bank_rate, e.rate, e.day));
            row.put("side", e.country);
        } else if (item instanceof CountryInfo) {
            CountryInfo c = (CountryInfo) item;
            row.put("title", c.name + " " + c.currency);
            row.put("info", c.intro);
            row.put("side", c.country);
        } else {
            CountryKpi k = (CountryKpi) item;
            row.put("title", k.name);
            row.put("info", getString(R.string.m141_kpi, k.value, k.previous, k.unit));
            row.put("side", k.time);
        }
        return row;
    }

    /**
     * importance is clamped to 0 through 5 stars: 3 gives three stars, 7 gives five, and −1 gives
     * "".
     */
    private static String stars(int importance) {
        return "★★★★★".substring(0, Math.max(0, Math.min(5, importance)));
    }
}
