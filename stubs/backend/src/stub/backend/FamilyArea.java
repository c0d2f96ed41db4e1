/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Family and people services: family members and elderly relatives of the caller's household,
 * children at school (campus/stuData), the school platform's identities/apps/auth
 * (/v5/app/educommon), elderly-care menus and the emergency contact (/v12/app/nursing).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

/**
 * Registers request handlers that answer from in-memory Store tables. Household members and aged
 * records are filtered by the caller's household, while students, teachers and the school identity
 * are matched on the session user's phone. The auth and changeId handlers update the shared
 * eduAuth record (its domain and chosen student) and return a token from store.login with a fixed
 * second argument. switchGuardian saves the chosen idCard on the session user and then reuses the
 * menus handler. That handler adds the caller's saved emergency phone to the menus flagged for it.
 */
public class FamilyArea implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        b.on("/v5/app/digital/population/familyMember", r -> Store.views(household(store, r)));
        b.on("/v5/app/digital/population/aged", r -> {
            String hh = VillageArea.householdOf(store, r);
            return Store.views(store.where("aged", a -> hh.equals(str(a, "_householdId"))));
        });
        b.on("/v5/app/digital/campus/stuData", r -> {
            String mobile = r.get("mobile", str(r.session().user, "phone"));
            return Store.views(store.where("students", s -> Store.listHas(s, "_parentPhones", mobile)));
        });
        // school platform
        b.on("/v5/app/educommon/student/identitys", r ->
                Store.views(store.where("babies", s -> Store.listHas(s, "_parentPhones", str(r.session().user, "phone")))));
        b.on("/v5/app/educommon/teacher/identitys", r ->
                Store.views(store.where("teachers", t -> str(r.session().user, "phone").equals(str(t, "_phone")))));
        b.on("/v5/app/educommon/apps/org", r -> Store.views(store.table("eduApps")));
        b.on("/v5/app/educommon/auth", r -> {
            JsonObject user = r.session().user;
            JsonObject cur = store.find("eduAuth", "_phone", str(user, "phone"));
            if (cur == null) {
                throw ApiError.notFound("教育平台身份");
            }
            if (!cur.has("student")) {
                // a parent's platform identity starts on the first of their children
                List<JsonObject> mine = store.where("babies", s -> Store.listHas(s, "_parentPhones", str(user, "phone")));
                if (!mine.isEmpty()) {
                    cur.add("student", student(mine.get(0)));
                }
            }
            JsonObject v = Store.view(cur);
            // a teacher's position at the school the identity is on (EduAuthBeanB.positionName)
            for (JsonObject t : store.where("teachers", x -> str(user, "phone").equals(str(x, "_phone"))
                    && str(cur, "domainName").equals(str(x, "domainName")))) {
                v.addProperty("positionName", str(t, "positionName"));
            }
            v.addProperty("token", store.login(user, "30680").accessToken);
            return v;
        });
        b.on("/v5/app/educommon/changeId", r -> {
            String domain = r.need("domainName");
            JsonObject user = r.session().user;
            JsonObject auth = store.find("eduAuth", "_phone", str(user, "phone"));
            if (auth == null) {
                throw ApiError.notFound("教育平台身份");
            }
            auth.addProperty("domainName", domain);
            String sid = r.get("studentId");
            if (sid != null) {
                JsonObject baby = store.find("babies", "studentId", sid);
                if (baby == null) {
                    throw ApiError.notFound("学生");
                }
                auth.add("student", student(baby));
            }
            JsonObject v = Store.view(auth);
            v.addProperty("userType", r.getInt("userType", 1));
            v.addProperty("token", store.login(user, "30680").accessToken);
            return v;
        });
        // elderly care
        Backend.Handler menus = r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : store.table("careMenus")) {
                JsonObject v = Store.view(m);
                JsonObject call = store.find("emergencyCalls", "_userId", r.session().userId());
                if ("1".equals(str(m, "isEmergencyCall")) && call != null) {
                    v.addProperty("emergencyCallPhone", str(call, "emergencyCallPhone"));
                }
                out.add(v);
            }
            return out;
        };
        b.on("/v12/app/nursing/userClient/number/country/isHelpAgeMember", menus);
        b.on("/v12/app/nursing/userClient/number/country/switchGuardian", r -> {
            String idCard = r.need("idCard");
            String hh = VillageArea.householdOf(store, r);
            if (store.where("aged", a -> hh.equals(str(a, "_householdId")) && idCard.equals(str(a, "idCardNO"))).isEmpty()) {
                throw ApiError.notFound("老人");
            }
            r.session().user.addProperty("_guardedIdCard", idCard);
            return menus.handle(r);
        });
        b.on("/v12/app/nursing/userClient/emergencyCall/get", r -> {
            JsonObject c = store.find("emergencyCalls", "_userId", r.session().userId());
            return c == null ? obj("emergencyCallPhone", "") : Store.view(c);
        });
        b.on("/v12/app/nursing/userClient/emergencyCall/add", r -> {
            String phone = r.need("emergencyCallPhone");
            if (!phone.matches("[0-9+\\-]{3,20}")) {
                throw new ApiError(ApiError.PARAM_ERROR, "电话号码格式错误");
            }
            JsonObject c = store.find("emergencyCalls", "_userId", r.session().userId());
            if (c == null) {
                c = obj("_userId", r.session().userId());
                store.table("emergencyCalls").add(c);
            }
            c.addProperty("emergencyCallPhone", phone);
            return null;
        });
    }

    /** The auth answer's student (EduAuthBean.StudentBean) for a child of the school platform. */
    static JsonObject student(JsonObject baby) {
        return obj("studentId", Long.parseLong(str(baby, "studentId")), "studentName", str(baby, "realName"),
                "className", str(baby, "className"), "gradeName", str(baby, "gradeName"),
                "avatar", str(baby, "avatar"), "sex", Integer.parseInt(str(baby, "sex")), "birthday", str(baby, "birthday"));
    }

    /** Everyone in the caller's household (FarmilyBean fields live on the population record). */
    static List<JsonObject> household(Store store, Req r) {
        String hh = VillageArea.householdOf(store, r);
        return store.where("population", p -> hh.equals(str(p, "populationId")) || hh.equals(str(p, "householderId")));
    }
}
