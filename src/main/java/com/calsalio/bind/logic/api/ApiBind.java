/*
 * Exposes the device-binding HTTP endpoints to callers as RxJava Observables. Each public method
 * picks a StepPath constant and fills a HetParamsMerge with request fields. It then switches on
 * HTTPS, signing, access token and timestamp as that endpoint needs, and passes the path plus the
 * built map to the matching BindService call. Methods typed Observable<ApiResult<T>> compose
 * RxSchedulers.io_main(), while those typed Observable<T> compose _io_main(), which by the types
 * turns ApiResult<T> into T. getInstance rebuilds the Retrofit proxy on every call, so the shared
 * instance holds the proxy from the latest call.
 */
package com.calsalio.bind.logic.api;

import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.RouterBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.UserInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.constant.Const.StepPath;
import com.calsalio.bind.logic.utils.TimeUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ApiBind {
    /**
     * Retrofit proxy for BindService; createapi replaces it on every getInstance call.
     */
    private BindService api;
    private static ApiBind instance;

    /**
     * Asks RetrofitManager for a Retrofit built with an OkHttpTag named after this class and
     * creates the BindService proxy from it.
     */
    private void createapi() {
        api = RetrofitManager
                .getRetrofit(new OkHttpTag(ApiBind.this.getClass().getName())).create(BindService.class);
    }


    /**
     * Looks up the cached DeviceAllDataBean for deviceType. With none cached, the version sent is
     * "0"; otherwise it is that bean's data version as a string, e.g. 5 gives "5".
     */
    private String getDataVersion(String deviceType) {
        String dataVersion = "0";
        DeviceAllDataBean deviceAllDataBean = DeviceAllDataBean.getData(deviceType);
        if (deviceAllDataBean != null) {
            dataVersion = deviceAllDataBean.getDataVersion() + "";
        }
        return dataVersion;
    }


    /**
     * Only construction is guarded by the lock. createapi runs outside it on every call, so each
     * getInstance replaces the api field with a new proxy.
     */
    public static ApiBind getInstance() {

        if (instance == null) {
            synchronized (ApiBind.class) {
                if (instance == null) {
                    instance = new ApiBind();
                }
            }
        }
        instance.createapi();
        return instance;
    }


    private String parseVersionFromString(String str) {
        int version = 0;
        try {
            if (str.length() > 6) {
                str = str.substring(0, 6);
            }
            version = Integer.parseInt(str.replaceAll("\\.", "").replace("V", ""));
            return String.valueOf(version);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            return String.valueOf(version);
        }
    }

    /******************************************
     * api
     *******************************************/

    //  授权设备
    public Observable<RouterBean> authDevice(String mac, String productId) {
        // mac and productId are left out of the form when null or empty. The request is signed and
        // sent as a form POST, and _io_main unwraps the ApiResult to RouterBean.
        String path = StepPath.GET_AUTHDEVICE_PATH;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(mac)) {
            hetParamsMerge.add("mac", mac);
        }
        if (!TextUtils.isEmpty(productId)) {
            hetParamsMerge.add("productId", productId);
        }
        hetParamsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true);

        Observable<RouterBean> observable = api.authDevice(path, hetParamsMerge.getParams()).compose(RxSchedulers._io_main());
        return observable;
    }

    //    绑定设备
    public Observable<BindSucessBean> bind(DeviceProductBean deviceProductBean) {
        String path = StepPath.BIND_PATH;
        Observable<BindSucessBean> observable = null;
        int mergeComm = deviceProductBean.getMergeComm();
        // Normal bind mode with mergeComm 0 sends a productId-based bind, adding deviceId only
        // when it is non-empty. bindCode is added whenever it is non-null, so an empty code is
        // still sent.
        if (deviceProductBean.getBindMode() == BindMode.NORMAL && mergeComm == 0) {
            HetParamsMerge hetParamsMerge = new HetParamsMerge();
            hetParamsMerge.add("productId", String.valueOf(deviceProductBean.getProductId())).add("timeZone", TimeUtils.getTimeZoneDiff());
            if (!TextUtils.isEmpty(deviceProductBean.getDeviceId()))
                hetParamsMerge.add("deviceId", deviceProductBean.getDeviceId());
            hetParamsMerge.add("mac", deviceProductBean.getDeviceMacAddr()).add("version", "1.1");
            if (deviceProductBean.getBindCode() != null) {
                hetParamsMerge.add("bindCode", deviceProductBean.getBindCode());
            }
            observable = api.bind(path, hetParamsMerge
                    .setPath(path)
                    .isHttps(true)
                    .sign(true)
                    .accessToken(true)
                    .timeStamp(true).getParams()).compose(RxSchedulers._io_main());

        } else if (deviceProductBean.getProductId() == 0) {
            // Reached when the first case fails and productId is 0. The device is then described
            // by bindType, brand, type, subtype and protocol version instead of a product id, and
            // posted to qrbind rather than bind.
            HetParamsMerge hetParamsMerge = new HetParamsMerge();
            hetParamsMerge.add("bindType", String.valueOf(deviceProductBean.getBindType())).add("timeZone", TimeUtils.getTimeZoneDiff())
                    .add("mac", deviceProductBean.getDeviceMacAddr()).add("deviceBrandId", String.valueOf(deviceProductBean.getBrandId()))
                    .add("deviceSubtypeId", String.valueOf(deviceProductBean.getDeviceSubtypeId())).add("deviceTypeId", String.valueOf
                            (deviceProductBean.getDeviceTypeId())).add("protocol", String.valueOf(deviceProductBean.getProtocolVersion()));
            if (deviceProductBean.getBindCode() != null) {
                hetParamsMerge.add("bindCode", deviceProductBean.getBindCode());
            }
            hetParamsMerge.setPath(path)
                    .isHttps(true)
                    .sign(true)
                    .accessToken(true)
                    .timeStamp(true).getParams();
            observable = api.qrbind(path,
                    hetParamsMerge.getParams()).compose(RxSchedulers._io_main());
        } else {
            // Covers every other case, e.g. bindMode NORMAL with mergeComm 1 and productId 42. It
            // sends the same fields as the first branch, except that deviceId is always present,
            // as an empty string when missing.
            HetParamsMerge hetParamsMerge = new HetParamsMerge();
            hetParamsMerge.add("productId", String.valueOf(deviceProductBean.getProductId())).add("timeZone", TimeUtils.getTimeZoneDiff())
                    .add("deviceId", TextUtils.isEmpty(deviceProductBean.getDeviceId()) ? "" : deviceProductBean.getDeviceId())
                    .add("mac", deviceProductBean.getDeviceMacAddr()).add("version", "1.1");
            if (deviceProductBean.getBindCode() != null) {
                hetParamsMerge.add("bindCode", deviceProductBean.getBindCode());
            }
            observable = api.bind(path, hetParamsMerge.setPath(path)
                    .isHttps(true)
                    .sign(true)
                    .accessToken(true)
                    .timeStamp(true).getParams()).compose(RxSchedulers._io_main());
        }
        return observable;
    }

    /**
     * All three arguments go into the form as given, with no emptiness checks, and the ApiResult
     * wrapper is kept.
     */
    public Observable<ApiResult<BindSucessBean>> bind(String mac,String productId,String deviceId) {
        String path = StepPath.BIND_PATH;
        return api.bind(path, new HetParamsMerge().add("mac",mac).add("productId",productId).add("deviceId",deviceId).add("version", "1.1").setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * mac and imei are each optional. timeZone here comes from TimeUtils.getTimeZone() through
     * String.valueOf, while the other bind calls send getTimeZoneDiff().
     */
    public Observable<ApiResult<BindSucessBean>> bindDevice(int productId, String mac, String imei) {
        String path = StepPath.BIND_PATH;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(mac)) {
            hetParamsMerge.add("mac", mac);
        }
        if (!TextUtils.isEmpty(imei)) {
            hetParamsMerge.add("imei", imei);
        }
        return api.bind(path, hetParamsMerge
                .add("productId", String.valueOf(productId))
                .add("timeZone", String.valueOf(TimeUtils.getTimeZone()))
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * Sends only the fields implied by the flags, unsigned but with the access token, and unwraps
     * the result to ServerInfoBean.
     */
    public Observable<ServerInfoBean> getBindConfig() {
        String path = StepPath.GET_BIND_CONFIG_PATH;
        Observable<ServerInfoBean> observable = api.getBindConfig(path, new HetParamsMerge().setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers._io_main());
        return observable;
    }


    /**
     * Wrapped form of the bind-state query; deviceId is added as given, together with version 1.1.
     */
    public Observable<ApiResult<DeviceBean>> getBindState(String deviceId) {
        String path = StepPath.GET_BIND_STATE_PATH;
        return api.getBindState(path, new HetParamsMerge().add("deviceId", deviceId)
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * Sends the same request as getBindState, but _io_main unwraps the result to DeviceBean.
     */
    public Observable<DeviceBean> getBindStatus(String deviceId) {
        String path = StepPath.GET_BIND_STATE_PATH;
        Observable<DeviceBean> observable = api.getBindState(path, new HetParamsMerge().add("deviceId", deviceId)
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers._io_main());
        return observable;
    }

    /**
     * Builds the same request and keeps the same ApiResult wrapper as getBindState.
     */
    public Observable<ApiResult<DeviceBean>> getBindStatus1(String deviceId) {
        String path = StepPath.GET_BIND_STATE_PATH;
        return api.getBindState(path, new HetParamsMerge().add("deviceId", deviceId)
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }


    /**
     * deviceType is used only to look up the cached data version and is not sent itself, so the
     * request carries appType 1 and that version.
     */
    public Observable<DeviceAllDataBean> getDeviceAllData(String deviceType) {
        String path = StepPath.DEVICETYPE_V1_PATH;
        Observable<DeviceAllDataBean> observable = api.getDeviceAllData(path, new HetParamsMerge().add("appType", "1")
                .add("dataVersion", getDataVersion(deviceType))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers._io_main());
        return observable;
    }

    /**
     * Asks the parameter endpoint for the value named html5, without an access token, and unwraps
     * the result to ParamValueBean. getParamValue sends the same request but keeps the wrapper.
     */
    public Observable<ParamValueBean> getGuideHtmlFiveUrl() {
        String path = StepPath.GET_BIND_HTML5_PATH;
        Observable<ParamValueBean> observable = api.getParamValue(path, new HetParamsMerge().add("name", "html5")
                .setPath(path)
                .isHttps(true).
                        sign(false).
                        accessToken(false)
                .timeStamp(true).getParams()).compose(RxSchedulers._io_main());
        return observable;
    }

    /**
     * Requests the hot product list for appType 1 and unwraps the list from its ApiResult.
     */
    public Observable<List<DeviceHotProductBean>> getHotDeviceAllData() {
        String string = StepPath.DEVICETYPE_HOT_V1_PATH;
        Observable<List<DeviceHotProductBean>> observable = api.getHotDeviceAllData(string, new HetParamsMerge().add("appType", "1").setPath(string).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
        return observable;
    }

    public Observable<ApiResult<ParamValueBean>> getParamValue() {
        String path = StepPath.GET_BIND_HTML5_PATH;
        return api.getParamValue(path, new HetParamsMerge().add("name", "html5")
                .setPath(path)
                .isHttps(true).
                        sign(false).
                        accessToken(false)
                .timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }


    //  扫描条形码获得产品信息
    public Observable<ApiResult<DeviceProductBean>> getProductByBarCode(String barCode) {
        // A null or empty barCode is left out, which leaves a request with no lookup key. The
        // method shares its endpoint and response type with getProductByIdOrCode.
        String path = StepPath.GET_BIND_PRODUCT_CODE_PATH;

        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(barCode)) {
            hetParamsMerge.add("barCode", barCode);
        }
        hetParamsMerge
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        return api.getProductByIdOrCode(path, hetParamsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    //  扫描设备获得产品信息
    public Observable<ApiResult<DeviceProductBean>> getProductByIdOrCode(String productId, String deviceCode) {
        // productId and deviceCode are each added only when non-empty, so either, both or neither
        // can be sent.
        String path = StepPath.GET_BIND_PRODUCT_CODE_PATH;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(productId)) {
            hetParamsMerge.add("productId", productId);
        }
        if (!TextUtils.isEmpty(deviceCode)) {
            hetParamsMerge.add("deviceCode", deviceCode);
        }
        hetParamsMerge.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        return api.getProductByIdOrCode(path, hetParamsMerge.getParams()).compose(RxSchedulers.io_main());
    }

     /**
     * 通过mac地址获取产品信息
     *
     * @param macs mac地址
     */
    public Observable<ApiResult<Map>> getProductIdByMac(String macs) {
        // macs is passed through as one string and omitted when empty; the answer is an untyped
        // Map inside ApiResult.
        String path = StepPath.GET_GETPRODUCTIDBYMAC_PATH;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();

        if (!TextUtils.isEmpty(macs)) {
            hetParamsMerge.add("macs", macs);
        }

        hetParamsMerge.setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        return api.getProductIdByMac(path, hetParamsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<UserInfoBean> getUserInfo() {

        // Sends only the access token and the flag-driven fields; the result is unwrapped to
        // UserInfoBean.
        String path = StepPath.USER_INFO;
        Observable<UserInfoBean> observable = api.getUserInfo(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers._io_main());
        return observable;
    }

    /**
     * General form of getGuideHtmlFiveUrl: it takes any parameter name and sends the same unsigned
     * request without an access token.
     */
    public Observable<ParamValueBean> getValueForKey(String name) {
        String path = StepPath.GET_BIND_HTML5_PATH;
        Observable<ParamValueBean> observable = api.getParamValue(path, new HetParamsMerge().add("name", name)
                .setPath(path).isHttps(true).sign(false).accessToken(false).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
        return observable;
    }

    public Observable<Integer> isBind(int productId, String macAddress) {
        // macAddress is added as given, with no emptiness check, and the Integer answer is
        // unwrapped by _io_main.
        String path = StepPath.IS_BIND_V1_PATH;
        return api.isBind(path, new HetParamsMerge().add("macAddress", macAddress).add("productId", String.valueOf(productId)).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }


    //    蓝牙设备上传版本信息
    public Observable<ApiResult> setBleVersion(DeviceProductBean deviceProductBean, String extVersion,int versionType) {
        // mainVersion is derived from extVersion by parseVersionFromString, so "V1.2.3" sends
        // extVersion "V1.2.3" and mainVersion "123". deviceId and brand are read from
        // deviceProductBean, which therefore must not be null.
        String path = StepPath.SET_BLE_VERSION_PATH;
        return api.setBleVersion(path, new HetParamsMerge()
                .add("deviceId", deviceProductBean.getDeviceId())
                .add("extVersion", extVersion)
                .add("mainVersion",parseVersionFromString(extVersion))
                .add("versionType", String.valueOf(versionType))
                .add("deviceBrandId", String.valueOf(deviceProductBean.getBrandId()))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.io_main());
    }

}
