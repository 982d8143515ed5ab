package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Part of the app's server stand-in: the economic calendar, central banks, countries and their
 * indicators (data/calendar.json).
 */
public class CalendarRoutes extends Routes {

    public CalendarRoutes(Data data) {
        super(data);
        // The data's days are relative: the first event's day is served as today (Beijing time).
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        synchronized (data) {
            try {
                long shift = f.parse(f.format(new Date())).getTime()
                        - f.parse(data.list("calendar", "events").get(0).getAsJsonObject().get("day").getAsString()).getTime();
                for (String key : new String[]{"events", "day", "usa"}) {
                    for (JsonElement e : data.list("calendar", key)) {
                        JsonObject o = e.getAsJsonObject();
                        o.addProperty("day", f.format(new Date(f.parse(o.get("day").getAsString()).getTime() + shift)));
                    }
                }
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** type "" for every type; day as yyyy-MM-dd. */
    public Object getCalendarEvents(Req r) {
        return ok(where(where(data.list("calendar", "events"), "day", r.get("day")), "type", r.get("type")));
    }

    public Object getUsaCalendar(Req r) {
        return ok(data.list("calendar", "usa"));
    }

    public Object getDayCalendar(Req r) {
        return ok(where(data.list("calendar", "day"), "day", r.get("day")));
    }

    public Object getCentralBankEvents(Req r) {
        return ok(data.list("calendar", "centralbank"));
    }

    public Object getCountryInfo(Req r) {
        return ok(data.list("calendar", "countries"));
    }

    public Object getCountryKpi(Req r) {
        return ok(where(data.list("calendar", "kpi"), "country", r.get("country")));
    }
}
