/*
 * Extends the BLE control activity with its own delegate setup and extra entry points for the H5
 * bridge. initBleManagerCom builds a BleControlDelegate with a 5-second connect timeout and no
 * reconnects, and routes each connection status into sendBleState, where READY also pushes any
 * stored controlJson as config data. The activity registers itself with the bridge as the BLE data
 * interface, so getBleData sends on interface 87 and setBleData on interface 80. Intents delivered
 * to a running instance are parsed as h5ble URIs, whose query parameters become a JSON command or
 * are collected for the page.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.ConnectStatusCallback;
import com.calsalio.bluetoothbase.common.ConnectState;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.control.BleControlDelegate;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.ICtrlCallbackEx;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IGetBleDataInterfaceV5x;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BleControlActivityV5xNew extends BleControlActivityV5x implements IGetBleDataInterfaceV5x {

	private static final String TAG = BleControlActivityV5xNew.class.getSimpleName();

	public static void start6(Context mContext, H5PackParamBean appPackParamBean) {
		Intent intent = new Intent(mContext, BleControlActivityV5xNew.class);
		intent.putExtra("HH5_PACK_PARAM_BEAN= ", appPackParamBean);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	protected void initBleManagerCom() {
		BluetoothDeviceManager.getInstance().init(this);
		ViseBluetooth.getInstance().setConnectTimeout(5 * 1000);

		bleControlDelegate = new BleControlDelegate();
		// Hands the delegate the sendListener built in the parent's onCreate, so send responses
		// are pushed to the H5 page as run data.
		bleControlDelegate.setSendListenerEx(sendListener);

		bleConfig = new BleConfig();
		bleConfig.setDeviceBean(deviceBean);
		bleConfig.setConnectTimeOut(5 * 1000);
		// With zero reconnects, the delegate is configured not to retry on its own after a drop.
		bleConfig.setMaxReconnect(0);
		bleConfig.setLegacyDevice(false);
		bleConfig.setConnectStatusCallback(new ConnectStatusCallback() {
			@Override
			public void onStatus(int status) {
				Logc.info(TAG + "connect_status", "" + status);
				bleState = status;
				sendBleState(bleState);
			}
		});
		bleControlDelegate.setOnUpdateBleDataInView(bleDataListener);
		bleControlDelegate.onCreate(bleConfig);
	}

	// 初始化额外的H5 Native Bridge的调用入口
	@Override
	public void initExtraH5NativeBridge() {
		// Without a bridge nothing is registered, and H5 calls cannot reach getBleData or
		// setBleData here.
		if (null != h5BridgeManager) {
			h5BridgeManager.setGetBleeDataInterface(this);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//Intent Implements
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onNewIntent(Intent intent) {
		// Only intents delivered to an already running instance are parsed; this class does not
		// pass the launch intent to handleIntent.
		super.onNewIntent(intent);

		handleIntent(intent);
	}

	/**
	 * 解析Query Param参数
	 * @param uri            Uri
	 * @param exceptionList 需要排除在外的key列表
	 * @return key-Value Map
	 */
	private Map<String, String> parseQueryParams(@NonNull Uri uri, List<String> exceptionList) {
		// Copied into a new set so that removeAll does not touch the Uri's own name set. For
		// ?method=backLight&lux=1 with exceptionList [method] the result is {lux=1}; a repeated
		// name keeps only its first value.
		Set<String> names = new HashSet<>(uri.getQueryParameterNames());
		names.removeAll(exceptionList);
		Map<String, String> paramMap = new HashMap<>();
		for (String name : names) {
			paramMap.put(name, uri.getQueryParameter(name));
		}
		return paramMap;
	}

	/**
	 * 收集发送给H5的参数(method除外)
	 * @param uri
	 */
	private void handleSend2H5(@NonNull Uri uri) {
		String method = uri.getQueryParameter("method");
		// Without a method parameter the URI is ignored.
		if (method == null) {
			return;
		}
		Map<String, String> paramMap = new HashMap<>();
		Set<String> names = uri.getQueryParameterNames();
		if (names != null) {
			for (String name : names) {
				if (!TextUtils.equals(name, "method"))
					paramMap.put(name, uri.getQueryParameter(name));
			}
		}
	}

	/**
	 * 发送指令到BLE
	 * @param uri
	 */
	private void handleSend2Ble(@NonNull Uri uri) {
		// Every parameter except method becomes a JSON object of string values, e.g. {"lux":"1"};
		// key order follows the HashMap, not the URI.
		List<String> exceptionList = new ArrayList<>(Collections.singletonList("method"));
		Map<String, String> paramMap = parseQueryParams(uri, exceptionList);
		String json = new Gson().toJson(paramMap);
		// The result is only logged; nothing goes back to whoever sent the intent.
		getBleData(json, new IH5BleCallBack() {
			@Override
			public void onSucess(String result) {
				Logc.debug("getBleData OK: "+result);
			}

			@Override
			public void onFailed(String errorMsg) {
				Logc.print("getBleData FAIL: "+errorMsg);
			}
		});
	}

	/**
	 * 取值:
	 * h5ble://send2Ble[?method=backLight&lux=1&uint=偶][&a=b][&c=d]
	 * h5ble://send2H5[?method=h5DoSomeThing&lala=oh][&a=b][&c=d]
	 *
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) return;
		String action = intent.getAction();
		Uri uri = intent.getData();
		if (uri == null) return;

		String scheme = uri.getScheme();
		String host = uri.getHost();
		String path = uri.getPath();

		// Only host h5ble with path /send2Ble or /send2H5 is handled; other hosts and paths fall
		// through with no effect. The scheme and action are read but not checked.
		switch (host) {
			case "h5ble":
				switch (path) {
					case "/send2Ble": {
						// 发送指令到BLE
						handleSend2Ble(uri);
						break;
					}
					case "/send2H5": {
						handleSend2H5(uri);
						break;
					}
				}
				break;
		}
	}

	@Override
	public void getBleData(String json, IH5BleCallBack h5BleCallBack) {
		// Interface 87 with the extended callback. onSuccess passes the device's response json,
		// while the plain onSucess echoes the request json; both error paths pass only the
		// exception message.
		bleControlDelegate.send(json, 87, new ICtrlCallbackEx() {
			@Override
			public void onProtocolError(Throwable error) {
				if (h5BleCallBack != null)
					h5BleCallBack.onFailed(error.getMessage());
			}

			@Override
			public void onFailed(Throwable error) {
				if (h5BleCallBack != null)
					h5BleCallBack.onFailed(error.getMessage());
			}

			@Override
			public void onSucess() {
				if (h5BleCallBack != null)
					h5BleCallBack.onSucess(json);
			}

			@Override
			public void onSuccess(String jsonStr) {
				if (h5BleCallBack != null)
					h5BleCallBack.onSucess(jsonStr);
			}
		});
	}

	@Override
	public void sendBleState(int status) {
		// The parent chain runs first, so on READY the protocol init thread has already started
		// when the stored config is pushed.
		super.sendBleState(status);

		if (status == ConnectState.READY.getCode()) {
			// Nothing is pushed when no controlJson is held or no bridge exists.
			if (controlJson != null) {
				if (h5BridgeManager != null) {
					h5BridgeManager.updateConfigData(controlJson);
				}
			}
		}
	}

	/**
	 * 特定的BLE数据设置
	 *
	 * @param json
	 */
	@Override
	public void setBleData(String json, IH5BleCallBack h5BleCallBack) {
		// Interface 80; only failures reach h5BleCallBack, since success is not reported.
		bleControlDelegate.send(json, 80, new ICtrlCallback() {
			@Override
			public void onProtocolError(Throwable error) {
				if (h5BleCallBack != null)
					h5BleCallBack.onFailed(error.getMessage());
			}

			@Override
			public void onFailed(Throwable error) {
				if (h5BleCallBack != null)
					h5BleCallBack.onFailed(error.getMessage());
			}

			@Override
			public void onSucess() {
			}
		});
	}
}
