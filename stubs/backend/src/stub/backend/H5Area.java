/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * The H5 host: the web pages the in-app browser opens (/platformAdmin/..., the weather warning
 * and the payment page; each answers a small HTML page naming its route, query and the signed-in
 * user, with a <title> the browser shows), the H5 control-page packages (upgrade/getLatestVersion
 * per product with a zip "<dir>/page/index.html" + "<dir>/projectCfg.json" and its MD5, and the
 * common package on upgrade/get with appType 6) and the H5 payment pre-order.
 * Package versions come from the seed table "h5Packages" ({productId, mainVersion, status,
 * releaseNote}; status "2" = forced update); unseeded products get version "1".
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stub.backend.Store.obj;
import static stub.backend.Store.str;

/**
 * Registers the H5 host routes on the Backend. Every path in PAGES answers, with or without a
 * session, an HTML page that echoes the route, the escaped query parameters, the user name and a
 * login state of "signed-in", "anonymous" or "token-invalid". A package request builds a zip the
 * first time it is needed, saves it through Store.saveFile and caches its URL and MD5 in the
 * packages map under product and version, so later calls return the same file. getLatestVersion
 * compares versions as whole numbers, reads anything unparsable as 0, and answers NO_NEWER_VERSION
 * when the client is already current. upgrade/get wraps the handler already registered on its
 * path, so it has to be registered after that handler, and only appType 6 gets the common package.
 * The pre-order route requires its fields and a positive whole-number totalFee, then stores an
 * order with status 0.
 */
public class H5Area implements Backend.Area {
    /** Answer code of the version service when the client already has the newest package. */
    static final int NO_NEWER_VERSION = 100022707;

    /** The H5 pages the app opens on the H5 host. */
    static final String[] PAGES = {
            "/platformAdmin/IPB", "/platformAdmin/wastelandAbandoned", "/platformAdmin/exposureAndPraise",
            "/platformAdmin/digitalVillage-illness", "/platformAdmin/digitalVillage-userAgreement",
            "/platformAdmin/digitalVillage-privacypolicy", "/platformAdmin/digital/hometown",
            "/platformAdmin/digitalVillage/survey", "/platformAdmin/redBlackRank", "/platformAdmin/prevent/epidemic",
            "/platformAdmin/agricuture/cropwiki", "/platformAdmin/digitalVillage-h5",
            "/platformAdmin/digital/lovecarewatchx1", "/meteorological/warning", "/pay/page",
            "/app/privacypolicy.html",
            "/manages/mobile/bindDevice/bindHelp.html", // the bind help page (DeviceReadmeActivity)
            "/school/m", // the school platform's pages (HostManager.getEduHost, route after '#')
            "/health", "/emergencyCall" // the elderly-care platform's pages (seed careMenus, HostManager.getElderHost)
    };

    /** Built packages by "productId|version" (or "common|version"): {url, md5}. */
    private final Map<String, String[]> packages = new HashMap<>();

