/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * The start chain's business paths: login check, organisations (company list / switch), third-app
 * tokens, roles (appAuthRole / switchRole) and menu resources, the agriculture sign-on, the
 * current resident (population/current), the province-city cascade, the upgrade notice, the IM
 * account and the operation log.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

public class StartArea implements Backend.Area {

    /** Third apps whose tokens /v5/app/digital/auth/third hands out (ThirdAppTokenHelper). */
    static final String[] THIRD_APPS = {"31023", "31268", "30680", "31038"};
    static final String APP_YANGLAO = "31023";

    private Store store;

    @Override
    public void register(Backend b) {
        store = b.store();
        // LoginCheckModel.validatePhone: only residents/staff the platform knows may log in
        b.on("/v5/app/digital/loginCheck/validate", Backend.Auth.OPTIONAL, r -> {
            String phone = r.needAny("phone", "mobilePhone");
            JsonObject u = store.userByPhone(phone);
            if (u == null || "0".equals(str(u, "_enabled"))) {
                throw new ApiError(ApiError.PHONE_NOT_FOUND, "该手机号未在平台登记，请联系管理员");
            }
            return "ok";
        });
        b.on("/v5/app/digital/auth/signAgriCulture", r -> {
            Store.Session s = r.session();
            Store.Session farm = thirdSession(s, "31038");
            return farm.accessToken;
        });
        b.on("/v5/app/digital/auth/third", this::thirdTokens);

        // organisations
        b.on("/v4/app/agriculture/common/myCompanyList", r -> Pages.page(companies(r.session()), r));
        b.on("/v4/app/agriculture/common/myCompanyListDigital", r -> Pages.page(companies(r.session()), r));
        b.on("/v4/app/agriculture/common/switchCompany", r -> {
            String id = r.need("mechanismId");
            JsonObject user = r.session().user;
            JsonObject c = store.find("companies", "mechanismId", id);
            if (c == null || !Store.listHas(c, "_users", user.get("userId").getAsString())) {
                throw new ApiError(ApiError.FORBIDDEN, "无权切换到该机构");
            }
            user.addProperty("_mechanismId", id);
            return "switch success";
        });
        b.on("/v4/app/agriculture/common/getUserResources", r -> {
            JsonObject role = currentRole(r.session().user);
            int type = role == null ? 1 : (int) Store.num(role, "roleType", 1);
            JsonArray out = new JsonArray();
            for (JsonObject m : menusFor(type)) {
                out.add(obj("rightId", Store.num(m, "ruleId", 0), "rightName", str(m, "ruleName"),
                        "upper", String.valueOf(Store.num(m, "upper", 0)), "level", Store.num(m, "upper", 0) == 0 ? 1 : 2,
                        "order", Store.num(m, "ruleId", 0), "rightCode", "rule_" + str(m, "ruleId"), "type", "menu",
                        "icon", "", "url", "", "subRights", ""));
            }
            return out;
        });

        // roles and menus
        b.on("/v5/app/digital/appRole/appAuthRole", r -> {
            JsonObject user = r.session().user;
            JsonObject cur = currentRole(user);
            JsonArray out = new JsonArray();
            for (JsonObject role : roles(user)) {
                JsonObject v = Store.view(role);
                v.addProperty("phone", str(user, "phone"));
                v.addProperty("isSelect", cur != null && cur == role && user.has("_roleId") ? "1" : "0");
                out.add(v);
            }
            return out;
        });
        b.on("/v5/app/digital/appRole/switchRole", r -> {
            JsonObject user = r.session().user;
            String roleId = r.need("roleId");
            for (JsonObject role : roles(user)) {
                if (roleId.equals(str(role, "roleId"))) {
                    String type = r.get("roleType");
                    if (type != null && !type.equals(str(role, "roleType"))) {
                        throw new ApiError(ApiError.PARAM_ERROR, "角色类型不匹配");
                    }
                    user.addProperty("_roleId", roleId);
                    return str(role, "nickName");
                }
            }
            throw new ApiError(ApiError.FORBIDDEN, "当前角色已丢失，请找管理员确认");
        });
        b.on("/v5/app/digital/appRole/getAccountResources", r -> {
            JsonObject role = currentRole(r.session().user);
            if (role == null) {
                return new JsonArray();
            }
            JsonArray out = new JsonArray();
            for (JsonObject m : menusFor((int) Store.num(role, "roleType", 1))) {
                out.add(obj("ruleId", Store.num(m, "ruleId", 0), "ruleName", str(m, "ruleName"),
                        "upper", Store.num(m, "upper", 0)));
            }
            return out;
        });

        // the resident behind the account
        b.on("/v5/app/digital/population/current", r -> {
            JsonObject p = currentPopulation(store, r.session().user);
            if (p == null) {
                throw ApiError.notFound("人口信息");
            }
            return Store.view(p);
        });

        // province / city / area cascade (ChinaCityManager)
        b.on("/v4/app/agriculture/provincialCascadeNew/all", Backend.Auth.OPTIONAL, r -> {
            List<JsonObject> c = store.table("countryCity");
            return c.isEmpty() ? null : Store.view(c.get(0));
        });

        // newest upgrade notice for this app (AppUpgradeNoticeModel)
        b.open("/v5/app/digital/appUpgradeNotice/getLatest", r -> {
            String source = r.get("sourceApp", "1");
            JsonObject best = null;
            for (JsonObject n : store.table("upgradeNotices")) {
                if (source.equals(str(n, "sourceApp")) && Store.num(n, "status", 1) == 1
                        && (best == null || Store.num(n, "upgradeNoticeId", 0) > Store.num(best, "upgradeNoticeId", 0))) {
                    best = n;
                }
            }
            return best == null ? null : Store.view(best);
        });

        // IM account (ImInfoModel)
        b.on("/v4/app/agriculture/im/getUserInfo", r -> {
            JsonObject user = r.session().user;
            String uid = str(user, "userId");
            JsonObject im = store.find("imUsers", "_userId", uid);
            if (im == null) {
                im = obj("imUuid", store.token(), "imAppName", "agriculture", "imUserId", "im" + uid,
                        "imPassword", store.token().substring(0, 12), "nickName", str(user, "userName"),
                        "accountId", Long.parseLong(uid), "adminId", 0, "activated", 1,
                        "createTime", System.currentTimeMillis(), "_userId", uid);
                store.table("imUsers").add(im);
            }
            return Store.view(im);
        });

        b.on("/v4/app/agriculture/common/saveOperateLog", r -> {
            JsonObject log = new JsonObject();
            for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
                if (!e.getKey().equals("accessToken") && !e.getKey().equals("sign")) {
                    log.addProperty(e.getKey(), e.getValue());
                }
            }
            log.addProperty("_userId", r.session().userId());
            store.table("operateLogs").add(log);
            return null;
        });
    }

    // ---- third-app tokens ---------------------------------------------------------------

    private Object thirdTokens(Req r) {
        Store.Session s = r.session();
        JsonArray out = new JsonArray();
        for (String app : THIRD_APPS) {
            JsonObject t = new JsonObject();
            t.addProperty("appId", Integer.parseInt(app));
            if (APP_YANGLAO.equals(app)) {
                // elderly care: the C-side token, and the B-side one for accounts with an
                // organisation (business or government) role
                boolean organisation = false;
                for (JsonObject role : roles(s.user)) {
                    organisation |= Store.num(role, "roleType", 1) != 1;
                }
                if (organisation) {
                    t.addProperty("bToken", thirdSession(s, app + "_B").accessToken);
                }
                t.addProperty("cToken", thirdSession(s, app + "_C").accessToken);
                t.addProperty("accessToken", thirdSession(s, app + "_C").accessToken);
            } else {
                t.addProperty("accessToken", thirdSession(s, app).accessToken);
            }
            out.add(t);
        }
        return out;
    }

    /** The user's live session for a third app, made on first request. */
    private Store.Session thirdSession(Store.Session main, String appKey) {
        JsonObject user = main.user;
        String key = "_third_" + appKey;
        Store.Session s = store.session(str(user, key));
        if (s == null) {
            s = store.login(user, appKey);
            user.addProperty(key, s.accessToken);
        }
        return s;
    }

    // ---- organisations, roles, menus ----------------------------------------------------

    private List<JsonObject> companies(Store.Session s) {
        JsonObject user = s.user;
        String uid = str(user, "userId");
        String selected = str(user, "_mechanismId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.table("companies")) {
            if (Store.listHas(c, "_users", uid)) {
                JsonObject v = c.deepCopy();
                v.addProperty("isSelected", selected != null && selected.equals(str(c, "mechanismId")) ? 1 : 0);
                out.add(v);
            }
        }
        return out;
    }

    List<JsonObject> roles(JsonObject user) {
        String uid = str(user, "userId");
        return store.where("roles", o -> uid.equals(str(o, "_userId")));
    }

    /** The switched-to role, else the only role, else null. */
    JsonObject currentRole(JsonObject user) {
        List<JsonObject> mine = roles(user);
        String id = str(user, "_roleId");
        for (JsonObject r : mine) {
            if (id != null && id.equals(str(r, "roleId"))) {
                return r;
            }
        }
        return mine.size() == 1 ? mine.get(0) : null;
    }

    private List<JsonObject> menusFor(int roleType) {
        return store.where("menus", m -> Store.listHas(m, "_roleTypes", String.valueOf(roleType)));
    }

    /** The resident record of the user (population table, matched by the user's id: a phone may change). */
    static JsonObject currentPopulation(Store store, JsonObject user) {
        return store.find("population", "_userId", str(user, "userId"));
    }
}
