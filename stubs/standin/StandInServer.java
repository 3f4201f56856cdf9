/*
 * Stand-in for the SDK's backend (sign-in, pay orders, role reports, user centre, community, chat,
 * gifts, activities), which can't be had here. A plain JDK HTTP server on 127.0.0.1 only; its data
 * is data.json beside this file, its state lives in memory. Not part of the SDK.
 * Wire format: POST form fields (or GET query) to /api/<name>; reply {"code":0,"msg":"...","data":...}.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    /** the port that the manifest's ML_API setting names */
    public static final int PORT = manifestPort();
    private static StandInServer running;

    public interface Endpoint {
        Object handle(Req r) throws Refusal;
    }

    public static class Refusal extends Exception {
        public final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** an HTML page instead of a JSON reply */
    public static class Html {
        public final String page;

        public Html(String page) {
            this.page = page;
        }
    }

    /** a file's bytes instead of a JSON reply (images) */
    public static class Raw {
        public final String type;
        public final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** a reply with its own msg */
    public static class Msg {
        public final String msg;
        public final Object data;

        public Msg(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** the game named by the gameid header */
        public JsonObject game() throws Refusal {
            String id = headers.containsKey("gameid") ? headers.get("gameid") : "";
            for (JsonElement g : data.getAsJsonArray("games")) {
                if (g.getAsJsonObject().get("gameid").getAsString().equals(id)) {
                    return g.getAsJsonObject();
                }
            }
            throw new Refusal(1001, "游戏不存在：" + id);
        }

        /** the account that the token header belongs to */
        public JsonObject user() throws Refusal {
            String name = tokens.get(headers.containsKey("token") ? headers.get("token") : "");
            if (name == null) {
                throw new Refusal(1002, "请先登录");
            }
            return account(name);
        }
    }

    public JsonObject data;
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    public JsonObject account(String username) throws Refusal {
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("username").getAsString().equals(username)) {
                return a.getAsJsonObject();
            }
        }
        throw new Refusal(1003, "账号不存在");
    }

    /** loads data.json again and forgets all state */
    public synchronized void reset() {
        try {
            File file = new File("stubs/standin/data.json");
            if (!file.exists()) {
                file = new File(new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "../../stubs/standin/data.json");
            }
            data = gson.fromJson(new String(Files.readAllBytes(file.toPath()), "UTF-8"), JsonObject.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        state.clear();
        tokens.clear();
    }

    private static int manifestPort() {
        try {
            String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/").matcher(manifest);
            return m.find() ? Integer.parseInt(m.group(1)) : 18765;
        } catch (Exception e) {
            return 18765;
        }
    }

    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.reset();
            AccountEndpoints.register(s);
            MineEndpoints.register(s);
            WelfareEndpoints.register(s);
            CommunityEndpoints.register(s);
            ChatEndpoints.register(s);
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.http.createContext("/", s.new Handler());
            s.http.start();
            running = s;
        }
        return running;
    }

    private static Map<String, String> parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) {
            return into;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return into;
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) {
            try {
                // "//" in a path counts as "/" (the SDK appends both "name" and "/name" to the base)
                String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
                String name = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
                Req r = new Req();
                for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                    r.headers.put(h.getKey().toLowerCase(), URLDecoder.decode(h.getValue().get(0), "UTF-8"));
                }
                parse(ex.getRequestURI().getRawQuery(), r.params);
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                parse(body.toString("UTF-8"), r.params);
                JsonObject reply = new JsonObject();
                Endpoint endpoint = endpoints.get(name);
                Object result;
                if (endpoint == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                try {
                    synchronized (StandInServer.this) {
                        result = endpoint.handle(r);
                    }
                    if (result instanceof Raw) {
                        ex.getResponseHeaders().set("Content-Type", ((Raw) result).type);
                        ex.sendResponseHeaders(200, ((Raw) result).bytes.length);
                        ex.getResponseBody().write(((Raw) result).bytes);
                        ex.close();
                        return;
                    }
                    if (result instanceof Html) {
                        send(ex, "text/html; charset=UTF-8", ((Html) result).page);
                        return;
                    }
                    reply.addProperty("code", 0);
                    reply.addProperty("msg", result instanceof Msg ? ((Msg) result).msg : "成功");
                    reply.add("data", gson.toJsonTree(result instanceof Msg ? ((Msg) result).data : result));
                } catch (Refusal refusal) {
                    reply.addProperty("code", refusal.code);
                    reply.addProperty("msg", refusal.getMessage());
                }
                send(ex, "application/json; charset=UTF-8", gson.toJson(reply));
            } catch (Exception e) {
                e.printStackTrace();
                ex.close();
            }
        }

        private void send(HttpExchange ex, String type, String text) throws Exception {
            byte[] bytes = text.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    /** small helper for endpoint classes: a JSON object from key/value pairs */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : v.toString());
            }
        }
        return o;
    }

    /** the JSON array under key in o, created when missing */
    public static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }
}
