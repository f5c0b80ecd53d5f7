/*
 * Stand-in for Branch's link service (the API the served Branch SDK 5.0.0 calls), because it
 * cannot be had here. Only what inviting friends makes the SDK ask: opening a session and
 * creating a short link. State in memory; every reply is computed from the request.
 *
 * - HTTPS on 127.0.0.1 (Branch.setAPIUrl takes https addresses only), with a certificate for
 *   127.0.0.1 made once by the JDK's keytool. Hosts trust it through sslContext(), as a device
 *   with that certificate installed would. The Branch key is not checked.
 * - POST v1/install, v1/open: opens a session: a new session_id, the identity_id and
 *   device_fingerprint_id the request brings (new ones when it brings none), and "link", the base
 *   of this app's long links.
 * - POST v1/url: answers {"url": url() + "l/<n>?<data>"}, where n counts the links made and <data>
 *   is the link's own data (keys without Branch's $ ~ + marks, such as PromoCode).
 * - Anything else answers 404.
 */
package branchserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BranchServer {
    private static SSLContext ssl;

    private final Gson gson = new Gson();
    private int identities;
    private int sessions;
    private int links;
    private HttpsServer https;

    public static BranchServer start(int port) {
        BranchServer s = new BranchServer();
        try {
            s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (Exception e) {
            throw new RuntimeException("cannot start the Branch stand-in on port " + port, e);
        }
        s.https.createContext("/", s::handle);
        s.https.start();
        return s;
    }

    public String url() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
    }

    public void stop() {
        https.stop(0);
    }

    /** Holds the stand-in's key and trusts its certificate (one for the whole run). */
    public static synchronized SSLContext sslContext() throws Exception {
        if (ssl != null) return ssl;
        File store = File.createTempFile("branch-stand-in", ".p12");
        store.delete();
        char[] password = "stand-in".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(password)).inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool could not make the certificate");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        store.delete();
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, password);
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        return ssl = context;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        JsonObject reply;
        synchronized (this) {
            JsonObject request = gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            reply = route(path, request == null ? new JsonObject() : request);
        }
        byte[] bytes = gson.toJson(reply == null ? error("Unknown endpoint: " + path) : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String path, JsonObject request) {
        switch (path) {
            case "v1/install":
            case "v1/open":
                return openSession(request);
            case "v1/url":
                return createLink(request);
            default:
                return null;
        }
    }

    private JsonObject openSession(JsonObject request) {
        String identity = known(request, "identity_id") ? request.get("identity_id").getAsString() : "id" + (++identities);
        JsonObject reply = new JsonObject();
        reply.addProperty("session_id", "s" + (++sessions));
        reply.addProperty("identity_id", identity);
        reply.addProperty("device_fingerprint_id", known(request, "device_fingerprint_id")
                ? request.get("device_fingerprint_id").getAsString() : "df" + identity.substring(2));
        reply.addProperty("link", url() + "a/" + (request.has("branch_key") ? request.get("branch_key").getAsString() : ""));
        return reply;
    }

    private JsonObject createLink(JsonObject request) {
        StringBuilder query = new StringBuilder();
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if ("$~+".indexOf(e.getKey().charAt(0)) >= 0 || !e.getValue().isJsonPrimitive()) continue;
            query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue().getAsString(), StandardCharsets.UTF_8));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("url", url() + "l/" + (++links) + query);
        return reply;
    }

    private static boolean known(JsonObject request, String key) {
        return request.has(key) && request.get(key).isJsonPrimitive() && !request.get(key).getAsString().equals("bnc_no_value");
    }

    private static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        JsonObject inner = new JsonObject();
        inner.addProperty("message", message);
        e.add("error", inner);
        return e;
    }
}
