/*
 * Stand-in web service (see StubServer): the team data the app reads, answered from what the
 * organization's accounts synced or sent: tags and custom-field options, posts (messages the
 * members sent), approval status changes and the manager's approval page, leave balances, tasks,
 * loads (driver pay, routes, chat, summary PDF), expense-system uploads, reports and mails sent
 * from the app, receipt text (handed on to the Textract stand-in), and the calendars of Google,
 * Outlook and Salesforce: their sign-in is a plain stand-in page that marks the provider signed in
 * for the account and sends the browser back to the app; then the account's events of that
 * provider (kept in its settings as "calendarEvents", in the provider's own form) are answered for
 * the asked time range.
 */
package stubserver;

import com.amazonaws.services.textract.AmazonTextractClient;
import com.amazonaws.services.textract.model.AnalyzeExpenseRequest;
import com.amazonaws.services.textract.model.AnalyzeExpenseResult;
import com.amazonaws.services.textract.model.Document;
import com.amazonaws.services.textract.model.ExpenseDocument;
import com.amazonaws.services.textract.model.ExpenseField;
import com.amazonaws.services.textract.model.S3Object;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stubserver.State.Account;
import stubserver.State.Org;
import stubserver.State.Rec;
import stubserver.StubServer.Call;
import stubserver.StubServer.Part;
import stubserver.StubServer.Reply;

final class TeamApi {
    /** Status names by the text the app sends (its Status enum's display). */
    static final Map<String, String> STATUS = new LinkedHashMap<>();

    static {
        String[][] s = {{"U", "Not Submitted"}, {"S", "Submitted"}, {"A", "Approved"}, {"R", "Rejected"}, {"P", "Pay Scheduled"}, {"E", "Escalated"}};
        for (String[] p : s) {
            STATUS.put(p[0], p[0]);
            STATUS.put(p[1], p[0]);
        }
    }

    interface AccountHandler {
        Reply handle(State st, Account a, Call c, java.util.regex.Matcher m) throws Exception;
    }

    /** A path that needs the caller's account (Authorization header or session). */
    private static void on(StubServer s, String method, String path, AccountHandler h) {
        s.on(method, path, (c, m) -> {
            Account a = AccountApi.caller(s.state, c);
            return a == null ? AccountApi.unauthorized() : h.handle(s.state, a, c, m);
        });
    }

    static void register(StubServer s) {
        on(s, null, "/api/tags/?", TeamApi::tags);
        on(s, "GET", "/api/customFieldOption", TeamApi::customFieldOptions);
        on(s, "GET", "/api/posts", TeamApi::posts);
        on(s, "POST", "/api/posts/(\\d+)/read", TeamApi::readPost);
        s.on("POST", "/api/sendMessage", (c, m) -> sendMessage(s.state, c));
        on(s, "PUT", "/api/tripStatus", (st, a, c, m) -> status(st, a, c, "trips"));
        on(s, "PUT", "/api/timeEntryStatus", (st, a, c, m) -> status(st, a, c, "timeEntries"));
        on(s, "PUT", "/api/transactionStatus", (st, a, c, m) -> status(st, a, c, "expenses"));
        on(s, "GET", "/report/list", TeamApi::approvalPage);
        on(s, "GET", "/report/(trips|timeEntries|expenses)/(\\d+)/([AR])", TeamApi::approvalLink);
        on(s, "GET", "/api/leaveAllowance", TeamApi::leaveAllowance);
        on(s, "GET", "/api/tasks", TeamApi::tasks);
        on(s, "GET", "/api/tasks/(\\d+)", TeamApi::task);
        on(s, "PUT", "/api/tasks/(\\d+)/rsvp", TeamApi::rsvp);
        on(s, "GET", "/api/loads/(\\d+)/driverPrice", TeamApi::driverPrice);
        on(s, "GET", "/api/loads/(\\d+)/summaryPDF", TeamApi::summaryPdf);
        on(s, "POST", "/api/loads/(\\d+)/routes", TeamApi::loadRoute);
        on(s, "GET", "/api/loadChats/(\\d+)", TeamApi::loadChats);
        on(s, "POST", "/api/loadChats/(\\d+)/chat", TeamApi::loadChat);
        on(s, "GET", "/api/concurReports", TeamApi::concurReports);
        on(s, "POST", "/api/concurReports", TeamApi::newConcurReport);
        on(s, "POST", "/api/uploadConcur", (st, a, c, m) -> upload(st, a, c, "Concur"));
        on(s, "POST", "/api/uploadEmburse", (st, a, c, m) -> upload(st, a, c, "Emburse"));
        on(s, "POST", "/api/inviteAccountant", TeamApi::inviteAccountant);
        on(s, "POST", "/api/floridaReport", TeamApi::floridaReport);
        on(s, "POST", "/email/reportFromApp", TeamApi::reportFromApp);
        on(s, "POST", "/api/awsExpenseTextract", TeamApi::textract);
        on(s, "POST", "/api/(google|azure|salesforce)Calendar", TeamApi::calendar);
        s.on("GET", "/calendar/authorize/(google|azure|salesforce)", (c, m) -> calendarSignIn(s.state, c, m.group(1)));
        on(s, "POST", "/api/pushNotif", TeamApi::pushNotif);
        on(s, "DELETE", "/api/pushNotif", TeamApi::deletePushNotif);
        on(s, "POST", "/api/addHubspotInfo", (st, a, c, m) -> {
            a.settings.add("hubspot", StubServer.GSON.toJsonTree(c.query));
            return ok();
        });
    }

