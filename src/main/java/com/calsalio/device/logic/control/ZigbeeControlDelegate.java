/*
 * Controls a single device through cloud HTTP calls and an MQTT listener, and reports what it
 * receives to an OnUpdateInView and to an IDevProtocolComplete. onCreate stores the device,
 * fetches protocol data, registers a "loginout" bus handler that stops MQTT, and then subscribes
 * to the device's MQTT topic. onResume queues a background task that pulls config and run data
 * over HTTP, and onDestroy unsubscribes and clears the bus registrations. send turns a command
 * into JSON, swaps in the protocol-encoded packet when the encoder returns one, and posts it
 * through one of two endpoints. The shared device field drives every path, and productFlag 1
 * selects the newer physical-model endpoints throughout.
 */
package com.calsalio.device.logic.control;

import android.text.TextUtils;

import cn.tortanex.sdk.blev5x.PhysicalModelManager;
import cn.tortanex.sdk.blev5x.protocol.ProtocolResponse;

import com.google.gson.Gson;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.library.mqtt.callback.MqttDataBeanCallback;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * 单控的代理类，用来负责控制逻辑
 */
public class ZigbeeControlDelegate {
	@SuppressWarnings("unused")
	private final String TAG = ZigbeeControlDelegate.class.getSimpleName();

	/**
	 * Receives protocol-ready notifications; set through setDevProtocolComplete and called only
	 * from the success callbacks in getProtocolData.
	 */
	private IDevProtocolComplete devProtocolComplete;
	/**
	 * Assigned only inside getDeviceConfig from the parsed server string, so it stays null until
	 * that request succeeds.
	 */
	private DeviceConfigBean deviceConfig;
	private DeviceSendDataStrategy deviceSendDataStrategy;
	private DeviceBean device = null;

	/**
	 * These flags start true; getDeviceConfig overwrites them, and isSupportConfigData and
	 * isSupportRunData decide which fetches the getDataFromServer task performs.
	 */
	private boolean isSupportUdp = true;//默认支持UDP
	private boolean isSupportConfigData = true;//默认支持有配置数据
	private boolean isSupportRunData = true;//默认支持有状态数据
	private boolean isSupportErrorData = true;//默认支持有错误数据
	/**
	 * Created lazily in getDataFromServer and shut down in stopMqtt, so it can be rebuilt several
	 * times over one delegate's life.
	 */
	private ExecutorService singleThreadExecutor;
	private boolean supportUdp = true;

	// 更新UI界面的接口
	private OnUpdateInView onUpdateInView;
	// mqtt接受数据监听器
	private MqttDataBeanCallback onDevMqttListener = new MqttDataBeanCallback() {
		@Override
		public void onData(MqttDataBean bean) {
			// A message is dropped when both the device and the message carry an id and the two
			// differ ignoring case; a message without an id, or a device with an empty id, lets it
			// through.
			if (bean == null)
				return;
			if (device != null&&!TextUtils.isEmpty(bean.getDeviceId())) {
				String devId = device.getDeviceId();
				if(!TextUtils.isEmpty(devId)&&!devId.equalsIgnoreCase(bean.getDeviceId())){
					return;
				}
			}
            // Code 100 carries config data, code 101 carries run data, and every other code is
            // reported to the view as an error built from getErrMsg.
            int code = bean.getCode();
			//配置消息主题
			if(code== 100){
				String configJson = bean.getJsonData();
				Logc.debug(TAG + "mqtt config data", configJson);
				if (onUpdateInView != null) {
					onUpdateInView.updateConfig(configJson);

					// For productFlag 1 devices the same config payload is also pushed as run
					// data, so one message refreshes both views.
					if (device.getProductFlag() == 1) {
						onUpdateInView.updateRun(configJson);
					}
				}
			}//运行数据消息主题
			else if(code== 101){

				String runJson = bean.getJsonData();
				Logc.debug(TAG + "mqtt run data", runJson);
				if (onUpdateInView != null) {
					onUpdateInView.updateRun(runJson);
				}
			}//错误下发消息主题
			else{
				if (onUpdateInView != null) {
					onUpdateInView.updateError(new Throwable(bean.getErrMsg()));
				}
			}

		}
	};

