/*
 * Builds and issues device-control HTTP requests. Each instance method picks an endpoint path,
 * fills a HetParamsMerge with request fields and flags, and passes the resulting map, or the
 * multipart parts, to the Retrofit DeviceService. Most results are composed with
 * RxSchedulers.io_main or _io_main. One shared instance is reached through getApi, which rebuilds
 * the service proxy on every call. Two static maps hold per-device and per-product offline-send
 * flags that are set from outside; the setOfflineConfig variants read the device map to fill the
 * isOfflineSend field.
 */
package com.calsalio.device.logic.control;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.sdk.blev5x.protocol.ProtocolResponse;

import com.meltezo.yunmi.DeviceTypeCallback;
import com.meltezo.yunmi.StringCallback;
import com.meltezo.yunmi.YunmiDeviceManager;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;
import com.calsalio.sdk.LibraryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class DeviceApi {
    /**
     * Replaced by createapi on every getApi call, so all holders of the singleton see whichever
     * proxy was built last.
     */
    private DeviceService apiService;
    private static DeviceApi api;

    /**
     * Keyed by product id and filled only through setProductOfflineSend; it is static, so one set
     * of values is shared by the whole process.
     */
    protected static final Map<String, String> offlineSendMapProduct = new HashMap<>();

    /**
     * Keyed by device id; setDeviceOfflineSend writes it, and both setOfflineConfig overloads read
     * it to fill the isOfflineSend field.
     */
    protected static final Map<String, String> offlineSendMapDevice = new HashMap<>();

    /**
     * The OkHttpTag carries this class's fully qualified name, so every request built through this
     * proxy is tagged with that same name.
     */
    private void createapi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(DeviceService.class);
    }

    /**
     * 获取api，线程安全单例
     *
     * @return
     */
    public static DeviceApi getApi() {
        // The first null check skips locking once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (api == null) {
            synchronized (DeviceApi.class) {
                if (api == null) {
                    api = new DeviceApi();
                }
            }
        }
        // This runs outside the null checks, so every getApi call builds a new DeviceService from
        // RetrofitManager, including calls that return an existing instance.
        api.createapi();
        return api;
    }

    @Nullable
    public static String getDeviceOfflineSend(String deviceId) {
        // Returns null for a device that was never passed to setDeviceOfflineSend, or that was
        // stored with a null flag.
        return offlineSendMapDevice.get(deviceId);
    }

    @Nullable
    public static String getProductOfflineSend(String productId) {
        return offlineSendMapProduct.get(productId);
    }

    /**
     * Expects the payload in the shape Gson gives when a JSON array is parsed into Object: an
     * ArrayList of LinkedTreeMap. It returns the "data" entry, re-serialized, of the first element
     * whose "tslType" is "properties". Example:
     * [{"tslType":"events"},{"tslType":"properties","data":{"power":1}}] gives "{\"power\":1}".
     * Any other input type, or no matching element, gives null.
     */
    @Nullable
    public static String getRunFromNewApiResult(Object object) {
        if (object instanceof ArrayList) {
            ArrayList list = (ArrayList) object;
            for (Object item : list) {
                // Elements that are not maps are skipped rather than failing the scan.
                if (item instanceof LinkedTreeMap) {
                    LinkedTreeMap map = (LinkedTreeMap) item;
                    Object tslType = map.get("tslType");
                    if (tslType instanceof String) {
                        if (TextUtils.equals((String) tslType, "properties")) {
                            // Gson serializes a missing "data" entry as the text "null", not as a
                            // Java null.
                            return new Gson().toJson(map.get("data"));
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A later call for the same device overwrites the earlier flag.
     */
    public static void setDeviceOfflineSend(String deviceId, String isOfflineSend) {
        offlineSendMapDevice.put(deviceId, isOfflineSend);
    }

    public static void setProductOfflineSend(String productId, String isOfflineSend) {
        offlineSendMapProduct.put(productId, isOfflineSend);
    }

    /**
     * Sent as a form POST. Unlike most reads below, it has sign(true), so its parameter map is
     * built with signing enabled.
     */
    public Observable<ApiResult<String>> del(String userId, String deviceId) {
        String key = DeviceBizConfigPath.DeviceControl.DEL;
        return apiService.del(key, new HetParamsMerge()
                .add("userId", userId)
                .add("deviceId", deviceId)
                .setPath(key)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * A GET, so the parameters go into the query string; signing is off and the access token is
     * on.
     */
    public Observable<ApiResult<Object>> getConfig(String deviceid) {
        String key = DeviceBizConfigPath.DeviceControl.GETCONFIG;
        return apiService.getConfig(key, new HetParamsMerge()
                .add("deviceId", deviceid)
                .setPath(key)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


    public Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(String deviceid) {

        String key = DeviceBizConfigPath.DeviceControl.GETDEVICEAUTHUSER;
        return apiService.getDeviceAuthUser(key, new HetParamsMerge()
                .add("deviceId", deviceid)
                .setPath(key)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * Unlike the other calls, it uses signget rather than sign and sends no access token. The
     * service returns ApiResult<DigitalBean> while this returns DigitalBean, so _io_main is the
     * transformer that turns the wrapper into its payload.
     */
    public Observable<DigitalBean> getDeviceConfig(String name) {
        String key = DeviceBizConfigPath.DeviceControl.GET_DIGITAL_PATH;
        return apiService.getDigitalValue(key, new HetParamsMerge()
                .add("name", name)
                .setPath(key)
                .isHttps(true)
                .signget(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers._io_main());
    }


    /**
     * A GET that sends the fixed appType "1" with the device id.
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceid) {
        String key = DeviceBizConfigPath.DeviceControl.GETDEVICEINFO;

        return apiService.getDeviceInfo(key, new HetParamsMerge()
                .add("appType", "1")
                .add("deviceId", deviceid)
                .setPath(key)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * Targets the V5x getDeviceInfo path, built from AppNetDelegate's version string, as a signed
     * form POST.
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfoByDeviceId(@NonNull String deviceId) {
        String key = "/"+AppNetDelegate.getHttpVersionV5x()+"/app/api/device/getDeviceInfo";
        HetParamsMerge paramsMerge = new HetParamsMerge()
                .setPath(key)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .add("appType", "1")
                .add("deviceId", deviceId);

        // No scheduler transformer is composed here, unlike the other methods, so the caller
        // decides which threads the request and its result run on.
        return apiService.getV5DeviceDetail(key, paramsMerge.getParams());
    }

    /**
     * Sends fixed appType "1" and version "1.1". _io_main turns ApiResult<List<DeviceBean>> into
     * the plain list.
     */
    public Observable<List<DeviceBean>> getDeviceList() {

        String key = DeviceBizConfigPath.DeviceControl.GETBIND;
        return apiService.getDeviceList(key, new HetParamsMerge()
                .add("appType", "1")
                .add("version", "1.1")
                .setPath(key)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers._io_main());
    }


    public Observable<ApiResult<Object>> getErrorData(String deviceid) {
        String key = DeviceBizConfigPath.DeviceControl.GETERRORDATA;
        return apiService.getErrorData(key, new HetParamsMerge()
                .add("deviceId", deviceid)
                .setPath(key)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * The only request that sets needAppId(true). The int productId is sent as its decimal text,
     * e.g. 1234 becomes "1234". The response is a ProtocolResponse rather than an ApiResult.
     */
    public Observable<ProtocolResponse> getPhysicalModel(int productId) {
        String key = "/"+AppNetDelegate.getHttpVersionV5x()+"/app/api/product/physicalModel/get";
        return apiService.getPhysicalModel(key, new HetParamsMerge()
                .setPath(key)
                .needAppId(true)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .add("productId", String.valueOf(productId))
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * The deviceid argument is sent under the productId field and udateTime under protocolDate.
     * The int type is converted to text, and the response body comes back as a raw String.
     */
    public Observable<String> getProtocolListByProductId(String deviceid, String udateTime, int type) {
        String key = DeviceBizConfigPath.DeviceControl.GETPROTOCOLLISTBYPRODUCTID;

        return apiService.getProtocolListByProductId(key, new HetParamsMerge()
                .add("productId", deviceid)
                .add("protocolDate", udateTime)
                .add("appType", "1")
                .add("type", String.valueOf(type))
                .setPath(key)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<Object>> getRun(String deviceid) {
        String key = DeviceBizConfigPath.DeviceControl.GETRUN;

        return apiService.getRun(key, new HetParamsMerge()
                .add("deviceId", deviceid)
                .setPath(key)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * Same field as getRun, but sent as a form POST to the V5x device data path instead of a GET
     * to the configured GETRUN path.
     */
    public Observable<ApiResult<Object>> getRunNew(String deviceid) {
        String key = "/"+AppNetDelegate.getHttpVersionV5x()+"/app/api/device/data/get";

        return apiService.getRunNew(key, new HetParamsMerge()
                .add("deviceId", deviceid)
                .setPath(key)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(String account, String deviceid) {
        String key = DeviceBizConfigPath.DeviceControl.GETUSERBYACCOUNT;
        // A configured entry for this name replaces the default GETUSERBYACCOUNT path, and the
        // same key is then used for both setPath and the request URL.
        AppNetDelegate.ApiConfig config = AppNetDelegate.getApiConfig("user/getUserByAccount");
        if (null != config) {
            key = config.getPath();
        }

        HetParamsMerge paramsMerge = new HetParamsMerge()
                .add("account", account)
                .setPath(key)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);

        // deviceId is added only when the default path is used; with a configured path, only the
        // account is sent.
        if (config == null) {
            paramsMerge.add("deviceId", deviceid);
        }
        return apiService.getUserByAccount(key, paramsMerge.getParams())
                .compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<String>> invite(String account, String deviceId) {
        String key = DeviceBizConfigPath.DeviceControl.INVITE;
        // As in getUserByAccount, a configured entry for this name replaces the default INVITE
        // path.
        AppNetDelegate.ApiConfig config = AppNetDelegate.getApiConfig("device/auth/invite");
        if (null != config) {
            key = config.getPath();
        }

        HetParamsMerge paramsMerge = new HetParamsMerge()
                .add("account", account)
                .add("deviceId", deviceId)
                .setPath(key)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);

        // When the configuration marks the call as GET, signget is switched on before getParams
        // builds the map, and the request goes through the query-string variant. Otherwise,
        // including when there is no configuration, a form POST is used.
        if (config != null && config.isGet()) {
            paramsMerge.signget(true);
            return apiService.inviteByGet(key, paramsMerge.getParams())
                    .compose(RxSchedulers.io_main());
        } else {
            return apiService.invite(key, paramsMerge.getParams())
                    .compose(RxSchedulers.io_main());
        }
    }

    public Observable<ApiResult<String>> setConfig(String deviceid, String vender, String json) {
        String key = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        return apiService.setConfig(key, new HetParamsMerge()
                .add("deviceId", deviceid)
                .add("source", vender)
                .add("json", json)
                .setPath(key)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * Posts only deviceId and json to the V5x config path; the vender argument is not added to the
     * request.
     */
    public Observable<ApiResult<String>> setConfigNew(String deviceid, String vender, String json) {
        String key = "/"+AppNetDelegate.getHttpVersionV5x()+"/app/api/device/config/set";
        return apiService.setConfigNew(key, new HetParamsMerge()
                .add("deviceId", deviceid)
                .add("json", json)
                .setPath(key)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * Same request as the three-argument setConfig, with one extra field, isOfflineSend, taken
     * from offlineSendMapDevice.
     */
    public Observable<ApiResult<String>> setOfflineConfig(String deviceid, String vender, String json) {
        String key = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        String offlineFlag = DeviceApi.offlineSendMapDevice.get(deviceid);
        // With no stored flag, "0" is sent, so the request always carries an isOfflineSend value.
        if (offlineFlag == null) {
            offlineFlag = "0";
        }
        return apiService.setConfig(key, new HetParamsMerge()
                .add("deviceId", deviceid)
                .add("source", vender)
                .add("json", json)
                .add("isOfflineSend", offlineFlag)
                .setPath(key)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * A form POST that sends the data as a string field, with signing off. The overload below
     * sends raw bytes as a multipart upload.
     */
    public Observable<ApiResult<String>> uploadBleData(String deviceId, String value) {
        String key = DeviceBizConfigPath.DeviceControl.UPLOADBLEDATA;
        return apiService.uploadBleData(key, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("data", value)
                .setPath(key)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 上传数据
     *
     * @param deviceId
     * @param data
     * @param dataType
     * @return
     */
    public Observable<ApiResult<String>> uploadBleData(String deviceId, byte[] data, int dataType) {
        // Uses UPLOADBLEDATA2, not the UPLOADBLEDATA path of the string overload. The two
        // DeviceService methods are told apart by the parameter type: a field map or a list of
        // parts.
        String key = DeviceBizConfigPath.DeviceControl.UPLOADBLEDATA2;

        // Fields are added as multipart parts instead of a map. dataType is converted to text,
        // e.g. 3 becomes "3", and the byte array goes in a part typed application/octet-stream.
        // Unlike the map-based calls, no setPath or isHttps is set here.
        HetParamsMerge paramsMerge = new HetParamsMerge()
                .addPart("deviceId", deviceId)
                .addPart("dataType", dataType + "")
                .addBytes("application/octet-stream", "file", "data", data)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);

        // buildParts, not getParams, produces the part list that the @Multipart service method
        // expects.
        return apiService.uploadBleData(key, paramsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * productId is not used in the request. The request sent is the same as the three-argument
     * setConfig.
     */
    public Observable<ApiResult<String>> setConfig(int productId, String deviceid, String vender, String json) {
        YunmiDeviceManager yunmiDeviceManager = LibraryService.getOrCreateInstance(YunmiDeviceManager.class);
        if (yunmiDeviceManager != null) {
            // If LibraryService provides a YunmiDeviceManager, its callback is replaced by this
            // one, whose onError and onSuccess bodies are empty.
            yunmiDeviceManager.setCallback(new StringCallback() {
                @Override
                public void onError(int i, Exception e) {

                }

                @Override
                public void onSuccess(String s) {

                }
            });
        }
        LibraryService.getOrCreateInstance(DeviceTypeCallback.class);

        String key = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        return apiService.setConfig(key, new HetParamsMerge()
                .add("deviceId", deviceid)
                .add("source", vender)
                .add("json", json)
                .setPath(key)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * Same request as the three-argument setOfflineConfig, except that the caller supplies the
     * fallback flag.
     */
    public Observable<ApiResult<String>> setOfflineConfig(String deviceid, String vender, String josn, String offlineSendDefault) {
        String key = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        String offlineFlag = DeviceApi.offlineSendMapDevice.get(deviceid);
        // offlineSendDefault is used only when the device has no entry in offlineSendMapDevice. A
        // stored flag always takes precedence over it.
        if (offlineFlag == null) {
            offlineFlag = offlineSendDefault;
        }
        return apiService.setConfig(key, new HetParamsMerge()
                .add("deviceId", deviceid)
                .add("source", vender)
                .add("json", josn)
                .add("isOfflineSend", offlineFlag)
                .setPath(key)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }
}
