package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in web service, reached the way the app reaches it: HTTPS to the default host name
 * (hosts file and trust store from surefire's argLine), with bodies shaped like the app's
 * LoginRequest, RegisterRequest and SyncRequest.
 */
public class StubServerTest {
    private static final String WEB = "https://www.service-one.example/web";

    @BeforeClass
    public static void start() throws Exception {
        CookieHandler.setDefault(new CookieManager()); // as the app's Sync does: the session cookie travels
        StubServer.start(443);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    private static String call(String method, String url, String body, boolean gzip) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            if (gzip) {
                c.setRequestProperty("Content-Encoding", "gzip");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                    gz.write(b);
                }
                b = bos.toByteArray();
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(b);
            }
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static String syncUrl(String email, String password, long prevSyncTime) throws Exception {
        String path = email + '/' + password + '/' + prevSyncTime + "/v5.11.3-US+0-Android2-15-lite-" + email;
        return WEB + "/sync/" + URLEncoder.encode(path, "UTF-8").replace("%2F", "/");
    }

    @Test
    public void registerLoginAndWrongPassword() throws Exception {
        JsonObject client = json(call("GET", WEB + "/api/client?email=a@example.com", null, false));
        assertEquals("www.service-one.example", client.get("host").getAsString());

        JsonObject reg = json(call("POST", WEB + "/api/register",
                "{\"email\":\"a@example.com\",\"password\":\"0123456789abcdef0123456789abcdef01234567\",\"firstName\":\"A\",\"lastName\":\"B\",\"name\":\"a\",\"forceEmail\":\"\"}", false));
        assertNull(reg.get("errorMessage"));
        assertEquals("FREE", reg.get("plan").getAsString());

        JsonObject again = json(call("POST", WEB + "/api/register",
                "{\"email\":\"a@example.com\",\"password\":\"x\",\"forceEmail\":\"\"}", false));
        assertNotNull(again.get("errorMessage"));

        JsonObject ok = json(call("POST", WEB + "/api/login",
                "{\"email\":\"a@example.com\",\"password\":\"0123456789abcdef0123456789abcdef01234567\"}", false));
        assertNull(ok.get("errorMessage"));
        assertEquals("a@example.com", ok.get("email").getAsString());

        JsonObject wrong = json(call("POST", WEB + "/api/login",
                "{\"email\":\"a@example.com\",\"password\":\"ffffffffffffffffffffffffffffffffffffffff\"}", false));
        assertEquals("LOGIN_FAILED", wrong.get("status").getAsString());
        assertNotNull(wrong.get("errorMessage"));
    }

    @Test
    public void tripSyncsFromOneInstallToAnother() throws Exception {
        String email = "sync@example.com", pw = "1111111111111111111111111111111111111111";
        call("POST", WEB + "/api/register", "{\"email\":\"" + email + "\",\"password\":\"" + pw + "\",\"forceEmail\":\"\"}", false);
        long t0 = System.currentTimeMillis() - 1000;
        assertEquals("DONE", json(call("GET", syncUrl(email, pw, t0), null, false)).get("status").getAsString());

        // install A: batch 0 with its vehicle, then batch 1 with a trip of that vehicle
        JsonObject b0 = json(call("POST", syncUrl(email, pw, t0),
                "{\"command\":\"SYNC\",\"batch\":0,\"vehicles\":[{\"clientId\":1,\"serverId\":null,\"syncTime\":5,\"model\":\"Van\"}],\"trips\":[]}", true));
        long vehicle = b0.getAsJsonArray("vehicles").get(0).getAsJsonObject().get("serverId").getAsLong();
        JsonObject b1 = json(call("POST", syncUrl(email, pw, t0),
                "{\"command\":\"SYNC\",\"batch\":1,\"trips\":[{\"clientId\":7,\"serverId\":null,\"syncTime\":6,\"vehicle\":" + vehicle + ",\"endOdometer\":120}]}", true));
        JsonObject tripA = b1.getAsJsonArray("trips").get(0).getAsJsonObject();
        assertEquals(7, tripA.get("clientId").getAsLong());
        long trip = tripA.get("serverId").getAsLong();

        // install B: its sync time is older, so it is told to sync, and its batches bring A's records
        assertEquals("SYNC_REQUIRED", json(call("GET", syncUrl(email, pw, t0), null, false)).get("status").getAsString());
        JsonArray vehiclesB = json(call("POST", syncUrl(email, pw, t0), "{\"command\":\"SYNC\",\"batch\":0}", true)).getAsJsonArray("vehicles");
        assertEquals(vehicle, vehiclesB.get(0).getAsJsonObject().get("serverId").getAsLong());
        assertTrue(vehiclesB.get(0).getAsJsonObject().get("clientId") == null);
        JsonObject tripB = json(call("POST", syncUrl(email, pw, t0), "{\"command\":\"SYNC\",\"batch\":1}", true)).getAsJsonArray("trips").get(0).getAsJsonObject();
        assertEquals(trip, tripB.get("serverId").getAsLong());
        assertEquals(vehicle, tripB.get("vehicle").getAsLong());
        assertEquals(120, json(call("GET", syncUrl(email, pw, t0) + "/" + vehicle, null, false)).get("vehicleMaxOdometer").getAsInt());

        // B deletes the trip; A's next sync sends it with its clientId and no serverId, so A deletes it too
        call("POST", syncUrl(email, pw, t0), "{\"command\":\"DELETE\",\"trips\":[{\"serverId\":" + trip + ",\"syncTime\":6}]}", true);
        JsonObject gone = json(call("POST", syncUrl(email, pw, t0),
                "{\"command\":\"SYNC\",\"batch\":1,\"trips\":[{\"clientId\":7,\"serverId\":" + trip + ",\"syncTime\":6}]}", true)).getAsJsonArray("trips").get(0).getAsJsonObject();
        assertEquals(7, gone.get("clientId").getAsLong());
        assertTrue(gone.get("serverId").isJsonNull());

        assertEquals("LOGIN_FAILED", json(call("GET", syncUrl(email, "2222222222222222222222222222222222222222", t0), null, false)).get("status").getAsString());
    }
}