    @Override
    public void register(Backend b) {
        Store store = b.store();
        for (String page : PAGES) {
            b.on(page, Backend.Auth.OPTIONAL, r -> page(r, store));
        }
        b.on("/{v}/app/cms/app/upgrade/getLatestVersion", r -> {
            String productId = r.need("productId");
            JsonObject seeded = store.find("h5Packages", "productId", productId);
            String version = seeded == null ? "1" : str(seeded, "mainVersion");
            long cur = parseVersion(r.get("curVersion", "0"));
            if (cur >= parseVersion(version)) {
                throw new ApiError(NO_NEWER_VERSION, "已是最新版本");
            }
            String[] pkg = devicePackage(store, productId, version);
            return obj("productId", productId, "mainVersion", version, "externalVersion", version,
                    "url", pkg[0], "fileMd5", pkg[1],
                    "status", seeded == null || !seeded.has("status") ? "1" : str(seeded, "status"),
                    "releaseNote", seeded == null || !seeded.has("releaseNote") ? "" : str(seeded, "releaseNote"),
                    "productVersion", version, "appName", "设备控制页" + productId);
        });
        // The common H5 package shares its path with the app-version check (appType 6 = H5 package).
        Backend.Handler appVersion = b.handler("/{v}/app/cms/app/upgrade/get");
        b.on("/{v}/app/cms/app/upgrade/get", Backend.Auth.OPTIONAL, r -> {
            if (!"6".equals(r.get("appType"))) {
                if (appVersion == null) {
                    throw ApiError.notFound("版本");
                }
                return appVersion.handle(r);
            }
            if (r.session == null) {
                throw new ApiError(ApiError.TOKEN_INVALID, "accessToken错误或已过期");
            }
            String appSign = r.need("appSign");
            String[] pkg = commonPackage(store, "1");
            return obj("appSign", appSign, "appName", "H5通用包", "mainVersion", "1", "externalVersion", "1.0.0",
                    "url", pkg[0], "fileMd5", pkg[1], "status", "1", "releaseNote", "");
        });
        b.open("/pay/manager/prePayOrder", r -> {
            r.need("accountId");
            r.need("appId");
            String outOrderId = r.need("outOrderId");
            String fee = r.need("totalFee");
            if (!fee.matches("\\d+") || Long.parseLong(fee) <= 0) {
                throw new ApiError(ApiError.PARAM_ERROR, "totalFee错误");
            }
            r.need("sign");
            long id = store.nextId("h5PayOrders", "id");
            String orderId = "PAY" + id + System.currentTimeMillis() % 100000;
            store.table("h5PayOrders").add(obj("id", id, "orderId", orderId,
                    "outOrderId", outOrderId, "totalFee", fee, "body", r.get("body", ""), "status", 0));
            return orderId;
        });
    }

    private static long parseVersion(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static Object page(Req r, Store store) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            query.append("<li data-key=\"").append(esc(e.getKey())).append("\">").append(esc(e.getKey()))
                    .append('=').append(esc(e.getValue())).append("</li>");
        }
        String user = r.session == null ? "" : str(r.session.user, "userName");
        String token = r.get("accessToken");
        String login = r.session != null ? "signed-in" : (token == null || token.isEmpty() ? "anonymous" : "token-invalid");
        String title = r.path.substring(r.path.lastIndexOf('/') + 1);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body data-route=\"" + esc(r.path) + "\" data-login=\"" + login + "\">"
                + "<h1>" + esc(r.path) + "</h1><p class=\"user\">" + esc(user == null ? "" : user) + "</p>"
                + "<ul class=\"query\">" + query + "</ul>"
                + "<script>window.hetPage={route:'" + esc(r.path) + "',login:'" + login + "'};</script>"
                + "</body></html>";
        return new Backend.Raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private String[] devicePackage(Store store, String productId, String version) throws IOException {
        String key = productId + "|" + version;
        String[] pkg = packages.get(key);
        if (pkg == null) {
            String dir = "h5dev_" + productId.replaceAll("[^A-Za-z0-9]", "_");
            String index = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>设备" + productId
                    + "</title></head><body data-product=\"" + productId + "\" data-version=\"" + version
                    + "\"><h1>设备控制页 " + productId + "</h1></body></html>";
            String cfg = obj("libVersion", version, "description", "设备" + productId + "控制页").toString();
            byte[] zip = zip(dir + "/page/index.html", index, dir + "/projectCfg.json", cfg);
            pkg = new String[]{store.saveFile(dir + "_" + version + ".zip", "application/zip", zip), md5(zip)};
            packages.put(key, pkg);
        }
        return pkg;
    }

    private String[] commonPackage(Store store, String version) throws IOException {
        String key = "common|" + version;
        String[] pkg = packages.get(key);
        if (pkg == null) {
            byte[] zip = zip("h5common/js/hetsdk.js", "window.hetsdk={version:'" + version + "'};",
                    "h5common/projectCfg.json", obj("libVersion", version, "description", "H5通用包").toString());
            pkg = new String[]{store.saveFile("h5common_" + version + ".zip", "application/zip", zip), md5(zip)};
            packages.put(key, pkg);
        }
        return pkg;
    }

    private static String md5(byte[] data) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] zip(String... nameAndText) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i + 1 < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
