/*
 * A stand-in for the game's SDK server at https://sdk.gamesdk.example, which cannot be had here.
 * Written for this project's tests and start: a small working server on OkHttp's MockWebServer 3.14.9
 * that answers the same form POSTs with the same JSON shape, computing every reply from the request
 * and from what it has seen before (nothing is canned).
 *
 * start() points the whole JVM at it: it sets https.proxyHost / https.proxyPort to itself, so an
 * OkHttpClient made afterwards tunnels (CONNECT) https://sdk.gamesdk.example/... here with the app's
 * URLs unchanged, and it sets javax.net.ssl.trustStore* to a new temporary PKCS12 file holding its own
 * certificate (one per JVM, subject alternative name sdk.gamesdk.example), so the TLS handshake is
 * trusted. Nothing else on the JVM's HTTPS will be trusted while those properties are set.
 */
package example.gamesdk.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SdkServer {

    /** The real server's host name; the certificate is issued for it. */
    private static final String HOST = "sdk.gamesdk.example";
    private static final String BASE = "https://" + HOST;
    private static final String NOTIFY_URL = BASE + "/c/notify.php";
    /** The stand-in's own pay signing key (the real server's is unknown here). */
    private static final String SIGN_KEY = "gamesdk-standin-pay-key-7f3a9c";
    private static final String TRUST_STORE_PASSWORD = "sdkserver";

    /** One certificate per JVM, so that a trust store once loaded stays valid for later starts. */
    private static final HeldCertificate CERT = new HeldCertificate.Builder()
            .commonName(HOST)
            .addSubjectAlternativeName(HOST)
            .duration(7, java.util.concurrent.TimeUnit.DAYS)
            .build();

    /** Held strongly so its level is kept: MockWebServer logs every request at INFO. */
    private static final Logger MWS_LOGGER = Logger.getLogger(MockWebServer.class.getName());

    static {
        MWS_LOGGER.setLevel(Level.WARNING);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** What user_info.php learnt about the holder of an issued token. */
    private static final class User {
        final String uid;
        final String accountId;

        User(String uid, String accountId) {
            this.uid = uid;
            this.accountId = accountId;
        }
    }

    /** A refusal of the request, with its reason. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        Refusal(String reason) {
            super(reason, null, false, false);
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, String> signsByOrder = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> formsByPath = new ConcurrentHashMap<>();
    private final Set<String> boundDevices = ConcurrentHashMap.newKeySet();
    private final Set<String> activatedDevices = ConcurrentHashMap.newKeySet();
    private final AtomicLong orderCounter = new AtomicLong();
    private volatile String closedNotice;
    private File trustStoreFile;

    private SdkServer() {
    }

    /** Starts a new stand-in (fresh state) and points the JVM's HTTPS proxy and trust store at it. */
    public static SdkServer start() throws IOException {
        SdkServer s = new SdkServer();
        s.server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERT).build().sslSocketFactory(), true);
        s.server.setDispatcher(s.new Handler());
        s.server.start(InetAddress.getByName("127.0.0.1"), 0);
        s.trustStoreFile = writeTrustStore();
        System.setProperty("javax.net.ssl.trustStore", s.trustStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s.server.getPort()));
        return s;
    }

    /** Stops this stand-in, points the JVM's HTTPS back to the network and deletes its trust store. */
    public void shutdown() throws IOException {
        for (String key : new String[] {"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
                "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(key);
        }
        server.shutdown();
        trustStoreFile.delete();
    }

    /** The switch: a non-null notice closes the game with that notice; null opens it again. */
    public void closeGame(String notice) {
        closedNotice = notice;
    }

    /** The sign issued with that order, or null. */
    public String signOf(String orderId) {
        return orderId == null ? null : signsByOrder.get(orderId);
    }

    /** The forms accepted or refused on that path (e.g. "/c/activate.php"), oldest first; a copy. */
    public List<Map<String, String>> forms(String path) {
        List<Map<String, String>> seen = formsByPath.get(path);
        List<Map<String, String>> copy = new ArrayList<>();
        if (seen != null) {
            for (Map<String, String> form : seen) {
                copy.add(new LinkedHashMap<>(form));
            }
        }
        return copy;
    }

    // ---------------------------------------------------------------- serving

    private final class Handler extends Dispatcher {
        @Override
        public MockResponse peek() {
            // The tunnel (CONNECT) must be upgraded to TLS, or the client's handshake hangs.
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equalsIgnoreCase(request.getMethod())) {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            String path = pathOf(request);
            Map<String, String> form = Collections.unmodifiableMap(readForm(request));
            formsByPath.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(form);
            JsonObject reply = new JsonObject();
            try {
                JsonObject data = answer(path, form);
                reply.addProperty("code", "1");
                reply.addProperty("msg", "ok");
                reply.add("data", data);
            } catch (Refusal r) {
                reply.addProperty("code", "2");
                reply.addProperty("msg", r.getMessage());
            } catch (RuntimeException e) {
                reply.addProperty("code", "2");
                reply.addProperty("msg", "服务器错误: " + e);
            }
            return new MockResponse()
                    .setResponseCode(200)
                    .setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(GSON.toJson(reply));
        }
    }

    private JsonObject answer(String path, Map<String, String> form) throws Refusal {
        switch (path) {
            case "/c/bind_login.php":
                return firstSeen(boundDevices, form, "appid", "channelid", "device_code");
            case "/c/user_info.php":
                return userInfo(form);
            case "/c/order.php":
                return order(form);
            case "/c/activate.php":
                return firstSeen(activatedDevices, form, "channel", "device_code");
            case "/c/auth.php":
                return auth(form);
            default:
                throw new Refusal("未知接口: " + path);
        }
    }

    /**
     * Echoes the required fields, with "first": true the first time these values are seen
     * (a device bound to a game, or activated for a channel).
     */
    private static JsonObject firstSeen(Set<String> seen, Map<String, String> form, String... fields)
            throws Refusal {
        JsonObject data = new JsonObject();
        StringBuilder key = new StringBuilder();
        for (String field : fields) {
            String value = required(form, field);
            data.addProperty(field, value);
            key.append(value).append('\u0000');
        }
        data.addProperty("first", seen.add(key.toString()));
        return data;
    }

    private JsonObject userInfo(Map<String, String> form) throws Refusal {
        String channel = required(form, "channel");
        String sid = required(form, "sid");
        String uid = "u" + md5Hex(channel + ":" + sid).substring(0, 12);
        String accountId = "ac" + md5Hex("account:" + sid).substring(0, 12);
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, new User(uid, accountId));
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("token", token);
        data.addProperty("extra", accountId);
        return data;
    }

    private JsonObject order(Map<String, String> form) throws Refusal {
        String token = required(form, "token");
        String amount = required(form, "amount");
        User user = issuedUser(token);
        if (!isPositiveNumber(amount)) {
            throw new Refusal("金额错误");
        }
        String orderId = "O" + orderCounter.incrementAndGet() + System.currentTimeMillis();
        String extra = form.getOrDefault("ext", "");
        // Channel pay parameters, sorted by key, then the stand-in's key appended directly.
        String signed = "accountId=" + user.accountId
                + "&amount=" + amount
                + "&callbackInfo=" + extra
                + "&cpOrderId=" + orderId
                + "&notifyUrl=" + NOTIFY_URL
                + SIGN_KEY;
        String sign = md5Hex(signed);
        signsByOrder.put(orderId, sign);
        JsonObject ext = new JsonObject();
        ext.addProperty("sign", sign);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.addProperty("notify_url", NOTIFY_URL);
        data.addProperty("extra", extra);
        data.addProperty("ext", GSON.toJson(ext));
        return data;
    }

    private JsonObject auth(Map<String, String> form) throws Refusal {
        String appid = required(form, "appid");
        String channelid = required(form, "channelid");
        String token = required(form, "token");
        User user = issuedUser(token);
        String notice = closedNotice;
        JsonObject data = new JsonObject();
        if (notice == null) {
            data.addProperty("open", true);
            data.addProperty("openContent", "");
            data.addProperty("url", BASE + "/game/index.html"
                    + "?appid=" + urlEncode(appid)
                    + "&channelid=" + urlEncode(channelid)
                    + "&uid=" + urlEncode(user.uid)
                    + "&token=" + urlEncode(token));
        } else {
            data.addProperty("open", false);
            data.addProperty("openContent", notice);
            data.addProperty("url", "");
        }
        return data;
    }

    // ---------------------------------------------------------------- helpers

    private static String required(Map<String, String> form, String field) throws Refusal {
        String value = form.get(field);
        if (value == null || value.isEmpty()) {
            throw new Refusal("缺少参数: " + field);
        }
        return value;
    }

    private User issuedUser(String token) throws Refusal {
        User user = usersByToken.get(token);
        if (user == null) {
            throw new Refusal("无效的token");
        }
        return user;
    }

    private static boolean isPositiveNumber(String amount) {
        try {
            return new BigDecimal(amount.trim()).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String pathOf(RecordedRequest request) {
        String path = request.getPath();
        if (path == null) {
            return "";
        }
        int q = path.indexOf('?');
        return q >= 0 ? path.substring(0, q) : path;
    }

    private static Map<String, String> readForm(RecordedRequest request) {
        Map<String, String> form = new LinkedHashMap<>();
        String body = request.getBody().clone().readUtf8();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            form.put(urlDecode(key), urlDecode(value));
        }
        return form;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a malformed escape: keep it as sent
        }
    }

    private static String urlEncode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String md5Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File writeTrustStore() throws IOException {
        File file = File.createTempFile("sdkserver-trust", ".p12");
        file.deleteOnExit();
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, TRUST_STORE_PASSWORD.toCharArray());
            store.setCertificateEntry(HOST, CERT.certificate());
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                store.store(out, TRUST_STORE_PASSWORD.toCharArray());
            }
        } catch (GeneralSecurityException e) {
            file.delete();
            throw new IOException("cannot write the stand-in's trust store", e);
        }
        return file;
    }
}
