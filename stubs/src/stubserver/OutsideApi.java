/*
 * Stand-in (see StubServer) for the outside web services the app calls, answered under their own
 * host names and computed from each request:
 * - routed distance and time (Google-style distance matrix and directions): the great-circle
 *   distance times a road factor, at an average road speed;
 * - geocoding (Google, Mapbox and LocationIQ styles): from the places the accounts synced
 *   (Location records: name, address, latitude, longitude), the nearest one for coordinates and
 *   the best text match for an address; else the coordinates themselves as the address;
 * - time zones (Google style): the zone of the longitude's hour band;
 * - the holiday API of SettingsHolidayActivity: the country's fixed-date and weekday rules for
 *   the given year, with the observed day moved off weekends;
 * - the store page of StartUpTask: the highest app version any client reported.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.State.Account;
import stubserver.State.Rec;
import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class OutsideApi {
    static final String GOOGLE_MAPS = "maps.googleapis.com", MAPBOX = "api.mapbox.com",
            LOCATIONIQ = "us1.locationiq.com", HOLIDAYS = "holidayapi.com", STORE = "play.google.com";
    /** Roads run about this much longer than the straight line, at this average speed. */
    static final double ROAD_FACTOR = 1.25, ROAD_SPEED_MPS = 50 / 3.6;
    /** A synced place this close to asked coordinates names them. */
    static final double NEAR_METERS = 150;

    static void register(StubServer s) {
        State st = s.state;
        // Unlike the real Google services, which answer REQUEST_DENIED without a valid API key,
        // none of these handlers reads or checks a key parameter.
        s.onHost(GOOGLE_MAPS, "GET", "/maps/api/distancematrix/json", (c, m) -> distanceMatrix(st, c));
        s.onHost(GOOGLE_MAPS, "GET", "/maps/api/directions/json", (c, m) -> directions(st, c));
        s.onHost(GOOGLE_MAPS, "GET", "/maps/api/geocode/json", (c, m) -> googleGeocode(st, c));
        s.onHost(GOOGLE_MAPS, "GET", "/maps/api/timezone/json", (c, m) -> timeZone(c));
        s.onHost(GOOGLE_MAPS, "GET", "/maps/api/place/nearbysearch/json", (c, m) -> nearby(st, c));
        s.onHost(MAPBOX, "GET", "/geocoding/v5/mapbox.places/([^/]+)\\.json", (c, m) -> mapbox(st, StubServer.decode(m.group(1))));
        s.onHost(LOCATIONIQ, "GET", "/v1/reverse(?:\\.php)?", (c, m) -> locationIqReverse(st, c));
        s.onHost(LOCATIONIQ, "GET", "/v1/search(?:\\.php)?", (c, m) -> locationIqSearch(st, c));
        s.onHost(HOLIDAYS, null, "/v1/holidays", (c, m) -> holidays(c));
        s.onHost(STORE, "GET", "/store/apps/details", (c, m) -> storePage(st, c));
    }

    // ---- distance ----

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Coordinates from "lat,lng", or a synced place whose address matches the text. */
    private static double[] point(State st, String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        if (p.length == 2) {
            try {
                return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
            } catch (NumberFormatException ignore) {
                // an address
            }
        }
        JsonObject place = match(st, s);
        return place == null ? null : new double[]{place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()};
    }

    private static JsonObject leg(double[] a, double[] b) {
        long meters = Math.round(meters(a[0], a[1], b[0], b[1]) * ROAD_FACTOR);
        long seconds = Math.round(meters / ROAD_SPEED_MPS);
        JsonObject leg = new JsonObject();
        leg.add("distance", valueText(meters, String.format(Locale.US, "%.1f km", meters / 1000.0)));
        // Always whole minutes, truncated: the real service writes longer times with hours, such
        // as "1 hour 5 mins", where this stub gives "65 mins".
        leg.add("duration", valueText(seconds, (seconds / 60) + " mins"));
        return leg;
    }

    private static JsonObject valueText(long value, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("text", text);
        return o;
    }

    private static Reply distanceMatrix(State st, Call c) {
        JsonObject r = new JsonObject();
        JsonArray rows = new JsonArray();
        String[] origins = c.query.getOrDefault("origins", "").split("\\|");
        String[] destinations = c.query.getOrDefault("destinations", "").split("\\|");
        for (String o : origins) {
            JsonArray elements = new JsonArray();
            for (String d : destinations) {
                double[] a = point(st, o), b = point(st, d);
                JsonObject e = a == null || b == null ? new JsonObject() : leg(a, b);
                e.addProperty("status", a == null || b == null ? "NOT_FOUND" : "OK");
                elements.add(e);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        // The real service answers with resolved, formatted addresses; this stub echoes the
        // origins and destinations exactly as sent.
        r.add("origin_addresses", strings(origins));
        r.add("destination_addresses", strings(destinations));
        r.add("rows", rows);
        r.addProperty("status", "OK");
        return Reply.json(r);
    }

    /**
     * A route from origin through the waypoints to destination; "optimize:true" first in the
     * waypoints orders them nearest first. The text is laid out as the service lays it out
     * ("key" : value), which RoutePlanningFragment searches.
     */
    private static Reply directions(State st, Call c) {
        double[] from = point(st, c.query.get("origin")), to = point(st, c.query.get("destination"));
        List<String> stops = new ArrayList<>(java.util.Arrays.asList(c.query.getOrDefault("waypoints", "").split("\\|")));
        boolean optimize = stops.remove("optimize:true");
        stops.remove("");
        List<double[]> points = new ArrayList<>();
        for (String w : stops) points.add(point(st, w));
        JsonObject r = new JsonObject();
        JsonArray routes = new JsonArray();
        if (from != null && to != null && !points.contains(null)) {
            List<Integer> order = new ArrayList<>();
            double[] at = from;
            while (order.size() < points.size()) {
                int next = -1;
                for (int i = 0; i < points.size(); i++) {
                    if (order.contains(i)) continue;
                    if (!optimize) { next = i; break; }
                    if (next < 0 || meters(at[0], at[1], points.get(i)[0], points.get(i)[1])
                            < meters(at[0], at[1], points.get(next)[0], points.get(next)[1])) next = i;
                }
                order.add(next);
                at = points.get(next);
            }
            JsonArray legs = new JsonArray();
            at = from;
            for (int i : order) {
                legs.add(leg(at, points.get(i)));
                at = points.get(i);
            }
            legs.add(leg(at, to));
            JsonObject route = new JsonObject();
            route.add("legs", legs);
            route.add("waypoint_order", StubServer.GSON.toJsonTree(order));
            routes.add(route);
        }
        r.add("routes", routes);
        r.addProperty("status", routes.size() > 0 ? "OK" : "NOT_FOUND");
        return Reply.text("application/json;charset=UTF-8", StubServer.GSON.toJson(r).replaceAll("\"(\\w+)\":", "\"$1\" : "));
    }

    private static JsonArray strings(String[] values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    // ---- geocoding ----

    /** Every place the accounts synced. */
    private static List<JsonObject> places(State st) {
        List<JsonObject> l = new ArrayList<>();
        for (Account a : st.accounts.values()) {
            for (Rec r : a.records.getOrDefault("locations", new java.util.LinkedHashMap<>()).values()) {
                if (r.data.has("latitude") && r.data.has("longitude")) l.add(r.data);
            }
        }
        return l;
    }

    private static JsonObject nearest(State st, double lat, double lng, double within) {
        JsonObject best = null;
        double bestMeters = within;
        for (JsonObject p : places(st)) {
            double d = meters(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
            if (d <= bestMeters) {
                best = p;
                bestMeters = d;
            }
        }
        return best;
    }

    /** The place whose address or name holds every word of the text. */
    private static JsonObject match(State st, String text) {
        String[] words = text.toLowerCase().split("[\\s,]+");
        for (JsonObject p : places(st)) {
            String hay = (AccountApi.str(p, "address") + " " + AccountApi.str(p, "name")).toLowerCase();
            boolean all = true;
            for (String w : words) all &= hay.contains(w);
            if (all && words.length > 0) return p;
        }
        return null;
    }

    private static String addressAt(State st, double lat, double lng) {
        JsonObject p = nearest(st, lat, lng, NEAR_METERS);
        String address = p == null ? null : AccountApi.str(p, "address");
        return address != null ? address : String.format(Locale.US, "%.5f, %.5f", lat, lng);
    }

    private static Reply googleGeocode(State st, Call c) {
        JsonArray results = new JsonArray();
        String latlng = c.query.get("latlng");
        double[] at = latlng != null ? point(st, latlng) : point(st, c.query.get("address"));
        if (at != null) {
            JsonObject res = new JsonObject();
            // For a forward lookup the stub echoes the query text as formatted_address, where
            // Google returns its own formatted form of the address.
            res.addProperty("formatted_address", latlng != null ? addressAt(st, at[0], at[1]) : c.query.get("address"));
            JsonObject location = new JsonObject();
            location.addProperty("lat", at[0]);
            location.addProperty("lng", at[1]);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            res.add("geometry", geometry);
            results.add(res);
        }
        return results(results);
    }

    private static Reply nearby(State st, Call c) {
        double[] at = point(st, c.query.get("location"));
        // Google's Nearby Search requires a radius unless results are ranked by distance; this
        // stub defaults it to 500 meters and ignores every other parameter, such as rankby, type
        // or keyword.
        double radius = Double.parseDouble(c.query.getOrDefault("radius", "500"));
        JsonArray results = new JsonArray();
        if (at != null) {
            for (JsonObject p : places(st)) {
                if (meters(at[0], at[1], p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()) <= radius
                        && AccountApi.str(p, "name") != null) {
                    JsonObject res = new JsonObject();
                    res.addProperty("name", AccountApi.str(p, "name"));
                    res.addProperty("vicinity", AccountApi.str(p, "address"));
                    results.add(res);
                }
            }
        }
        return results(results);
    }

    private static Reply results(JsonArray results) {
        JsonObject r = new JsonObject();
        r.add("results", results);
        r.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return Reply.json(r);
    }

    /** Mapbox reverse geocoding: the path holds "lng,lat". */
    private static Reply mapbox(State st, String query) {
        JsonArray features = new JsonArray();
        String[] p = query.split(",");
        if (p.length == 2) {
            double lng = Double.parseDouble(p[0]), lat = Double.parseDouble(p[1]);
            JsonObject near = nearest(st, lat, lng, NEAR_METERS);
            JsonObject f = new JsonObject();
            f.addProperty("place_name", addressAt(st, lat, lng));
            f.addProperty("text", near == null ? null : AccountApi.str(near, "name"));
            JsonArray center = new JsonArray();
            center.add(lng);
            center.add(lat);
            f.add("center", center);
            features.add(f);
        }
        JsonObject r = new JsonObject();
        r.addProperty("type", "FeatureCollection");
        r.add("features", features);
        return Reply.json(r);
    }

    private static Reply locationIqReverse(State st, Call c) {
        double lat = Double.parseDouble(c.query.getOrDefault("lat", "0")), lng = Double.parseDouble(c.query.getOrDefault("lon", "0"));
        JsonObject near = nearest(st, lat, lng, NEAR_METERS);
        JsonObject r = new JsonObject();
        r.addProperty("lat", String.valueOf(lat));
        r.addProperty("lon", String.valueOf(lng));
        r.addProperty("display_name", addressAt(st, lat, lng));
        r.addProperty("name", near == null ? null : AccountApi.str(near, "name"));
        return Reply.json(r);
    }

    private static Reply locationIqSearch(State st, Call c) {
        JsonArray a = new JsonArray();
        String q = c.query.get("q");
        // At most one place is returned, the first whose text matches, where LocationIQ search can
        // return several candidates.
        JsonObject p = q == null ? null : match(st, q);
        if (p != null) {
            JsonObject r = new JsonObject();
            r.addProperty("lat", p.get("latitude").getAsString());
            r.addProperty("lon", p.get("longitude").getAsString());
            r.addProperty("display_name", AccountApi.str(p, "address"));
            a.add(r);
        }
        return a.size() > 0 ? Reply.json(a) : new Reply(404, "application/json", "{\"error\":\"Unable to geocode\"}".getBytes());
    }

    /** The zone of the longitude's hour band, e.g. -122.4 gives Etc/GMT+8 (UTC-8). */
    private static Reply timeZone(Call c) {
        String[] p = c.query.getOrDefault("location", "0,0").split(",");
        int hours = (int) Math.round(Double.parseDouble(p[1].trim()) / 15.0);
        JsonObject r = new JsonObject();
        // dstOffset is fixed at 0 and no timestamp is read, while Google's Time Zone API requires
        // a timestamp and adds the daylight saving offset in effect at that time.
        r.addProperty("dstOffset", 0);
        r.addProperty("rawOffset", hours * 3600);
        r.addProperty("timeZoneId", hours == 0 ? "Etc/GMT" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours));
        r.addProperty("status", "OK");
        return Reply.json(r);
    }

    // ---- holidays ----

    private static Reply holidays(Call c) {
        Map<String, String> q = c.query;
        String country = q.getOrDefault("country", "").toUpperCase();
        int year = AccountApi.parseInt(q.getOrDefault("year", "0"));
        JsonObject r = new JsonObject();
        if (year <= 0) {
            r.addProperty("status", 400);
            r.addProperty("error", "The year is required");
            return Reply.json(r);
        }
        JsonArray list = new JsonArray();
        // Countries other than US, CA, GB and AU get only New Year's Day here, and movable feasts
        // such as Easter are absent, while the real holiday API covers many more countries and
        // holidays.
        for (Object[] h : rules(country, year)) {
            LocalDate date = (LocalDate) h[1];
            JsonObject o = new JsonObject();
            o.addProperty("name", (String) h[0]);
            o.addProperty("date", date.toString());
            o.addProperty("observed", observed(date).toString());
            o.addProperty("public", true);
            o.addProperty("country", country);
            list.add(o);
        }
        r.addProperty("status", 200);
        r.add("holidays", list);
        return Reply.json(r);
    }

    /** A Saturday holiday is observed on the Friday before, a Sunday one on the Monday after. */
    static LocalDate observed(LocalDate d) {
        if (d.getDayOfWeek() == DayOfWeek.SATURDAY) return d.minusDays(1);
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) return d.plusDays(1);
        return d;
    }

    private static LocalDate nth(int year, int month, DayOfWeek day, int n) {
        LocalDate first = LocalDate.of(year, month, 1).with(TemporalAdjusters.firstInMonth(day));
        return n > 0 ? first.plusWeeks(n - 1) : LocalDate.of(year, month, 1).with(TemporalAdjusters.lastInMonth(day));
    }

    /** The country's public holidays that follow fixed dates or weekday rules; others have none here. */
    static List<Object[]> rules(String country, int y) {
        List<Object[]> l = new ArrayList<>();
        l.add(new Object[]{"New Year's Day", LocalDate.of(y, 1, 1)});
        switch (country) {
            case "US":
                l.add(new Object[]{"Martin Luther King Jr. Day", nth(y, 1, DayOfWeek.MONDAY, 3)});
                l.add(new Object[]{"Presidents' Day", nth(y, 2, DayOfWeek.MONDAY, 3)});
                l.add(new Object[]{"Memorial Day", nth(y, 5, DayOfWeek.MONDAY, -1)});
                l.add(new Object[]{"Juneteenth", LocalDate.of(y, 6, 19)});
                l.add(new Object[]{"Independence Day", LocalDate.of(y, 7, 4)});
                l.add(new Object[]{"Labor Day", nth(y, 9, DayOfWeek.MONDAY, 1)});
                l.add(new Object[]{"Columbus Day", nth(y, 10, DayOfWeek.MONDAY, 2)});
                l.add(new Object[]{"Veterans Day", LocalDate.of(y, 11, 11)});
                l.add(new Object[]{"Thanksgiving Day", nth(y, 11, DayOfWeek.THURSDAY, 4)});
                l.add(new Object[]{"Christmas Day", LocalDate.of(y, 12, 25)});
                break;
            case "CA":
                l.add(new Object[]{"Canada Day", LocalDate.of(y, 7, 1)});
                l.add(new Object[]{"Labour Day", nth(y, 9, DayOfWeek.MONDAY, 1)});
                l.add(new Object[]{"Thanksgiving", nth(y, 10, DayOfWeek.MONDAY, 2)});
                l.add(new Object[]{"Remembrance Day", LocalDate.of(y, 11, 11)});
                l.add(new Object[]{"Christmas Day", LocalDate.of(y, 12, 25)});
                l.add(new Object[]{"Boxing Day", LocalDate.of(y, 12, 26)});
                break;
            case "GB":
                l.add(new Object[]{"Early May Bank Holiday", nth(y, 5, DayOfWeek.MONDAY, 1)});
                l.add(new Object[]{"Spring Bank Holiday", nth(y, 5, DayOfWeek.MONDAY, -1)});
                l.add(new Object[]{"Summer Bank Holiday", nth(y, 8, DayOfWeek.MONDAY, -1)});
                l.add(new Object[]{"Christmas Day", LocalDate.of(y, 12, 25)});
                l.add(new Object[]{"Boxing Day", LocalDate.of(y, 12, 26)});
                break;
            case "AU":
                l.add(new Object[]{"Australia Day", LocalDate.of(y, 1, 26)});
                l.add(new Object[]{"Anzac Day", LocalDate.of(y, 4, 25)});
                l.add(new Object[]{"Christmas Day", LocalDate.of(y, 12, 25)});
                l.add(new Object[]{"Boxing Day", LocalDate.of(y, 12, 26)});
                break;
            default:
                break;
        }
        return l;
    }

    // ---- store page ----

    private static Reply storePage(State st, Call c) {
        String version = st.latestAppVersion;
        String html = "<html><body><h1>" + c.query.getOrDefault("id", "") + "</h1>"
                + (version == null ? "" : "<div itemprop=\"softwareVersion\">" + version + "</div>") + "</body></html>";
        return Reply.text("text/html;charset=UTF-8", html);
    }
}
