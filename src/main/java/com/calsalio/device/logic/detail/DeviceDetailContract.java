package com.calsalio.device.logic.detail;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;

import java.util.List;

import rx.Observable;

/**
 * MVP contract for the device detail screen. The View shows messages, the Model returns requests,
 * and the Presenter runs them.
 */
public interface DeviceDetailContract {

	/**
	 * Receives a text message for the user.
	 */
	interface View extends BaseView {
		void tips(String message);
	}

	/**
	 * Every method returns a cold Observable. The mac parameters are passed on as deviceId by
	 * DeviceDetailModel.
	 */
	interface Model extends BaseModel {

		/**
		 * 获取设备详情
		 *
		 * @param mac
		 *            设备id
		 */
		Observable<ApiResult<DeviceBean>> getDeviceInfo(String mac);

		/**
		 * 绑定的设备删除
		 *
		 * @param mac
		 *            设备id
		 */
		Observable<ApiResult> unbind(String mac);

		/**
		 * 共享设备删除
		 *
		 * @param mac
		 *            设备id
		 */
		Observable<ApiResult> unsharebind(String mac, String uid);

		/**
		 * 修改设备信息
		 *
		 * @param mac
		 * @param deviceName
		 * @param roomId
		 */
		Observable<ApiResult> update(String mac, String deviceName, String roomId);

		/**
		 * 检测升级信息
		 *
		 * @param mac
		 *            设备id
		 */
		Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String mac);

        /**
         * 查询升级进度
         *
         * @param mac
         *            设备id
         */
        Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String mac,String deviceVersionId);
		/**
		 * 升级确定
		 *
		 * @param mac
		 *            设备id
		 */
		Observable<ApiResult> confirmUpdate(String mac,String deviceVersionType,String deviceVersionId);

		/**
		 * 获取房屋信息
		 *
		 * @param familyId
		 * @param houseId
		 */
		Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId);

		/**
		 * 添加房间
		 *
		 * @param roomName
		 * @param houseId
		 */
		Observable<ApiResult<String>> addRoom(String roomName, String houseId);

		/**
		 * 删除房间
		 *
		 * @param roomId
		 */
		Observable<ApiResult<String>> deleteRoom(String roomId);

		/**
		 * 升级成功确认
		 *
		 * @param mac
		 * @param deviceVersionId
		 */
		Observable<ApiResult> firewareConfirmSuccess(String mac, String deviceVersionId);

		/**
		 * wifi固件升级检测
		 *
		 * @param mac 设备id
		 */
		Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String mac);

		/**
		 * wifi固件升级确认
		 *
		 * @param mac 设备id
		 */
		Observable<ApiResult> upgradeWiFiConfirm(String mac, String deviceVersionId);
	}

	// ////////////////////////////////////////////////////////////////////////
	// //////////////////// P层 /////////////////////////////
	// ////////////////////////////////////////////////////////////////////////

	abstract class Presenter extends BasePresenter<Model, DeviceDetailContract.View> {
		/**
		 * Shared upgrade handler for subclasses. This class never sets it, so it stays null until
		 * a subclass assigns it.
		 */
		protected IDeviceUpgrade deviceUpgrade;
		/**
		 * 获取设备详情
		 *
		 * @param mac
		 *            设备id
		 */
		public abstract void getDeviceInfo(String mac);

		/**
		 * 绑定的设备删除
		 *
		 * @param mac
		 *            设备id
		 */
		public abstract void unbind(String mac);

		/**
		 * 共享设备删除
		 *
		 * @param mac
		 *            设备id
		 */
		public abstract void unsharebind(String mac, String uid);

		/**
		 * 修改设备信息
		 *
		 * @param mac
		 */
		public abstract void update(String mac, String deviceName, String roomId);

		/**
		 * 检测升级信息
		 *
		 * @param mac
		 *            设备id
		 */
		public abstract void checkFirewareVerion(String mac);

        /**
         * 查询升级进度
         *
         * @param mac
         * @param deviceVersionId
         */
        public abstract void firewareUpdateProgress(String mac,String deviceVersionId);
		/**
		 * 升级确定
		 *
		 * @param mac
		 *            设备id
		 */
		public abstract void confirmUpdate(String mac,String deviceVersionType,String deviceVersionId);

		/**
		 * 获取房屋信息
		 *
		 * @param familyId
		 * @param houseId
		 */
		public abstract void getRoomList(String familyId, String houseId);

		/**
		 * 添加房间
		 *
		 * @param roomName
		 * @param houseId
		 */
		public abstract void addRoom(String roomName, String houseId);

		/**
		 * 删除房间
		 *
		 * @param roomId
		 */
		public abstract void deleteRoom(String roomId);

		/**
		 * 升级成功确认
		 *
		 * @param mac
		 * @param deviceVersionId
		 */
		public abstract void firewareConfirmSuccess(String mac, String deviceVersionId);

		/**
		 * wifi固件升级检测
		 *
		 * @param mac 设备id
		 */
		public abstract void upgradeWiFiCheck(String mac);

		/**
		 * wifi固件升级确认
		 *
		 * @param mac 设备id
		 */
		public abstract void upgradeWiFiConfirm(String mac, String deviceVersionId);

		/**
		 * Left empty here; subclasses start their work from explicit calls.
		 */
		@Override
		public void onStart() {
		}
	}

}
