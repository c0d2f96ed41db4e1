/*
 * Controls a BLE device for an H5 page. Once the connection reports READY, it registers the device
 * with ProtocolManager on a background thread and requests real-time data. Outgoing H5 commands go
 * through bleControlDelegate on interface 64, and the results become numeric codes for
 * IMethodCallBack. sendCommand is a lower path that encodes a PacketDataBean itself and queues it
 * on BluetoothDeviceManager. Responses to sends reach the H5 page through the sendListener
 * installed before the parent's onCreate runs.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.bluetoothbase.callback.OnDisplayChangeListener;
import com.calsalio.bluetoothbase.common.ConnectState;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.SendListenerEx;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.DeviceProBean;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

public class BleControlActivityV5x extends H5ComBle3AControlActivityV5X {

	/**
	 * Shared by every instance of the class; registerProductId keeps it free of duplicates.
	 */
	private final static List<Integer> productIds = new ArrayList<>();

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. The bean is stored under the
	 * extra key exactly as written, trailing characters included, so the reader must use the same
	 * string.
	 */
	public static void start6(Context mContext, H5PackParamBean appPackParamBean) {
		Intent intent = new Intent(mContext, BleControlActivityV5x.class);
		intent.putExtra("HH5_PACK_PARAM_BEAN= ", appPackParamBean);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public static void registerProductId(int productId) {
		if (!productIds.contains(productId)) {
			productIds.add(productId);
		}
	}

	private void initDeviceProtocol() {

		// Round-trips deviceBean through Gson to build a DeviceProBean that carries the fields
		// whose JSON names match.
		String json = GsonTool.getInstance().toJson(deviceBean);
		DeviceProBean deviceProBean = GsonTool.getInstance().fromJsonToClass(json, DeviceProBean.class);
		// With product flag 1 the physical address is copied in as the MAC address; other flags
		// keep whatever the Gson copy produced.
		if (deviceBean.getProductFlag() == 1) {
			deviceProBean.setMacAddress(deviceBean.getPhysicalAddr());
		}
		ProtocolManager.getInstance().initDevice(deviceProBean); //初始化数据对外接口
		// Product 12220 skips the initial real-time data request; for the others the result is
		// only logged.
		if (deviceBean.getProductId() != 12220) {
			getBLERealTimeDataCom(new IH5BleCallBack() {
				@Override
				public void onSucess(String json) {
					Logc.debug("Real time data after initialization: " + json);
				}

				@Override
				public void onFailed(String errorMsg) {
				}
			});
		}
	}

	public PacketDataBean buildPacketData(String mJson) {
		PacketDataBean packetDataBean = new PacketDataBean();

		packetDataBean.setJson(mJson);
		packetDataBean.setCommand((short) 64);
		packetDataBean.setDeviceMac(deviceBean.getPhysicalAddr());
		packetDataBean.setDeviceType((short) deviceBean.getDeviceTypeId());
		packetDataBean.setDeviceSubType((byte) deviceBean.getDeviceSubtypeId());

		// Stays 0 when the protocol lookup fails, its list is empty or the first entry's version
		// is not an integer. For example, a version string of "3" yields 3, while "3.1" throws and
		// leaves 0.
		int version = 0;
		List<ProtocolBean> list;
		try {
			list = ProtocolManager.getInstance().getProtocol(this, deviceBean.getProductId()).getList();
			version = Integer.parseInt(list.get(0).getProductVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}

		packetDataBean.setDataVersion(version);

		return packetDataBean;
	}

	public void sendWithCallback(String json, int deviceInterface, final IMethodCallBack methodCallBack) {
		// Maps the delegate outcome to codes: 0 for success, -1 for a send failure and -2 for a
		// protocol error. The request json is always passed back, not a response.
		bleControlDelegate.send(json, deviceInterface, new ICtrlCallback() {
			@Override
			public void onProtocolError(Throwable error) {
				if (methodCallBack != null)
					methodCallBack.onFailed(-2, json);
			}

			@Override
			public void onFailed(Throwable error) {
				if (methodCallBack != null)
					methodCallBack.onFailed(-1, json);
			}

			@Override
			public void onSucess() {
				if (methodCallBack != null)
					methodCallBack.onSucess(0, json);
			}
		});
	}

	public void sendCommand(int deviceInterface, final String json) {
		PacketDataBean packetDataBean = buildPacketData(json);
		// Left null if encoding throws; the exception is only printed.
		byte[] dataByte = null;
		try {
			dataByte = ProtocolManager.getInstance().encodeBytes(packetDataBean);
			Logc.debug("dataByte: " + HexUtil.toHexString(dataByte) + ", json: " + json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The write's outcome is only logged and never reported to the caller of sendCommand.
		HetOpenPlatformCmdInfo platformCmdInfo = new HetOpenPlatformCmdInfo(new OnDisplayChangeListener<HetOpenPlatformCmdInfo>() {

			@Override
			public void onSuccess(HetOpenPlatformCmdInfo readAddWriteCmdInfo, int result) {
				Logc.print("数据下发成功 :::: json = " + json);
			}

			@Override
			public void onFailure(BleException exception) {
				Logc.print("数据下发失败 :::: error = " + exception.toString());
			}
		});
		// Addressed by the device's physical address with command 64, matching the command set in
		// buildPacketData.
		platformCmdInfo.setMac(deviceBean.getPhysicalAddr())
				.setCmd(64)
				.setSendParameter(dataByte);
		BluetoothDeviceManager.getInstance().addWriteCommand(platformCmdInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any setup during the parent's creation that reads
		// sendListener finds it set. Each successful send response is pushed to the H5 page as run
		// data.
		sendListener = new SendListenerEx() {
			@Override
			public void onSendSuccess(int cmd, Object data, String jsonStr) {
				Logc.debug("Send response: " + jsonStr);
				if (h5BridgeManager != null) {
					h5BridgeManager.updateRunData(jsonStr);
				}
			}

			@Override
			public void onSendFailed(int cmd, Object data, Throwable error) {
				Logc.debug("Send failed: " + error);
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void send(String data, IMethodCallBack methodCallBack) {
		// After the parent's own handling, the same data is also sent through the delegate on
		// interface 64.
		super.send(data, methodCallBack);

		int deviceInterface = 64;
		sendWithCallback(data, deviceInterface, methodCallBack);
	}

	@Override
	public void sendBleState(int status) {
		super.sendBleState(status);
		if (status == ConnectState.READY.getCode()) {
			// Protocol setup runs on a new thread so it stays off the calling thread; every READY
			// report starts another one.
			new Thread(() -> initDeviceProtocol()).start();
		}
	}
}
