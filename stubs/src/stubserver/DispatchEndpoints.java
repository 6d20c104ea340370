/*
 * Stand-in web service (see StubServer): what the time, dispatch and time-off jobs call beyond
 * TeamApi. PUT /api/pushNotif?id= moves the reminder that a running time entry scheduled (its
 * send time and text), as the app's TimeEntry.editRunningNotify sends them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import stubserver.State.Account;
import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class DispatchEndpoints {
    static void register(StubServer s) {
        s.on("PUT", "/api/pushNotif", (c, m) -> {
            Account a = AccountApi.caller(s.state, c);
            return a == null ? AccountApi.unauthorized() : editPushNotif(a, c);
        });
    }

    private static Reply editPushNotif(Account a, Call c) {
        JsonArray pushes = a.settings.has("scheduledPushes") ? a.settings.getAsJsonArray("scheduledPushes") : new JsonArray();
        String id = c.query.get("id");
        for (int i = 0; i < pushes.size(); i++) {
            JsonObject p = pushes.get(i).getAsJsonObject();
            if (id != null && id.equals(AccountApi.str(p, "id"))) {
                for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
                    if (!e.getKey().equals("id")) p.add(e.getKey(), e.getValue());
                }
                return TeamApi.ok();
            }
        }
        return TeamApi.fail("No scheduled notification " + id);
    }
}
