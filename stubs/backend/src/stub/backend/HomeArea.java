/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Home tab paths: the organisation's function grid (mechanismApp/getList), the kindergarten and
 * nursing-home panels (campus/getBehaviorData, nursing/getNursingHomeDetail).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.backend.Store.str;

/**
 * Answers the three home-tab calls only from seeded Store tables; in the function grid and campus
 * panel, an absent filter value or a record without the filtered field keeps that record rather
 * than dropping it.
 */
public class HomeArea implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        // AuthorityBean list of the current organisation (loginType: 1 C, 2 B, 3 G): the one of the
        // role the user is in where the role names one (the government role, switched to without a
        // company switch), else the one last switched to
        b.on("/v5/app/digital/mechanismApp/getList", r -> {
            JsonObject role = store.find("roles", "roleId", str(r.session().user, "_roleId"));
            String mech = str(role != null && role.has("_mechanismId") ? role : r.session().user, "_mechanismId");
            String loginType = r.get("loginType");
            JsonArray out = new JsonArray();
            for (JsonObject a : store.table("mechanismApps")) {
                boolean orgOk = mech == null || !a.has("mechanismId") || mech.equals(str(a, "mechanismId"));
                boolean typeOk = loginType == null || !a.has("_loginTypes") || Store.listHas(a, "_loginTypes", loginType);
                if (orgOk && typeOk) {
                    out.add(Store.view(a));
                }
            }
            return out;
        });
        b.on("/v5/app/digital/campus/getBehaviorData", r -> {
            String org = r.get("orgId");
            return Store.views(store.where("kindergartens", k -> org == null || org.isEmpty() || org.equals(str(k, "orgId"))));
        });
        // NurseHomeBean for the home panel, PensionBean fields for MechanismModel (same record)
        b.on("/v5/app/digital/nursing/getNursingHomeDetail", r -> {
            String phone = r.get("phone", str(r.session().user, "phone"));
            for (JsonObject n : store.table("nursingHomes")) {
                if (Store.listHas(n, "_phones", phone)) {
                    return Store.view(n);
                }
            }
            throw ApiError.notFound("养老院");
        });
    }
}