	/**
	 * 从服务器获取本地数据
	 */
	private void getDataFromServer() {

		// Once stopMqtt has shut the pool down it is rebuilt here, so a later execute is still
		// accepted by the executor.
		if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()){
			// Three fixed threads with an unbounded LinkedBlockingQueue, so execute is not
			// rejected for lack of queue space while the pool is running.
			singleThreadExecutor = new ThreadPoolExecutor(3, 3,
					0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}

		// Runs on a pool thread, so both HTTP subscriptions start off the caller's thread; config
		// is requested before run data.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(isSupportConfigData)
					getConfigFromServer();
				if(isSupportRunData)
					getRunFromServer();
			}
		};
		singleThreadExecutor.execute(runnable);

	}

	/**
	 * 获取协议数据
	 *
	 * @param device
	 */
	private void getProtocolData(DeviceBean device) {
		if (device == null)
			return;

		int productId = device.getProductId();

		// The locally stored protocol version is passed as the second argument to
		// getProtocolListByProductId.
		String configProtocol = ProtocolManager.getInstance().getLocalProtocolVersion(AppDelegate.getAppContext(), device);

		// On the productFlag 1 path a response that is OK and has data is cached in
		// PhysicalModelManager under the product id. Only config completion is then reported, as
		// JSON of its control protocol, and failures are only printed.
		if (device.getProductFlag() == 1) {
			DeviceApi.getApi().getPhysicalModel(device.getProductId())
					.subscribe((ProtocolResponse physicalModelInfoApiResult) -> {
								if (physicalModelInfoApiResult != null && physicalModelInfoApiResult.isOK() && physicalModelInfoApiResult.getData() != null) {
                                    PhysicalModelManager.getInstance().putPhysicalModel(device.getProductId(), physicalModelInfoApiResult.getData());
                                    if (devProtocolComplete != null) {
                                        devProtocolComplete.onDevConfigProtocolComplete(new Gson().toJson(physicalModelInfoApiResult.getData().getControlProtocol()));
                                    }
                                }

							}, Throwable::printStackTrace);
		} else {
			// The received protocol string is saved before getConfigJson and getRunJson read it
			// back through ProtocolManager, so both completion callbacks see the new protocol.
			DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productId), configProtocol, 0)
					.subscribe(new Action1<String>() {
						@Override
						public void call(String protocol) {
							if (protocol != null) {
								ProtocolManager.getInstance().saveProtocol(AppDelegate.getAppContext(), protocol);
								if (devProtocolComplete != null) {
									devProtocolComplete.onDevConfigProtocolComplete(getConfigJson());
									devProtocolComplete.onDevRunProtocolComplete(getRunJson());
								}
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							if (throwable != null)
								throwable.printStackTrace();
						}
					});
		}
	}

	/**
	 * Called by getConfigFromServer and getRunFromServer when the result code is 100022000,
	 * passing the result data as a string, or null when there is none.
	 */
	private void noThisDeviceError(String data) {
		if (onUpdateInView != null) {
			onUpdateInView.onNoThisDeviceError(data);
		}
	}

	/**
	 * devId only appears in the log; this listener keeps to one device only through the id check
	 * in onData.
	 */
	private void registerRxMsg(String devId) {
		Logc.debug("mqtt", devId + "TYPE_DEVICE_CONTROL");
		HeTDevMqttSDK.getInstance().addDataListener(onDevMqttListener);
	}

	/**
	 * Needs the device set by onCreate; with no device or an empty id, nothing is subscribed.
	 */
	private void startMqtt() {
		Logc.debug(TAG, "startMqtt " + device);
		if (device != null) {
			String devId = device.getDeviceId();
			Logc.debug(TAG, "startMqtt deviceId:" + devId);
			if (!TextUtils.isEmpty(devId)) {
				registerRxMsg(devId);
				HetMqttManager.getInstance().subscribe(devId, "TYPE_DEVICE_CONTROL");
			}
		}
	}

	/**
	 * 通过HTTP从服务端获取配置的数据，更新到UI
	 */
	public void getConfigFromServer() {
		// Code 0 with non-null data re-serializes the data to JSON for updateConfig, code
		// 100022000 goes to noThisDeviceError, other codes and null results are ignored, and
		// errors are only logged.
		if (device == null)
			return;
		String deviceCode = device.getDeviceId();
		DeviceApi.getApi().getConfig(deviceCode)
				.subscribe(new Action1<ApiResult<Object>>() {
					@Override
					public void call(ApiResult<Object> objectApiResult) {
						if (objectApiResult != null) {
							if (objectApiResult.getCode() == 0) {
								if (onUpdateInView != null && objectApiResult.getData() != null) { //通知界面更新
									onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(objectApiResult.getData()));
                                }
							} else if (objectApiResult.getCode() == 100022000) {
                                String dataStr = objectApiResult.getData() != null ? objectApiResult.getData().toString() : null;
								noThisDeviceError(dataStr);
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Logc.debug(TAG, throwable.toString());
					}
				});
	}

	/**
	 * Returns the config template that ProtocolManager holds for the device's product id, or null
	 * when no device is set.
	 */
	public String getConfigJson() {

		if (device == null)
			return null;
		device.getDeviceCode();
		String config = ProtocolManager.getInstance().getConfigJson(device.getProductId());
		if(!TextUtils.isEmpty(config)){
		}
		return config;
	}

	public DeviceConfigBean getDeviceConfig() {
		return deviceConfig;
	}

	/**
	 * 从服务器获取最新的运行数据
	 */
	public void getRunFromServer() {
		Observable<ApiResult<Object>> observable = null;
		if (device == null) {
			return;
		}
		// productFlag 1 reads from getRunNew, whose data is converted by
		// DeviceApi.getRunFromNewApiResult; other products serialize the data with Gson.
		if (device.getProductFlag() == 1) {
			observable = DeviceApi.getApi().getRunNew(device.getDeviceId());
		} else {
			observable = DeviceApi.getApi().getRun(device.getDeviceId());
		}

		if (observable == null)
			return;

		observable.subscribe(new Action1<ApiResult<Object>>() {
			@Override
			public void call(ApiResult<Object> objectApiResult) {
				if (objectApiResult != null) {
					if (objectApiResult.getCode() == 0) {
						//通知界面更新
						if (onUpdateInView != null && objectApiResult.getData() != null) {
							if (device.getProductFlag() == 1) {
								onUpdateInView.updateRun(DeviceApi.getRunFromNewApiResult(objectApiResult.getData()));
							} else {
								onUpdateInView.updateRun(GsonUtil.getInstance().toJson(objectApiResult.getData()));
							}

						}
						// On success the view's status follows the stored onlineStatus:
						// SERVER_ONLINE and OFFLINE are emitted, any other value emits nothing,
						// and the stored status is left unchanged.
						if (device != null) {
							if (device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
								//更新在线状态
								if (onUpdateInView != null) {
									onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
								}
							} else if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
								//更新在线状态
								if (onUpdateInView != null) {
									onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
								}
							}
						}
					} else if (objectApiResult.getCode() == 100022006) {
						Logc.warn(device.getMacAddress() + " 大循环离线 onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                        //设备离线,通知界面更新离线状态
                        if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        }
					} else if (objectApiResult.getCode() == 100022000) {
                        String dataStr = objectApiResult.getData() != null ? objectApiResult.getData().toString() : null;
                        noThisDeviceError(dataStr);
					}
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				throwable.printStackTrace();

				// Every failure reaches updateError. UnknownHostException also marks the device
				// offline with the same transition check, and ServerException only logs its code
				// and message.
				if (onUpdateInView != null)
					onUpdateInView.updateError(throwable);

				if (throwable instanceof UnknownHostException) {
					//设备离线,通知界面更新离线状态
					if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
						device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
						if (onUpdateInView != null) {
							onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
						}
					}
				} else if (throwable instanceof ServerException) {
					int code = ((ServerException) throwable).getErrCode();
					String msg = ((ServerException) throwable).getMessage();

					Logc.debug(TAG, "########## code:" + code + " msg:" + msg);

				}
			}
		});
	}


	/**
	 * Mirrors getConfigJson for the run template; returns null without a device.
	 */
	public String getRunJson() {
		if (device == null)
			return null;
		device.getDeviceCode();
		String run = ProtocolManager.getInstance().getRunJson(device.getProductId());
		return run;
	}

	public void onCreate(DeviceBean device) {
		Logc.info("### ZigbeeControlDelegate.onCreate..实例化对象 ");
		// With a null device the delegate does nothing, so later send calls fail with "device is
		// null." The field is stored first because getProtocolData and startMqtt both read it.
		if (device == null)
			return;
		this.device = device;

		getProtocolData(device);

		// Registered under this class, so onDestroy's clear(this.getClass()) removes it; a logout
		// stops MQTT and the fetch pool.
		RxBus.getInstance().register("loginout", new Action1<Object>() {
			@Override
			public void call(Object o) {
				stopMqtt();
			}
		}, ZigbeeControlDelegate.this.getClass());
		startMqtt();
	}


	public void onDestroy() {

		// Stops MQTT before clearing the bus, so the logout handler can no longer call stopMqtt a
		// second time.
		stopMqtt();
		RxBus.getInstance().clear(this.getClass());
	}

	public void onPause() {
		Logc.debug(TAG, "### Delegate..onPause ");

	}
	public void onResume() {
		Logc.debug(TAG, "### Delegate..onResume ");

		// Each resume queues one more fetch task, and onPause does not cancel tasks already
		// queued.
		getDataFromServer();

	}

	/**
	 * 发送 map，内容由map转换为string json发送
	 * @param map value的数据类型按照协议的定义，不能有任何的定义外
     */
	public synchronized void send(Map map, ICtrlCallback ctrlCallback) {

		// Validates, serializes the map with GsonUtil and hands it to the String overload; both
		// are synchronized on this instance, so the nested call re-enters the same lock.
		if (device == null) {
			ctrlCallback.onFailed(new Exception("device is null."));
			return;
		}
		if(map ==null)
		{
			ctrlCallback.onFailed(new Exception("map is null."));
			return;
		}
		String json = GsonUtil.getInstance().toJson(map);
		send(json, ctrlCallback);
	}


	/**
	 * Takes effect only for protocol responses that arrive after it is set.
	 */
	public void setDevProtocolComplete(IDevProtocolComplete devProtocolComplete) {
		this.devProtocolComplete = devProtocolComplete;
	}

	public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
		this.onUpdateInView = onUpdateInView;
	}

	/**
	 * Unsubscribes the topic, removes the listener and shuts down the pool, but does all of this
	 * only when the device id is non-empty; shutdown still runs tasks already queued.
	 */
	public void stopMqtt() {
		Logc.debug(TAG, "stopMqtt");
		if (device != null) {
			String devId = device.getDeviceId();
			if (!TextUtils.isEmpty(devId)) {
				HetMqttManager.getInstance().unsubscribe(devId, "TYPE_DEVICE_CONTROL");
				String name = devId + "TYPE_DEVICE_CONTROL";
				HeTDevMqttSDK.getInstance().removeDataListener(onDevMqttListener);
				if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
					singleThreadExecutor.shutdown();
				}
			}
		}
	}

	/**
	 * Parses the server's string value into DeviceConfigBean, where a field of 0 means supported
	 * and datatype 1 turns UDP off. For example, configdata 0 and rundata 1 make the resume task
	 * fetch config only. Request errors are ignored.
	 */
	private void getDeviceConfig(int productId) {
		DeviceApi.getApi().getDeviceConfig(String.valueOf(productId)).subscribe(new Action1<DigitalBean>() {
			@Override
			public void call(DigitalBean o) {
				if (o != null && !TextUtils.isEmpty(o.getValue())) {
					String json = o.getValue();

					deviceConfig = GsonUtil.getInstance().toObject(json, DeviceConfigBean.class);
					if (deviceConfig != null) {

						DeviceConfigBean.DevicedataBean devicedataBean = deviceConfig.getDevicedata();
						if (devicedataBean != null) {
							isSupportConfigData = (devicedataBean.getConfigdata() == 0);
							isSupportRunData = (devicedataBean.getRundata() == 0);
							isSupportErrorData = (devicedataBean.getErrordata() == 0);
							isSupportUdp = (devicedataBean.getDatatype() != 1);

							if(!isSupportUdp){
							}
						}
					}

				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {

			}
		});
	}

	/**
	 * 发送 json数据
	 * @param json
	 * @param ctrlCallback
     */
	public synchronized void send(String json, ICtrlCallback ctrlCallback) {

		if (device == null) {
			ctrlCallback.onFailed(new Exception("device is null."));
			return;
		}
		// A null or empty string is rejected with "json is null." before anything is encoded.
		if(TextUtils.isEmpty(json))
		{
			ctrlCallback.onFailed(new Exception("json is null."));
			return;
		}

			Logc.trace("大循环发送数据");
			PacketDataBean bean = new PacketDataBean();
			bean.setJson(json);

			if (device != null) {
				// The device type is narrowed to short and the subtype to byte, so ids outside
				// those ranges wrap when packed.
				bean.setDeviceType((short) device.getDeviceTypeId());
				bean.setDeviceSubType((byte) device.getDeviceSubtypeId());
				bean.setDeviceMac(device.getMacAddress());
			}

			// The encoded packet replaces the raw JSON only when the encoder returns a non-empty
			// string; otherwise the plain JSON is posted.
			String param = ProtocolManager.getInstance().encode(bean);

			if (!TextUtils.isEmpty(param)) {

				json = param;
			}

			Observable<ApiResult<String>> observable = null;
			// Both endpoints receive the device id, the literal "4" and the payload; only
			// productFlag 1 selects setConfigNew.
			if (device.getProductFlag() == 1) {
				observable = DeviceApi.getApi().setConfigNew(device.getDeviceId(), "4", json);
			} else {
				observable = DeviceApi.getApi().setConfig(device.getDeviceId(), "4", json);
			}

			observable.subscribe(new Action1<ApiResult<String>>() {
				@Override
				public void call(ApiResult<String> result) {

					// Code 0 calls onSucess, any other code calls onFailed with the server
					// message, and a null result reports nothing.
					if (result != null) {
						if (ctrlCallback != null)
							if (result.getCode() == 0) {
								ctrlCallback.onSucess();
							} else {

								ctrlCallback.onFailed(new Exception(result.getMsg()));
							}
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					// Transport errors are logged and passed to the callback when one is given.
					Logc.error("大循环发送数据 失败", throwable.toString());
					if (ctrlCallback != null)
						ctrlCallback.onFailed(throwable);
				}
			});
	}
}
