package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Login and registration against the replacement backend, as the app's Retrofit clients call it. */
public class ReplacementServerTest {

    private static final String MOBILE = "09121234567";
    private final HttpClient http = HttpClient.newHttpClient();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HttpResponse<String> send(String method, String path, String form, String authorization) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.url() + path));
        if (authorization != null) {
            b.header("Authorization", authorization);
        }
        if (form == null) {
            b.method(method, HttpRequest.BodyPublishers.noBody());
        } else {
            b.header("Content-Type", "application/x-www-form-urlencoded");
            b.method(method, HttpRequest.BodyPublishers.ofString(form));
        }
        return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String form(String... pairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private static JsonObject json(HttpResponse<String> response) {
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }

    @Test
    public void loginWithIssuedCodeGivesTokenForProtectedCalls() throws Exception {
        JsonObject pre = json(send("GET", "auth/preRegistration/checkNumber/" + MOBILE, null, null));
        assertFalse(pre.getAsJsonObject("data").get("isRegistered").getAsBoolean());

        HttpResponse<String> otp = send("POST", "v2/auth/otp", form("phone", MOBILE), null);
        assertEquals(200, otp.statusCode());
        assertTrue(json(otp).get("success").getAsBoolean());
        String code = server.lastCodeFor(MOBILE);
        assertNotNull(code);

        HttpResponse<String> login = send("POST", "v2/auth/otp/login", form("mobileNumber", MOBILE, "verifyCode", code), null);
        assertEquals(200, login.statusCode());
        JsonObject data = json(login).getAsJsonObject("data");
        String authorization = data.get("tokenType").getAsString() + " " + data.get("accessToken").getAsString();

        HttpResponse<String> info = send("GET", "user/info", null, authorization);
        assertEquals(200, info.statusCode());
        assertEquals(MOBILE, json(info).getAsJsonObject("data").get("phone").getAsString());

        assertEquals(200, send("POST", "auth/logout", form("deviceUID", "device-1"), authorization).statusCode());
        assertEquals(401, send("GET", "user/info", null, authorization).statusCode());
    }

    @Test
    public void wrongCodeIsRefusedAndNoTokenGives401() throws Exception {
        send("POST", "v2/auth/otp", form("phone", MOBILE), null);
        String wrong = server.lastCodeFor(MOBILE).equals("00000") ? "11111" : "00000";

        HttpResponse<String> login = send("POST", "v2/auth/otp/login", form("mobileNumber", MOBILE, "verifyCode", wrong), null);
        assertEquals(400, login.statusCode());
        JsonObject error = json(login);
        assertEquals("INVALID_CODE", error.get("code").getAsString());
        assertNotNull(error.get("message").getAsString());

        HttpResponse<String> info = send("GET", "user/info", null, null);
        assertEquals(401, info.statusCode());
        assertNotNull(json(info).get("message"));
        assertEquals(401, send("GET", "user/info", null, "Bearer not-a-token").statusCode());
    }

    @Test
    public void handshakeForcesUpdateBelowMinimumVersion() throws Exception {
        server.setVersions("3.2.0", "3.1.0");
        JsonObject soft = json(send("POST", "handshake", form("version", "3.1.3", "buildNumber", "303"), null))
                .getAsJsonObject("data").getAsJsonObject("versionCheck");
        assertTrue(soft.get("update").getAsBoolean());
        assertFalse(soft.get("deprecation").getAsBoolean());

        JsonObject forced = json(send("POST", "handshake", form("version", "3.0.9"), null));
        assertTrue(forced.getAsJsonObject("data").getAsJsonObject("versionCheck").get("deprecation").getAsBoolean());
        assertNotEquals("", forced.getAsJsonObject("data").getAsJsonObject("keys").getAsJsonObject("rsa").get("public").getAsString());
    }
}
