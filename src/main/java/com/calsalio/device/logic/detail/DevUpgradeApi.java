/*
 * Builds the HTTP requests for device detail, unbinding, renaming, rooms and firmware upgrade, and
 * returns each as an rx Observable of ApiResult. Each request method follows one pattern. It
 * chooses a path and adds the arguments that are not null or empty to a fresh HetParamsMerge. It
 * sets the path and the https, sign, accessToken and timeStamp flags on it, then passes its
 * params, the host from AppGlobalHost and a Gson TypeToken to a new HeTHttpApi get or post. The
 * only state kept is the singleton; every call builds its own params and client, so the methods
 * need no call order.
 */
package com.calsalio.device.logic.detail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.utils.DeviceBizConfigPath;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class DevUpgradeApi {
	/**
	 * Lazily created by getInstance and never reset; the class has no other fields, so the one
	 * shared instance carries no per-request data.
	 */
	private static DevUpgradeApi instance;
	private DevUpgradeApi(){}
    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test inside the class lock stops two threads that both saw null from building two
     * instances.
     */
    public static DevUpgradeApi getInstance(){
		if(instance==null){
			synchronized (DevUpgradeApi.class) {
				if(instance==null){
					instance= new DevUpgradeApi();
				}
			}
		}
		return instance;
	}


	/**
	 * 获取设备详情
	 *
	 * @param deviceId 设备id
	 */
	public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_DETAIL;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		// TextUtils.isEmpty is true for both null and "", so a missing id leaves deviceId out of
		// the query rather than sending an empty value; the request is still sent.
		if (!TextUtils.isEmpty(deviceId)) {
			paramsMerge.add("deviceId", deviceId);
		}

		// These two fixed values are sent on every call, even when deviceId was left out.
		paramsMerge.add("version", "1.1");
		paramsMerge.add("appType", "1");
		HeTHttpApi heTHttpApi = new HeTHttpApi();
		// The anonymous subclass keeps the full generic type ApiResult<DeviceBean> at runtime,
		// which a plain class literal loses to erasure, so the response can be parsed into the
		// nested DeviceBean.
		Type typeToken = new TypeToken<ApiResult<DeviceBean>>() {
		}.getType();
		// GET with sign(false); unbind, unsharebind and update below set sign(true) instead.
		return heTHttpApi.get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * 绑定的设备删除
	 *
	 * @param deviceId 设备id
	 */
	public Observable<ApiResult> unbind(String deviceId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_UNBIND;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(deviceId)) {
			paramsMerge.add("deviceId", deviceId);
		}
		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult>() {
		}.getType();
		// Same flags as the detail call except sign(true), and sent as POST.
		return heTHttpApi.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * 共享设备删除
	 *
	 * @param deviceId 设备id
	 * @param userId
	 */
	public Observable<ApiResult> unsharebind(String deviceId, String userId) {
		String path = DeviceBizConfigPath.DeviceControl.DEL;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(deviceId)) {
			paramsMerge.add("deviceId", deviceId);
		}

		// userId is optional as well; with only deviceId given the request goes out with that one
		// parameter.
		if (!TextUtils.isEmpty(userId)) {
			paramsMerge.add("userId", userId);
		}

		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult>() {
		}.getType();
		return heTHttpApi.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * 修改设备信息
	 *
	 * @param deviceId
	 * @param deviceName
	 * @param roomId
	 */
	public Observable<ApiResult> update(String deviceId, String deviceName, String roomId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(deviceId)) {
			paramsMerge.add("deviceId", deviceId);
		}
		// Each of the three fields is added only when non-empty, so passing null for deviceName or
		// roomId sends just the fields that are set.
		if (!TextUtils.isEmpty(deviceName)) {
			paramsMerge.add("deviceName", deviceName);
		}

		if (!TextUtils.isEmpty(roomId)) {
			paramsMerge.add("roomId", roomId);
		}
		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult>() {
		}.getType();
		return heTHttpApi.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * 检测升级信息
	 *
	 * @param deviceId 设备id
	 */
	public Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CHECK;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(deviceId)) {
			paramsMerge.add("deviceId", deviceId);
		}
		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult<FirmwareUpdateBean>>() {
		}.getType();
		// Unsigned GET returning ApiResult<FirmwareUpdateBean>; upgradeWiFiCheck uses the same
		// result type with its own path.
		return heTHttpApi.get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * 升级中轮询升级进度接口
	 *
	 * @param deviceId
	 */
	public Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_PROGRESS;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(deviceId)) {
			paramsMerge.add("deviceId", deviceId);
		}
		if (!TextUtils.isEmpty(deviceVersionId)) {
			paramsMerge.add("deviceVersionId", deviceVersionId);
		}
		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult<FirewareUpdateProgressBean>>() {
		}.getType();
		// Unlike the GET reads above, this progress query is a POST, still unsigned.
		return heTHttpApi.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * 升级确定
	 *
	 * @param deviceId 设备id
	 */
	public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
		// The version segment comes from AppNetDelegate at call time, so this path follows
		// whatever getHttpVersionV5x returns, while confirmUpdateV1 uses the fixed config
		// constant; both share the private overload below.
		String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/firmware/upgrade/device/confirm";
		return confirmUpdate(path, deviceId, deviceVersionType, deviceVersionId);
	}

	public Observable<ApiResult> confirmUpdateV1(String deviceId, String deviceVersionType, String deviceVersionId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CONFIRM;
		return confirmUpdate(path, deviceId, deviceVersionType, deviceVersionId);
	}

	/**
	 * Shared body of both confirm variants; only the path differs between them.
	 */
	private Observable<ApiResult> confirmUpdate(@NonNull String path, String deviceId, String deviceVersionType, String deviceVersionId) {
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(deviceId)) {
			paramsMerge.add("deviceId", deviceId);
		}
		// deviceVersionType is dropped when empty or equal to "0": for example "0" sends only
		// deviceId and deviceVersionId, while "2" adds deviceVersionType=2.
		if (!TextUtils.isEmpty(deviceVersionType) && !"0".equals(deviceVersionType)) {
			paramsMerge.add("deviceVersionType", deviceVersionType);
		}
		if (!TextUtils.isEmpty(deviceVersionId)) {
			paramsMerge.add("deviceVersionId", deviceVersionId);
		}

		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult>() {
		}.getType();
		return heTHttpApi.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	public Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CONFIRM_SUCCESS;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(deviceId)) {
			paramsMerge.add("deviceId", deviceId);
		}
		if (!TextUtils.isEmpty(deviceVersionId)) {
			paramsMerge.add("deviceVersionId", deviceVersionId);
		}

		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult>() {
		}.getType();
		// Takes the same deviceId and deviceVersionId pair as the progress query, as an unsigned
		// POST.
		return heTHttpApi.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * 获取房屋信息
	 *
	 * @param familyId
	 * @param houseId
	 */
	public Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_LIST;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(familyId)) {
			paramsMerge.add("familyId", familyId);
		}
		if (!TextUtils.isEmpty(houseId)) {
			paramsMerge.add("houseId", houseId);
		}
		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult<List<RoomBean>>>() {
		}.getType();
		// Rooms are parsed into a List of RoomBean; if both ids are empty the request carries
		// neither of them.
		return heTHttpApi.get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * 添加房间
	 *
	 * @param roomName
	 * @param houseId
	 */
	public Observable<ApiResult<String>> addRoom(String roomName, String houseId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_ADD;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(roomName)) {
			paramsMerge.add("roomName", roomName);
		}
		if (!TextUtils.isEmpty(houseId)) {
			paramsMerge.add("houseId", houseId);
		}
		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult<String>>() {
		}.getType();
		// addRoom is sent as a signed GET rather than a POST, and the response data is typed as a
		// plain String.
		return heTHttpApi.get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * wifi固件升级检测
	 *
	 * @param deviceId 设备id
	 */
	public Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String deviceId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_WIFI_CHECK;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(deviceId)) {
			paramsMerge.add("deviceId", deviceId);
		}
		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult<FirmwareUpdateBean>>() {
		}.getType();
		return heTHttpApi.get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * wifi固件升级确认
	 *
	 * @param deviceId
	 */
	public Observable<ApiResult> upgradeWiFiConfirm(String deviceId, String deviceVersionId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_WIFI_CONFIRM;
		HetParamsMerge paramsMerge = new HetParamsMerge();

		if (!TextUtils.isEmpty(deviceId)) {
			paramsMerge.add("deviceId", deviceId);
		}
		if (!TextUtils.isEmpty(deviceVersionId)) {
			paramsMerge.add("deviceVersionId", deviceVersionId);
		}

		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult>() {
		}.getType();
		// Sends deviceVersionId but never a deviceVersionType, unlike confirmUpdate; unsigned
		// POST.
		return heTHttpApi.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * 删除房间
	 *
	 * @param roomId
	 */
	public Observable<ApiResult<String>> deleteRoom(String roomId) {
		String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_DEL;
		HetParamsMerge paramsMerge = new HetParamsMerge();
		if (!TextUtils.isEmpty(roomId)) {
			paramsMerge.add("roomId", roomId);
		}
		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult<String>>() {
		}.getType();
		// deleteRoom also goes out as a signed GET with a String result.
		return heTHttpApi.get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), typeToken);
	}


	/**
	 * 初始化固件信息
	 *
	 * @param deviceId 设备id
	 */
	public Observable<ApiResult<String>> initFirmwareVersion(@NonNull String deviceId, @NonNull String extVersion, @NonNull String otherExtVersion, int productFirmwareVersion, String version) {
		// The path is fixed to the v5x prefix here, not read from AppNetDelegate as in
		// confirmUpdate.
		String path = "/v5x/app/api/firmware/upgrade/device/initFirmwareVersion";
		HetParamsMerge paramsMerge = new HetParamsMerge();
		// No empty checks here: deviceId and the version strings are added as given, relying on
		// the @NonNull contract.
		paramsMerge.add("deviceId", deviceId);
		paramsMerge.add("productFirmwareVersion", String.valueOf(productFirmwareVersion));
		List<Map<String, Object>> parms = new ArrayList<>();
		// The raw maps hold mixed value types; firmwareVersionType is stored as an Integer so Gson
		// writes it as a JSON number, while extVersion stays a string.
		Map maps = new HashMap();
		maps.put("firmwareVersionType", 1);
		maps.put("extVersion", extVersion);
		parms.add(maps);
		Map maps1 = new HashMap();
		maps1.put("firmwareVersionType", 0);
		maps1.put("extVersion", otherExtVersion);
		parms.add(maps1);

		// Serialises both entries into one JSON array string. With extVersion "A" and
		// otherExtVersion "B", the value holds an object with firmwareVersionType 1 and extVersion
		// "A", followed by one with 0 and "B". Key order inside each object may vary because
		// HashMap keeps no order.
		paramsMerge.add("deviceVersions", new Gson().toJson(parms));
		// 该固件的业务版本号类型，0为主版本，非0的值为副版本
		paramsMerge.add("firmwareVersionType", String.valueOf(1));
		// Together with the firmwareVersionType line above, this repeats the type-1 entry as flat
		// top-level fields next to the JSON array.
		paramsMerge.add("extVersion", extVersion);
		// totalVersion is the only optional field in this request; null or "" leaves it out.
		if(!TextUtils.isEmpty(version)) {
			paramsMerge.add("totalVersion", version);
		}
		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult<String>>() {
		}.getType();
		return heTHttpApi.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), typeToken);
	}

	/**
	 * 上报升级进度
	 *
	 * @param deviceId         设备id
	 * @param deviceVersionId  设备版本id
	 * @param progress         升级进度
	 * @param upgradeStatus    升级状态
	 */
	public Observable<ApiResult<String>> uploadProgress(@NonNull String deviceId, int deviceVersionId,
														int progress, int upgradeStatus) {
		String path = "/v5x/app/api/firmware/upgrade/device/uploadProgress";
		HetParamsMerge paramsMerge = new HetParamsMerge();
		paramsMerge.add("deviceId", deviceId);
		// Integer arguments become decimal strings, e.g. progress 45 is sent as "45"; no range
		// check is made, so any int passes through unchanged.
		paramsMerge.add("deviceVersionId", String.valueOf(deviceVersionId));
		paramsMerge.add("progress", String.valueOf(progress));
		paramsMerge.add("upgradeStatus", String.valueOf(upgradeStatus));

		HeTHttpApi heTHttpApi = new HeTHttpApi();
		Type typeToken = new TypeToken<ApiResult<String>>() {
		}.getType();
		// Signed POST, like initFirmwareVersion; the other firmware calls in this class are
		// unsigned.
		return heTHttpApi.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), typeToken);
	}


}
