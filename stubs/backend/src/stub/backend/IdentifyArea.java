/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Smart identification: saving a pest/disease result for an uploaded photo and listing the
 * caller's history (/v4/app/pest/pestResult), growth-stage results (/v4/app/agriculture/discern),
 * supplements, tea growth, and crop-photo collection (/v4/app/agriculture/collectImage).
 * The "recognition" is a lookup in the seeded pest catalogue keyed by the posted crop-pest type
 * (0 pest, 1 tea pest, 2 citrus), and in the seeded growth stages of the posted crop type.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.List;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

/**
 * Serves identification calls from the Store: each add saves the posted record under the caller
 * and answers with a seeded entry picked by recognise, and the list calls return only the caller's
 * records, newest first and paged.
 */
public class IdentifyArea implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        // The app posts imgUrl and cropPestType (0 pest, 1 tea pest, 2 citrus) and reads back a
        // list of candidates (diseases, accuracy, isDiscern, icon, detailUrl, resultId); the record
        // is the first candidate, its resultExpands the others.
        Backend.Handler addPest = r -> {
            JsonObject rec = Crud.posted(r);
            String img = r.needAny("imageUrl", "imgUrl", "url", "picUrl");
            rec.addProperty("imgUrl", img);
            rec.addProperty("imageUrl", img);
            String type = r.get("cropPestType", "0");
            rec.addProperty("cropPestType", type);
            JsonObject match = recognise(store, "pestCatalogue",
                    p -> !p.has("_category") && type.equals(str(p, "_cropPestType")), img);
            Crud.saveOrUpdate(store, "pestResults", "id", rec, r);
            com.google.gson.JsonArray results = new com.google.gson.JsonArray();
            if (match != null) {
                JsonObject res = new JsonObject();
                res.addProperty("resultId", Store.num(rec, "id", 0));
                res.addProperty("diseases", str(match, "pestName"));
                res.addProperty("disasterId", Store.num(match, "pestId", 0));
                // accuracy is the confidence stored on the chosen seed entry, not a score worked
                // out for this photo; a confidence of 0.8734 is shown as 87.34%.
                res.addProperty("accuracy", match.has("confidence") ? match.get("confidence").getAsDouble() : 0);
                res.addProperty("accuracyPercent", String.format(java.util.Locale.ROOT, "%.2f%%", 100 * res.get("accuracy").getAsDouble()));
                res.addProperty("isDiscern", 1);
                res.addProperty("icon", img);
                res.addProperty("imgUrl", img);
                res.addProperty("detailUrl", absolute(store, str(match, "detailUrl")));
                res.addProperty("createTime", Store.num(rec, "createTime", 0));
                results.add(res);
                Crud.merge(rec, res);
            }
            // resultExpands is always empty, so only the one picked candidate is ever returned and
            // there are never alternatives.
            rec.add("resultExpands", new com.google.gson.JsonArray());
            return results;
        };
        b.on("/v4/app/pest/pestResult/add", addPest);
        // tea growth stage: recognised from the tea entries of the catalogue, kept as a tea record,
        // answered in the shape the tea screen reads (discernImgUrl, dataList)
        b.on("/v4/app/pest/pestResult/teaDiscern", r -> {
            JsonObject rec = Crud.posted(r);
            String img = r.needAny("imageUrl", "imgUrl", "url", "picUrl");
            rec.addProperty("imgUrl", img);
            rec.addProperty("tea", 1);
            JsonObject match = recognise(store, "pestCatalogue", p -> "TEA_GROW".equals(str(p, "_category")), img);
            com.google.gson.JsonArray data = new com.google.gson.JsonArray();
            Crud.saveOrUpdate(store, "pestResults", "id", rec, r);
            if (match != null) {
                rec.addProperty("diseases", str(match, "pestName"));
                rec.addProperty("discernResult", str(match, "pestName"));
                rec.addProperty("accuracy", match.has("confidence") ? match.get("confidence").getAsDouble() : 0);
                data.add(obj("id", Store.num(rec, "id", 0), "discernId", Store.num(match, "pestId", 0),
                        "accuracy", rec.get("accuracy").getAsDouble(), "discernResult", str(match, "pestName"),
                        "imgUrl", img, "createTime", Store.num(rec, "createTime", 0),
                        "updateTime", Store.num(rec, "updateTime", 0), "classType", 0, "sampleUrl", ""));
            }
            return obj("discernImgUrl", img, "dataList", data);
        });
        b.on("/v4/app/pest/pestResult/list", r -> {
            List<JsonObject> mine = Crud.mine(store, "pestResults", r);
            String type = r.get("cropPestType", "0");
            mine.removeIf(o -> Store.num(o, "tea", 0) == 1 || !type.equals(String.valueOf(Store.num(o, "cropPestType", 0))));
            List<JsonObject> out = new java.util.ArrayList<>();
            for (JsonObject o : newestFirst(mine)) {
                JsonObject v = Store.view(o);
                v.addProperty("detailUrl", absolute(store, str(o, "detailUrl")));
                out.add(v);
            }
            return Pages.page(out, r);
        });
        // tea rows as TeaGrowRecordData reads them: the stage in discernResult, the time formatted
        b.on("/v4/app/pest/pestResult/getTeaDiscernList", r -> {
            List<JsonObject> mine = Crud.mine(store, "pestResults", r);
            mine.removeIf(o -> Store.num(o, "tea", 0) != 1);
            List<JsonObject> out = new java.util.ArrayList<>();
            for (JsonObject o : newestFirst(mine)) {
                JsonObject v = Store.view(o);
                v.addProperty("discernResult", str(o, "diseases"));
                v.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new java.util.Date(Store.num(o, "createTime", 0))));
                out.add(v);
            }
            return Pages.page(out, r);
        });
        b.on("/v4/app/pest/supplement/add", r -> {
            JsonObject rec = Crud.posted(r);
            // the app sends the pest name (diseases) for a result, advice and contact when filled in
            r.need("diseases");
            r.need("resultId");
            Crud.saveOrUpdate(store, "supplements", "supplementId", rec, r);
            return "success";
        });
        // growth stage: recognised among the seeded stages of the posted crop type (0 crops,
        // 1 grape growth, 2 grape flowering), answered as GrowResultBean (accuracy in percent)
        b.on("/v4/app/agriculture/discern/result/add", r -> {
            JsonObject rec = Crud.posted(r);
            String img = r.needAny("imageUrl", "imgUrl", "url", "picUrl");
            String cropType = r.get("cropType", "0");
            rec.addProperty("imageUrl", img);
            rec.addProperty("imgUrl", img);
            rec.addProperty("icon", img);
            rec.addProperty("cropType", cropType);
            JsonObject stage = recognise(store, "growthStages", p -> cropType.equals(str(p, "_cropType")), img);
            rec.addProperty("isDiscern", stage == null ? 0 : 1);
            if (stage != null) {
                Crud.merge(rec, Store.view(stage));
            }
            Crud.saveOrUpdate(store, "discernResults", "discernResultId", rec, r);
            rec.addProperty("discernId", Store.num(rec, "discernResultId", 0));
            return Store.view(rec);
        });
        b.on("/v4/app/agriculture/discern/result/getList", r -> {
            List<JsonObject> mine = Crud.mine(store, "discernResults", r);
            String cropType = r.get("cropType", "0");
            mine.removeIf(o -> !cropType.equals(str(o, "cropType")));
            return Pages.page(newestFirst(mine), r);
        });
        b.on("/v4/app/agriculture/discern/result/getDetail", r -> {
            String id = r.need("discernResultId");
            for (JsonObject o : Crud.mine(store, "discernResults", r)) {
                if (id.equals(str(o, "discernResultId"))) {
                    return Store.view(o);
                }
            }
            throw ApiError.notFound("识别记录");
        });
        b.on("/v4/app/agriculture/collectImage/add", r -> {
            JsonObject rec = Crud.posted(r);
            r.needAny("imageUrl", "imgUrl", "url", "imageUrls");
            Crud.saveOrUpdate(store, "collectImages", "id", rec, r);
            return "success";
        });
        // read whole as the page (BaseApi.tagMapTypePlain, FreeResultFunc), so no envelope around it
        b.on("/v4/app/agriculture/collectImage/getAccountList", r ->
                Backend.Raw.json(Pages.page(newestFirst(Crud.mine(store, "collectImages", r)), r)));
        b.on("/v4/app/agriculture/collectImage/getAccountStat", r -> {
            List<JsonObject> mine = Crud.mine(store, "collectImages", r);
            long today = System.currentTimeMillis() - 24L * 3600_000L;
            int recent = 0;
            for (JsonObject o : mine) {
                if (Store.num(o, "createTime", 0) >= today) {
                    recent++;
                }
            }
            // review counts as the upload record screen reads them (imageReview 1 effective,
            // 2 invalid, else under review)
            int effective = 0;
            int invalid = 0;
            for (JsonObject o : mine) {
                long review = Store.num(o, "imageReview", 0);
                effective += review == 1 ? 1 : 0;
                invalid += review == 2 ? 1 : 0;
            }
            return obj("totalNum", mine.size(), "todayNum", recent, "reviewAll", mine.size(),
                    "reviewEffective", effective, "reviewInvalid", invalid,
                    "reviewUnderReview", mine.size() - effective - invalid);
        });
    }

    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        l.sort((x, y) -> Long.compare(Store.num(y, "createTime", 0), Store.num(x, "createTime", 0)));
        return l;
    }

    /** Picks the seeded entry of the table that fits; the photo's address chooses among several. */
    private static JsonObject recognise(Store store, String table, java.util.function.Predicate<JsonObject> fits, String image) {
        // No photo is examined here: among the fitting seeded entries, the one at the photo
        // address's hashCode modulo their count is taken, so one address always gives the same
        // answer; floorMod keeps a negative hash in range, e.g. -7 over 3 entries gives index 2.
        List<JsonObject> pool = store.where(table, fits);
        if (pool.isEmpty()) {
            return null;
        }
        return pool.get(Math.floorMod(image.hashCode(), pool.size()));
    }

    /** A page path of the seed on this stand-in's own host (the app loads detailUrl as it is). */
    private static String absolute(Store store, String url) {
        return url == null || url.isEmpty() || url.contains("://") ? url : store.baseUrl + url;
    }
}
