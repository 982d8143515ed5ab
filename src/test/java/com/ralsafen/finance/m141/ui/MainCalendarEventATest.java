/*
 * Drives the economic calendar screen through its buttons and list clicks, and checks what the
 * list adapter shows after each one. The open helper creates the activity once per test and waits
 * for the first adapter. For each button clicked it then waits until the adapter object has been
 * replaced, so every tab or day switch is expected to install a new adapter. text builds a row
 * from the current adapter to read one TextView. markFirstEvent marks the first event as a
 * reminder, and the two permission tests then check what was inserted through the content
 * resolver.
 */
package com.ralsafen.finance.m141.ui;

import android.Manifest;
import android.content.Context;
import android.provider.CalendarContract;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m141.util.CalendarReminderHelper;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Calendar;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainCalendarEventATest {
    @Rule
    public final StandInRule server = new StandInRule();
    /**
     * Created lazily by open. JUnit makes a new test instance per test method, so each test gets a
     * fresh screen.
     */
    private MainCalendarEventA screen;
    private ListView list;

    /**
     * Returns the adapter left after the last click, or just opens the screen when no ids are
     * given. The before snapshot is taken per click because a switch is detected only by the
     * adapter object changing. A button whose click keeps the same adapter would never satisfy the
     * wait.
     */
    private ListAdapter open(int... clicks) {
        if (screen == null) {
            screen = Robolectric.setupActivity(MainCalendarEventA.class);
            list = screen.findViewById(R.id.calendar_list);
            waitFor(() -> list.getAdapter() != null);
        }
        for (int id : clicks) {
            ListAdapter before = list.getAdapter();
            screen.findViewById(id).performClick();
            waitFor(() -> list.getAdapter() != before);
        }
        return list.getAdapter();
    }

    private String text(int position, int view) {
        // Asks the adapter for a new view, with convertView null, instead of reading a child of
        // the ListView, so rows that are not laid out can still be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    @Test
    public void showsTheEventsOfToday() {
        assertEquals(3, open().getCount());
        assertEquals("20:30 美国5月CPI年率 ★★★", text(0, R.id.calendar_title));
        assertEquals("前值 3.4% 预期 3.4% 公布 3.3%", text(0, R.id.calendar_info));
    }

    @Test
    public void switchesTheDay() {
        assertEquals(2, open(R.id.calendar_next).getCount());
        assertEquals("09:30 中国5月CPI年率 ★★", text(0, R.id.calendar_title));
        // open reuses the same screen, so prev after next returns to today's three events.
        assertEquals(3, open(R.id.calendar_prev).getCount());
    }

    @Test
    public void showsTheDaysHeadlines() {
        assertEquals(2, open(R.id.calendar_day).getCount());
        assertEquals("15:00 欧洲央行行长拉加德发表讲话", text(1, R.id.calendar_title));
    }

    @Test
    public void showsTheUsaCalendar() {
        assertEquals(3, open(R.id.calendar_usa).getCount());
        assertEquals("非农就业人数(万人)", text(0, R.id.calendar_title));
    }

    @Test
    public void showsTheCentralBanks() {
        assertEquals(3, open(R.id.calendar_bank).getCount());
        assertEquals("利率 4.25% 下次决议 2024-07-18", text(1, R.id.calendar_info));
    }

    @Test
    public void showsACountrysIndicators() {
        open(R.id.calendar_country);
        assertEquals("中国 人民币", text(1, R.id.calendar_title));
        ListAdapter countries = list.getAdapter();
        // Clicking position 0 with a null view picks the first country. The click replaces the
        // adapter with that country's indicators, hence the second wait.
        list.performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter() != countries);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("4.0% 前值 3.9%", text(1, R.id.calendar_info));
    }

    /**
     * The side label and the event1 entry in CalendarReminderHelper.PREFS are asserted whatever
     * the calendar permissions are. The resolver shadow is returned so each caller can check the
     * inserts.
     */
    private ShadowContentResolver markFirstEvent() {
        open();
        list.performItemClick(null, 0, 0);
        assertEquals("已提醒", text(0, R.id.calendar_side));
        assertTrue(screen.getSharedPreferences(CalendarReminderHelper.PREFS, Context.MODE_PRIVATE).getString("event1", "").contains("美国5月CPI年率"));
        return shadowOf(screen.getContentResolver());
    }

    @Test
    public void writesAMarkedEventWhenPermitted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ShadowContentResolver resolver = markFirstEvent();
        // The reminder insert is expected after the event insert, at index 1.
        assertEquals(CalendarContract.Events.CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals("美国5月CPI年率", resolver.getInsertStatements().get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(CalendarContract.Reminders.CONTENT_URI, resolver.getInsertStatements().get(1).getUri());
    }

    @Test
    public void writesNothingWithoutPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // With permission denied, the local mark checked in markFirstEvent must still be set, but
        // no rows are inserted.
        assertEquals(0, markFirstEvent().getInsertStatements().size());
    }
}
