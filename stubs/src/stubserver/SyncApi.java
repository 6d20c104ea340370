/*
 * Stand-in web service (see StubServer): /sync/{email}/{password}/{prevSyncTime}/{clientInfo}
 * [/{vehicleServerId}], as the app's Sync, SyncRequest and SyncResponse use it. GET checks the
 * login (and answers a linked vehicle's highest odometer); POST takes a SyncRequest (gzip JSON),
 * keeps its records under the account with server ids and modification times, and answers a
 * SyncResponse. Records are kept as the app sent them; only clientId and serverId are the
 * server's business:
 * - a record sent back with the sender's clientId and a serverId is the stored copy of it;
 * - one sent back with its clientId and no serverId was deleted on the server (the app deletes it);
 * - one without clientId is new to the device (another device's record, or a deletion's echo).
 * A driver's sync also answers the loads that other members of his organization keep and that
 * name him as driver 1 or 2, with their stops, documents and the records that they name; his
 * saves of those records, and his new stops and documents of those loads, go to the member's copy.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.State.Account;
import stubserver.State.Rec;
import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class SyncApi {
    /** SyncRequest's lists by batch (its getClassObjectBatches). */
    static final List<List<String>> BATCHES = Arrays.asList(
            Arrays.asList("taxRates", "categories", "timeCategories", "transactionTypes", "vehicles", "locations",
                    "accounts", "customFieldDefs", "businessWeekHours", "leaveTypes", "taxGroups", "customers",
                    "loadSites", "trucks", "trailers"),
            Arrays.asList("stateMileages", "expenses", "trips", "timeEntries", "leaveRequests", "loads", "tripRules"),
            Arrays.asList("gases", "receipts", "events", "tripCustomFields", "expenseCustomFields",
                    "leaveRequestDates", "loadStops", "loadDocuments"),
            Arrays.asList("routes"));

    /** Organization-level lists (SyncResponse.ORG_LEVEL_CLASSES): a new record that equals a stored one is that one. */
    static final Set<String> ORG_LEVEL = new HashSet<>(Arrays.asList("categories", "taxRates", "transactionTypes", "customFieldDefs"));

    static void register(StubServer s) {
        State st = s.state;
        String seg = "/([^/]+)";
        s.on("GET", "/sync" + seg + seg + seg + seg + "(?:/(\\d+))?", (c, m) ->
                check(st, StubServer.decode(m.group(1)), m.group(2), Long.parseLong(m.group(3)), m.group(5)));
        s.on("POST", "/sync" + seg + seg + seg + seg + "(?:/(\\d+))?", (c, m) ->
                post(st, c, StubServer.decode(m.group(1)), m.group(2), Long.parseLong(m.group(3))));
    }

    /** The login's sync status, or null when it may sync. */
    private static String loginStatus(Account a, String password) {
        if (a == null) return "EMAIL_NOT_FOUND";
        if (!a.password.equals(StubServer.decode(password))) return "LOGIN_FAILED";
        if ("DISABLED".equals(a.status)) return "DISABLED";
        if (AccountApi.suspended(a)) return "SUSPENDED";
        return null;
    }

    private static JsonObject response(String status, Account a) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("syncTime", System.currentTimeMillis());
        if (a != null) r.addProperty("userId", a.id);
        return r;
    }

    private static Reply check(State st, String email, String password, long prevSyncTime, String vehicle) {
        Account a = st.account(email);
        String status = loginStatus(a, password);
        if (status != null) return Reply.json(response(status, null));
        JsonObject r = response(changedSince(st, a, prevSyncTime, null) ? "SYNC_REQUIRED" : "DONE", a);
        if (vehicle != null) {
            Integer max = maxOdometer(st, Long.parseLong(vehicle));
            if (max != null) r.addProperty("vehicleMaxOdometer", max);
        }
        return Reply.json(r);
    }

    /** Whether any record of the account or shared with it changed or was deleted after the time, other than those in except. */
    private static boolean changedSince(State st, Account a, long time, Set<Long> except) {
        for (Map.Entry<String, Map<Long, Account>> list : shared(st, a).entrySet()) {
            for (Map.Entry<Long, Account> e : list.getValue().entrySet()) {
                if (e.getValue().records.get(list.getKey()).get(e.getKey()).modTime > time && (except == null || !except.contains(e.getKey()))) return true;
            }
        }
        for (Map<Long, Rec> list : a.records.values()) {
            for (Map.Entry<Long, Rec> e : list.entrySet()) {
                if (e.getValue().modTime > time && (except == null || !except.contains(e.getKey()))) return true;
            }
        }
        for (Map<Long, Long> list : a.deleted.values()) {
            for (Map.Entry<Long, Long> e : list.entrySet()) {
                if (e.getValue() > time && (except == null || !except.contains(e.getKey()))) return true;
            }
        }
        return false;
    }

    /** The highest end odometer of the trips of any account that name the vehicle. */
    private static Integer maxOdometer(State st, long vehicleServerId) {
        Integer max = null;
        for (Account a : st.accounts.values()) {
            for (Rec r : a.records.getOrDefault("trips", new LinkedHashMap<>()).values()) {
                JsonElement v = r.data.get("vehicle");
                JsonElement odo = r.data.get("endOdometer");
                if (v != null && !v.isJsonNull() && v.getAsLong() == vehicleServerId && odo != null && !odo.isJsonNull()) {
                    max = max == null ? odo.getAsInt() : Math.max(max, odo.getAsInt());
                }
            }
        }
        return max;
    }

    private static Reply post(State st, Call c, String email, String password, long prevSyncTime) {
        Account a = st.account(email);
        String status = loginStatus(a, password);
        if (status != null) return Reply.json(response(status, null));
        JsonObject q = c.json();
        String command = AccountApi.str(q, "command");
        long now = System.currentTimeMillis();
        JsonObject r = response("DONE", a);
        Map<String, Map<Long, Account>> shared = shared(st, a);
        if ("DELETE".equals(command)) {
            for (List<String> batch : BATCHES) {
                for (String list : batch) {
                    for (JsonObject rec : records(q, list)) {
                        Long id = serverId(rec);
                        if (id == null) continue;
                        Account keeper = keeper(shared, list, rec, a);
                        keeper.records.computeIfAbsent(list, k -> new LinkedHashMap<>()).remove(id);
                        keeper.deleted.computeIfAbsent(list, k -> new LinkedHashMap<>()).put(id, now);
                        JsonObject echo = new JsonObject();
                        echo.addProperty("serverId", id);
                        echo.add("syncTime", JsonNull.INSTANCE); // no sync time: the app takes it as gone, not as a new record
                        out(r, list).add(echo);
                    }
                }
            }
            return Reply.json(r);
        }
        boolean full = !"SAVE".equals(command);
        if ("SKIP".equals(command)) return Reply.json(r);
        // a save while other changes wait for the device keeps nothing and answers SYNC_REQUIRED:
        // the app takes records only from a DONE answer, and its follow-up sync sends them again
        if (!full && changedSince(st, a, prevSyncTime, sentIds(q))) return Reply.json(response("SYNC_REQUIRED", a));
        Integer batchNo = q.has("batch") && !q.get("batch").isJsonNull() ? q.get("batch").getAsInt() : null;
        for (int b = 0; b < BATCHES.size(); b++) {
            for (String list : BATCHES.get(b)) {
                Map<Long, Rec> own = a.records.computeIfAbsent(list, k -> new LinkedHashMap<>());
                Set<Long> sentHere = new HashSet<>();
                for (JsonObject rec : records(q, list)) {
                    Account keeper = keeper(shared, list, rec, a);
                    Map<Long, Rec> stored = keeper.records.computeIfAbsent(list, k -> new LinkedHashMap<>());
                    Map<Long, Long> deleted = keeper.deleted.computeIfAbsent(list, k -> new LinkedHashMap<>());
                    JsonElement clientId = rec.get("clientId");
                    Long id = serverId(rec);
                    JsonObject echo;
                    if (id != null && deleted.containsKey(id)) {
                        echo = new JsonObject();
                        echo.add("serverId", JsonNull.INSTANCE);
                    } else if (id == null && ORG_LEVEL.contains(list) && (id = sameAs(stored, rec)) != null) {
                        echo = stored.get(id).data.deepCopy();
                    } else {
                        if (id == null) id = st.nextId();
                        echo = upsert(stored, id, rec, now);
                    }
                    sentHere.add(id);
                    echo.add("clientId", clientId);
                    out(r, list).add(echo);
                }
                // a full sync of this batch sends everything the device holds: the rest is new to it
                if (full && batchNo != null && batchNo == b) {
                    for (Map.Entry<Long, Rec> e : own.entrySet()) {
                        if (!sentHere.contains(e.getKey())) out(r, list).add(e.getValue().data.deepCopy());
                    }
                    for (Map.Entry<Long, Account> e : shared.getOrDefault(list, new LinkedHashMap<>()).entrySet()) {
                        if (!sentHere.contains(e.getKey()) && !own.containsKey(e.getKey())) out(r, list).add(e.getValue().records.get(list).get(e.getKey()).data.deepCopy());
                    }
                }
            }
        }
        return Reply.json(r);
    }

    /**
     * The records that other members of the account's organization keep and that its sync also
     * answers: the loads that name it as driver 1 or 2, their stops and documents, the customers,
     * trucks and trailers of those loads and the stops' sites. List name -> server id -> keeper.
     */
    private static Map<String, Map<Long, Account>> shared(State st, Account a) {
        Map<String, Map<Long, Account>> shared = new LinkedHashMap<>();
        List<Account> others = st.members(st.org(a));
        others.remove(a);
        for (Account m : others) {
            for (Rec r : m.records.getOrDefault("loads", new LinkedHashMap<>()).values()) {
                if (a.email.equalsIgnoreCase(AccountApi.str(r.data, "driverEmail1")) || a.email.equalsIgnoreCase(AccountApi.str(r.data, "driverEmail2"))) {
                    shared.computeIfAbsent("loads", k -> new LinkedHashMap<>()).put(serverId(r.data), m);
                    share(shared, others, "customers", r.data.get("customer"));
                    share(shared, others, "trucks", r.data.get("truck"));
                    share(shared, others, "trailers", r.data.get("trailer"));
                }
            }
        }
        Set<Long> loads = shared.getOrDefault("loads", new LinkedHashMap<>()).keySet();
        for (Account m : others) {
            for (String list : new String[]{"loadStops", "loadDocuments"}) {
                for (Rec r : m.records.getOrDefault(list, new LinkedHashMap<>()).values()) {
                    JsonElement load = r.data.get("load");
                    if (load == null || load.isJsonNull() || !loads.contains(load.getAsLong())) continue;
                    shared.computeIfAbsent(list, k -> new LinkedHashMap<>()).put(serverId(r.data), m);
                    if (list.equals("loadStops")) share(shared, others, "loadSites", r.data.get("site"));
                }
            }
        }
        return shared;
    }

    /** Adds the record of the list with that server id to the shared ones, with the member that keeps it. */
    private static void share(Map<String, Map<Long, Account>> shared, List<Account> others, String list, JsonElement id) {
        if (id == null || id.isJsonNull()) return;
        for (Account m : others) {
            if (m.records.getOrDefault(list, new LinkedHashMap<>()).containsKey(id.getAsLong())) {
                shared.computeIfAbsent(list, k -> new LinkedHashMap<>()).put(id.getAsLong(), m);
            }
        }
    }

    /** Who keeps a record that the account sent: the member that keeps the shared record, or the shared load of a new stop or document; else the account. */
    private static Account keeper(Map<String, Map<Long, Account>> shared, String list, JsonObject rec, Account a) {
        Long id = serverId(rec);
        JsonElement load = rec.get("load");
        if (id != null) return shared.getOrDefault(list, new LinkedHashMap<>()).getOrDefault(id, a);
        if (!list.equals("loadStops") && !list.equals("loadDocuments") || load == null || load.isJsonNull()) return a;
        return shared.getOrDefault("loads", new LinkedHashMap<>()).getOrDefault(load.getAsLong(), a);
    }

    /** Stores a record unless the stored copy is newer; answers the stored copy. */
    private static JsonObject upsert(Map<Long, Rec> stored, long id, JsonObject rec, long now) {
        JsonObject data = rec.deepCopy();
        data.remove("clientId");
        data.addProperty("serverId", id);
        Rec old = stored.get(id);
        if (old != null && (old.data.equals(data) || syncTime(old.data) > syncTime(data))) {
            return old.data.deepCopy();
        }
        Rec r = new Rec();
        r.data = data;
        r.modTime = now;
        stored.put(id, r);
        return data.deepCopy();
    }

    /** The stored record with the same values, leaving aside the ids and sync time. */
    private static Long sameAs(Map<Long, Rec> stored, JsonObject rec) {
        JsonObject values = rec.deepCopy();
        for (String k : new String[]{"clientId", "serverId", "syncTime"}) values.remove(k);
        for (Map.Entry<Long, Rec> e : stored.entrySet()) {
            JsonObject other = e.getValue().data.deepCopy();
            for (String k : new String[]{"clientId", "serverId", "syncTime"}) other.remove(k);
            if (other.equals(values)) return e.getKey();
        }
        return null;
    }

    private static long syncTime(JsonObject rec) {
        JsonElement t = rec.get("syncTime");
        return t == null || t.isJsonNull() ? 0 : t.getAsLong();
    }

    private static Long serverId(JsonObject rec) {
        JsonElement id = rec.get("serverId");
        return id == null || id.isJsonNull() ? null : id.getAsLong();
    }

    /** The server ids of the records in the request. */
    private static Set<Long> sentIds(JsonObject q) {
        Set<Long> ids = new HashSet<>();
        for (List<String> batch : BATCHES) {
            for (String list : batch) {
                for (JsonObject rec : records(q, list)) ids.add(serverId(rec));
            }
        }
        return ids;
    }

    private static List<JsonObject> records(JsonObject q, String list) {
        List<JsonObject> l = new java.util.ArrayList<>();
        JsonElement e = q.get(list);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) l.add(x.getAsJsonObject());
            }
        }
        return l;
    }

    private static JsonArray out(JsonObject r, String list) {
        if (!r.has(list)) r.add(list, new JsonArray());
        return r.getAsJsonArray(list);
    }
}
