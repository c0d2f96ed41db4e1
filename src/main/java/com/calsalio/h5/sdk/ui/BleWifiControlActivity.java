/*
 * Adds a Wi-Fi path through DeviceMqttControlDelegateV5X to the BLE control activity and picks one
 * path per command. sendBleState records the latest BLE status. send uses Bluetooth while that
 * status is CONNECTED or READY; otherwise it cleans the JSON and hands it to the MQTT delegate.
 * The MQTT delegate is attached in onCreate and follows the activity's pause, resume and destroy.
 * Its protocol, status and error updates reach the H5 page through h5BridgeManager.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.bluetoothbase.common.ConnectState;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.DeviceMqttControlDelegateV5X;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BleWifiControlActivity extends BleControlActivityV5xNew {
	public static void start7(Context mContext, H5PackParamBean appPackParamBean) {
		Intent intent = new Intent(mContext, BleWifiControlActivity.class);
		intent.putExtra("HH5_PACK_PARAM_BEAN= ", appPackParamBean);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private static final String TAG = BleWifiControlActivity.class.getSimpleName();

	protected final DeviceMqttControlDelegateV5X mqttControlDelegate = new DeviceMqttControlDelegateV5X();

	/**
	 * Pushes config and run JSON to the H5 page when the MQTT delegate completes a protocol;
	 * dropped when there is no bridge.
	 */
	protected final IDevProtocolComplete protocolCompleteListener = new IDevProtocolComplete() {
		@Override
		public void onDevConfigProtocolComplete(String json) {
			if (h5BridgeManager != null) {
				h5BridgeManager.updateConfigData(json);
			}
		}

		@Override
		public void onDevRunProtocolComplete(String json) {
			if (h5BridgeManager != null) {
				h5BridgeManager.updateRunData(json);
			}
		}
	};

	/**
	 * Starts as UNCONNECTED, so send uses MQTT until a BLE status arrives through sendBleState.
	 */
	protected int connectState = ConnectState.UNCONNECTED.getCode();

	@Override
	public void initControlData() {
		super.initControlData();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, so the parent's setup comes before the device is attached.
		// resume is called here and again in onResume, which Android calls right after onCreate on
		// first start.
		mqttControlDelegate.setProtocolComplete(protocolCompleteListener);
		mqttControlDelegate.attachDevice(deviceBean, null);
		mqttControlDelegate.setViewListener(updateInViewListener);
		mqttControlDelegate.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mqttControlDelegate.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mqttControlDelegate.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mqttControlDelegate.resume();
	}


	/**
	 * Device status reaches H5 as 1 for online and 0 for offline. Warnings and errors both go
	 * through updateErrorData, and empty payloads are dropped. The field is set when the instance
	 * is created, so it exists before onCreate uses it.
	 */
	OnUpdateInView updateInViewListener = new OnUpdateInView() {
		@Override
		protected void onUpdateWarm(String jsonWarm) {
			if (!TextUtils.isEmpty(jsonWarm)) {
				if (h5BridgeManager != null) {
					h5BridgeManager.updateErrorData(jsonWarm);
				}
			}
		}

		@Override
		protected void onDeviceError(String err) {
			Logc.error(TAG, err);
			if (!TextUtils.isEmpty(err)) {
				if (h5BridgeManager != null) {
					h5BridgeManager.updateErrorData(err);
				}
			}
		}

		@Override
		protected void onDeviceOnline() {
			Logc.info(TAG, "device online");
			if (h5BridgeManager != null) {
				h5BridgeManager.updateDeviceState(1);
			}
		}

		@Override
		protected void onDeviceOffline() {
			Logc.info(TAG, "device offline");
			if (h5BridgeManager != null) {
				h5BridgeManager.updateDeviceState(0);
			}
		}

		@Override
		protected void onUpdateConfig(String jsonScene) {
			if (!TextUtils.isEmpty(jsonScene)) {
				if (h5BridgeManager != null) {
					h5BridgeManager.updateConfigData(jsonScene);
				}
			}
		}

		@Override
		protected void onUpdateRun(String jsonRun) {
			if (!TextUtils.isEmpty(jsonRun)) {
				if (h5BridgeManager != null) {
					h5BridgeManager.updateRunData(jsonRun);
				}
			}
		}
	};

	@Override
	public void sendBleState(int status) {
		super.sendBleState(status);
		connectState = status;
	}

	@Override
	protected void send(final String json, final IMethodCallBack methodCallBack) {
		// Any other status, including UNCONNECTED, sends over MQTT instead.
		if (connectState == ConnectState.CONNECTED.getCode() ||
				connectState == ConnectState.READY.getCode()) {
			Logc.debug("BLE connected, use bluetooth to send control command to device");
			super.send(json, methodCallBack);
			return;
		}

		Logc.debug("BLE not connected, use wifi to send control command to gateway(platform, actually)");
        /*{"action_keyled":50,
         *   "action_keyled_support":"1",
         *   "action_keyled_sw":"1",
         *   "action_keyled_hand":"1","updateTime":1500874996282}
         *               {"action_ledmode":"100CC","updateFlag":1}
         */
		if (!TextUtils.isEmpty(json)) {
			JSONObject jb = null;
			try {
				jb = new JSONObject(json);

				// updateTime and userId are stripped before the JSON goes to MQTT.
				if (json.contains("updateTime")) {
					if (jb.has("updateTime"))
						jb.remove("updateTime");
				}
				if (json.contains("userId")) {
					if (jb.has("userId"))
						jb.remove("userId");
				}
				// An updateFlag of 0 is removed and sets the protocol update flag; any other value
				// stays and leaves that flag unchanged. With no updateFlag at all, the update flag
				// is set. For example, {"action_ledmode":"100CC","updateFlag":1} is sent as is.
				if (json.contains("updateFlag")) {
					if (jb.getInt("updateFlag") == 0) {
						jb.remove("updateFlag");
						ProtocolManager.getInstance().setUpdateFlag(true);
					}
				} else {
					ProtocolManager.getInstance().setUpdateFlag(true);
				}
			} catch (JSONException e) {
				Logc.info(TAG, e.toString());
			}
			// Only a parse failure leaves jb null; it is reported as (-1, -1).
			if (jb == null) {
				methodCallBack.onFailed(-1, -1);
				return;
			}
			String jsonByPro = jb.toString();

			// Returns without calling methodCallBack when there is no BLE delegate.
			if (bleControlDelegate == null) {
				return;
			}
			// MQTT results map to (0, 0) on success and (-1, -1) for any error.
			mqttControlDelegate.sendJson(jsonByPro, new ICtrlCallback() {
				@Override
				public void onProtocolError(Throwable error) {
					methodCallBack.onFailed(-1, -1);
				}

				@Override
				public void onFailed(Throwable error) {
					methodCallBack.onFailed(-1, -1);
				}

				@Override
				public void onSucess() {
					methodCallBack.onSucess(0, 0);
				}
			});
		} else {
			// Null or empty json fails at once with (-1, -1).
			methodCallBack.onFailed(-1, -1);
		}
	}
}
