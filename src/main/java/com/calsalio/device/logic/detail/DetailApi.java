/*
 * Wraps the device-detail HTTP endpoints: room add, delete and list; firmware check, confirm and
 * progress; device info; unbind; share removal; and rename or room change. Each call builds a path
 * from a version prefix and collects its parameters in a HetParamsMerge that also carries the path
 * and the https, signing, token and timestamp flags. It then passes the resulting map to the
 * matching DeviceDetailApi method and composes an RxSchedulers transformer onto the returned
 * Observable. Instances are meant to come from getApi, which owns the shared instance and supplies
 * the service.
 */
package com.calsalio.device.logic.detail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;

import java.util.List;

import rx.Observable;

public class DetailApi {

    /**
     * Read once, when the shared instance is built, so methods using this prefix do not see later
     * changes to the version.
     */
    protected String apiPrefixDevice = AppNetDelegate.getHttpVersion();
    protected String userApiPrefix;

    private static DetailApi api;
    private DeviceDetailApi apiService;

    /**
     * The user prefix comes from AppNetDelegate.httpPrefixUser and falls back to AppDelegate's
     * version only when that field is null.
     */
    public DetailApi() {
        String httpPrefixUser = AppNetDelegate.httpPrefixUser;
        if (httpPrefixUser == null) {
            httpPrefixUser = AppDelegate.getHttpVersion();
        }
        userApiPrefix = httpPrefixUser;
    }

