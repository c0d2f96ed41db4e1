/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Small helpers the area handlers share: records owned by the caller, records made from what
 * was posted (form fields or a JSON body), and id lookups.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.backend.Store.str;

public final class Crud {
    private Crud() {
    }

    /** Fields the interceptors add; never stored in a record. */
    private static final Set<String> TRANSPORT = Set.of("accessToken", "sign", "timestamp", "appId", "version");

    /** Records of a table belonging to the caller (by "_userId", else by "phone"). */
    public static List<JsonObject> mine(Store store, String table, Req r) {
        String uid = r.session().userId();
        String phone = str(r.session().user, "phone");
        return store.where(table, o -> uid.equals(str(o, "_userId"))
                || (!o.has("_userId") && phone != null && phone.equals(str(o, "phone"))));
    }

    /** The posted record: the JSON body object, else the form/query fields. */
    public static JsonObject posted(Req r) {
        JsonObject body = r.jsonObject();
        if (body != null) {
            return body.deepCopy();
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (TRANSPORT.contains(e.getKey())) {
                continue;
            }
            String v = e.getValue();
            String t = v.trim();
            if ((t.startsWith("{") && t.endsWith("}")) || (t.startsWith("[") && t.endsWith("]"))) {
                try {
                    o.add(e.getKey(), JsonParser.parseString(t));
                    continue;
                } catch (RuntimeException ignored) {
                    // plain text after all
                }
            }
            o.addProperty(e.getKey(), v);
        }
        return o;
    }

    /** Copies every field of src onto dst (an update keeps fields not sent). */
    public static void merge(JsonObject dst, JsonObject src) {
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            dst.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /**
     * Saves a posted record: with an existing id it updates that record (which must be the
     * caller's), otherwise it adds a new one with the next id and the caller as owner.
     */
    public static JsonObject saveOrUpdate(Store store, String table, String idField, JsonObject rec, Req r) {
        String id = str(rec, idField);
        long now = System.currentTimeMillis();
        if (id != null && !id.isEmpty() && !"0".equals(id)) {
            JsonObject old = store.find(table, idField, id);
            if (old == null) {
                throw ApiError.notFound("记录");
            }
            String owner = str(old, "_userId");
            if (owner != null && !owner.equals(r.session().userId()) && !r.session().user.has("_admin")) {
                throw new ApiError(ApiError.FORBIDDEN, "无权修改该记录");
            }
            merge(old, rec);
            old.addProperty("updateTime", now);
            return old;
        }
        rec.addProperty(idField, store.nextId(table, idField));
        rec.addProperty("_userId", r.session().userId());
        if (!rec.has("createTime")) {
            rec.addProperty("createTime", now);
        }
        rec.addProperty("updateTime", now);
        store.table(table).add(rec);
        return rec;
    }
}
