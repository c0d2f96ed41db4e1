/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * The in-memory state: tables of JSON records seeded from stubs/backend/seed.json, users,
 * sessions (access and refresh tokens), issued SMS codes and uploaded files. Handlers read and
 * change it under the store's lock (Backend runs each request synchronized on the store).
 *
 * Seed conventions: record fields whose name starts with "_" are internal (never sent to the
 * app); a string value "@string/name|fallback" is replaced by the app's string resource "name"
 * (read from src/main/res/values*.xml, or -Dbackend.res=<res dir>) so role-menu rule names
 * match what the app compares them with; the fallback is used when the resource is absent.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A logged-in client: one per issued access token. */
    public static class Session {
        public final String accessToken;
        public final String refreshToken;
        public final JsonObject user;
        /** The app id the token was issued for (third-app tokens carry the third app's id). */
        public final String appId;
        public long expiresAt;
        public boolean revoked;

        Session(String accessToken, String refreshToken, JsonObject user, String appId, long expiresAt) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.user = user;
            this.appId = appId;
            this.expiresAt = expiresAt;
        }

        public String userId() {
            return user.get("userId").getAsString();
        }
    }

    /** An issued SMS code. */
    public static class SmsCode {
        public final String code;
        public final long expiresAt;
        public int failures;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** An uploaded file, served back at /files/{id}/{name}. */
    public static class StoredFile {
        public final String id;
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String id, String name, String contentType, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static final long ACCESS_TOKEN_TTL = 2L * 60 * 60 * 1000;
    public static final long REFRESH_TOKEN_TTL = 30L * 24 * 60 * 60 * 1000;
    public static final long SMS_TTL = 5L * 60 * 1000;

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> sequences = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Map<String, String> revokedTokens = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> latestSms = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private JsonObject settings = new JsonObject();
    String baseUrl = "";

    // ---- seed ---------------------------------------------------------------------------

    static File seedFile() {
        String p = System.getProperty("backend.seed");
        if (p != null && !p.isEmpty()) {
            return new File(p);
        }
        File f = new File("stubs/backend/seed.json");
        if (!f.exists()) {
            File alt = new File("../stubs/backend/seed.json");
            if (alt.exists()) {
                return alt;
            }
        }
        return f;
    }

    static File resDir() {
        String p = System.getProperty("backend.res");
        if (p != null && !p.isEmpty()) {
            return new File(p);
        }
        return new File("src/main/res");
    }

    void load(File seed) throws IOException {
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        Map<String, String> strings = readStrings(resDir());
        root = resolve(root, strings).getAsJsonObject();
        if (root.has("settings")) {
            settings = root.getAsJsonObject("settings");
        }
        JsonObject t = root.getAsJsonObject("tables");
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                list.add(el.getAsJsonObject());
            }
            tables.put(e.getKey(), list);
        }
    }

    /** Reads every <string name="..."> of the default-locale values folders. */
    private static Map<String, String> readStrings(File res) {
        Map<String, String> out = new HashMap<>();
        File[] dirs = res.listFiles((d, n) -> n.equals("values"));
        if (dirs == null) {
            return out;
        }
        Pattern p = Pattern.compile("<string\\s+name=\"([^\"]+)\"[^>]*>(.*?)</string>", Pattern.DOTALL);
        for (File dir : dirs) {
            File[] xmls = dir.listFiles((d, n) -> n.endsWith(".xml"));
            if (xmls == null) {
                continue;
            }
            for (File x : xmls) {
                try {
                    String s = new String(Files.readAllBytes(x.toPath()), StandardCharsets.UTF_8);
                    Matcher m = p.matcher(s);
                    while (m.find()) {
                        String v = m.group(2).trim();
                        if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                            v = v.substring(1, v.length() - 1);
                        }
                        v = v.replace("\\'", "'").replace("\\\"", "\"").replace("&amp;", "&")
                                .replace("&lt;", "<").replace("&gt;", ">");
                        out.put(m.group(1), v);
                    }
                } catch (IOException ignored) {
                    // unreadable file: skip
                }
            }
        }
        return out;
    }

    private static JsonElement resolve(JsonElement el, Map<String, String> strings) {
        if (el.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                o.add(e.getKey(), resolve(e.getValue(), strings));
            }
            return o;
        }
        if (el.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : el.getAsJsonArray()) {
                a.add(resolve(x, strings));
            }
            return a;
        }
        if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString()) {
            String s = el.getAsString();
            if (s.startsWith("@string/")) {
                int bar = s.indexOf('|');
                String name = s.substring("@string/".length(), bar < 0 ? s.length() : bar);
                String fallback = bar < 0 ? name : s.substring(bar + 1);
                return new JsonPrimitive(strings.getOrDefault(name, fallback));
            }
        }
        return el;
    }

    public JsonObject settings() {
        return settings;
    }

    public String setting(String name, String def) {
        return settings.has(name) ? settings.get(name).getAsString() : def;
    }

    // ---- tables -------------------------------------------------------------------------

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    public JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : table(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    public JsonObject need(String table, String field, String value, String what) {
        JsonObject o = find(table, field, value);
        if (o == null) {
            throw ApiError.notFound(what);
        }
        return o;
    }

    public boolean remove(String table, String field, String value) {
        return table(table).removeIf(o -> value != null && value.equals(str(o, field)));
    }

    /** The next id for a table: one more than the largest numeric id seen. */
    public long nextId(String table, String idField) {
        long max = sequences.getOrDefault(table, 0L);
        for (JsonObject o : table(table)) {
            if (o.has(idField)) {
                try {
                    max = Math.max(max, (long) Double.parseDouble(str(o, idField)));
                } catch (NumberFormatException ignored) {
                    // non-numeric ids do not take part
                }
            }
        }
        sequences.put(table, max + 1);
        return max + 1;
    }

    // ---- views --------------------------------------------------------------------------

    /** A copy without internal ("_"-prefixed) fields. */
    public static JsonObject view(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                c.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return c;
    }

    public static JsonArray views(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(view(o));
        }
        return a;
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long num(JsonObject o, String field, long def) {
        String s = str(o, field);
        if (s == null || s.isEmpty()) {
            return def;
        }
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Whether the internal list field (e.g. "_users") of a record contains the value. */
    public static boolean listHas(JsonObject o, String field, String value) {
        JsonElement e = o.get(field);
        if (e == null || !e.isJsonArray()) {
            return false;
        }
        for (JsonElement x : e.getAsJsonArray()) {
            if (x.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- users and sessions -------------------------------------------------------------

    public JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    public JsonObject userByAccount(String account) {
        JsonObject u = find("users", "phone", account);
        if (u == null) {
            u = find("users", "email", account);
        }
        if (u == null) {
            u = find("users", "userId", account);
        }
        return u;
    }

    public String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public Session login(JsonObject user, String appId) {
        long now = System.currentTimeMillis();
        Session s = new Session(token(), token(), user, appId, now + ACCESS_TOKEN_TTL);
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        user.addProperty("_loginCount", num(user, "_loginCount", 0) + 1);
        return s;
    }

    public Session session(String accessToken) {
        if (accessToken == null) {
            return null;
        }
        Session s = byAccess.get(accessToken);
        if (s == null || s.revoked || s.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return s;
    }

    /** Exchanges a refresh token for a new pair; the old pair stops working. */
    public Session refresh(String refreshToken) {
        Session old = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (old == null || old.revoked) {
            return null;
        }
        old.revoked = true;
        byAccess.remove(old.accessToken);
        long now = System.currentTimeMillis();
        Session s = new Session(token(), token(), old.user, old.appId, now + ACCESS_TOKEN_TTL);
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        return s;
    }

    public void logout(Session s) {
        s.revoked = true;
        revokedTokens.put(s.accessToken, "logout");
        byAccess.remove(s.accessToken);
        byRefresh.remove(s.refreshToken);
    }

    /** Ends every other session of the user for the app id (a new login elsewhere). */
    public void revokeOthers(JsonObject user, String appId, Session keep) {
        for (Session s : new ArrayList<>(byAccess.values())) {
            if (s != keep && s.user == user && appId != null && appId.equals(s.appId)) {
                s.revoked = true;
                byAccess.remove(s.accessToken);
                byRefresh.remove(s.refreshToken);
                revokedTokens.put(s.accessToken, "elsewhere");
                revokedTokens.put(s.refreshToken, "elsewhere");
            }
        }
    }

    /** Why a token (access, or refresh for "elsewhere") no longer works ("elsewhere", "logout"), or null when it was never issued. */
    public String revokedReason(String accessToken) {
        return accessToken == null ? null : revokedTokens.get(accessToken);
    }

    // ---- SMS codes ----------------------------------------------------------------------

    public String issueSms(String key) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(key, new SmsCode(code, System.currentTimeMillis() + SMS_TTL));
        latestSms.put(key.substring(key.indexOf(':') + 1), code);
        System.out.println("[backend] SMS code for " + key + ": " + code);
        return code;
    }

    /** The code last sent to a phone or e-mail, whatever it was for. */
    public String latestSms(String account) {
        return account == null ? null : latestSms.get(account);
    }

    public String lastSms(String key) {
        SmsCode c = smsCodes.get(key);
        return c == null ? null : c.code;
    }

    /** Checks and (when consume) uses up a code; a wrong code counts against five tries. */
    public void checkSms(String key, String code, boolean consume) {
        SmsCode c = smsCodes.get(key);
        if (c == null || c.expiresAt < System.currentTimeMillis()) {
            smsCodes.remove(key);
            throw new ApiError(ApiError.VERIFY_CODE_ERROR, "验证码已失效，请重新获取");
        }
        if (code == null || !c.code.equals(code.trim())) {
            if (++c.failures >= 5) {
                smsCodes.remove(key);
            }
            throw new ApiError(ApiError.VERIFY_CODE_ERROR, "验证码错误");
        }
        if (consume) {
            smsCodes.remove(key);
        }
    }

    // ---- files --------------------------------------------------------------------------

    public String saveFile(String name, String contentType, byte[] bytes) {
        String id = String.valueOf(nextId("_files", "id")) + token().substring(0, 6);
        String safe = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(id, new StoredFile(id, safe, contentType, bytes));
        table("_files").add(obj("id", id));
        return baseUrl + "/files/" + id + "/" + safe;
    }

    public StoredFile file(String id) {
        return files.get(id);
    }

    // ---- small JSON helpers -------------------------------------------------------------

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add(String.valueOf(kv[i]), GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }
}
