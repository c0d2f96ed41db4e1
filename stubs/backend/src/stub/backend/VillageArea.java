/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Village public affairs and homesteads: government news by column (getListByPage,
 * handleReadNumber), the household list of a village (homestead/page/household), a household's
 * homesteads (household/homestead, by householdHeadId or populationId) and submitting them
 * (homestead/manage, JSON body {"householdHeadId":..,"pieceList":[..]}).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.backend.Store.str;

public class VillageArea implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        b.on("/v5/app/digital/governmentNews/getListByPage", r -> {
            String col = r.get("colId");
            List<JsonObject> news = store.where("news", n -> (col == null || col.isEmpty() || col.equals(str(n, "colId")))
                    && Store.num(n, "status", 1) == 1);
            news.sort((x, y) -> String.valueOf(str(y, "publishTime")).compareTo(String.valueOf(str(x, "publishTime"))));
            return Pages.page(news, r);
        });
        b.on("/v5/app/digital/governmentNews/handleReadNumber", r -> {
            JsonObject n = store.need("news", "newsId", r.need("newsId"), "新闻");
            n.addProperty("actualNumber", Store.num(n, "actualNumber", 0) + 1);
            n.addProperty("visitTotal", Store.num(n, "visitTotal", 0) + 1);
            n.addProperty("visitorNumber", Store.num(n, "visitorNumber", 0) + 1);
            return String.valueOf(Store.num(n, "visitTotal", 0));
        });
        // households (population records) of the caller's village, for B/G homestead management
        b.on("/v5/app/digital/village/homestead/page/household", r -> {
            JsonObject me = StartArea.currentPopulation(store, r.session().user);
            String village = me == null ? null : str(me, "villageId");
            List<JsonObject> hh = store.where("population", p -> Store.num(p, "householdPosition", 0) == 1
                    && (village == null || village.equals(str(p, "villageId"))));
            return Pages.page(hh, r);
        });
        // the caller's household's homesteads (or the household given by populationId)
        b.on("/v5/app/digital/village/homestead/household/homestead", r -> {
            String household = householdOf(store, r);
            return Store.views(store.where("homesteads", h -> household.equals(str(h, "_householdId"))));
        });
        // submit: a list (or one) of HomesteadBean; replaces the household's homesteads
        b.on("/v5/app/digital/village/homestead/manage", r -> {
            JsonElement body = r.json;
            if (body == null) {
                throw ApiError.missing("body");
            }
            JsonArray items;
            String household;
            if (body.isJsonArray()) {
                items = body.getAsJsonArray();
                household = householdOf(store, r);
            } else {
                JsonObject o = body.getAsJsonObject();
                // the app sends {"householdHeadId":..,"pieceList":[..]} (MyHomesteadModel.HomesteadPayload)
                household = o.has("householdHeadId") ? str(o, "householdHeadId")
                        : o.has("populationId") ? str(o, "populationId") : householdOf(store, r);
                JsonElement list = o.has("pieceList") ? o.get("pieceList")
                        : o.has("homesteadList") ? o.get("homesteadList")
                        : o.has("homesteads") ? o.get("homesteads") : o.has("list") ? o.get("list") : null;
                if (list != null && list.isJsonArray()) {
                    items = list.getAsJsonArray();
                } else {
                    items = new JsonArray();
                    items.add(o);
                }
            }
            List<JsonObject> saved = new ArrayList<>();
            int n = 1;
            for (JsonElement e : items) {
                JsonObject h = e.getAsJsonObject().deepCopy();
                if (!h.has("homesteadName") || str(h, "homesteadName").isEmpty()) {
                    throw ApiError.missing("homesteadName");
                }
                if (!h.has("homesteadPoint") || str(h, "homesteadPoint").isEmpty()) {
                    throw ApiError.missing("homesteadPoint");
                }
                h.addProperty("homesteadNumber", n++);
                h.addProperty("auditStatus", 0);
                h.addProperty("auditOpinion", "");
                h.addProperty("_householdId", household);
                h.addProperty("_userId", r.session().userId());
                saved.add(h);
            }
            store.table("homesteads").removeIf(h -> household.equals(str(h, "_householdId")));
            store.table("homesteads").addAll(saved);
            return "success";
        });
    }

    /** The householder's populationId for the caller, or the one asked for (populationId or householdHeadId). */
    static String householdOf(Store store, Req r) {
        String asked = r.get("householdHeadId");
        if (asked == null || asked.isEmpty()) {
            asked = r.get("populationId");
        }
        if (asked != null && !asked.isEmpty()) {
            return asked;
        }
        JsonObject me = StartArea.currentPopulation(store, r.session().user);
        if (me == null) {
            throw ApiError.notFound("人口信息");
        }
        String head = str(me, "householderId");
        return head == null || head.isEmpty() ? str(me, "populationId") : head;
    }
}
