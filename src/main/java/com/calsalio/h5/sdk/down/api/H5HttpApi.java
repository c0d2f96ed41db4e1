/*
 * Builds RxJava Observables for the server calls of the H5 plugin flow: the common plugin version,
 * the latest device plugin version and product protocol data. Each request puts its parameters and
 * access-token and timestamp flags into a HetParamsMerge. It then hands the resulting map, the
 * host from AppGlobalHost and a Gson TypeToken to HeTHttpApi, which decodes the response into the
 * matching ApiResult. The two version calls take their path and HTTP method from an AppNetDelegate
 * config when one exists. Otherwise they fall back to H5VersionUtil paths and a signed GET.
 */
package com.calsalio.h5.sdk.down.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.ProductData;
import com.calsalio.h5.sdk.bean.JsCommVersionBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.utils.H5VersionUtil;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class H5HttpApi {

    /***
     * 获取通用插件信息和版本信息
     */
    public static Observable<ApiResult<JsCommVersionBean>> getCommonVersion(String appSign) {
        // The H5VersionUtil default path is used only when AppNetDelegate has no config under this
        // key; a config replaces it with its own path.
        String zixNewVersionPath = H5VersionUtil.upgradeUrlPath;
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("app/cms/app/upgrade/get");
        if (apiConfig != null) {
            zixNewVersionPath = apiConfig.getPath();
        }
        Logc.debug("getCommonZix:" + apiConfig + ", path=" + (apiConfig != null ? apiConfig.getPath() : null));
        HetParamsMerge params = new HetParamsMerge()
                .add("appSign", appSign)
                .add("appType", "6");

        // fixConfig runs last, after the path and flags are set, and receives null when no config
        // exists.
        params.setPath(zixNewVersionPath)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .fixConfig(apiConfig);

        // The anonymous TypeToken subclass keeps the full generic type
        // ApiResult<JsCommVersionBean>, which a plain class literal would erase, so the response
        // can be parsed into that type.
        Type type = new TypeToken<ApiResult<JsCommVersionBean>>() {
        }.getType();

        // POST is chosen only when a config exists and asks for it; in every other case, including
        // a null config, the request goes out as a GET with signget enabled.
        if (apiConfig != null && apiConfig.isPost()) {
            return new HeTHttpApi().post(AppGlobalHost.getHost(), zixNewVersionPath, params.getParams(), type);
        }
        params.signget(true);
        return new HeTHttpApi().get(AppGlobalHost.getHost(), zixNewVersionPath, params.getParams(), type);
    }

    /***
     * 根据插件最新的版本
     *
     * @param currentVersion 当前版本号
     */
    public static Observable<ApiResult<JsDeviceVersionBean>> getDeviceVersion(String productId,
                                                                              String devId,
                                                                              String currentVersion) {
        // Same config lookup as getCommonVersion, under the latest-version key.
        String zixNewVersionPath = H5VersionUtil.latestVersionUrlPath;
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("app/cms/app/upgrade/getLatestVersion");
        if (apiConfig != null) {
            zixNewVersionPath = apiConfig.getPath();
        }
        // The installed version goes out as curVersion, together with the device and product ids
        // and the interface version from H5VersionUtil.
        HetParamsMerge params = new HetParamsMerge()
                .add("deviceId", devId)
                .add("productId", productId)
                .add("curVersion", currentVersion)
                .add("appType", "5")
                .add("version", H5VersionUtil.interfaceVersion);

        params.isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .setPath(zixNewVersionPath)
                .fixConfig(apiConfig);

        Type type = new TypeToken<ApiResult<JsDeviceVersionBean>>() {
        }.getType();

        if (apiConfig != null && apiConfig.isPost()) {
            return new HeTHttpApi()
                    .post(AppGlobalHost.getHost(), zixNewVersionPath, params.getParams(), type);
        }
        // Without a POST config the request is signed for GET, as in getCommonVersion.
        params.signget(true);
        return new HeTHttpApi().get(AppGlobalHost.getHost(), zixNewVersionPath, params.getParams(), type);
    }

    /**
     * 获取协议信息
     */
    public static Observable<ApiResult<List<ProductData>>> getProtocolLatest(int productId) {
        Type type = new TypeToken<ApiResult<List<ProductData>>>() {
        }.getType();

        // This call has a fixed path and no config lookup, so it is always a signed GET.
        String zixNewVersionPath = "/v5x/app/api/product/businessInfo/protocolLatest";
        HetParamsMerge add = new HetParamsMerge().setPath(zixNewVersionPath)
                .accessToken(true)
                .timeStamp(true)
                .signget(true)
                .add("productId", String.valueOf(productId));

        return new HeTHttpApi().get(AppGlobalHost.getHost()
                , zixNewVersionPath, add.getParams(), type);
    }

    /**
     * Shares the protocolLatest path with getProtocolLatest, but adds a type parameter and reduces
     * the returned list to a single item.
     */
    private static Observable<ProductData> getProductProtocolByType(int productId, int type) {
        Type listType = new TypeToken<ApiResult<List<ProductData>>>() {
        }.getType();
        String path = "/v5x/app/api/product/businessInfo/protocolLatest";
        return new HeTHttpApi()
                .<ApiResult<List<ProductData>>>get(AppGlobalHost.getHost(), path, new HetParamsMerge()
                        .setPath(path)
                        .accessToken(true)
                        .timeStamp(true)
                        .signget(true)
                        .add("productId", String.valueOf(productId))
                        .add("type", String.valueOf(type))
                        .getParams(), listType)
                .map(new Func1<ApiResult<List<ProductData>>, ProductData>() {
                    @Override
                    public ProductData call(ApiResult<List<ProductData>> listApiResult) {
                        // A non-OK result, a null list or an empty list all map to null. Otherwise
                        // only the first ProductData is emitted, so a list of three yields just
                        // its element at index 0.
                        if (listApiResult.isOk()) {
                            List<ProductData> data = listApiResult.getData();
                            if (data != null && !data.isEmpty()) {
                                return data.get(0);
                            }
                        }
                        return null;
                    }
                });

    }


    /**
     * 获取类型为3的产品协议
     */
    public static Observable<ProductData> getProductProtocolType3(int productId) {
        // Fixes the protocol type to 3; the Type2 and Type1 methods below differ only in that
        // number.
        return getProductProtocolByType(productId, 3);
    }

    /**
     * 获取类型为2的产品协议
     */
    public static Observable<ProductData> getProductProtocolType2(int productId) {
        return getProductProtocolByType(productId, 2);
    }

    /**
     * 获取类型为1的产品协议
     */
    public static Observable<ProductData> getProductProtocolType1(int productId) {
        return getProductProtocolByType(productId, 1);
    }


}
