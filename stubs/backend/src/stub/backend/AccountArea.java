/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * Account cloud paths of the login library (hetloginbizsdk HetLoginSDKRequestURL, basic
 * LoginModel/Api): SMS codes, login by SMS code or password, token refresh, user status, logout,
 * user info, avatar, password reset/change, account binding, push binding, third-party accounts.
 * "/{v}" stands for AppDelegate.getHttpVersion() (any /vN prefix, or none).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

public class AccountArea implements Backend.Area {

    private Store store;
    /** When a code was last sent per purpose and account, for the one-minute resend limit. */
    private final java.util.Map<String, Long> smsSentAt = new java.util.concurrent.ConcurrentHashMap<>();
    private static final long SMS_INTERVAL = 60_000L;

    @Override
    public void register(Backend b) {
        store = b.store();
        // SMS code for login (LOGIN_VERI_CODE_PATH; LoginApi.requestSmsCode sends mobilePhone)
        b.on("/{v}/account/getVeriCode", Backend.Auth.OPTIONAL, this::loginCode);
        b.on("/{v}/account/getSmsCode", Backend.Auth.OPTIONAL, this::loginCode);
        b.open("/{v}/account/checkPhone", r -> {
            String phone = r.needAny("mobilePhone", "phone", "account");
            if (store.userByPhone(phone) == null) {
                throw new ApiError(ApiError.PHONE_NOT_FOUND, "手机号未注册");
            }
            return null;
        });
        // login by SMS code (LOGIN_BY_MOBILE_PATH)
        Backend.Handler smsLogin = this::loginBySms;
        b.open("/{v}/account/loginByMobilePhone", smsLogin);
        b.open("/{v}/account/loginBySmsCode", smsLogin);
        b.open("/{v}/account/login/sms", smsLogin);
        // login by password (LOGIN_PATH, ComParamContact.Login)
        b.open("/{v}/account/login", this::loginByPassword);
        // logout (ComParamContact.Loginout)
        Backend.Handler logout = r -> {
            store.logout(r.session());
            return null;
        };
        b.on("/{v}/account/logout", logout);
        b.on("/{v}/account/loginOut", logout);
        // token refresh (ComParamContact.Token)
        Backend.Handler refresh = this::refresh;
        b.open("/{v}/account/token/refresh", refresh);
        b.open("/{v}/account/refreshToken", refresh);
        b.open("/{v}/token/refresh", refresh);
        b.open("/{v}/account/token/refreshToken", refresh);
        // user status polling (ComParamContact.UserStatus)
        Backend.Handler status = this::userStatus;
        b.on("/{v}/user/status", Backend.Auth.OPTIONAL, status);
        b.on("/{v}/user/getStatus", Backend.Auth.OPTIONAL, status);
        b.on("/{v}/account/status", Backend.Auth.OPTIONAL, status);
        b.on("/{v}/account/userStatus", Backend.Auth.OPTIONAL, status);
        // user info
        // also the app's user-status poll (ComParamContact.UserStatus): a token ended by a login
        // on another client answers 100021006
        b.on("/{v}/user/get", Backend.Auth.OPTIONAL, r -> r.session == null ? userStatus(r) : userInfo(r.session().user));
        b.on("/{v}/user/update", this::updateUser);
        b.on("/{v}/user/uploadAvatar", this::uploadAvatar);
        b.on("/{v}/user/getUserByAccount", r -> {
            String account = r.needAny("account", "phone");
            JsonObject u = store.userByAccount(account);
            if (u == null) {
                // the app's words: login_error_code_100021001 「**未注册」 with the account
                throw new ApiError(ApiError.ACCOUNT_NOT_REGISTERED, account + "未注册");
            }
            JsonObject v = userInfo(u);
            String deviceId = r.get("deviceId");
            if (deviceId != null) {
                // sharing a device: 1 may be shared with this user, 2 already shared
                boolean shared = !store.where("deviceShares", s -> deviceId.equals(str(s, "deviceId"))
                        && str(u, "userId").equals(str(s, "_userId"))).isEmpty();
                v.addProperty("share", shared ? 2 : 1);
            }
            return v;
        });
        b.on("/{v}/user/search", r -> {
            String key = r.get("keyword", r.get("account", ""));
            JsonArray out = new JsonArray();
            for (JsonObject u : store.table("users")) {
                if (key.isEmpty() || String.valueOf(str(u, "phone")).contains(key)
                        || String.valueOf(str(u, "userName")).contains(key)) {
                    out.add(userInfo(u));
                }
            }
            return out;
        });
        // password
        b.open("/{v}/account/password/getVeriCode", r -> issue("pwd:", r.needAny("account", "mobilePhone")));
        b.open("/{v}/account/password/checkVeriCode", r -> checkAndIssueRandom("pwd:", r));
        b.open("/{v}/account/password/setPassword", this::resetPassword);
        b.on("/{v}/account/password/setPwd", r -> {
            JsonObject u = r.session().user;
            u.addProperty("_passwordDigest", r.need("password"));
            u.addProperty("isSetPwd", "1");
            return null;
        });
        b.on("/{v}/account/password/update", r -> {
            JsonObject u = r.session().user;
            if (!passwordMatches(u, r.need("oldPassword"), false)) {
                throw new ApiError(ApiError.PASSWORD_ERROR, "原密码错误");
            }
            u.addProperty("_passwordDigest", r.need("password"));
            u.addProperty("isSetPwd", "1");
            return null;
        });
        // register (a phone not yet known)
        b.open("/{v}/account/register/getVeriCode", r -> {
            String account = r.needAny("account", "mobilePhone");
            if (store.userByAccount(account) != null) {
                throw new ApiError(100021300, "用户已存在");
            }
            return issue("reg:", account);
        });
        b.open("/{v}/account/register/checkVeriCode", r -> checkAndIssueRandom("reg:", r));
        b.open("/{v}/account/register/setAccount", this::register);
        // account binding (bind phone / e-mail to the logged-in account)
        b.on("/{v}/account/bind/checkPassword", r -> {
            if (!passwordMatches(r.session().user, r.need("password"), false)) {
                throw new ApiError(ApiError.PASSWORD_ERROR, "密码错误");
            }
            return null;
        });
        b.open("/{v}/account/bind/getVeriCode", r -> issue("bind:", r.need("account")));
        b.on("/{v}/account/bind/setAccount", r -> {
            String account = r.need("account");
            store.checkSms("bind:" + account, r.need("code"), true);
            JsonObject other = store.userByAccount(account);
            JsonObject u = r.session().user;
            if (other != null && other != u) {
                throw new ApiError(100021300, "该账号已被绑定");
            }
            u.addProperty(account.contains("@") ? "email" : "phone", account);
            if (r.get("password") != null && !r.get("password").isEmpty()) {
                u.addProperty("_passwordDigest", r.get("password"));
                u.addProperty("isSetPwd", "1");
            }
            return null;
        });
        // push registration
        b.on("/{v}/push/bind", r -> {
            r.session().user.addProperty("_pushDeviceId", r.need("deviceId"));
            return null;
        });
        b.on("/{v}/push/unbind", r -> {
            r.session().user.remove("_pushDeviceId");
            return null;
        });
        // third-party accounts
        b.open("/{v}/user/third/query", r -> {
            JsonObject link = thirdLink(r.need("thirdId"), r.need("type"));
            return obj("exist", link != null ? 1 : 0, "account", link == null ? null : str(link, "_userId"));
        });
        // login with a QQ/Weibo/WeChat id (type 1 WeChat, 2 Weibo, 3 QQ): 100010112 = not linked
        // yet; with a phone and the random of its checked SMS code the id is linked to that phone's
        // account (made when the phone is new) and logged in (BindAccountActivity)
        b.open("/{v}/user/third/login", this::thirdLogin);
        b.open("/{v}/account/checkVeriCode", r -> checkAndIssueRandom("", r));
        // the Weibo open API's user profile (SinaLogin, host app.host.weibo): the approved uid's
        b.open("/2/users/show.json", r -> {
            String uid = r.need("uid");
            // Weibo's open API answers users/show with the profile the account holder actually
            // set, but this stub makes one up from the uid alone: "id" is the uid with each
            // non-digit character turned into 0, both names are a fixed prefix plus the uid's last
            // four characters, gender, province, city and location are always the same values, and
            // every image URL is empty.
            JsonObject w = obj("id", Long.parseLong(uid.replaceAll("\\D", "0")), "idstr", uid,
                    "screen_name", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)),
                    "name", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)),
                    "gender", "m", "province", "44", "city", "3", "location", "广东 深圳",
                    "profile_image_url", "", "avatar_large", "", "avatar_hd", "");
            return Backend.Raw.json(w);
        });
        // WeChat login by unionId (ThirdLoginManager): 100010112 = third-party id not linked yet,
        // the app then offers binding
        b.open("/{v}/user/third/queryAccount", r -> {
            JsonObject link = thirdLink(r.need("thirdId"), r.need("type"));
            if (link == null) {
                throw new ApiError(100010112, "第三方账号未绑定");
            }
            JsonObject u = store.need("users", "userId", str(link, "_userId"), "用户");
            return authModel(store.login(u, r.get("appId")), u);
        });
        b.on("/{v}/user/third/bind", this::bindThird);
        b.on("/{v}/user/third/account/relate", this::bindThird);
        b.on("/{v}/user/third/relate", this::bindThird);
        b.on("/{v}/user/third/unbind", r -> {
            String uid = r.session().userId();
            String type = r.need("type");
            store.table("thirdAccounts").removeIf(o -> uid.equals(str(o, "_userId")) && type.equals(str(o, "type")));
            return null;
        });
        b.on("/{v}/user/third/listBind", r -> {
            String uid = r.session().userId();
            // the account's own phone (type 6) and e-mail (type 7) are bindings too
            JsonObject u = r.session().user;
            JsonArray out = new JsonArray();
            if (str(u, "phone") != null && !str(u, "phone").isEmpty()) {
                out.add(obj("type", 6, "name", str(u, "phone")));
            }
            if (str(u, "email") != null && !str(u, "email").isEmpty()) {
                out.add(obj("type", 7, "name", str(u, "email")));
            }
            out.addAll(Store.views(store.where("thirdAccounts", o -> uid.equals(str(o, "_userId")))));
            return out;
        });
        // location by city name (GetLocationApi); "ip" locates the caller by its address: every
        // caller is on this machine, at the first seeded location
        b.open("/{v}/app/env/location", r -> {
            String city = r.get("city", "");
            for (JsonObject c : store.table("locations")) {
                if (city.isEmpty() || "ip".equals(city) || city.equals(str(c, "city"))) {
                    return Store.view(c);
                }
            }
            throw ApiError.notFound("城市");
        });
        // the region picker's area files (GetLocationPresenter reads the second: the home country,
        // the first row of countryCity; the first file holds the other countries)
        b.open("/{v}/app/env/appAreaJsonFile/get/appJsonFile", r -> {
            JsonArray files = new JsonArray();
            for (int foreign = 1; foreign >= 0; foreign--) {
                files.add(obj("fileUrl", store.baseUrl + "/app/env/appAreaJsonFile/file?isForeign=" + foreign,
                        "fileVersion", 1, "isForeign", foreign));
            }
            return files;
        });
        // one area file, as ProvincesBean reads it: [{id, p, cl: [{id, cty, al: [{id, a}]}]}]
        b.open("/{v}/app/env/appAreaJsonFile/file", r -> {
            boolean foreign = "1".equals(r.get("isForeign"));
            java.util.List<JsonObject> countries = store.table("countryCity");
            JsonArray out = new JsonArray();
            for (int i = foreign ? 1 : 0; i < (foreign ? countries.size() : Math.min(1, countries.size())); i++) {
                for (JsonElement pa : countries.get(i).getAsJsonArray("partitions")) {
                    for (JsonElement pe : pa.getAsJsonObject().getAsJsonArray("provinces")) {
                        JsonObject p = pe.getAsJsonObject();
                        JsonArray cl = new JsonArray();
                        for (JsonElement ce : p.getAsJsonArray("cities")) {
                            JsonObject c = ce.getAsJsonObject();
                            JsonArray al = new JsonArray();
                            for (JsonElement ae : c.getAsJsonArray("areas")) {
                                al.add(obj("id", ae.getAsJsonObject().get("areaId"), "a", str(ae.getAsJsonObject(), "areaName")));
                            }
                            cl.add(obj("id", c.get("cityId"), "cty", str(c, "cityName"), "al", al));
                        }
                        out.add(obj("id", p.get("provinceId"), "p", str(p, "provinceName"), "cl", cl));
                    }
                }
            }
            return Backend.Raw.json(out);
        });
        // scan-to-login on another terminal: that terminal asks for a code (status 0) and shows its
        // content as a QR code, "<host>/scanLogin/<uuid>"; the app scans it (1) and confirms (2)
        b.open("/{v}/account/scanLogin/getQrcode", r -> {
            String uuid = store.token();
            store.table("qrLogins").add(obj("qrcode", uuid, "status", 0));
            return obj("uuid", uuid, "content", b.url() + "/scanLogin/" + uuid);
        });
        b.on("/{v}/account/scanLogin/scanQrcode", r -> {
            String code = r.needAny("qrcode", "qrCode", "code", "uuid");
            JsonObject q = store.need("qrLogins", "qrcode", code, "二维码");
            q.addProperty("_userId", r.session().userId());
            q.addProperty("status", 1);
            return null;
        });
        b.on("/{v}/account/scanLogin/login", r -> {
            String code = r.needAny("qrcode", "qrCode", "code", "uuid");
            JsonObject q = store.need("qrLogins", "qrcode", code, "二维码");
            q.addProperty("status", 2);
            return null;
        });
    }

    // ---- handlers -----------------------------------------------------------------------

    private Object loginCode(Req r) {
        String phone = r.needAny("mobilePhone", "phone", "account");
        if (!phone.matches("\\d{11}")) {
            throw new ApiError(ApiError.PARAM_ERROR, "手机号格式错误");
        }
        if (store.userByPhone(phone) == null) {
            throw new ApiError(ApiError.PHONE_NOT_FOUND, "手机号未注册");
        }
        return issue("", phone);
    }

    /**
     * Issues a code; data is "" when it was sent and "retry" (the earlier code stays valid) when
     * one was sent to the same account less than a minute ago. The app reads data as text: any
     * non-empty value, also the JSON null read as "null", counts as "sent too often".
     */
    private Object issue(String prefix, String key) {
        Long last = smsSentAt.get(prefix + key);
        long now = System.currentTimeMillis();
        if (last != null && now - last < SMS_INTERVAL && store.lastSms(prefix + key) != null) {
            return "retry";
        }
        store.issueSms(prefix + key);
        smsSentAt.put(prefix + key, now);
        return "";
    }

    private Object checkAndIssueRandom(String prefix, Req r) {
        String account = r.needAny("account", "mobilePhone");
        store.checkSms(prefix + account, r.needAny("code", "veriCode"), true);
        String random = store.token();
        store.table("randoms").add(obj("random", random, "account", account, "kind", prefix));
        return random;
    }

    private Object resetPassword(Req r) {
        String account = r.need("account");
        String random = r.need("random");
        JsonObject rec = store.find("randoms", "random", random);
        if (rec == null || !account.equals(str(rec, "account"))) {
            throw new ApiError(ApiError.VERIFY_CODE_ERROR, "验证已失效，请重新获取验证码");
        }
        store.table("randoms").remove(rec);
        JsonObject u = store.userByAccount(account);
        if (u == null) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "用户不存在");
        }
        u.addProperty("_passwordDigest", r.need("password"));
        u.addProperty("isSetPwd", "1");
        return null;
    }

    private Object register(Req r) {
        String account = r.need("account");
        JsonObject rec = store.find("randoms", "random", r.need("random"));
        if (rec == null || !account.equals(str(rec, "account"))) {
            throw new ApiError(ApiError.VERIFY_CODE_ERROR, "验证已失效，请重新获取验证码");
        }
        store.table("randoms").remove(rec);
        JsonObject u = newUser(account);
        u.addProperty("_passwordDigest", r.need("password"));
        u.addProperty("isSetPwd", "1");
        return authModel(store.login(u, r.get("appId")), u);
    }

    private JsonObject newUser(String account) {
        JsonObject u = new JsonObject();
        u.addProperty("id", store.nextId("users", "id"));
        u.addProperty("userId", String.valueOf(store.nextId("users", "userId")));
        u.addProperty("userName", account);
        u.addProperty(account.contains("@") ? "email" : "phone", account);
        // profile fields as the seeded users carry them, unset ("0" sex, the rest empty)
        u.addProperty("sex", "0");
        for (String f : new String[]{"birthday", "weight", "height", "avatar", "city"}) {
            u.addProperty(f, "");
        }
        u.addProperty("isSetPwd", "0");
        store.table("users").add(u);
        return u;
    }

    private Object loginBySms(Req r) {
        String phone = r.needAny("mobilePhone", "phone", "account");
        JsonObject u = store.userByPhone(phone);
        if (u == null) {
            throw new ApiError(ApiError.PHONE_NOT_FOUND, "手机号未注册");
        }
        store.checkSms(phone, r.needAny("code", "verifyCode", "smsCode"), true);
        Store.Session s = store.login(u, r.get("appId"));
        store.revokeOthers(u, r.get("appId"), s);
        return authModel(s, u);
    }

    private Object loginByPassword(Req r) {
        String account = r.need("account");
        JsonObject u = store.userByAccount(account);
        if (u == null) {
            throw new ApiError(ApiError.USER_NOT_FOUND, "用户不存在");
        }
        if (!passwordMatches(u, r.need("password"), true)) {
            throw new ApiError(ApiError.PASSWORD_ERROR, "用户密码错误");
        }
        Store.Session s = store.login(u, r.get("appId"));
        store.revokeOthers(u, r.get("appId"), s);
        return authModel(s, u);
    }

    /**
     * The app sends MD5.encrypt(pwd) when setting a password and MD5.encrypt4login(pwd, secret)
     * when logging in; the stored digest is what was set (seeded users: MD5 of "_password").
     * Accepted: the digest itself, MD5(digest + secret) / MD5(secret + digest) when
     * -Dbackend.appSecret is given, and (for hand-made calls) the plain seeded password.
     */
    private boolean passwordMatches(JsonObject u, String sent, boolean login) {
        String digest = str(u, "_passwordDigest");
        String plain = str(u, "_password");
        if (digest == null && plain != null) {
            digest = Backend.md5(plain);
        }
        if (digest == null) {
            return false;
        }
        if (sent.equalsIgnoreCase(digest) || sent.equals(plain)) {
            return true;
        }
        String secret = System.getProperty("backend.appSecret", store.setting("appSecret", null));
        if (login && secret != null && !secret.isEmpty()) {
            return sent.equalsIgnoreCase(Backend.md5(digest + secret))
                    || sent.equalsIgnoreCase(Backend.md5(secret + digest));
        }
        return false;
    }

    private Object refresh(Req r) {
        Store.Session s = store.refresh(r.get("refreshToken"));
        if (s == null && "elsewhere".equals(store.revokedReason(r.get("refreshToken")))) {
            throw new ApiError(ApiError.LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录");
        }
        if (s == null) {
            throw new ApiError(ApiError.TOKEN_REFRESH_FAILED, "refreshToken错误或已过期");
        }
        return authModel(s, s.user);
    }

    private Object userStatus(Req r) {
        if (r.session != null) {
            return obj("status", 1, "userId", r.session.userId());
        }
        String token = r.get("accessToken");
        if (token == null || token.isEmpty()) {
            throw new ApiError(ApiError.NO_ACCESS_TOKEN, "缺少accessToken");
        }
        if ("elsewhere".equals(store.revokedReason(token))) {
            throw new ApiError(ApiError.LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录");
        }
        throw new ApiError(ApiError.TOKEN_INVALID, "accessToken错误或已过期");
    }

    private Object updateUser(Req r) {
        JsonObject u = r.session().user;
        for (String f : new String[]{"userName", "sex", "birthday", "weight", "height", "city", "email"}) {
            String v = r.get(f);
            if (v != null) {
                u.addProperty(f, v);
            }
        }
        return null;
    }

    private Object uploadAvatar(Req r) {
        Req.Part p = r.file("avatar", "file");
        if (p == null) {
            throw ApiError.missing("avatar");
        }
        String url = store.saveFile(p.fileName, p.contentType, p.bytes);
        r.session().user.addProperty("avatar", url);
        return url;
    }

    private Object thirdLogin(Req r) {
        String thirdId = r.need("thirdId");
        String type = r.need("type");
        JsonObject link = thirdLink(thirdId, type);
        String phone = r.get("phone");
        if (link == null && (phone == null || phone.isEmpty())) {
            throw new ApiError(100010112, "第三方账号未绑定");
        }
        JsonObject u;
        if (link != null) {
            u = store.need("users", "userId", str(link, "_userId"), "用户");
        } else {
            JsonObject rec = store.find("randoms", "random", r.need("randomCode"));
            if (rec == null || !phone.equals(str(rec, "account"))) {
                throw new ApiError(ApiError.VERIFY_CODE_ERROR, "验证已失效，请重新获取验证码");
            }
            store.table("randoms").remove(rec);
            u = store.userByPhone(phone);
            if (u == null) {
                u = newUser(phone);
                u.addProperty("userName", r.get("userName", phone));
            }
            store.table("thirdAccounts").add(obj("thirdId", thirdId, "type", type, "_userId", str(u, "userId"),
                    "userName", r.get("userName", ""), "avatar", r.get("avatar", "")));
        }
        Store.Session s = store.login(u, r.get("appId"));
        store.revokeOthers(u, r.get("appId"), s);
        return authModel(s, u);
    }

    private Object bindThird(Req r) {
        String uid = r.session().userId();
        String thirdId = r.need("thirdId");
        String type = r.need("type");
        if (thirdLink(thirdId, type) == null) {
            store.table("thirdAccounts").add(obj("thirdId", thirdId, "type", type, "_userId", uid,
                    "userName", r.get("userName", ""), "avatar", r.get("avatar", "")));
        }
        return authModel(r.session(), r.session().user);
    }

    private JsonObject thirdLink(String thirdId, String type) {
        for (JsonObject o : store.table("thirdAccounts")) {
            if (thirdId.equals(str(o, "thirdId")) && type.equals(str(o, "type"))) {
                return o;
            }
        }
        return null;
    }

    // ---- shapes -------------------------------------------------------------------------

    /** com.calsalio.basic.data.api.token.model.AuthModel */
    static JsonObject authModel(Store.Session s, JsonObject user) {
        JsonObject a = new JsonObject();
        a.addProperty("accessToken", s.accessToken);
        a.addProperty("accessTokenExpires", String.valueOf(Store.ACCESS_TOKEN_TTL / 1000));
        a.addProperty("refreshToken", s.refreshToken);
        a.addProperty("refreshTokenExpires", String.valueOf(Store.REFRESH_TOKEN_TTL / 1000));
        a.addProperty("loginCount", Store.num(user, "_loginCount", 1));
        a.addProperty("first", Store.num(user, "_loginCount", 1) <= 1 ? 1 : 0);
        return a;
    }

    /** com.calsalio.hetloginbizsdk.bean.HetUserInfoBean */
    static JsonObject userInfo(JsonObject u) {
        JsonObject v = Store.view(u);
        if (!v.has("isSetPwd")) {
            v.addProperty("isSetPwd", u.has("_password") || u.has("_passwordDigest") ? "1" : "0");
        }
        // an account answers its height and weight even when never set: "0" (the app's unset)
        for (String f : new String[]{"height", "weight"}) {
            if (!v.has(f)) {
                v.addProperty(f, "0");
            }
        }
        return v;
    }
}
