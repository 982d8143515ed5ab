package standin;

/**
 * Part of the app's server stand-in: the economic calendar, central banks, countries and their
 * indicators (data/calendar.json).
 */
public class CalendarRoutes extends Routes {

    public CalendarRoutes(Data data) {
        super(data);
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