    /**
     * Builds the Retrofit service tagged with this class name. apiService stays null until this
     * runs, so calls on an instance not obtained through getApi fail.
     */
    private void createapi() {

        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceDetailApi.class);
    }

    /**
     * Lazily creates one shared instance, then rebuilds its service on every call, so each caller
     * gets a service freshly obtained from RetrofitManager.
     */
    public static DetailApi getApi() {
        if (api == null) {
            synchronized (DetailApi.class) {
                if (api == null) {
                    api = new DetailApi();
                }
            }
        }
        // the service is recreated on every access
        api.createapi();
        return api;
    }

    /**
     * Room name and house id are added only when non-empty; with both empty, the request carries
     * just the path-derived and auth parameters.
     */
    public Observable<String> addRoom(String roomName, String houseId) {
        String path = "/" + userApiPrefix + "/user/room/add";
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(roomName))
            merge.add("roomName", roomName);
        if (!TextUtils.isEmpty(houseId))
            merge.add("houseId", houseId);
        return apiService.addRoom(path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId) {
        String path = "/" + apiPrefixDevice + "/device/upgrade/check";
        return apiService.checkFirewareVerion(path, new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<FirmwareUpdateBean> checkFirewareVerionNew(String deviceId) {
        // The v5x prefix is read from AppNetDelegate on each call, unlike apiPrefixDevice, which
        // was fixed at construction.
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/firmware/upgrade/device/check";
        return apiService.checkFirewareVerionNew(path, new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }


    /**
     * Reuses the service's checkFirewareVerion method with the confirm path, and composes
     * RxSchedulers.io_main rather than the _io_main used by most other calls here.
     */
    public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/firmware/upgrade/device/confirm";
        return apiService.checkFirewareVerion(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionType", deviceVersionType)
                .add("deviceVersionId", deviceVersionId)
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * Same three parameters as confirmUpdate, but sent to the older device upgrade path built from
     * AppDelegate's version instead of the v5x prefix.
     */
    public Observable<ApiResult> confirmUpdateV1(String deviceId, String deviceVersionType, String deviceVersionId) {
        String path = "/" + AppDelegate.getHttpVersion() + "/device/upgrade/confirm";
        return apiService.checkFirewareVerion(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionType", deviceVersionType)
                .add("deviceVersionId", deviceVersionId)
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }

    public Observable<String> deleteRoom(String roomId) {
        String path = "/" + userApiPrefix + "/user/room/delete";
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(roomId))
            merge.add("roomId", roomId);
        return apiService.deleteRoom(path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * Marks the given firmware version as applied for the device, on the prefix-based upgrade
     * path.
     */
    public Observable<String> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        String path = "/" + apiPrefixDevice + "/device/upgrade/confirmSuccess";
        return apiService.firewareConfirmSuccess(path, new HetParamsMerge().add("deviceId", deviceId).add("deviceVersionId", deviceVersionId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * Polls upgrade progress for one version type of the device; each subscription sends one
     * request.
     */
    public Observable<FirewareUpdateProgressBean> firewareUpdateProgress(String deviceId, String deviceVersionType) {
        String path = "/" + apiPrefixDevice + "/device/upgrade/progress";
        return apiService.firewareUpdateProgress(path, new HetParamsMerge().add("deviceId", deviceId).add("deviceVersionType", deviceVersionType).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        String path = "/" + apiPrefixDevice + "/device/getDeviceInfo";
        // Sends a fixed version of 1.1 and appType of 1, and uses signget instead of sign, unlike
        // the other requests here.
        return apiService.getDeviceInfo(path, new HetParamsMerge().add("deviceId", deviceId).add("version", "1.1").add("appType", "1").setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<DeviceBean> getDeviceInfoNew(String deviceId) {
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/getDeviceInfo";
        // Signing is switched off for this request, as it is for getRoomList; appType 1 is still
        // sent.
        return apiService.getDeviceInfoNew(path, new HetParamsMerge().add("deviceId", deviceId).add("appType", "1").setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * Family id and house id are each optional and are left out when null or empty.
     */
    public Observable<List<RoomBean>> getRoomList(String familyId, String houseId) {
        String path = "/" + userApiPrefix + "/user/room/list";
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(familyId))
            merge.add("familyId", familyId);
        if (!TextUtils.isEmpty(houseId))
            merge.add("houseId", houseId);
        return apiService.getRoomList(path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> unbind(String deviceId) {
        String path = "/" + apiPrefixDevice + "/device/unbind";
        return apiService.unbind(path, new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * The v5x counterpart of unbind: same single deviceId parameter, with the path prefix read at
     * call time.
     */
    public Observable<String> unbindNew(String deviceId) {
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/unbind";
        return apiService.unbindNew(path, new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<String> unsharebind(String deviceId, String accept) {
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/auth/del";
        // When a device prefix is set, the legacy auth delete path replaces the v5x one; in both
        // cases only deviceId is sent.
        if (AppNetDelegate.httpPrefixDevice != null) {
            path = "/" + AppNetDelegate.httpPrefixDevice + "/device/auth/del";
        }
        return apiService.del(path, new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }


    /**
     * Product flag 1 selects the v5x endpoint; any other value, such as 0, goes to the
     * prefix-based update.
     */
    public Observable<String> update(@NonNull DeviceBean<?, ?> device, String deviceName, String roomId) {
        if (device.getProductFlag() == 1) {
            return updateV5x(device.getDeviceId(), deviceName, roomId);
        } else {
            return update(device.getDeviceId(), deviceName, roomId);
        }
    }

    public Observable<String> updateV5x(String deviceId, String deviceName, String roomId) {
        // The path is a literal here, not built from getHttpVersionV5x.
        String path = "/v5x/app/api/device/update";
        HetParamsMerge paramsMerge = new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true);
        // A null name or room is left out, but an empty string is still sent, unlike the room
        // methods, which skip empty values.
        if (deviceName != null) {
            paramsMerge.add("deviceName", deviceName);
        }
        if (roomId != null) {
            paramsMerge.add("roomId", roomId);
        }
        return apiService.update(path, paramsMerge.getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<String> update(String deviceId, String deviceName, String roomId) {
        String path = "/" + apiPrefixDevice + "/device/update";
        HetParamsMerge paramsMerge = new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true);
        if (deviceName != null) {
            paramsMerge.add("deviceName", deviceName);
        }
        if (roomId != null) {
            paramsMerge.add("roomId", roomId);
        }
        return apiService.update(path, paramsMerge.getParams()).compose(RxSchedulers._io_main());
    }


    /**
     * Overload that also sends the device's current firmware version with the check.
     */
    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId, String version) {
        String path = "/" + apiPrefixDevice + "/device/upgrade/check";
        return apiService.checkFirewareVerion(path, new HetParamsMerge().add("deviceId", deviceId).add("version", version).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

}
