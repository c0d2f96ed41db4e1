/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * One parsed request: query string, form fields, multipart fields and files, and a JSON body
 * (whose top-level scalar fields also appear as parameters), with the caller's session once the
 * token was checked.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /** An uploaded multipart file. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    public JsonElement json;
    /** The request body as sent (e.g. the bytes of an object PUT to the COS stand-in). */
    public byte[] body = new byte[0];
    /** Set by the router when the request carried a valid token. */
    public Store.Session session;

    Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    // ---- access -------------------------------------------------------------------------

    public String get(String name) {
        String v = params.get(name);
        return v == null ? null : v;
    }

    public String get(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The first non-empty of several accepted names. */
    public String any(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw ApiError.missing(name);
        }
        return v;
    }

    /** The first of several accepted names; fails naming the first when none is given. */
    public String needAny(String... names) {
        String v = any(names);
        if (v == null) {
            throw ApiError.missing(names[0]);
        }
        return v;
    }

    public long getLong(String name, long def) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "参数格式错误: " + name);
        }
    }

    public long needLong(String name) {
        need(name);
        return getLong(name, 0);
    }

    public int getInt(String name, int def) {
        return (int) getLong(name, def);
    }

    public JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    public Store.Session session() {
        if (session == null) {
            throw new ApiError(ApiError.TOKEN_INVALID, "accessToken错误或已过期");
        }
        return session;
    }

    public Part file(String... names) {
        for (String n : names) {
            for (Part p : files) {
                if (p.name.equals(n)) {
                    return p;
                }
            }
        }
        return files.isEmpty() ? null : files.get(0);
    }

    // ---- parsing ------------------------------------------------------------------------

    static Req parse(String method, String rawPath, String rawQuery, Map<String, List<String>> hdrs,
                     InputStream body) throws IOException {
        Req r = new Req(method.toUpperCase(), normalize(rawPath));
        for (Map.Entry<String, List<String>> e : hdrs.entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                r.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        parseUrlEncoded(rawQuery, r.params);
        byte[] bytes = readAll(body);
        r.body = bytes;
        String ct = r.headers.getOrDefault("content-type", "");
        String ctl = ct.toLowerCase();
        if (bytes.length > 0 && !isBinary(ctl)) {
            if (ctl.startsWith("multipart/")) {
                parseMultipart(r, bytes, ct);
            } else if (ctl.contains("json") || looksLikeJson(bytes)) {
                String text = new String(bytes, StandardCharsets.UTF_8);
                try {
                    r.json = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    throw new ApiError(ApiError.PARAM_ERROR, "JSON格式错误");
                }
                if (r.json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        if (v.isJsonPrimitive()) {
                            r.params.put(e.getKey(), v.getAsString());
                        } else if (!v.isJsonNull()) {
                            r.params.put(e.getKey(), v.toString());
                        }
                    }
                }
            } else {
                parseUrlEncoded(new String(bytes, StandardCharsets.UTF_8), r.params);
            }
        }
        return r;
    }

    /** Bodies of these types are file contents, kept only in {@link #body}. */
    private static boolean isBinary(String contentType) {
        return contentType.startsWith("image/") || contentType.startsWith("video/")
                || contentType.startsWith("audio/") || contentType.startsWith("application/octet-stream");
    }

    private static boolean looksLikeJson(byte[] b) {
        for (byte x : b) {
            if (x == ' ' || x == '\n' || x == '\r' || x == '\t') {
                continue;
            }
            return x == '{' || x == '[';
        }
        return false;
    }

    /** Decodes %2F-encoded paths (retrofit @Path) and collapses repeated slashes. */
    static String normalize(String raw) {
        String p = raw == null ? "/" : raw;
        try {
            p = URLDecoder.decode(p.replace("+", "%2B"), "UTF-8");
        } catch (Exception ignored) {
            // keep as is
        }
        p = p.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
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

    private static void parseMultipart(Req r, byte[] body, String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "multipart缺少boundary");
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                pos = next;
                continue;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = null;
            String fileName = null;
            String ct = null;
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition")) {
                    name = attr(line, "name");
                    fileName = attr(line, "filename");
                } else if (l.startsWith("content-type")) {
                    ct = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    r.files.add(new Part(name, fileName, ct, content));
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
