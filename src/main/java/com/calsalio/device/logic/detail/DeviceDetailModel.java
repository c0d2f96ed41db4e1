/*
 * Serves as the model for the device-detail presenter by forwarding every contract call, argument
 * for argument, to the DevUpgradeApi singleton and returning its Observable unchanged. No method
 * here uses the DeviceDetailApi interface given as the BaseRetrofit type argument, and no state is
 * kept between calls.
 */
package com.calsalio.device.logic.detail;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;

import java.util.List;

import rx.Observable;

/**
 * Implements only the contract methods, so DevUpgradeApi's initFirmwareVersion, uploadProgress and
 * confirmUpdateV1 are not exposed through this model.
 */
public class DeviceDetailModel extends BaseRetrofit<DeviceDetailApi> implements DeviceDetailContract.Model {

	@Override
	public Observable<ApiResult<DeviceBean>> getDeviceInfo(String mac) {
		// The contract's mac argument is passed on as DevUpgradeApi's deviceId, here and in every
		// method below.
		return DevUpgradeApi.getInstance().getDeviceInfo(mac);
	}

	@Override
	public Observable<ApiResult> unbind(String mac) {
		return DevUpgradeApi.getInstance().unbind(mac);
	}


	@Override
	public Observable<ApiResult> unsharebind(String mac, String uid) {
		return DevUpgradeApi.getInstance().unsharebind(mac, uid);
	}

	@Override
	public Observable<ApiResult> update(String mac, String deviceName, String roomId) {
		return DevUpgradeApi.getInstance().update(mac, deviceName, roomId);
	}

	@Override
	public Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String mac) {
		return DevUpgradeApi.getInstance().checkFirewareVerion(mac);
	}

    @Override
    public Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String mac,String deviceVersionId) {
        return DevUpgradeApi.getInstance().firewareUpdateProgress(mac,deviceVersionId);
    }


	@Override
	public Observable<ApiResult> confirmUpdate(String mac,String deviceVersionType, String deviceVersionId) {
		// Routes to the public overload whose path is built from AppNetDelegate, not to the
		// fixed-path confirmUpdateV1.
		return DevUpgradeApi.getInstance().confirmUpdate(mac,deviceVersionType,deviceVersionId);
	}


	@Override
	public Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId) {
		return DevUpgradeApi.getInstance().getRoomList(familyId, houseId);
	}

	@Override
	public Observable<ApiResult<String>> addRoom(String roomName, String houseId) {
		return DevUpgradeApi.getInstance().addRoom(roomName, houseId);
	}

	@Override
	public Observable<ApiResult<String>> deleteRoom(String roomId) {
		return DevUpgradeApi.getInstance().deleteRoom(roomId);
	}

	@Override
	public Observable<ApiResult> firewareConfirmSuccess(String mac, String deviceVersionId) {
		return DevUpgradeApi.getInstance().firewareConfirmSuccess(mac, deviceVersionId);
	}

	/**
	 * wifi固件升级检测
	 *
	 * @param mac 设备id
	 */
	@Override
	public Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String mac) {
		return DevUpgradeApi.getInstance().upgradeWiFiCheck(mac);
	}

	/**
	 * wifi固件升级确认
	 *
	 * @param mac 设备id
	 */
	@Override
	public Observable<ApiResult> upgradeWiFiConfirm(String mac, String deviceVersionId) {
		return DevUpgradeApi.getInstance().upgradeWiFiConfirm(mac, deviceVersionId);
	}


}
