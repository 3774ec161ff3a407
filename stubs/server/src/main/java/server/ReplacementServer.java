package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replaces: the app's backend (the server behind ApiService.kt, base URL
 * https://service.example/api/), which is not available. This is a small in-memory replacement: a
 * JDK HttpServer on 127.0.0.1 that serves the app's endpoints under /api/, with the request and
 * response shapes of the app's models, and does their work on its own state (users, one-time
 * codes, passwords, access tokens). Nothing is stored on disk.
 *
 * Frame: routes "METHOD path/{param}" -> one small Handler each; the body is parsed by Request
 * (form, multipart, JSON); a route registered as authorised needs an Authorization header with an
 * access token this server issued, else 401; a handler returns the object to send as JSON (200)
 * or throws ApiError (status + ErrorResponse body {success:false, message, code}).
 * To add an endpoint: one route(...) call with its handler, in the endpoint group's class
 * (AuthEndpoints is the group of the start, login and registration).
 *
 * Start: ReplacementServer.start(port) (0 = a free port), then url() is the base URL for the app
 * (http://127.0.0.1:PORT/api/); or from the command line: main(port), default 8080.
 */
public class ReplacementServer {

    /** One endpoint's work: returns the response object (serialized with Gson) or throws ApiError. */
    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean authorised;
        final Handler handler;

        Route(String method, String template, boolean authorised, Handler handler) {
            this.method = method;
            this.segments = template.split("/");
            this.authorised = authorised;
            this.handler = handler;
        }

        /** The {name} values when the path matches this route's template, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    public static final String PREFIX = "/api/";

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Store store = new Store();
    final Catalogue catalogue = new Catalogue();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer httpServer;
    private ExecutorService executor;
    private volatile boolean verbose;

    // Handshake configuration (the server's side of the version check in AppConfigResponse).
    String latestVersion = System.getProperty("server.latestVersion", "3.1.3");
    String minimumVersion = System.getProperty("server.minimumVersion", "3.0.0");
    String updateUrl = System.getProperty("server.updateUrl", "https://app.example/download");
    String updateUri = System.getProperty("server.updateUri", "market://details?id=ir.mimelin.android");
    String landingUrl = System.getProperty("server.landingUrl", "https://app.example");
    String timeZone = System.getProperty("server.timeZone", "Asia/Tehran");
    /** The RSA key pair whose public half the handshake hands out (keys.rsa.public, serverInfo.rsa.public). */
    final KeyPair rsaKeys;
    private final TransferEndpoints transfers;
    final VerificationEndpoints verifications;

    public ReplacementServer() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            rsaKeys = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        AuthEndpoints.register(this);
        PaymentEndpoints.register(this);
        WalletEndpoints.register(this);
        CharityEndpoints.register(this);
        TopUpEndpoints.register(this);
        BillEndpoints.register(this);
        HomeEndpoints.register(this);
        InsuranceEndpoints.register(this);
        FlightEndpoints.register(this);
        transfers = new TransferEndpoints(this);
        verifications = new VerificationEndpoints(this);
        new DanaEndpoints(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer();
        server.listen(port);
        return server;
    }

    private void listen(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", this::dispatch);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        httpServer.setExecutor(executor);
        httpServer.start();
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    /** The base URL the app's Retrofit clients use: http://127.0.0.1:PORT/api/ */
    public String url() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    /**
     * Test-only: the last one-time code issued for the mobile number (no SMS can be sent). No app
     * code calls this.
     */
    public String lastCodeFor(String mobile) {
        try {
            return store.lastCodeFor(Store.normalizeMobile(mobile));
        } catch (ApiError e) {
            return null;
        }
    }

    /** Test-only: the identity verification code last texted to the user with this number, or null. */
    public String lastVerificationCodeFor(String mobile) {
        return verifications.lastCodeFor(mobile);
    }

    /** Test-only: the push tokens the user with this number registered, by device id. */
    public Map<String, String> notificationIdsFor(String mobile) {
        try {
            Store.User user = store.user(Store.normalizeMobile(mobile));
            if (user == null) return null;
            synchronized (store) {
                return new HashMap<>(user.notificationIds);
            }
        } catch (ApiError e) {
            return null;
        }
    }

    /**
     * Test-only: the bank confirms the card payment of this MPL token (the one the payment screen
     * got), or the gateway payment of this transaction identifier, which no app call can do (the
     * bank is not rebuilt). False when it is unknown or already paid.
     */
    public boolean confirmBankPayment(String tokenOrIdentifier) {
        return PaymentEndpoints.confirm(this, tokenOrIdentifier);
    }

    /**
     * Test-only: the backend's operators send the user with this number a message (no app call
     * sends one); false when there is no such user.
     */
    public boolean sendMessage(String mobile, String title, String description) {
        return sendMessage(mobile, title, description, null, null, null, null, null);
    }

    /**
     * Test-only: the same with an attachment (type image, audio, video or file, and the name of a
     * file under server/messages/, which the server then serves at the attachment's url) and an
     * action (type url, pin, discount or phone, its value and extra); a null type for none. False
     * also for an unknown file.
     */
    public boolean sendMessage(String mobile, String title, String description, String attachmentType, String file,
            String actionType, String actionValue, String actionExtra) {
        byte[] bytes = null;
        if (attachmentType != null) {
            try (InputStream in = ReplacementServer.class.getResourceAsStream("messages/" + file)) {
                if (in == null) {
                    return false;
                }
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        try {
            Store.User user = store.user(Store.normalizeMobile(mobile));
            if (user == null) {
                return false;
            }
            synchronized (store) {
                Store.Message message = store.addMessage(user, title, description);
                message.attachmentType = attachmentType;
                message.fileName = file;
                message.file = bytes;
                message.action = actionType == null ? null : obj("type", actionType, "value", actionValue, "extra", actionExtra);
            }
            return true;
        } catch (ApiError e) {
            return false;
        }
    }

    /**
     * Test-only: the bank reports the card-to-card transfer of this MPL token (the SDK's screen,
     * which tells the server nothing): amount in rial to the destination card. False when unknown.
     */
    public boolean confirmCardToCard(String token, String destinationCard, long amountRial) {
        return transfers.confirmBlind(token, destinationCard, amountRial);
    }

    /** Test-only: the dynamic password last issued for this source card (the bank texts it), or null. */
    public String lastDynamicPasswordFor(String sourceCard) {
        return transfers.lastPasswordFor(sourceCard);
    }

    /** Sets the versions the handshake compares the client's version with. */
    public void setVersions(String latest, String minimum) {
        this.latestVersion = latest;
        this.minimumVersion = minimum;
    }

    /** A handler's answer that is a file, sent as is (not as JSON). */
    static final class Download {
        final String type;
        final byte[] bytes;

        Download(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Registers one endpoint; template is the path under /api/ as in ApiService.kt. */
    void route(String method, String template, boolean authorised, Handler handler) {
        routes.add(new Route(method, template, authorised, handler));
    }

    /** A JSON object from key/value pairs, in order (null values are left out by Gson). */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            body = handle(exchange);
        } catch (ApiError e) {
            status = e.status;
            body = obj("success", false, "message", e.getMessage(), "code", e.code);
        } catch (RuntimeException e) {
            status = 500;
            body = obj("success", false, "message", "Server error: " + e, "code", "SERVER_ERROR");
        }
        boolean file = body instanceof Download;
        byte[] bytes = file ? ((Download) body).bytes : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? ((Download) body).type : "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
    }

    private Object handle(HttpExchange exchange) throws IOException, ApiError {
        String rawPath = exchange.getRequestURI().getRawPath();
        if (!rawPath.startsWith(PREFIX)) {
            throw ApiError.notFound("NOT_FOUND", "No endpoint at " + rawPath);
        }
        String rest = rawPath.substring(PREFIX.length());
        while (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        String[] raw = rest.split("/", -1);
        String[] path = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            // Path values are percent-encoded by Retrofit; '+' stays a plus inside a path.
            path[i] = URLDecoder.decode(raw[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        String method = exchange.getRequestMethod().toUpperCase();
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(path);
            if (params == null) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            String token = route.authorised ? authorise(exchange.getRequestHeaders().getFirst("Authorization")) : null;
            Request request = new Request(exchange, params);
            request.token = token;
            request.user = token == null ? null : store.userForToken(token);
            if (route.authorised && request.user == null) {
                throw unauthorised(); // logged out while the body was read
            }
            return route.handler.handle(request);
        }
        if (pathKnown) {
            throw new ApiError(405, "METHOD_NOT_ALLOWED", method + " is not served at " + rest);
        }
        throw ApiError.notFound("NOT_FOUND", "No endpoint at " + rawPath);
    }

    /**
     * The protected client sends "Authorization: <tokenType> <accessToken>" (RetrofitApiHelper,
     * from preferences). The tokens issued are of type Bearer, and no other type is taken.
     */
    private String authorise(String header) throws ApiError {
        String token = null;
        if (header != null && header.trim().startsWith("Bearer ")) {
            token = header.trim().substring("Bearer ".length()).trim();
        }
        if (store.userForToken(token) == null) {
            throw unauthorised();
        }
        return token;
    }

    private static ApiError unauthorised() {
        return new ApiError(401, "UNAUTHORIZED", "The session is not valid; log in again");
    }

    /** Command line: java -cp ... server.ReplacementServer [port] (default 8080). */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReplacementServer server = start(port);
        server.verbose = true;
        System.out.println("Replacement server at " + server.url() + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }
}
