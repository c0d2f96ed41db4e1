/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Farmland: my farmland (getMyFarmland), the households of the organisation's village
 * (getMechanismFarmlands), one household's farmland (get by populationId), saving a farmland
 * record with its plots (saveOrUpdate, JSON body), the crop catalogue (crop/cropTypes), and place
 * suggestions from the seeded places for the map search (AMap Inputtips stand-in).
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
            return f == null ? null : withCrops(Store.view(f));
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
                // an id naming the household (minus its populationId): the app posts it back, not the populationId
                f.addProperty("farmlandId", -Store.num(p, "populationId", 0));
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
            // the app posts every field of its bean: on an update (farmlandId of a stored record)
            // an id or number left at 0 keeps the stored value (populationId, mechanismId, ...)
            if (store.find("farmlands", "farmlandId", str(rec, "farmlandId")) != null) {
                for (String k : new java.util.ArrayList<>(rec.keySet())) {
                    if (rec.get(k).isJsonPrimitive() && rec.get(k).getAsJsonPrimitive().isNumber()
                            && rec.get(k).getAsDouble() == 0) {
                        rec.remove(k);
                    }
                }
            } else if (Store.num(rec, "farmlandId", 0) < 0) {
                // the first save of a household's made-up record (get): stored under that household
                rec.addProperty("populationId", -Store.num(rec, "farmlandId", 0));
                rec.remove("farmlandId");
            }
            if (!rec.has("populationId") && !rec.has("farmlandId")) {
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
        // place suggestions for AMap's Inputtips stand-in (stubs/lib): name, district or address
        // holding the keyword; a city-limited query keeps the places of that city (name or adcode)
        b.on("/amap/v3/assistant/inputtips", Backend.Auth.NONE, r -> {
            String key = r.get("keywords", "");
            String city = r.get("city", "");
            boolean limit = "true".equals(r.get("citylimit"));
            return Store.views(store.where("places", p -> !key.isEmpty()
                    && (str(p, "name").contains(key) || str(p, "district").contains(key) || str(p, "address").contains(key))
                    && (!limit || city.isEmpty() || str(p, "district").contains(city) || str(p, "adcode").startsWith(city))));
        });
    }

    /** The farmland's crops (farmlandCropList): the distinct crops of its plots, as the summaries read them. */
    private static JsonObject withCrops(JsonObject f) {
        com.google.gson.JsonArray crops = new com.google.gson.JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        if (f.has("farmlandPlotVos") && f.get("farmlandPlotVos").isJsonArray()) {
            for (com.google.gson.JsonElement p : f.getAsJsonArray("farmlandPlotVos")) {
                JsonObject plot = p.getAsJsonObject();
                if (plot.has("farmlandCropLists") && plot.get("farmlandCropLists").isJsonArray()) {
                    for (com.google.gson.JsonElement c : plot.getAsJsonArray("farmlandCropLists")) {
                        if (seen.add(String.valueOf(str(c.getAsJsonObject(), "cropName")))) {
                            crops.add(c.deepCopy());
                        }
                    }
                }
            }
        }
        f.add("farmlandCropList", crops);
        return f;
    }
}
