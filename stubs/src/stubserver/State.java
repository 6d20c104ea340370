/*
 * The stand-in web service's state (see StubServer): accounts with their synced records,
 * organizations with their team data, and what was mailed, billed or reported. Held in memory;
 * written to <folder>/state.json after each request when a folder is given.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {
    long nextId = 1;
    /** Accounts by lower-case email. */
    Map<String, Account> accounts = new LinkedHashMap<>();
    Map<Long, Org> orgs = new LinkedHashMap<>();
    /** Mails the app asked the service to send, with their attachments (base64). */
    List<JsonObject> mails = new ArrayList<>();
    /** Events, user actions and sync failures the app reported. */
    List<JsonObject> reports = new ArrayList<>();
    /** The highest app version a client reported, for the store page. */
    String latestAppVersion;

    transient File folder;
    /** Signed-in sessions of this run: cookie value -> account id. */
    transient Map<String, Long> sessions = new java.util.concurrent.ConcurrentHashMap<>();
    /** Codes sent by text message: country code and phone digits -> code. */
    transient Map<String, String> phoneCodes = new java.util.concurrent.ConcurrentHashMap<>();

    static final class Account {
        long id;
        String email, password, firstName, lastName, phone, deviceId, firebaseUid, locale, timeZone;
        boolean phoneVerified, emailVerified;
        long registered;
        Long orgId;
        /** null (active) or "DISABLED" (by the organization's admin). */
        String status;
        String plan = "FREE";
        boolean basicPlan;
        Long passEnds, nextBillDate, firstPaymentDate;
        /** User settings the app sent (PUT /api/users). */
        JsonObject settings = new JsonObject();
        /** Synced records: list name (as in SyncRequest) -> server id -> record. */
        Map<String, Map<Long, Rec>> records = new LinkedHashMap<>();
        /** Deleted records: list name -> server id -> time of deletion. */
        Map<String, Map<Long, Long>> deleted = new LinkedHashMap<>();
        /** Bills the app recorded (/api/bills). */
        List<JsonObject> bills = new ArrayList<>();
        List<String> endpointArns = new ArrayList<>();
    }

    static final class Rec {
        JsonObject data;
        long modTime;
    }

    static final class Org {
        long id;
        String name;
        long ownerId;
        /** Organization settings the app sent (PUT /api/organization). */
        JsonObject settings = new JsonObject();
        JsonArray posts = new JsonArray();
        JsonArray tasks = new JsonArray();
        Map<String, JsonArray> loadChats = new LinkedHashMap<>();
        Map<String, JsonArray> loadRoutes = new LinkedHashMap<>();
        JsonArray leaveAllowances = new JsonArray();
    }

    static State load(File folder) throws IOException {
        State s = null;
        if (folder != null) {
            File f = new File(folder, "state.json");
            if (f.exists()) {
                s = StubServer.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), State.class);
            }
            folder.mkdirs();
        }
        if (s == null) s = new State();
        s.folder = folder;
        return s;
    }

    void save() throws IOException {
        if (folder == null) return;
        File tmp = new File(folder, "state.json.tmp");
        Files.write(tmp.toPath(), StubServer.GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), new File(folder, "state.json").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    long nextId() {
        return nextId++;
    }

    Account account(String email) {
        return email == null ? null : accounts.get(email.trim().toLowerCase());
    }

    Account account(long id) {
        for (Account a : accounts.values()) {
            if (a.id == id) return a;
        }
        return null;
    }

    Org org(Account a) {
        return a == null || a.orgId == null ? null : orgs.get(a.orgId);
    }

    /** The account's organization, made on first use with the account as its owner. */
    Org ownOrg(Account a) {
        Org o = org(a);
        if (o == null) {
            o = new Org();
            o.id = nextId();
            o.ownerId = a.id;
            o.name = a.email.split("@")[0];
            orgs.put(o.id, o);
            a.orgId = o.id;
        }
        return o;
    }

    List<Account> members(Org o) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (o != null && o.id == (a.orgId == null ? -1 : a.orgId)) list.add(a);
        }
        return list;
    }
}
