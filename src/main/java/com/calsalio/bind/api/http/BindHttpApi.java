/*
 * Builds RxJava Observables for the device-binding and device-query HTTP endpoints on the host
 * returned by AppGlobalHost. Each request method follows the same three steps: create a
 * HeTHttpApi, capture the expected ApiResult payload type in a Gson TypeToken, and fill a
 * HetParamsMerge with request fields and the https, sign, accessToken and timeStamp flags before
 * calling get or post. Every bind call and uploadDeviceJson is a POST with sign(true); every query
 * is a GET with sign(false). getUserDevices chains getUserInfo into getDevAllList and reports
 * every outcome through a single callback. The shared instance holds no request state;
 * getDevAllInfo and getDevAllList send the locally stored data version.
 */
package com.calsalio.bind.api.http;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.bean.RouterBean;
import com.calsalio.bind.logic.bean.UserInfoBean;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.Const;
import com.calsalio.bind.util.TimeUtils;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ServerInfoBean;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class BindHttpApi {
    /**
     * Set lazily by getInstance and otherwise untouched; the class has no other fields, so each
     * request is built only from its arguments and local device data.
     */
    private static BindHttpApi instance;

    private BindHttpApi() {

    }


    /**
     * Turns a firmware version string into the numeric mainVersion sent by both
     * queryFirmwareVersion methods.
     */
    private String parseVersionNumber(String version) {
        //取前6个字符，去掉"."和"V"后解析为整数，解析失败时返回0
        int mainVersion = 0;
        try {
            // Strings longer than 6 characters are cut first: "V1.02.15" becomes "V1.02.", then
            // "V102", then 102. "V1.2.3" is exactly 6 characters, so it is used whole and gives
            // 123. Leading zeros vanish, so "01.2" gives 12.
            mainVersion = Integer.parseInt(version.length() > 6 ? version.substring(0, 6)
                    .replaceAll("\\.", "").replace("V", "") : version.replaceAll("\\.", "").replace("V", ""));

        } catch (NumberFormatException e) {
            // A string with other letters, such as "1.0a", fails to parse here, so mainVersion
            // stays 0.
            e.printStackTrace();
        } finally {
            // Because the return sits in finally, any exception thrown in the try is discarded,
            // including one caused by a null version, and "0" is returned instead.
            return String.valueOf(mainVersion);
        }
    }

    /**
     * 获取本地设备数据的当前版本号，没有本地数据时返回"0"
     */
    private String getLocalDataVersion(String userId){
        DevAllBean localDevList = DevAllBean.getData(userId);
        if (localDevList == null) {
            return "0";
        } else {
            // This value becomes the dataVersion field of getDevAllInfo and getDevAllList, so a
            // user with no saved data always sends "0".
            return String.valueOf(localDevList.getDataVersion());
        }
    }


    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static BindHttpApi getInstance() {
        if (instance == null) {
            synchronized (BindHttpApi.class) {
                if (instance == null) {
                    instance = new BindHttpApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取参数内容
     *
     * @param name
     * @return 返回所查询的参数
     */
    public Observable<ApiResult<ParamValueBean>> queryParamValue(String name) {
        String paramValuePath = Const.Path.paramValuePath;
        HeTHttpApi httpApi = new HeTHttpApi();
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
        // deserialize the data field as ParamValueBean; every method here uses the same pattern.
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();
        // A plain GET query: the caller's name is the only field, and the request is unsigned but
        // carries the access token and a timestamp.
        return httpApi.get(AppGlobalHost.getHost(), paramValuePath,
                new HetParamsMerge().add("name", name)
                        .setPath(paramValuePath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 蓝牙,wifi升级，查询每个设备最新的升级信息
     *
     * @param bean        产品信息
     * @param devVersion  设备的版本
     * @param upgradeType 升级类型
     */
    public Observable<ApiResult> queryFirmwareVersionByProduct(DevProductBean bean, String devVersion, int upgradeType) {
        // Sends the raw version as extVersion and its parsed form as mainVersion; for "V1.02.15"
        // that is extVersion "V1.02.15" and mainVersion "102". Brand and device id come from the
        // product bean.
        String setBleVersionPath = Const.Path.setBleVersionPath;
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();

        return httpApi.get(AppGlobalHost.getHost(), setBleVersionPath,
                new HetParamsMerge()
                        .add("deviceId", bean.getDeviceId())
                        .add("extVersion", devVersion)
                        .add("mainVersion", parseVersionNumber(devVersion))
                        .add("versionType", String.valueOf(upgradeType))
                        .add("deviceBrandId", String.valueOf(bean.getBrandId()))
                        .setPath(setBleVersionPath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 蓝牙,wifi升级，查询每个设备最新的升级信息
     *
     * @param deviceId    设备id
     * @param brandId     设备的品牌id
     * @param devVersion  设备的当前版本号
     * @param upgradeType 升级类型
     */
    public Observable<ApiResult> queryFirmwareVersionByDevice(String deviceId, int brandId, String devVersion, int upgradeType) {
        // Builds the same request as queryFirmwareVersionByProduct, but takes the device id and
        // brand id directly. The response type is the raw ApiResult.
        String setBleVersionPath = Const.Path.setBleVersionPath;
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), setBleVersionPath,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("extVersion", devVersion)
                        .add("mainVersion", parseVersionNumber(devVersion))
                        .add("versionType", String.valueOf(upgradeType))
                        .add("deviceBrandId", String.valueOf(brandId))
                        .setPath(setBleVersionPath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 绑定网关设备
     *
     * @param mac       网关的mac地址
     * @param productId 产品id
     */
    public Observable<ApiResult<RouterBean>> bindRouter(String mac, String productId) {
        // Gateway binding posts to the auth-device path, not the bindPath that the other bind
        // methods use.
        String bindPath = Const.Path.authDevicePath;

        HetParamsMerge params = new HetParamsMerge();

        // Empty or null mac and productId are left out entirely instead of being sent as blank
        // values.
        if (!TextUtils.isEmpty(mac)) {
            params.add("mac", mac);
        }
        if (!TextUtils.isEmpty(productId)) {
            params.add("productId", productId);
        }

        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<RouterBean>>() {
        }.getType();
        // Like every bind call, this POST is signed, while the GET queries in this class are not.
        return httpApi.post(AppGlobalHost.getHost(), bindPath,
                params.setPath(bindPath)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }


    /**
     * 绑定数据方法
     *
     * @param bindtype            绑定设备的方式
     * @param mac                 设备的mac地址
     * @param brandId             设备的品牌id
     * @param deviceTypeId        设备类型id
     * @param deviceSubtypeId     设备子类型id
     * @param protocolVersionCode 协议版本号
     * @param bindcode            绑定码，为空时不传
     */
    public Observable<ApiResult<BindSucessBean>> bindDevice(int bindtype, String mac, int brandId, int deviceTypeId, int deviceSubtypeId, int protocolVersionCode, String bindcode) {
        // Binds by brand, type, subtype and protocol instead of by product id; every field except
        // bindCode is always sent, and the numbers are converted to strings.
        String bindPath = Const.Path.bindPath;
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        HetParamsMerge params = new HetParamsMerge();
        params.add("bindType", String.valueOf(bindtype));
        // The device time zone from TimeUtils is attached to the binding request.
        params.add("timeZone", TimeUtils.getTimeZone());
        params.add("mac", mac);
        params.add("deviceBrandId", String.valueOf(brandId));
        params.add("deviceSubtypeId", String.valueOf(deviceSubtypeId));
        params.add("deviceTypeId", String.valueOf(deviceTypeId));
        params.add("protocol", String.valueOf(protocolVersionCode));
        // A null or empty bind code is omitted, so the request has no bindCode key at all.
        if (!TextUtils.isEmpty(bindcode)) {
            params.add("bindCode", bindcode);
        }
        return httpApi.post(AppGlobalHost.getHost(), bindPath,
                params.setPath(bindPath)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }


    /**
     * 通过productId,mac地址和imei进行绑定
     *
     * @param productId 产品id
     * @param mac       设备的mac地址
     * @param imei      设备的imei
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceByImei(int productId, String mac, String imei) {


        String bindPath = Const.Path.bindPath;
        HetParamsMerge params = new HetParamsMerge();

        // Only mac and imei are optional here; productId, version "1.1" and timeZone are always
        // added in the chained call below.
        if (!TextUtils.isEmpty(mac)) {
            params.add("mac", mac);
        }
        if (!TextUtils.isEmpty(imei)) {
            params.add("imei", imei);
        }
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return httpApi.post(AppGlobalHost.getHost(), bindPath,
                params.add("productId", String.valueOf(productId))
                        .add("version", "1.1")
                        .add("timeZone", TimeUtils.getTimeZone())
                        .setPath(bindPath)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);
    }

    /**
     * productId为0时按品牌、类型和协议绑定，否则按productId绑定
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceByProductBean(DevProductBean bean) {
        String bindPath = Const.Path.bindPath;
        HetParamsMerge params = new HetParamsMerge();

        // The product id picks the request form. For productId 0, the bean's bindType, brand,
        // type, subtype and protocol are sent, as in bindDevice. For productId 1234, productId,
        // deviceId, mac and version "1.1" are sent instead.
        if (bean.getProductId() == 0) {
            params.add("bindType", String.valueOf(bean.getBindType()));
            params.add("timeZone", TimeUtils.getTimeZone());
            params.add("mac", bean.getDeviceMacAddr());
            params.add("deviceBrandId", String.valueOf(bean.getBrandId()));
            params.add("deviceSubtypeId", String.valueOf(bean.getDeviceSubtypeId()));
            params.add("deviceTypeId", String.valueOf(bean.getDeviceTypeId()));
            params.add("protocol", String.valueOf(bean.getProtocolVersion()));
            // Only null is checked, so an empty bind code is still sent, unlike bindDevice, which
            // skips empty codes.
            if (bean.getBindCode() != null) {
                params.add("bindCode", bean.getBindCode());
            }
        } else {
            params.add("productId", String.valueOf(bean.getProductId()));
            params.add("timeZone", TimeUtils.getTimeZone());
            // A null or empty device id is sent as "", so the deviceId key is always present in
            // this branch.
            String deviceId = TextUtils.isEmpty(bean.getDeviceId()) ? "" : bean.getDeviceId();
            params.add("deviceId", deviceId);
            params.add("mac", bean.getDeviceMacAddr());
            params.add("version", "1.1");
            if (bean.getBindCode() != null) {
                params.add("bindCode", bean.getBindCode());
            }
        }

        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return httpApi.post(AppGlobalHost.getHost(), bindPath,
                params.setPath(bindPath)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);
    }


    /**
     * 根据产品id和mac地址绑定设备
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceByProductMac(String productId, String mac) {
        // No emptiness checks: mac and productId are passed to HetParamsMerge exactly as given,
        // along with version "1.1" and timeZone.
        String bindPath = Const.Path.bindPath;
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();

        return httpApi.post(AppGlobalHost.getHost(), bindPath,
                new HetParamsMerge().add("mac", mac)
                        .add("productId", productId)
                        .add("version", "1.1")
                        .add("timeZone", TimeUtils.getTimeZone())
                        .setPath(bindPath)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 通过mac,productId,deviceId进行绑定
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceById(String mac, String productId, String deviceId) {
        // Unlike the other product-id bind calls, this one sends no timeZone field; deviceId is
        // added unchecked.
        String bindPath = Const.Path.bindPath;
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return httpApi.post(AppGlobalHost.getHost(), bindPath,
                new HetParamsMerge().add("mac", mac)
                        .add("productId", productId)
                        .add("deviceId", deviceId)
                        .add("version", "1.1")
                        .setPath(bindPath)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 通过productId,mac地址和绑定码进行绑定
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceWithCode(String productId, String deviceMacAddr, String bindCode) {
        // All five fields are added unconditionally, so the bindCode key is present even when the
        // code is empty or null.
        HetParamsMerge params = new HetParamsMerge();
        params.add("productId", productId);
        params.add("timeZone", TimeUtils.getTimeZone());
        params.add("mac", deviceMacAddr);
        params.add("version", "1.1");
        params.add("bindCode", bindCode);


        String bindPath = Const.Path.bindPath;
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return httpApi.post(AppGlobalHost.getHost(), bindPath,
                params.setPath(bindPath)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * Binds by an identifier plus a parameter value and declares version "1.2", where the other
     * bind calls use "1.1".
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceByIdentifier(String productId, String deviceIdentifier, String deviceParam) {
        String bindPath = Const.Path.bindPath;
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return httpApi.post(AppGlobalHost.getHost(), bindPath,
                new HetParamsMerge().add("deviceIdentifier", deviceIdentifier)
                        .add("deviceParam", deviceParam)
                        .add("productId", productId)
                        .add("version", "1.2")
                        .add("timeZone", TimeUtils.getTimeZone())
                        .setPath(bindPath)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);
    }


    /**
     * 通过物理地址绑定
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceByPhysicalAddr(String productId, String mac) {
        // Posts to the V5 bind path, and the mac argument is sent under the key physicalAddr
        // rather than mac.
        String bindPathV5 = Const.Path.bindPathV5;
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();

        return httpApi.post(AppGlobalHost.getHost(), bindPathV5,
                new HetParamsMerge().add("physicalAddr", mac)
                        .add("productId", productId)
                        .add("version", "1.1")
                        .add("timeZone", TimeUtils.getTimeZone())
                        .setPath(bindPathV5)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);
    }

    /**
     * 上传设备的json数据信息到服务器
     */
    public Observable<ApiResult> uploadDeviceJson(String deviceId, String devJson) {
        // deviceId and json are skipped when empty, but source is always "4", so the request is
        // never empty.
        String configSetPath = Const.Path.configSetPath;
        HetParamsMerge params = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            params.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(devJson)) {
            params.add("json", devJson);
        }
        params.add("source", "4");
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<RouterBean>>() {
        }.getType();
        return httpApi.post(AppGlobalHost.getHost(), configSetPath,
                params.setPath(configSetPath)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 获取服务器信息
     */
    public Observable<ApiResult<ServerInfoBean>> getServerInfo() {
        // Apart from the standard flags, the request has no fields.
        String bindConfigPath = Const.Path.bindConfigPath;
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<ServerInfoBean>>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), bindConfigPath,
                new HetParamsMerge().setPath(bindConfigPath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);
    }

    /**
     * 获取设备信息
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        // Queries one device by id with version "1.1"; the result is parsed as a DeviceBean.
        String bindStatePath = Const.Path.bindStatePath;
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DeviceBean>>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), bindStatePath,
                new HetParamsMerge().add("deviceId", deviceId)
                        .add("version", "1.1")
                        .setPath(bindStatePath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 查询html5配置文件
     */
    public Observable<ApiResult<ParamValueBean>> queryHtml5ConfigValue() {
        // Builds the same request as queryHtml5Config. These two are the only calls in the class
        // with accessToken(false).
        String paramValuePath = Const.Path.paramValuePath;
        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), paramValuePath,
                new HetParamsMerge().add("name", "html5")
                        .setPath(paramValuePath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(false)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 获取设备列表信息
     */
    public Observable<ApiResult<List<DeviceBean>>> getDeviceList() {
        // Always requests list version "1.1"; getDeviceListByVersion builds the same request but
        // lets the caller pick the version.
        String bindInfoPath = Const.Path.bindInfoPath;
        HetParamsMerge params = new HetParamsMerge();
        params.add("appType", "1");
        params.add("version", "1.1");

        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<List<DeviceBean>>>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), bindInfoPath,
                params.setPath(bindInfoPath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }
    /**
     * 按指定的列表版本号获取设备列表信息
     */
    public Observable<ApiResult<List<DeviceBean>>> getDeviceListByVersion(String version) {
        // The caller's version string is sent unchecked; a null or empty value is passed to
        // HetParamsMerge as is.
        String bindInfoPath = Const.Path.bindInfoPath;
        HetParamsMerge params = new HetParamsMerge();
        params.add("appType", "1");
        params.add("version", version);

        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<List<DeviceBean>>>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), bindInfoPath,
                params.setPath(bindInfoPath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 获取设备全部信息
     */
    public Observable<ApiResult<DevAllBean>> getDevAllInfo(String userId) {
        // dataVersion tells the server which version of the device data this user already has
        // stored locally; "0" is sent when nothing is stored.
        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevAllBean>>() {
        }.getType();
        String path = Const.Path.deviceTypePath;
        return api.get(AppGlobalHost.getHost(), path,
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("dataVersion", getLocalDataVersion(userId))
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);
    }

    /**
     * 获取设备列表信息
     */
    public Observable<ApiResult<DevAllBean>> getDevAllList(String userId) {
        // Same request as getDevAllInfo, but sent to the path for device types together with hot
        // devices; getUserDevices depends on it.
        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevAllBean>>() {
        }.getType();
        String path = Const.Path.deviceTypeAndHotPath;
        return api.get(AppGlobalHost.getHost(), path,
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("dataVersion", getLocalDataVersion(userId))
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);
    }

    /**
     * 获取用户所有类型的设备信息
     *
     * @param callback
     */
    public void getUserDevices(final Action1<ApiResult<DevAllBean>> callback) {
        // Two steps in sequence: fetch the user to get a userId, then fetch that user's device
        // list. The nested subscription makes the second request start only after the first result
        // arrives.
        getUserInfo().subscribe(new Action1<ApiResult<UserInfoBean>>() {
            @Override
            public void call(ApiResult<UserInfoBean> apiUser) {
                // A null user result is passed on as a null callback argument, so callers must
                // handle null.
                if (apiUser == null) {
                    callback.call(null);
                    return;
                }

                //以下是得到userid的结果
                if (apiUser.getCode() != 0 || apiUser.getData() == null) {
                    // A non-zero code or missing user data ends the chain with a new result that
                    // copies the code and message but carries no data.
                    ApiResult<DevAllBean> apiResult = new ApiResult<>();
                    apiResult.setCode(apiUser.getCode());
                    apiResult.setMsg(apiUser.getMsg());
                    callback.call(apiResult);
                    return;
                }

                UserInfoBean userInfo = apiUser.getData();
                // The userId from the first response selects the local data version that
                // getDevAllList sends.
                BindHttpApi.this.getDevAllList(userInfo.getUserId())
                        .subscribe(new Action1<ApiResult<DevAllBean>>() {
                            @Override
                            public void call(ApiResult<DevAllBean> listApiResult) {
                                if (listApiResult == null) {
                                    callback.call(null);
                                    return;
                                }

                                //以下是  真正得到设备列表的结果
                                if (listApiResult.getCode() != 0) {
                                    // A failed list request is reported the same way as a failed
                                    // user request: its code and message are copied into a fresh
                                    // result with no data.
                                    ApiResult<DevAllBean> apiResult = new ApiResult<>();
                                    apiResult.setCode(listApiResult.getCode());
                                    apiResult.setMsg(listApiResult.getMsg());
                                    callback.call(apiResult);
                                    return;
                                }
                                // Only a non-null result with code 0 reaches the caller unchanged,
                                // data included.
                                callback.call(listApiResult);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A transport or parsing error in the second request becomes code
                                // -1, with the exception message as msg.
                                ApiResult<DevAllBean> apiResult = new ApiResult<>();
                                apiResult.setCode(-1);
                                apiResult.setMsg(throwable.getMessage());
                                callback.call(apiResult);
                            }
                        });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors from the user request are reported the same way, with code -1 and the
                // exception message, so the callback never receives a Throwable.
                ApiResult<DevAllBean> apiResult = new ApiResult<DevAllBean>();
                apiResult.setCode(-1);
                apiResult.setMsg(throwable.getMessage());
                callback.call(apiResult);
            }
        });


    }


    /**
     * 查询html5配置文件
     */
    public Observable<ApiResult<ParamValueBean>> queryHtml5Config() {
        // The request is identical to queryHtml5ConfigValue: name "html5", no access token.
        String paramValuePath = Const.Path.paramValuePath;
        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), paramValuePath,
                new HetParamsMerge().add("name", "html5")
                        .setPath(paramValuePath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(false)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 通过条形码获取产品ID和相关信息
     */
    public Observable<ApiResult<DevProductBean>> getProductByBarCode(String barCode) {
        // An empty bar code leaves the request with no lookup field, only the standard flags.
        String productByIdOrCodePath = Const.Path.productByIdOrCodePath;
        HetParamsMerge params = new HetParamsMerge();

        if (!TextUtils.isEmpty(barCode)) {
            params.add("barCode", barCode);
        }
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevProductBean>>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), productByIdOrCodePath,
                params.setPath(productByIdOrCodePath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 通过产品ID和设备码获取相关信息
     */
    public Observable<ApiResult<DevProductBean>> getProductByCode(String productId, String deviceCode) {
        // Same endpoint as getProductByBarCode; productId and deviceCode are each added only when
        // non-empty.
        String productByIdOrCodePath = Const.Path.productByIdOrCodePath;
        HetParamsMerge params = new HetParamsMerge();

        if (!TextUtils.isEmpty(productId)) {
            params.add("productId", productId);
        }
        if (!TextUtils.isEmpty(deviceCode)) {
            params.add("deviceCode", deviceCode);
        }
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevProductBean>>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), productByIdOrCodePath,
                params.setPath(productByIdOrCodePath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 根据MAC地址获取数据信息
     */
    public Observable<ApiResult<Map>> queryDeviceMacMap(String mac) {
        // The mac argument is sent under the plural key macs, and the response data is parsed as a
        // raw Map.
        String productIdByMacPath = Const.Path.productIdByMacPath;
        HetParamsMerge params = new HetParamsMerge();

        if (!TextUtils.isEmpty(mac)) {
            params.add("macs", mac);
        }
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<Map>>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), productIdByMacPath,
                params.setPath(productIdByMacPath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 模糊查询站点所支持的类型，固定以"%%"查询
     */
    public Observable<ApiResult> queryParamValueLike(String name) {
        // Same endpoint and flags as queryParamValue, but the name sent is always the pattern
        // "%%".
        String paramValuePath = Const.Path.paramValuePath;
        HeTHttpApi httpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();
        return httpApi.get(AppGlobalHost.getHost(), paramValuePath,
                new HetParamsMerge().add("name", "%%")
                        .setPath(paramValuePath)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

    /**
     * 查询用户信息
     */
    public Observable<ApiResult<UserInfoBean>> getUserInfo() {
        // An unsigned GET with access token and timestamp and no fields. It supplies the userId
        // that getUserDevices needs before fetching device lists.
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<UserInfoBean>>() {
        }.getType();
        String path = Const.Path.userGetPath;
        return httpApi.get(AppGlobalHost.getHost(), path,
                new HetParamsMerge().setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);

    }

}
