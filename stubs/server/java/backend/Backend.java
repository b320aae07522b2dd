// Stand-in for the app's backend (its API server and its OSS file storage), which no run or test
// may reach. A small HTTP server on 127.0.0.1: the app's form-encoded POSTs come in, replies go
// out as {"code":..,"msg":..,"data":..} shaped as the bean each caller parses. State lives in
// memory, seeded from seed.json beside this folder; every reply is computed from that state and
// the request. The "token" header names the user (tokens are issued at login). It also takes the
// OSS SDK's path-style uploads (PUT /bucket/key), keeps the bytes in memory and serves them back,
// and serves the placeholder images and video that the seed names from files/.
//
// Routes live in one class per area (StartRoutes, HomeRoutes, ...), each with a static
// register(Backend); registerAll below lists them.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    /** One route: answers a call with a whole reply (see ok/fail) or a Raw body. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A reply that is not JSON (an HTML page). */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, String body) {
            this.contentType = contentType;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Thrown by a route to refuse a call: answered as {"code":code,"msg":msg}. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void registerAll(Backend b) {
        StartRoutes.register(b);
        HomeRoutes.register(b);
        ShopRoutes.register(b);
        PeopleRoutes.register(b);
        VideoRoutes.register(b);
        EventRoutes.register(b);
        PublishRoutes.register(b);
        WalletRoutes.register(b);
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The state: seed.json as loaded, changed in place by the routes. */
    public final JsonObject state;
    /** token -> userId */
    public final Map<String, Long> sessions = new HashMap<>();
    /** mobile -> the last code sent to it */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** "/bucket/key" -> uploaded bytes */
    public final Map<String, byte[]> storedFiles = new HashMap<>();

    private final File dir;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    /** The folder holding seed.json and files/: system property backend.dir, else stubs/server. */
    public static File serverDir() {
        return new File(System.getProperty("backend.dir", "stubs/server"));
    }

    public Backend(File dir) throws IOException {
        this.dir = dir;
        String seed = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
        this.state = new JsonParser().parse(seed).getAsJsonObject();
        registerAll(this);
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend(serverDir());
        b.listen(port);
        return b;
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.url());
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds a route for a path such as "/users/login" (any method); each path once. */
    public void route(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("route registered twice: " + path);
        }
    }

    // ---- replies ----

    public static JsonObject ok(Object data) {
        return ok(data, "成功");
    }

    public static JsonObject ok(Object data, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", msg);
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply;
    }

    public static Refusal fail(int code, String msg) {
        return new Refusal(code, msg);
    }

    // ---- state helpers ----

    public JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    public JsonObject find(String listName, String idField, long id) {
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idField) && o.get(idField).getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    public long newId(String listName, String idField) {
        long max = 0;
        for (JsonElement e : list(listName)) {
            max = Math.max(max, e.getAsJsonObject().get(idField).getAsLong());
        }
        return max + 1;
    }

    public JsonObject user(long userId) {
        return find("users", "userId", userId);
    }

    /** A seed file name ("files/cover.png") as the address the app loads; full URLs stay. */
    public String fileUrl(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) {
            return name;
        }
        return url() + "/" + name;
    }

    /** One page of items (page counts from 0) as {"hasMoreData":..,"list":[..]}. */
    public static JsonObject page(List<JsonObject> all, int page, int size) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        int from = Math.max(0, page) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            list.add(all.get(i));
        }
        data.addProperty("hasMoreData", from + size < all.size());
        data.add("list", list);
        return data;
    }

    /** Copies the named fields of src that it has. */
    public static JsonObject pick(JsonObject src, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (src.has(f)) {
                o.add(f, src.get(f));
            }
        }
        return o;
    }

    public static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    public static long longOf(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsLong() : 0;
    }

    public static long id(JsonObject user) {
        return user.get("userId").getAsLong();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "2025-06-01 09:30:00" -> "2025-06-01 09:30". */
    public static String shortTime(String time) {
        return time.length() > 16 ? time.substring(0, 16) : time;
    }

    public String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }

    // ---- one request ----

    public class Call {
        public final String method;
        public final String path;
        public final Map<String, String> form;
        private final HttpExchange exchange;

        Call(HttpExchange exchange, Map<String, String> form) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.form = form;
        }

        public Backend backend() {
            return Backend.this;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A form or query field; "" when absent. */
        public String param(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double doubleParam(String name, double def) {
            try {
                return Double.parseDouble(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user the token header names, or null. */
        public JsonObject user() {
            String token = header("token");
            Long id = token == null ? null : sessions.get(token);
            return id == null ? null : Backend.this.user(id);
        }

        /** The user, or a refusal with code 401 as for a logged-out client. */
        public JsonObject needUser() {
            JsonObject u = user();
            if (u == null) {
                throw fail(401, "请先登录");
            }
            return u;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Handler handler = routes.get(path);
            if (handler != null) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), form);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), form);
                }
                Object reply;
                synchronized (this) {
                    try {
                        reply = handler.handle(new Call(ex, form));
                    } catch (Refusal r) {
                        JsonObject o = new JsonObject();
                        o.addProperty("code", r.code);
                        o.addProperty("msg", r.getMessage());
                        reply = o;
                    }
                }
                if (reply instanceof Raw) {
                    send(ex, 200, ((Raw) reply).contentType, ((Raw) reply).body);
                } else {
                    send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            // Any PUT that matches no route is kept as an upload under its whole path, whatever
            // the bucket, the Authorization signature or a Content-MD5 header says. OSS instead
            // refuses a request whose signature does not verify, a bucket that does not exist, or
            // a body whose MD5 does not match the Content-MD5 it was sent with.
            if (method.equals("PUT")) {
                synchronized (this) {
                    storedFiles.put(path, body);
                }
                ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", newToken().substring(0, 24).toUpperCase());
                ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
                send(ex, 200, null, new byte[0]);
                return;
            }
            if (method.equals("GET") || method.equals("HEAD")) {
                byte[] stored;
                synchronized (this) {
                    stored = storedFiles.get(path);
                }
                File file = new File(dir, path.substring(1));
                if (stored == null && path.startsWith("/files/") && !path.contains("..") && file.isFile()) {
                    stored = Files.readAllBytes(file.toPath());
                }
                if (stored != null) {
                    // This stub always sends a stored object whole, with status 200 and only a
                    // Content-Type header, even when the request asks for a byte Range. OSS
                    // answers a Range request with 206 and only the bytes asked for. OSS also
                    // returns the object's ETag and Last-Modified headers on a GET or HEAD.
                    send(ex, 200, contentType(path), method.equals("HEAD") ? null : stored);
                    return;
                }
            }
            // A GET for an upload key that was never stored falls through to this JSON 404. OSS
            // answers a missing object with a 404 whose body is an XML error with the code
            // NoSuchKey.
            System.err.println("[backend] no route: " + method + " " + path);
            send(ex, 404, "application/json;charset=utf-8",
                    "{\"code\":404,\"msg\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8",
                    "{\"code\":500,\"msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/XZ (ECMA-182, reflected), the checksum OSS reports for an upload. */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte x : data) {
            crc ^= (x & 0xFF);
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    /** The items of a state list as objects, in order. */
    public List<JsonObject> objects(String listName) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(listName)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }
}
