/*
 * Registered with ARouter under "/device/detail", this IDeviceService implementation turns device
 * calls into activity launches and keeps no state between calls. Camera preview and capture open
 * CaptureRecordActivity, replay opens ReplayActivity, detail opens DeviceDetailActivity, and
 * preparing devices opens the device list. EZviz camera and device info travel as intent extras
 * under the "com.videogo.EXTRA_CAMERA_INFO" and "com.videogo.EXTRA_DEVICE_INFO" keys. The preview
 * and capture overloads all funnel into the four-argument startCameraPreview, so that method
 * builds every capture intent.
 */
package com.calsalio.agriculture.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortanex.arouter.service.IDeviceService;
import com.calsalio.agriculture.device.DeviceListActivity;
import com.calsalio.agriculture.farm.ui.activity.CaptureRecordActivity;
import com.calsalio.agriculture.farm.ui.activity.ReplayActivity;
import com.ixdaro.device.activity.DeviceDetailActivity;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import rx.Observable;

@Route(path = "/device/detail")
public class DeviceServiceImpl implements IDeviceService {
	@Override
	public void startCameraPreview(Context context, EZCameraInfo cameraInfo, EZDeviceInfo deviceInfo, String deviceId) {
		// Unlike openDeviceDetail, no FLAG_ACTIVITY_NEW_TASK is added here, so the caller should
		// pass an Activity as context.
		Intent intent = new Intent(context, CaptureRecordActivity.class);
		intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
		intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
		// deviceId may be null; the three-argument overload passes null.
		intent.putExtra("deviceId", deviceId);
		context.startActivity(intent);
	}

	@Override
	public Observable<Integer> observeUnreadCount() {
		// Emits exactly one value, -1, and then completes; no count is looked up.
		return Observable.just(-1);
	}

	@Override
	public void openDeviceDetail(Context context, Bundle bundle) {
		// The extras are the detail screen's own: "DeviceBean" and, for a farm camera, the EZviz
		// camera and device info that show its replay and capture rows.
		Intent intent = new Intent(context, DeviceDetailActivity.class);
		// A null bundle opens the detail screen with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
		// such as the application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void prepareDevices(Context context) {
		DeviceListActivity.start(context);
	}

	@Override
	public void refreshDevices() {

	}

	@Override
	public void init(Context context) {
		Logc.log("DeviceServiceImpl init");
	}

	@Override
	public void startCameraPreview(Context context, EZCameraInfo cameraInfo, EZDeviceInfo deviceInfo) {
		startCameraPreview(context, cameraInfo, deviceInfo, null);
	}

	@Override
	public void startCapture(Context context, EZCameraInfo cameraInfo, EZDeviceInfo deviceInfo, String deviceId) {
		// Capture and preview open the same screen with the same extras.
		startCameraPreview(context, cameraInfo, deviceInfo, deviceId);
	}

	@Override
	public void onDeviceUnbound(Context context) {
		refreshDevices();
	}

	@Override
	public void startReplay(Context context, EZCameraInfo cameraInfo, EZDeviceInfo deviceInfo) {
		// Replay carries only the two EZviz extras, with no deviceId.
		Intent intent = new Intent(context, ReplayActivity.class);
		intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
		intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
		context.startActivity(intent);
	}

	@Override
	public Observable<ApiResult<String>> fetchDeviceStatus(String deviceId, String json, int source) {
		return null;
	}
}
