/*
 * Wraps the server calls a device screen needs: fetching configuration, run data, alarm data,
 * device info and protocol definitions, and sending commands, each through a DeviceApi observable
 * subscribed right here. Results reach the caller either through the OnDeviceDataListener given to
 * the constructor, tagged with a DevType, or through per-call Action callbacks and OnSendListener.
 * getProtocolData combines the downloaded protocol with the locally held config and run JSON from
 * getConfigJson and getRunJson. getRunFromServer also rewrites the device's online status, so a
 * bean polled through it moves between OFFLINE and SERVER_ONLINE. The listener is the only state
 * the instance keeps.
 */
package com.calsalio.device.sdk.api;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.callback.OnDeviceDataListener;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * @module 发送数据给设备的具体步骤
 */

public class DeviceControlApi {
    /**
     * Shared sink for every listener-based call; it may be null, and each use checks for that, so
     * the calls still run but report nothing.
     */
    private OnDeviceDataListener onDeviceDataListener;

    public DeviceControlApi(OnDeviceDataListener onDeviceDataListener) {
        this.onDeviceDataListener = onDeviceDataListener;
    }

    /**
     * 获取配置数据包
     */
    public void getConfigFromServer(DeviceBean device) {
        // Success means result code 0; its data is re-serialised to JSON and delivered as
        // DEV_CONFIG. Any other code goes to onDeviceException with the server message, while a
        // null result or a stream error (only printed) reaches the listener not at all.
        DeviceApi.getApi().getConfig(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> apiResult) {
                        if (apiResult != null) {
                            if (apiResult.getCode() == 0) {
                                if (onDeviceDataListener != null) {
                                    onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, GsonUtil.getInstance().toJson(apiResult.getData()));
                                }
                            } else {
                                if (onDeviceDataListener != null) {
                                    onDeviceDataListener.onDeviceException(apiResult.getCode(), new Exception(apiResult.getMsg()));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 获取配置json
     */
    public String getConfigJson(DeviceBean bean) {
        // Returns null when the bean or its device code is missing; the device code is only
        // checked, while the lookup itself is keyed by product id.
        if (null == bean) {
            return null;
        }

        String deviceCode = bean.getDeviceCode();
        if (null == deviceCode) {
            return null;
        }

        // Whatever ProtocolManager holds for the product is returned as is, an empty string
        // included.
        String configJson = ProtocolManager.getInstance().getConfigJson(bean.getProductId());
        if (!TextUtils.isEmpty(configJson)) {

        }
        return configJson;
    }

    /**
     * 拉取设备配置
     */
    public void getDeviceConfig(int productId, Action1<DeviceConfigBean> onSucess, Action1<Throwable> onError) {
        // The product id is sent as a decimal string and the reply's value field carries
        // DeviceConfigBean as JSON text. A null reply, an empty value or JSON that parses to null
        // ends silently, so onSucess may never fire, and onError covers only stream errors.
        DeviceApi.getApi().getDeviceConfig(String.valueOf(productId))
                .subscribe(new Action1<DigitalBean>() {
                    @Override
                    public void call(DigitalBean digitalBean) {
                        if (null == digitalBean) {
                            return;
                        }

                        if (TextUtils.isEmpty(digitalBean.getValue())) {
                            return;
                        }

                        String configs = digitalBean.getValue();
                        DeviceConfigBean config = GsonUtil.getInstance().toObject(configs, DeviceConfigBean.class);
                        if (config != null && onSucess != null) {
                            onSucess.call(config);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (onError != null) {
                            onError.call(throwable);
                        }
                    }
                });
    }

    /**
     * 请求设备信息，失败时回调异常
     */
    public void getDeviceInfo(DeviceBean device) {
        // Only a non-zero result code reaches the listener, as onDeviceException with the server
        // message; stream errors are only printed.
        DeviceApi.getApi().getDeviceInfo(device.getDeviceId())
                .subscribe(new Action1<ApiResult<DeviceBean>>() {
                    @Override
                    public void call(ApiResult<DeviceBean> deviceBeanApiResult) {
                        if (deviceBeanApiResult != null) {
                            if (deviceBeanApiResult.getCode() == 0) {

                            } else {
                                if (onDeviceDataListener != null) {
                                    onDeviceDataListener.onDeviceException(deviceBeanApiResult.getCode(), new Exception(deviceBeanApiResult.getMsg()));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 获取报警数据
     */
    public void getErrorFromServer(DeviceBean device) {
        // Same result handling as getConfigFromServer, except the payload is tagged DEV_ERR.
        DeviceApi.getApi().getErrorData(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> apiResult) {
                        if (apiResult != null) {
                            if (apiResult.getCode() == 0) {
                                if (onDeviceDataListener != null) {
                                    onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, GsonUtil.getInstance().toJson(apiResult.getData()));
                                }
                            } else {
                                if (onDeviceDataListener != null) {
                                    onDeviceDataListener.onDeviceException(apiResult.getCode(), new Exception(apiResult.getMsg()));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 加载产品的协议数据
     */
    public void getProtocolData(final DeviceBean bean, final Action1<DeviceJsonBean> onSuccess, final Action1<Throwable> onError, final Action0 onCompleted) {
        // A null bean returns without invoking any callback, onCompleted included.
        if (bean == null) {
            return;
        }
        final int productId = bean.getProductId();

        // Query parameters are built from the whole bean by ProtocolManager, while the product id
        // travels separately as a string.
        String protocolParams = ProtocolManager.getInstance().getProtocolParam(AppDelegate.getAppContext(), bean);

        DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productId), protocolParams, 0)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (s != null) {
                            // 解析协议数据
                            ProtocolDataModel protocolDataModel = ProtocolManager.getInstance().parseProtocol(AppDelegate.getAppContext(), s);
                            // The parsed model is bundled with the config and run JSON read at
                            // this moment, after parsing, so any of the three may be null; a null
                            // response string skips onSuccess, yet onCompleted still fires when
                            // the stream completes.
                            if (onSuccess != null) {
                                onSuccess.call(new DeviceJsonBean(getConfigJson(bean), getRunJson(bean), protocolDataModel));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The throwable is printed first and then forwarded unchanged to onError.
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }

                        if (onError != null) {
                            onError.call(throwable);
                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        if (onCompleted != null) {
                            onCompleted.call();
                        }
                    }
                });
    }

    /**
     * 获取实时数据的协议
     */
    public String getRunJson(DeviceBean bean) {
        // Mirrors getConfigJson: null for a missing bean or device code, otherwise the run-data
        // protocol JSON stored for the product id.
        if (null == bean) {
            return null;
        }

        String deviceCode = bean.getDeviceCode();
        if (null == deviceCode) {
            return null;
        }
        //获取设备支持的功能点
        return ProtocolManager.getInstance().getRunJson(bean.getProductId());
    }

    /**
     * 获取服务数据包
     */
    public void getRunFromServer(final DeviceBean device) {
        // Besides forwarding run data, the reply drives the bean's online state: code 0 moves an
        // OFFLINE device to SERVER_ONLINE, code 100022006 moves any other state to OFFLINE, and
        // code 100022000 is reported as an exception; every other non-zero code is ignored.
        DeviceApi.getApi().getRun(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> apiResult) {
                        if (apiResult != null) {
                            if (apiResult.getCode() == 0) {
                                // Only the OFFLINE-to-online transition notifies. Example: status
                                // OFFLINE with code 0 becomes SERVER_ONLINE, fires onDeviceOnLine,
                                // then onDeviceDataRecv(DEV_RUN, json); a device already online
                                // gets just the data.
                                if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                                    device.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                                    if (onDeviceDataListener != null) {
                                        onDeviceDataListener.onDeviceOnLine();
                                    }
                                }
                                if (onDeviceDataListener != null) {
                                    onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, GsonUtil.getInstance().toJson(apiResult.getData()));
                                }
                            } else if (apiResult.getCode() == 100022006) {
                                Logc.debug(device.getMacAddress() + " 大循环离线 onlineStatus:" + device.getOnlineStatus());
                                // This check keeps repeated offline replies from firing
                                // onDeviceOffLine more than once.
                                if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                    device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                    if (onDeviceDataListener != null) {
                                        onDeviceDataListener.onDeviceOffLine();
                                    }
                                }
                            } else if (apiResult.getCode() == 100022000) {
                                if (onDeviceDataListener != null) {
                                    onDeviceDataListener.onDeviceException(apiResult.getCode(), new Exception(apiResult.getMsg()));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // Unlike the other fetchers, stream errors here reach the listener: a
                        // ServerException passes its own error code, any other throwable uses -1.
                        if (throwable instanceof ServerException) {
                            ServerException exp = (ServerException) throwable;
                            int code = ((ServerException) throwable).getErrCode();
                            String msg = (exp).getMessage();
                            if (onDeviceDataListener != null) {
                                onDeviceDataListener.onDeviceException(code, throwable);
                            }
                            System.out.println("########## code:" + code + " msg:" + msg);
                        } else {
                            if (onDeviceDataListener != null) {
                                onDeviceDataListener.onDeviceException(-1, throwable);
                            }
                        }

                    }
                });
    }

    /**
     * Wraps the raw JSON in a PacketDataBean stamped with the device type, subtype and MAC, then
     * encodes it; if encoding yields an empty string the original JSON is sent instead. The casts
     * narrow the ids, so a subtype id of 300 would arrive as 44.
     */
    public void send(DeviceBean device, String data, final OnSendListener listener) {
        PacketDataBean data1 = new PacketDataBean();
        data1.setJson(data);
        if(device != null) {
            data1.setDeviceType((short) (device.getDeviceTypeId()));//设备大类
            data1.setDeviceSubType((byte) (device.getDeviceSubtypeId()));//设备小类
            data1.setDeviceMac(device.getMacAddress());//设备mac
        }
        String encdata = ProtocolManager.getInstance().encode(data1);
        if (!TextUtils.isEmpty(encdata)) {
            data = encdata;
        }
        send(device.getDeviceId(),data,listener);
    }

    /**
     * 发送数据，大循环
     *
     * @param data     待发送数据
     */
    public void send(String deviceId, String data, final OnSendListener listener) {
        // Posts through setConfig with the fixed argument "4". The listener gets onSucess for code
        // 0, onFailed with the server code and message otherwise, and onFailed(-1, throwable) on a
        // stream error; a null result produces no callback.
        DeviceApi.getApi().setConfig(deviceId, "4", data)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        if (stringApiResult != null && listener != null) {
                            if (stringApiResult.getCode() == 0) {
                                Logc.info("大循环发送数据 成功");
                                listener.onSucess();
                            } else {
                                Logc.error("大循环发送数据 失败");
                                listener.onFailed(stringApiResult.getCode(), new Exception(stringApiResult.getMsg()));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.error("大循环发送数据 失败");
                        throwable.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(-1, throwable);
                        }
                    }
                });
    }

    public void send(String deviceId, String data, String mac, final OnSendListener listener) {
        // Same callback contract as the deviceId/data send, but routed through setOfflineConfig
        // with the device MAC, and errors are logged via Logc.errorDetail instead of printed.
        DeviceApi.getApi().setOfflineConfig(deviceId, "4", mac, data)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        if (stringApiResult != null && listener != null) {
                            if (stringApiResult.getCode() == 0) {
                                Logc.info("setOfflineConfig 大循环发送数据 成功");
                                listener.onSucess();
                            } else {
                                Logc.error("setOfflineConfig 大循环发送数据 失败");
                                listener.onFailed(stringApiResult.getCode(), new Exception(stringApiResult.getMsg()));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.errorDetail("setOfflineConfig 大循环发送数据 失败", throwable.toString());
                        if (listener != null) {
                            listener.onFailed(-1, throwable);
                        }
                    }
                });
    }

}
