/*
 * STAND-IN: a small working replacement of the app's two remote services, for tests and local
 * runs: (1) the business backend (paths under /v4/app/agriculture, /v4/app/pest, /v4/web,
 * /v5/app/digital, /v5/app/educommon, /v12/app/nursing; base URL from HostManager /
 * MoreBaseUrlInterceptor keys) and (2) the account and device cloud of the login, bind, device,
 * feedback, FAQ and message libraries (paths /{v}/account, /{v}/user, /{v}/device, /app/cms ...;
 * base from AppGlobalHost). The app reaches it through the Java system property app.host, which
 * the launcher and the tests set to url().
 *
 * Every answer uses the envelope the app parses (com.calsalio.basic.model.ApiResult):
 * {"code":0,"msg":"...","data":...}; errors carry the codes HeTInterceptor and the screens react
 * to (see ApiError). State lives in memory (Store), seeded from stubs/backend/seed.json.
 * Handlers are grouped by area in the *Area classes; an area adds its paths in register().
 *
 * Start: Backend.start(0) in tests, or `java stub.backend.Backend` (-Dbackend.port, default 8090).
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** A path's work: returns the envelope's data (JsonElement, bean, String, null) or a Raw. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A group of paths; each area class implements this. */
    public interface Area {
        void register(Backend b);
    }

    /** An answer sent as is, without the envelope. */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw json(JsonElement e) {
            return new Raw(200, "application/json; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Whether a path needs a valid token. */
    public enum Auth { NONE, OPTIONAL, REQUIRED }

    private static final class Route {
        final Auth auth;
        final Handler handler;

        Route(Auth auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final Pattern VERSIONED = Pattern.compile("^/v\\d+x?(/.*)$");
    /** Allowed distance between the client's timestamp and server time. */
    private static final long TIMESTAMP_WINDOW = 30L * 60 * 1000;

    private final Map<String, Route> routes = new HashMap<>();
    /** Paths served by prefix (object stores whose keys are free-form), longest prefix first. */
    private final Map<String, Route> prefixRoutes = new TreeMap<>((x, y) ->
            x.length() != y.length() ? y.length() - x.length() : x.compareTo(y));
    private final List<String> unknownPaths = Collections.synchronizedList(new ArrayList<>());
    private final Store store = new Store();
    private HttpServer server;
    private ExecutorService pool;

    // ---- life cycle ---------------------------------------------------------------------

    public static Backend start(int port) {
        Backend b = new Backend();
        try {
            b.store.load(Store.seedFile());
            b.registerAreas();
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            b.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            });
            b.server.setExecutor(b.pool);
            b.server.createContext("/", b::serve);
            b.server.start();
            b.store.baseUrl = b.url();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e.getMessage(), e);
        }
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    public Store store() {
        return store;
    }

    /** Puts every seeded table back as the seed has it (tables made at run time and sessions stay). */
    public void reseed() {
        try {
            store.load(Store.seedFile());
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not read its seed: " + e.getMessage(), e);
        }
    }

    /** The SMS code last issued for a phone (what a real phone would receive). */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.latestSms(phone);
        }
    }

    /** Paths the app called that no area serves (for finding gaps). */
    public List<String> unknownPaths() {
        return new ArrayList<>(unknownPaths);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(System.getProperty("backend.port", "8090"));
        Backend b = start(port);
        System.out.println("[backend] stand-in listening on " + b.url());
        Thread.currentThread().join();
    }

    private void registerAreas() {
        Area[] areas = {
                new AccountArea(), new StartArea(), new HomeArea(), new VillageArea(), new FamilyArea(),
                new FarmlandArea(), new FarmingArea(), new UploadArea(), new IdentifyArea(), new DeviceArea(),
                new MessageArea(), new SettingsArea(), new H5Area(), new GreenhouseArea(), new LampArea()
        };
        for (Area a : areas) {
            a.register(this);
        }
    }

    // ---- registration -------------------------------------------------------------------

    /**
     * Adds a path. "/{v}/x" matches any version segment (/v1/x, /v5x/x) and the bare "/x";
     * a GET, POST, PUT or DELETE all reach the handler.
     */
    public void on(String path, Auth auth, Handler h) {
        routes.put(Req.normalize(path), new Route(auth, h));
    }

    public void on(String path, Handler h) {
        on(path, Auth.REQUIRED, h);
    }

    public void open(String path, Handler h) {
        on(path, Auth.NONE, h);
    }

    /** Adds every path under {@code prefix} (e.g. "/cos/" for the COS object store stand-in). */
    public void onPrefix(String prefix, Auth auth, Handler h) {
        prefixRoutes.put(prefix, new Route(auth, h));
    }

    /** The handler registered so far for a path (as given to on), or null; lets an area chain a shared path. */
    public Handler handler(String path) {
        Route r = routes.get(Req.normalize(path));
        return r == null ? null : r.handler;
    }

    private Route lookup(String path) {
        Route r = routes.get(path);
        if (r != null) {
            return r;
        }
        Matcher m = VERSIONED.matcher(path);
        if (m.matches()) {
            r = routes.get("/{v}" + m.group(1));
            if (r != null) {
                return r;
            }
        }
        r = routes.get("/{v}" + path);
        if (r != null) {
            return r;
        }
        for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    // ---- serving ------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        Object result;
        int code = 0;
        String msg = "成功";
        JsonElement errData = null;
        try {
            Req r = Req.parse(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), ex.getRequestBody());
            if (r.path.startsWith("/files/")) {
                serveFile(ex, r.path);
                return;
            }
            if (r.path.equals("/__backend/sms")) {
                result = lastSmsCode(r.get("phone"));
            } else {
                Route route = lookup(r.path);
                if (route == null) {
                    unknownPaths.add(r.method + " " + r.path);
                    System.err.println("[backend] no handler for " + r.method + " " + r.path + " " + r.params.keySet());
                    send(ex, 404, "application/json; charset=UTF-8",
                            Store.obj("code", 404, "msg", "no such path: " + r.path).toString()
                                    .getBytes(StandardCharsets.UTF_8));
                    return;
                }
                synchronized (store) {
                    checkTimestamp(r);
                    checkSign(r);
                    attachSession(r, route.auth);
                    result = route.handler.handle(r);
                }
            }
        } catch (ApiError e) {
            result = null;
            code = e.code;
            msg = e.getMessage();
            errData = e.data;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
            code = 500;
            msg = "服务器内部错误: " + e;
        }
        if (result instanceof Raw) {
            Raw raw = (Raw) result;
            send(ex, raw.status, raw.contentType, raw.body);
            return;
        }
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        if (code != 0) {
            if (errData != null) {
                env.add("data", errData);
            }
        } else if (result != null) {
            env.add("data", result instanceof JsonElement ? (JsonElement) result : Store.GSON.toJsonTree(result));
        } else {
            env.add("data", JsonNull.INSTANCE);
        }
        send(ex, 200, "application/json; charset=UTF-8", Store.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        Store.StoredFile f;
        synchronized (store) {
            f = parts.length > 2 ? store.file(parts[2]) : null;
        }
        if (f == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, f.contentType == null ? "application/octet-stream" : f.contentType, f.bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // ---- checks the interceptors' fields must pass ---------------------------------------

    /** A timestamp, when sent, must be a number close to server time (else the app resyncs). */
    private void checkTimestamp(Req r) {
        String ts = r.get("timestamp");
        if (ts == null || ts.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        long t;
        try {
            t = Long.parseLong(ts.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.TIMESTAMP_ERROR, "timestamp格式错误", new com.google.gson.JsonPrimitive(now));
        }
        if (Math.abs(now - t) > TIMESTAMP_WINDOW) {
            throw new ApiError(ApiError.TIMESTAMP_ERROR, "timestamp已过期", new com.google.gson.JsonPrimitive(now));
        }
    }

    /**
     * A sign, when sent, must be an MD5 (32 hex digits). With -Dbackend.appSecret it is also
     * recomputed the way HetParamsMerge/ReqParamsMerge sign: MD5(METHOD + url + sorted k=v& +
     * secret), accepting the http and the https form of the url.
     */
    private void checkSign(Req r) {
        String sign = r.get("sign");
        if (sign == null || sign.isEmpty()) {
            return;
        }
        if (!sign.matches("[0-9a-fA-F]{32}")) {
            throw new ApiError(ApiError.SIGN_ERROR, "签名错误");
        }
        String secret = System.getProperty("backend.appSecret");
        if (secret == null || secret.isEmpty()) {
            return;
        }
        TreeMap<String, String> sorted = new TreeMap<>(r.params);
        sorted.remove("sign");
        StringBuilder kv = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            kv.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        String hostPath = "127.0.0.1:" + port() + r.path;
        for (String method : new String[]{r.method, "POST", "GET"}) {
            for (String scheme : new String[]{"https://", "http://"}) {
                if (md5(method + scheme + hostPath + kv + secret).equalsIgnoreCase(sign)) {
                    return;
                }
            }
        }
        throw new ApiError(ApiError.SIGN_ERROR, "签名错误");
    }

    private void attachSession(Req r, Auth auth) {
        String token = r.get("accessToken");
        if (token == null || token.isEmpty()) {
            token = r.headers.get("accesstoken");
        }
        if ((token == null || token.isEmpty()) && r.headers.containsKey("authorization")) {
            token = r.headers.get("authorization").replaceFirst("(?i)^bearer\\s+", "");
        }
        Store.Session s = store.session(token);
        if (s != null) {
            r.session = s;
            return;
        }
        if (auth == Auth.REQUIRED) {
            // none sent (e.g. a poll after logout) is not an expired one: no refresh, no logout
            if (token == null || token.isEmpty()) {
                throw new ApiError(ApiError.NO_ACCESS_TOKEN, "缺少accessToken");
            }
            // ended by a login elsewhere: every call answers as the user-status poll does
            if ("elsewhere".equals(store.revokedReason(token))) {
                throw new ApiError(ApiError.LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录");
            }
            throw new ApiError(ApiError.TOKEN_INVALID, "accessToken错误或已过期");
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
