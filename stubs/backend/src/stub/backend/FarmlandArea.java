/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Farmland: my farmland (getMyFarmland), the households of the organisation's village
 * (getMechanismFarmlands), one household's farmland (get by populationId), saving a farmland
 * record with its plots (saveOrUpdate, JSON body), and the crop catalogue (crop/cropTypes).
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.List;

import static stub.backend.Store.str;

public class FarmlandArea implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        b.on("/v5/app/digital/api/farmland/getMyFarmland", r -> {
            String hh = VillageArea.householdOf(store, r);
            JsonObject f = store.find("farmlands", "populationId", hh);
            return f == null ? null : Store.view(f);
        });
        b.on("/v5/app/digital/api/farmland/getMechanismFarmlands", r -> {
            JsonObject me = StartArea.currentPopulation(store, r.session().user);
            String village = me == null ? null : str(me, "villageId");
            List<JsonObject> hh = store.where("population", p -> Store.num(p, "householdPosition", 0) == 1
                    && (village == null || village.equals(str(p, "villageId"))));
            return Pages.page(hh, r);
        });
        b.on("/v5/app/digital/api/farmland/get", r -> {
            String pid = r.get("populationId");
            if (pid == null || pid.isEmpty()) {
                List<JsonObject> all = store.table("farmlands");
                return Pages.page(all, r);
            }
            JsonObject f = store.find("farmlands", "populationId", pid);
            if (f == null) {
                JsonObject p = store.need("population", "populationId", pid, "农户");
                f = new JsonObject();
                for (String k : new String[]{"populationId", "phone", "provinceId", "provinceName", "cityId", "cityName",
                        "areaId", "areaName", "townId", "townName", "villageId", "villageName", "householdAddress"}) {
                    if (p.has(k)) {
                        f.add(k, p.get(k).deepCopy());
                    }
                }
                f.addProperty("userName", str(p, "name"));
                f.addProperty("idCard", str(p, "identityNumber"));
                f.add("farmlandPlotVos", new com.google.gson.JsonArray());
                f.addProperty("cultivatedLandCount", 0);
                f.addProperty("cultivatedLandArea", 0);
                return f;
            }
            return Store.view(f);
        });
        b.on("/v5/app/digital/api/farmland/saveOrUpdate", r -> {
            JsonObject rec = Crud.posted(r);
            if (!rec.has("populationId")) {
                throw ApiError.missing("populationId");
            }
            double area = 0;
            int count = 0;
            if (rec.has("farmlandPlotVos") && rec.get("farmlandPlotVos").isJsonArray()) {
                long plotId = store.nextId("_plots", "plotId");
                for (com.google.gson.JsonElement e : rec.getAsJsonArray("farmlandPlotVos")) {
                    JsonObject plot = e.getAsJsonObject();
                    if (!plot.has("plotId") || Store.num(plot, "plotId", 0) == 0) {
                        plot.addProperty("plotId", plotId++);
                        store.table("_plots").add(Store.obj("plotId", plotId - 1));
                    }
                    area += plot.has("cultivatedLandArea") ? plot.get("cultivatedLandArea").getAsDouble() : 0;
                    count++;
                }
            }
            rec.addProperty("cultivatedLandCount", count);
            rec.addProperty("cultivatedLandArea", area);
            rec.addProperty("auditStatus", 0);
            JsonObject existing = store.find("farmlands", "populationId", str(rec, "populationId"));
            if (existing != null && !rec.has("farmlandId")) {
                rec.add("farmlandId", existing.get("farmlandId"));
            }
            Crud.saveOrUpdate(store, "farmlands", "farmlandId", rec, r);
            return "success";
        });
        b.on("/v4/app/agriculture/crop/cropTypes", Backend.Auth.OPTIONAL, r -> Store.views(store.table("cropTypes")));
    }
}