    // ---- helpers ----

    static Reply ok() {
        return Reply.json(StubServer.entry(1, "OK"));
    }

    static Reply fail(String errorMessage) {
        return Reply.json(StubServer.error(errorMessage));
    }

    private static List<Account> team(State st, Account a) {
        return st.members(st.ownOrg(a));
    }

    private static boolean isAdmin(State st, Account a) {
        return st.ownOrg(a).ownerId == a.id;
    }

    /** The records of a list that the organization's members synced. */
    private static List<JsonObject> teamRecords(State st, Account a, String list) {
        List<JsonObject> l = new ArrayList<>();
        for (Account m : team(st, a)) {
            for (Rec r : m.records.getOrDefault(list, new LinkedHashMap<>()).values()) l.add(r.data);
        }
        return l;
    }

    private static JsonObject teamRecord(State st, Account a, String list, long serverId) {
        for (JsonObject r : teamRecords(st, a, list)) {
            if (r.has("serverId") && r.get("serverId").getAsLong() == serverId) return r;
        }
        return null;
    }

    /** Dates the app reads with Gson or DateUtils.parseJSON: ISO 8601 in UTC. */
    static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private static long day(String yyyyMMdd, boolean end) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long t = f.parse(yyyyMMdd).getTime();
        return end ? t + 86400000L - 1 : t;
    }

    private static long time(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static String name(Account a) {
        return ((a.firstName == null ? "" : a.firstName) + " " + (a.lastName == null ? "" : a.lastName)).trim();
    }

    // ---- tags and custom fields ----

    /** Tags the organization's trips, expenses, fuel and time entries carry, with their use counts. */
    private static Reply tags(State st, Account a, Call c, java.util.regex.Matcher m) {
        String query = c.form().getOrDefault("query", "").toLowerCase();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String list : new String[]{"trips", "expenses", "gases", "timeEntries"}) {
            for (JsonObject r : teamRecords(st, a, list)) {
                String tags = AccountApi.str(r, "tags");
                if (tags == null) continue;
                for (String t : tags.split(",")) {
                    t = t.trim();
                    if (!t.isEmpty() && t.toLowerCase().contains(query)) counts.merge(t, 1, Integer::sum);
                }
            }
        }
        JsonArray tags = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("name", e.getKey());
            t.addProperty("description", "Used " + e.getValue() + (e.getValue() == 1 ? " time" : " times"));
            tags.add(t);
        }
        JsonObject r = StubServer.entry(1, "OK");
        r.add("tags", tags);
        return Reply.json(r);
    }

    /** The values the organization entered for a custom field, as its options. */
    private static Reply customFieldOptions(State st, Account a, Call c, java.util.regex.Matcher m) {
        String field = c.query.get("fieldDef");
        List<Long> defs = new ArrayList<>();
        for (JsonObject d : teamRecords(st, a, "customFieldDefs")) {
            if (field != null && field.equals(AccountApi.str(d, "name"))) defs.add(d.get("serverId").getAsLong());
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String list : new String[]{"tripCustomFields", "expenseCustomFields"}) {
            for (JsonObject v : teamRecords(st, a, list)) {
                JsonElement def = v.get("fieldDef");
                String value = AccountApi.str(v, "value");
                if (def != null && !def.isJsonNull() && defs.contains(def.getAsLong()) && value != null && !value.isEmpty()) {
                    counts.merge(value, 1, Integer::sum);
                }
            }
        }
        JsonArray options = new JsonArray();
        int id = 1;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id++);
            o.addProperty("name", e.getKey());
            o.addProperty("description", "Used " + e.getValue() + (e.getValue() == 1 ? " time" : " times"));
            options.add(o);
        }
        JsonObject r = StubServer.entry(1, "OK");
        r.add("customFieldOptions", options);
        return Reply.json(r);
    }

    // ---- posts ----

    /** Messages a member sent (Api.sendMessage, signed in by the request's email and password). */
    private static Reply sendMessage(State st, Call c) {
        JsonObject q = c.json();
        Account a = st.account(AccountApi.str(q, "email"));
        JsonObject r = new JsonObject();
        if (a == null || !a.password.equals(AccountApi.str(q, "password"))) {
            r.addProperty("errorMessage", "Not logged in");
            return Reply.json(r);
        }
        JsonObject msg = q.has("message") && q.get("message").isJsonObject() ? q.getAsJsonObject("message") : new JsonObject();
        String text = AccountApi.str(msg, "text");
        if (text == null || text.isEmpty()) {
            r.addProperty("errorMessage", "The message is empty");
            return Reply.json(r);
        }
        JsonObject post = new JsonObject();
        post.addProperty("serverId", st.nextId());
        post.addProperty("sender", name(a).isEmpty() ? a.email : name(a));
        post.addProperty("postDate", msg.has("time") && !msg.get("time").isJsonNull() ? msg.get("time").getAsLong() : System.currentTimeMillis());
        post.addProperty("subject", text.split("\n")[0]);
        post.addProperty("body", text);
        post.addProperty("pinned", false);
        st.ownOrg(a).posts.add(post);
        return Reply.json(r);
    }

    private static Reply posts(State st, Account a, Call c, java.util.regex.Matcher m) {
        long since = 0;
        try {
            since = Long.parseLong(c.query.getOrDefault("mostRecentPostDate", "0"));
        } catch (NumberFormatException ignore) {
            // no date: every post
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : st.ownOrg(a).posts) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (time(p, "postDate") <= since) continue;
            JsonObject readBy = p.has("readBy") ? p.getAsJsonObject("readBy") : null;
            p.remove("readBy");
            if (readBy != null && readBy.has(a.email)) p.add("dateRead", readBy.get(a.email));
            result.add(p);
        }
        JsonObject r = StubServer.entry(1, "OK");
        r.add("result", result);
        return Reply.json(r);
    }

    private static Reply readPost(State st, Account a, Call c, java.util.regex.Matcher m) {
        long id = Long.parseLong(m.group(1));
        long date = c.json().has("date") ? c.json().get("date").getAsLong() : System.currentTimeMillis();
        for (JsonElement e : st.ownOrg(a).posts) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("serverId").getAsLong() != id) continue;
            if (!p.has("readBy")) p.add("readBy", new JsonObject());
            p.getAsJsonObject("readBy").addProperty(a.email, date);
            JsonObject r = StubServer.entry(1, "OK");
            r.addProperty("date", date);
            return Reply.json(r);
        }
        return fail("No post " + id);
    }

    // ---- approvals ----

    /**
     * Sets the status of the given records: a member submits or withdraws their own, the
     * organization's admin also approves, rejects, schedules pay and escalates. The app sends
     * the status as its display text, unquoted.
     */
    private static Reply status(State st, Account a, Call c, String list) {
        String body = c.text().replaceAll("(\"status\"\\s*:\\s*)([^\",}][^,}]*?)(\\s*[,}])", "$1\"$2\"$3");
        JsonObject q = JsonParser.parseString(body).getAsJsonObject();
        return setStatus(st, a, list, AccountApi.str(q, "status"), q.has("ids") ? q.getAsJsonArray("ids") : new JsonArray());
    }

    /** Sets the status (its letter or display text) of the records of the list with these server ids, as status() and the approval page's links ask. */
    private static Reply setStatus(State st, Account a, String list, String statusText, JsonArray ids) {
        String status = STATUS.get(statusText);
        if (status == null) return fail("Unknown status " + statusText);
        boolean admin = isAdmin(st, a);
        if (!admin && !status.equals("S") && !status.equals("U")) return fail("Only an admin can set that status");
        JsonArray done = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement id : ids) {
            if (id.isJsonNull()) continue;
            for (Account owner : admin ? team(st, a) : java.util.Collections.singletonList(a)) {
                Rec r = owner.records.getOrDefault(list, new LinkedHashMap<>()).get(id.getAsLong());
                if (r == null) continue;
                r.data.addProperty("status", status);
                r.data.addProperty("syncTime", now);
                r.modTime = now;
                done.add(id.getAsLong());
            }
        }
        JsonObject r = StubServer.entry(1, "OK");
        r.add("successfulIds", done);
        return Reply.json(r);
    }

    /** The lists that the approval page shows, with what it calls a record of each. */
    private static final String[][] SUBMISSIONS = {{"trips", "Trip"}, {"timeEntries", "Time entry"}, {"expenses", "Expense"}};

    /**
     * The manager's approval page (/report/list?status=S): the team's records of that status,
     * each with approve and reject links that set its status as the app's status calls do.
     */
    private static Reply approvalPage(State st, Account a, Call c, java.util.regex.Matcher m) {
        String status = STATUS.getOrDefault(c.query.get("status"), "S");
        StringBuilder html = new StringBuilder("<html><head><title>Approvals</title></head><body><table>");
        for (String[] kind : SUBMISSIONS) {
            for (Account owner : team(st, a)) {
                for (Rec r : owner.records.getOrDefault(kind[0], new LinkedHashMap<>()).values()) {
                    if (!status.equals(AccountApi.str(r.data, "status"))) continue;
                    String link = "/web/report/" + kind[0] + "/" + r.data.get("serverId").getAsLong() + "/";
                    html.append("<tr><td>").append(kind[1]).append("</td><td>").append(owner.email).append("</td><td>")
                            .append(iso(time(r.data, r.data.has("startTime") ? "startTime" : "date")))
                            .append("</td><td><a href=\"").append(link).append("A\">Approve</a> <a href=\"")
                            .append(link).append("R\">Reject</a></td></tr>");
                }
            }
        }
        return Reply.text("text/html;charset=UTF-8", html.append("</table></body></html>").toString());
    }

    /** An approve (A) or reject (R) link of the approval page: sets the record's status, then shows the page again. */
    private static Reply approvalLink(State st, Account a, Call c, java.util.regex.Matcher m) {
        JsonArray ids = new JsonArray();
        ids.add(Long.parseLong(m.group(2)));
        setStatus(st, a, m.group(1), m.group(3), ids);
        return Reply.redirect("/web/report/list?mobileApproval=true&status=S");
    }

    // ---- time off ----

    /**
     * Per leave type: the allowance the admin set (organization setting "leaveAllowance", days by
     * leave type id) and the hours used this year by the caller's approved or submitted requests.
     */
    private static Reply leaveAllowance(State st, Account a, Call c, java.util.regex.Matcher m) {
        Calendar jan1 = Calendar.getInstance();
        jan1.set(jan1.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        jan1.set(Calendar.MILLISECOND, 0);
        JsonObject allowance = st.ownOrg(a).settings.has("leaveAllowance") ? st.ownOrg(a).settings.getAsJsonObject("leaveAllowance") : new JsonObject();
        Map<Long, String> requestType = new LinkedHashMap<>();
        for (Rec r : a.records.getOrDefault("leaveRequests", new LinkedHashMap<>()).values()) {
            String s = AccountApi.str(r.data, "status");
            if (r.data.has("leaveType") && !r.data.get("leaveType").isJsonNull() && ("A".equals(s) || "S".equals(s))) {
                requestType.put(r.data.get("serverId").getAsLong(), r.data.get("leaveType").getAsString());
            }
        }
        Map<String, Integer> used = new LinkedHashMap<>();
        for (Rec r : a.records.getOrDefault("leaveRequestDates", new LinkedHashMap<>()).values()) {
            JsonElement req = r.data.get("leaveRequest");
            if (req == null || req.isJsonNull() || time(r.data, "date") < jan1.getTimeInMillis()) continue;
            String type = requestType.get(req.getAsLong());
            if (type != null) used.merge(type, Math.max(0, r.data.has("hours") ? r.data.get("hours").getAsInt() : 0), Integer::sum);
        }
        JsonArray result = new JsonArray();
        for (JsonObject t : teamRecords(st, a, "leaveTypes")) {
            String id = t.get("serverId").getAsString();
            int days = allowance.has(id) ? allowance.get(id).getAsInt() : 0;
            JsonObject o = new JsonObject();
            o.addProperty("leaveType", t.get("serverId").getAsLong());
            o.addProperty("startDate", iso(jan1.getTimeInMillis()));
            o.addProperty("annualDays", days);
            o.addProperty("rolloverDays", 0);
            o.addProperty("usedHoursThisYear", used.getOrDefault(id, 0));
            o.addProperty("balanceHoursThisYear", days * 8 - used.getOrDefault(id, 0));
            result.add(o);
        }
        JsonObject r = StubServer.entry(1, "OK");
        r.add("result", result);
        return Reply.json(r);
    }

    // ---- tasks (the organization's schedule, kept in its state) ----

    private static List<JsonObject> myTasks(State st, Account a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.ownOrg(a).tasks) {
            JsonObject t = e.getAsJsonObject();
            for (JsonElement u : t.has("users") ? t.getAsJsonArray("users") : new JsonArray()) {
                if (a.email.equalsIgnoreCase(AccountApi.str(u.getAsJsonObject(), "email"))) {
                    l.add(t);
                    break;
                }
            }
        }
        return l;
    }

    private static long taskStart(JsonObject t) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(AccountApi.str(t, "startTime")).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    private static Reply tasks(State st, Account a, Call c, java.util.regex.Matcher m) {
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.setTimeInMillis(Long.parseLong(c.query.getOrDefault("startDate", "0")));
        to.setTimeInMillis(Long.parseLong(c.query.getOrDefault("endDate", String.valueOf(Long.MAX_VALUE / 2))));
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        JsonArray result = new JsonArray();
        for (JsonObject t : myTasks(st, a)) {
            long start = taskStart(t);
            if (start >= from.getTimeInMillis() && start <= to.getTimeInMillis()) result.add(t);
        }
        JsonObject r = StubServer.entry(1, "OK");
        r.add("result", result);
        return Reply.json(r);
    }

    private static JsonObject findTask(State st, Account a, long id) {
        for (JsonObject t : myTasks(st, a)) {
            if (t.get("serverId").getAsLong() == id) return t;
        }
        return null;
    }

    private static Reply task(State st, Account a, Call c, java.util.regex.Matcher m) {
        JsonObject t = findTask(st, a, Long.parseLong(m.group(1)));
        if (t == null) return fail("No task " + m.group(1));
        JsonObject r = StubServer.entry(1, "OK");
        r.add("result", t);
        return Reply.json(r);
    }

    private static Reply rsvp(State st, Account a, Call c, java.util.regex.Matcher m) {
        JsonObject t = findTask(st, a, Long.parseLong(m.group(1)));
        if (t == null) return fail("No task " + m.group(1));
        JsonObject q = c.json();
        String rsvp = AccountApi.str(q, "rsvp");
        if (!"Yes".equals(rsvp) && !"No".equals(rsvp) && !"Maybe".equals(rsvp)) return fail("Answer Yes, No or Maybe");
        JsonObject me = null;
        for (JsonElement u : t.getAsJsonArray("users")) {
            if (a.email.equalsIgnoreCase(AccountApi.str(u.getAsJsonObject(), "email"))) me = u.getAsJsonObject();
        }
        me.addProperty("rsvp", rsvp);
        me.addProperty("rsvpComments", AccountApi.str(q, "rsvpComments"));
        t.addProperty("lastUpdated", iso(System.currentTimeMillis()));
        JsonObject r = StubServer.entry(1, "OK");
        r.add("result", me.deepCopy());
        return Reply.json(r);
    }

    // ---- loads ----

    /** The load's stops in time order, as their sites' coordinates. */
    private static List<double[]> stopPoints(State st, Account a, long load) {
        List<JsonObject> stops = new ArrayList<>();
        for (JsonObject s : teamRecords(st, a, "loadStops")) {
            if (s.has("load") && !s.get("load").isJsonNull() && s.get("load").getAsLong() == load) stops.add(s);
        }
        stops.sort((x, y) -> Long.compare(time(x, "startTime"), time(y, "startTime")));
        List<double[]> points = new ArrayList<>();
        for (JsonObject s : stops) {
            JsonObject site = s.has("site") && !s.get("site").isJsonNull() ? teamRecord(st, a, "loadSites", s.get("site").getAsLong()) : null;
            if (site != null && site.has("latitude") && !site.get("latitude").isJsonNull() && site.has("longitude") && !site.get("longitude").isJsonNull()) {
                points.add(new double[]{site.get("latitude").getAsDouble(), site.get("longitude").getAsDouble()});
            }
        }
        return points;
    }

    private static long loadMeters(State st, Account a, long load) {
        List<double[]> p = stopPoints(st, a, load);
        double meters = 0;
        for (int i = 1; i < p.size(); i++) {
            meters += OutsideApi.meters(p.get(i - 1)[0], p.get(i - 1)[1], p.get(i)[0], p.get(i)[1]) * OutsideApi.ROAD_FACTOR;
        }
        return Math.round(meters);
    }

    /** The routed length of the load's stops, and the driver's pay at their mileage rate. */
    private static Reply driverPrice(State st, Account a, Call c, java.util.regex.Matcher m) {
        long load = Long.parseLong(m.group(1));
        if (teamRecord(st, a, "loads", load) == null) return fail("No load " + load);
        long meters = loadMeters(st, a, load);
        Account driver = st.account(c.query.get("email"));
        float rate = driver != null && driver.settings.has("mileageRate") ? driver.settings.get("mileageRate").getAsFloat() : 0f;
        JsonObject r = StubServer.entry(1, "OK");
        r.addProperty("totalMeters", String.valueOf(meters));
        r.addProperty("driverPrice", String.format(Locale.US, "%.2f", meters / 1609.344 * rate));
        return Reply.json(r);
    }

    private static Reply summaryPdf(State st, Account a, Call c, java.util.regex.Matcher m) {
        long id = Long.parseLong(m.group(1));
        JsonObject load = teamRecord(st, a, "loads", id);
        if (load == null) return Reply.status(404, "No load " + id);
        List<String> lines = new ArrayList<>();
        lines.add("Load " + AccountApi.str(load, "loadNumber") + " summary");
        lines.add("PU number: " + AccountApi.str(load, "puNumber"));
        lines.add("Driver 1: " + AccountApi.str(load, "driverName1") + " " + AccountApi.str(load, "driverPrice1"));
        lines.add("Driver 2: " + AccountApi.str(load, "driverName2") + " " + AccountApi.str(load, "driverPrice2"));
        lines.add("Weight: " + AccountApi.str(load, "weight"));
        lines.add(String.format(Locale.US, "Distance: %.1f mi", loadMeters(st, a, id) / 1609.344));
        int n = 1;
        for (double[] p : stopPoints(st, a, id)) lines.add(String.format(Locale.US, "Stop %d: %.5f, %.5f", n++, p[0], p[1]));
        lines.add("Notes: " + AccountApi.str(load, "notes"));
        return Reply.bytes("application/pdf", pdf(lines));
    }

    /** A one-page PDF holding the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 790 Td\n");
        for (String l : lines) {
            text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Reply loadRoute(State st, Account a, Call c, java.util.regex.Matcher m) {
        JsonObject q = c.json();
        if (!q.has("lat") || !q.has("lng") || !q.has("time") || q.get("time").isJsonNull()) return fail("lat, lng and time are required");
        q.addProperty("email", a.email);
        st.ownOrg(a).loadRoutes.computeIfAbsent(m.group(1), k -> new JsonArray()).add(q);
        return ok();
    }

    private static Reply loadChats(State st, Account a, Call c, java.util.regex.Matcher m) {
        JsonObject r = StubServer.entry(1, "OK");
        r.add("result", st.ownOrg(a).loadChats.getOrDefault(m.group(1), new JsonArray()).deepCopy());
        return Reply.json(r);
    }

    private static Reply loadChat(State st, Account a, Call c, java.util.regex.Matcher m) {
        String message = AccountApi.str(c.json(), "message");
        if (message == null || message.trim().isEmpty()) return fail("The message is empty");
        JsonObject chat = new JsonObject();
        chat.addProperty("creatorFirstName", a.firstName == null ? a.email : a.firstName);
        chat.addProperty("creatorLastName", a.lastName == null ? "" : a.lastName);
        chat.addProperty("dateCreated", iso(System.currentTimeMillis()));
        chat.addProperty("formUserEmail", a.email);
        chat.addProperty("message", message);
        chat.addProperty("loadId", Long.parseLong(m.group(1)));
        chat.addProperty("serverId", st.nextId());
        st.ownOrg(a).loadChats.computeIfAbsent(m.group(1), k -> new JsonArray()).add(chat);
        JsonObject r = StubServer.entry(1, "OK");
        r.add("result", chat.deepCopy());
        return Reply.json(r);
    }

    // ---- expense systems ----

    private static JsonArray concur(Account a) {
        if (!a.settings.has("concurReports")) a.settings.add("concurReports", new JsonArray());
        return a.settings.getAsJsonArray("concurReports");
    }

    private static Reply concurReports(State st, Account a, Call c, java.util.regex.Matcher m) {
        JsonObject r = StubServer.entry(1, "OK");
        r.add("reports", concur(a).deepCopy());
        return Reply.json(r);
    }

    private static Reply newConcurReport(State st, Account a, Call c, java.util.regex.Matcher m) {
        // the app encodes the name (URLEncoder) before its URL template encodes the query again
        String name = c.query.get("reportName") == null ? null : StubServer.decode(c.query.get("reportName"));
        if (name == null || name.trim().isEmpty()) return fail("The report needs a name");
        JsonObject report = new JsonObject();
        report.addProperty("name", name);
        report.addProperty("id", String.valueOf(st.nextId()));
        concur(a).add(report);
        JsonObject r = StubServer.entry(1, "OK");
        r.addProperty("reportId", report.get("id").getAsString());
        return Reply.json(r);
    }

    /** Hands the caller's trips and expenses of the dates (and activity) to the expense system. */
    private static Reply upload(State st, Account a, Call c, String system) throws Exception {
        String from = c.query.get("startDate"), to = c.query.get("endDate");
        if (from == null || to == null) return fail("startDate and endDate are required");
        long start = day(from, false), end = day(to, true);
        String activity = c.query.getOrDefault("activity", "");
        if ("Concur".equals(system)) activity = StubServer.decode(activity); // encoded twice, as the report name
        Long category = null;
        for (JsonObject cat : teamRecords(st, a, "categories")) {
            if (!activity.isEmpty() && activity.equals(AccountApi.str(cat, "name"))) category = cat.get("serverId").getAsLong();
        }
        if (!activity.isEmpty() && category == null) return fail("No activity " + activity);
        int n = 0;
        for (String list : new String[]{"trips", "expenses"}) {
            for (Rec r : a.records.getOrDefault(list, new LinkedHashMap<>()).values()) {
                long date = time(r.data, "date");
                JsonElement cat = r.data.get("category");
                boolean inCategory = category == null || cat != null && !cat.isJsonNull() && cat.getAsLong() == category;
                if (date >= start && date <= end && inCategory) n++;
            }
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("system", system);
        upload.addProperty("startDate", from);
        upload.addProperty("endDate", to);
        upload.addProperty("reportId", c.query.get("reportId"));
        upload.addProperty("items", n);
        if (!a.settings.has("uploads")) a.settings.add("uploads", new JsonArray());
        a.settings.getAsJsonArray("uploads").add(upload);
        return Reply.json(StubServer.entry(1, "OK, " + n + " items uploaded to " + system));
    }

    /** The app encodes each value (Uri.encode) before its URL template encodes the query again. */
    private static Reply inviteAccountant(State st, Account a, Call c, java.util.regex.Matcher m) {
        java.util.function.Function<String, String> sent = k -> java.net.URLDecoder.decode(c.query.getOrDefault(k, ""), java.nio.charset.StandardCharsets.UTF_8);
        String cpa = sent.apply("cpaEmail");
        if (!cpa.contains("@")) return fail("The accountant's email is not valid");
        a.settings.addProperty("accountantEmail", cpa);
        AccountApi.mail(st, cpa, name(a) + " invites you to their mileage log",
                "Hello " + sent.apply("firstName") + " " + sent.apply("lastName")
                        + ",\n" + a.email + " shares their records with you: https://" + c.host + "/web/security/login?email=" + cpa);
        return ok();
    }

    /** Mails the caller a report of their trips between the given times. */
    private static Reply floridaReport(State st, Account a, Call c, java.util.regex.Matcher m) {
        Map<String, String> f = c.form();
        long start, end;
        try {
            start = Long.parseLong(f.get("startTime"));
            end = Long.parseLong(f.get("endTime"));
        } catch (Exception e) {
            return fail("startTime and endTime are required");
        }
        StringBuilder report = new StringBuilder("Date, From, To, Start odometer, End odometer\n");
        int n = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Rec r : a.records.getOrDefault("trips", new LinkedHashMap<>()).values()) {
            long date = time(r.data, "date");
            if (date < start || date > end) continue;
            report.append(df.format(new Date(date))).append(", ")
                    .append(place(st, a, r.data.get("fromLocation"))).append(", ")
                    .append(place(st, a, r.data.get("toLocation"))).append(", ")
                    .append(AccountApi.str(r.data, "startOdometer")).append(", ")
                    .append(AccountApi.str(r.data, "endOdometer")).append('\n');
            n++;
        }
        AccountApi.mail(st, a.email, "Florida DOT mileage report, " + n + " trips", report.toString());
        return ok();
    }

    private static String place(State st, Account a, JsonElement serverId) {
        JsonObject l = serverId == null || serverId.isJsonNull() ? null : teamRecord(st, a, "locations", serverId.getAsLong());
        return l == null ? "" : String.valueOf(AccountApi.str(l, AccountApi.str(l, "address") != null ? "address" : "name"));
    }

    /** Keeps the mail and its attachments (base64) so a run can read them. */
    private static Reply reportFromApp(State st, Account a, Call c, java.util.regex.Matcher m) {
        Map<String, Part> parts = c.parts();
        JsonObject mail = new JsonObject();
        for (String k : new String[]{"fromAddress", "toAddress", "cc", "subject", "html", "content"}) {
            if (parts.containsKey(k)) mail.addProperty(k, parts.get(k).text());
        }
        if (!mail.has("toAddress") || mail.get("toAddress").getAsString().isEmpty()) return fail("No recipient");
        JsonArray files = new JsonArray();
        for (Part p : parts.values()) {
            if (p.fileName == null) continue;
            JsonObject file = new JsonObject();
            file.addProperty("name", p.fileName);
            file.addProperty("data", Base64.getEncoder().encodeToString(p.data));
            files.add(file);
        }
        int expected = parts.containsKey("filecount") ? AccountApi.parseInt(parts.get("filecount").text()) : 0;
        if (files.size() != expected) return fail("Expected " + expected + " attachments, got " + files.size());
        mail.add("attachments", files);
        mail.addProperty("time", System.currentTimeMillis());
        st.mails.add(mail);
        return Reply.json(StubServer.entry(1, "Email sent to " + mail.get("toAddress").getAsString()));
    }

    /**
     * Reads the receipt the app put in S3 with the Textract stand-in (the S3 stand-in's folder,
     * Tesseract) and answers its summary fields as the app's ExpenseResult items.
     */
    private static Reply textract(State st, Account a, Call c, java.util.regex.Matcher m) {
        JsonObject q = c.json();
        if (AccountApi.str(q, "bucket") == null || AccountApi.str(q, "key") == null) return fail("bucket and key are required");
        AnalyzeExpenseResult res;
        try {
            res = new AmazonTextractClient(null).analyzeExpense(new AnalyzeExpenseRequest().withDocument(
                    new Document().withS3Object(new S3Object().withBucket(AccountApi.str(q, "bucket")).withName(AccountApi.str(q, "key")))));
        } catch (RuntimeException e) {
            return fail(String.valueOf(e.getMessage()));
        }
        JsonArray result = new JsonArray();
        for (ExpenseDocument d : res.getExpenseDocuments()) {
            for (ExpenseField f : d.getSummaryFields()) {
                JsonObject o = new JsonObject();
                o.addProperty("type", f.getType() == null ? "" : f.getType().getText());
                o.addProperty("confidence", f.getType() == null || f.getType().getConfidence() == null ? 0f : f.getType().getConfidence());
                o.addProperty("label", f.getLabelDetection() == null ? "" : f.getLabelDetection().getText());
                o.addProperty("value", f.getValueDetection() == null ? "" : f.getValueDetection().getText());
                result.add(o);
            }
        }
        JsonObject r = StubServer.entry(1, "OK");
        r.add("result", result);
        return Reply.json(r);
    }

    /** A JSON object of the account's settings, made on first use. */
    private static JsonObject setting(Account a, String name) {
        if (!a.settings.has(name)) a.settings.add(name, new JsonObject());
        return a.settings.getAsJsonObject(name);
    }

    /**
     * The provider's sign-in page, as the browser opens it: marks the provider signed in for the
     * account and sends the browser back to the app with the calendar's type.
     */
    private static Reply calendarSignIn(State st, Call c, String provider) {
        Account a = st.account(c.query.get("email"));
        if (a == null) return Reply.status(404, "No account " + c.query.get("email"));
        setting(a, "calendarSignedIn").addProperty(provider, true);
        String back = "triplog://calendar?type=" + Character.toUpperCase(provider.charAt(0)) + provider.substring(1) + "Calendar";
        return Reply.redirect(back);
    }

    /** The event's start in ms, read from the provider's form of it. */
    private static long eventStart(String provider, JsonObject e) throws java.text.ParseException {
        if (provider.equals("google")) {
            JsonObject start = e.getAsJsonObject("start");
            return start.getAsJsonObject(start.has("dateTime") ? "dateTime" : "date").get("value").getAsLong();
        }
        if (provider.equals("salesforce")) return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(AccountApi.str(e, "StartDateTime")).getTime();
        JsonObject start = e.getAsJsonObject("start");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(AccountApi.str(start, "timeZone")));
        return f.parse(AccountApi.str(start, "dateTime")).getTime();
    }

    /**
     * A calendar needs the provider's sign-in first (code 401 with its page); then the account's
     * events of the provider that start in startTime..endTime, in the provider's form.
     */
    private static Reply calendar(State st, Account a, Call c, java.util.regex.Matcher m) throws Exception {
        String provider = m.group(1);
        JsonObject r = new JsonObject();
        if (!setting(a, "calendarSignedIn").has(provider)) {
            r.addProperty("code", 401);
            r.addProperty("authUrl", "https://" + c.host + "/web/calendar/authorize/" + provider + "?email=" + a.email);
            return Reply.json(r);
        }
        long from = Long.parseLong(c.query.getOrDefault("startTime", "0"));
        long to = Long.parseLong(c.query.getOrDefault("endTime", String.valueOf(Long.MAX_VALUE)));
        JsonArray events = new JsonArray();
        JsonElement kept = setting(a, "calendarEvents").get(provider);
        for (JsonElement e : kept == null ? new JsonArray() : kept.getAsJsonArray()) {
            long start = eventStart(provider, e.getAsJsonObject());
            if (start >= from && start <= to) events.add(e);
        }
        JsonObject page = new JsonObject();
        if (provider.equals("azure")) {
            // The Outlook form carries only @odata.context and value, and every matching event
            // comes in this one page; Microsoft Graph itself pages long event lists and gives the
            // next page's address in @odata.nextLink, which this answer never has.
            page.addProperty("@odata.context", "https://graph.microsoft.com/v1.0/$metadata#users('" + a.email + "')/events");
            page.add("value", events);
        } else {
            // The Salesforce form is only the records array; a Salesforce REST query result also
            // carries totalSize and done, which are left out here.
            page.add("records", events);
        }
        r.addProperty("code", 200);
        r.add("events", provider.equals("google") ? events : page);
        return Reply.json(r);
    }

    private static JsonArray pushes(Account a) {
        if (!a.settings.has("scheduledPushes")) a.settings.add("scheduledPushes", new JsonArray());
        return a.settings.getAsJsonArray("scheduledPushes");
    }

    private static Reply pushNotif(State st, Account a, Call c, java.util.regex.Matcher m) {
        JsonObject q = c.json();
        if (AccountApi.str(q, "message") == null) return fail("No message");
        String id = String.valueOf(st.nextId());
        q.addProperty("id", id);
        pushes(a).add(q);
        JsonObject r = StubServer.entry(1, "OK");
        r.addProperty("id", id);
        return Reply.json(r);
    }

    private static Reply deletePushNotif(State st, Account a, Call c, java.util.regex.Matcher m) {
        JsonArray p = pushes(a);
        for (int i = 0; i < p.size(); i++) {
            if (String.valueOf(c.query.get("id")).equals(AccountApi.str(p.get(i).getAsJsonObject(), "id"))) {
                p.remove(i);
                return ok();
            }
        }
        return fail("No scheduled notification " + c.query.get("id"));
    }
}
