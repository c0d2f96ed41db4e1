/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Paging the way the app reads it: com.calsalio.http.bean.PagerListBean
 * {"pager":{totalRows,pageRows,pageIndex,...},"list":[...]} (plus "total"/"records" for the
 * beans that read those names).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public final class Pages {
    private Pages() {
    }

    public static int pageIndex(Req r) {
        return Math.max(1, r.getInt(firstPresent(r, "pageIndex", "pageNum", "pageNo", "page", "current"), 1));
    }

    public static int pageRows(Req r) {
        return Math.max(1, r.getInt(firstPresent(r, "pageRows", "pageSize", "rows", "size", "limit"), 20));
    }

    private static String firstPresent(Req r, String... names) {
        for (String n : names) {
            if (r.get(n) != null && !r.get(n).isEmpty()) {
                return n;
            }
        }
        return names[0];
    }

    /** One page of the records, as views (internal fields dropped). */
    public static JsonObject page(List<JsonObject> all, Req r) {
        JsonArray items = new JsonArray();
        int index = pageIndex(r);
        int rows = pageRows(r);
        int from = (index - 1) * rows;
        for (int i = from; i < Math.min(all.size(), from + rows); i++) {
            items.add(Store.view(all.get(i)));
        }
        return wrap(items, all.size(), index, rows);
    }

    public static JsonObject wrap(JsonArray items, int total, int index, int rows) {
        int pages = (total + rows - 1) / rows;
        JsonObject pager = new JsonObject();
        pager.addProperty("totalRows", total);
        pager.addProperty("pageRows", rows);
        pager.addProperty("pageIndex", index);
        pager.addProperty("paged", true);
        pager.addProperty("defaultPageRows", 20);
        pager.addProperty("totalPages", pages);
        pager.addProperty("currPageRows", items.size());
        pager.addProperty("pageStartRow", (index - 1) * rows);
        pager.addProperty("pageEndRow", (index - 1) * rows + Math.max(0, items.size() - 1));
        pager.addProperty("hasPrevPage", index > 1);
        pager.addProperty("hasNextPage", index < pages);
        JsonObject out = new JsonObject();
        out.add("pager", pager);
        out.add("list", items);
        out.addProperty("total", total);
        out.add("records", items);
        return out;
    }
}
