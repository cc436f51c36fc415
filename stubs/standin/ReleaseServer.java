/*
 * Stand-in for the release SDK's server and the IM SDK's statistics form, which can't be reached
 * from here: one HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers from the
 * request's own values, in the envelope {"code":0,"msg":"...","data":{...}} that JsonCallback reads.
 * - platform/guopan/session: an empty token is refused.
 * - platform/guopan/wallow: a uin in notVerified has no real-name record, one in noBirthday has a
 *   record without a birthday; others get a birthday.
 * - user/token: the session id and pid come from the uid.
 * - order/generate: each order gets a new id.
 * - statics/report/common/form: answers 200 and keeps each body in formBodies.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class ReleaseServer {

    public static final Set<String> notVerified = ConcurrentHashMap.newKeySet();
    public static final Set<String> noBirthday = ConcurrentHashMap.newKeySet();
    public static final List<byte[]> formBodies = new CopyOnWriteArrayList<>();

    private static final AtomicLong orders = new AtomicLong();
    private static HttpServer server;

    /**
     * Starts the server on 127.0.0.1:port; a second call finds it running and does nothing.
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/platform/guopan/session", exchange -> {
            Map<String, String> form = form(exchange);
            envelope(exchange, form.getOrDefault("token", "").isEmpty() ? null : new JSONObject(), "token refused");
        });
        server.createContext("/platform/guopan/wallow", exchange -> {
            Map<String, String> form = form(exchange);
            String uin = form.get("gameUin");
            envelope(exchange, notVerified.contains(uin) ? null : noBirthday.contains(uin) ? new JSONObject()
                    : json("birthday", "1990-01-01"), "no real-name record");
        });
        server.createContext("/user/token", exchange -> {
            String uid = form(exchange).getOrDefault("uid", "");
            envelope(exchange, uid.isEmpty() ? null : json("sessionId", "sid_" + uid, "pid", "pid_" + uid), "no uid");
        });
        server.createContext("/order/generate", exchange -> {
            form(exchange);
            envelope(exchange, json("orderId", "YY" + orders.incrementAndGet()), null);
        });
        server.createContext("/statics/report/common/form", exchange -> {
            formBodies.add(read(exchange));
            reply(exchange, "ok");
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static JSONObject json(String... pairs) {
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                data.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return data;
    }

    /**
     * Code 0 with data, or code 1 with failMsg where data is null.
     */
    private static void envelope(HttpExchange exchange, JSONObject data, String failMsg) throws IOException {
        JSONObject body = new JSONObject();
        try {
            body.put("code", data == null ? 1 : 0).put("msg", data == null ? failMsg : "ok");
            if (data != null) {
                body.put("data", data);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, body.toString());
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                body.write(buffer, 0, length);
            }
        }
        return body.toByteArray();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(read(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
