/*
 * Wraps the binding server's calls, each reached through the BindHttpApi singleton as an RxJava
 * Observable, and turns every result into calls on a ResultCallback. Each public method subscribes
 * once with three actions. A non-null result with code 0 goes to onResponse, another code goes to
 * onFailed with the server's code and message, and a transport error goes to onFailed with a fixed
 * code. Stream completion goes to onComplete. Which request each method sends follows from the
 * BindHttpApi call it makes, not from the method's name. The class keeps no fields, so calls are
 * independent and may overlap.
 */
package com.calsalio.bind.api.http;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.util.WebUrlUtil;
import com.calsalio.module.api.net.ResultCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ServerInfoBean;
import com.calsalio.module.util.Logc;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class SampleHeTHttpApi extends SampleHttpApi {
    /**
     * Turns a version string into a digits-only number kept as a String, and falls back to "0" on
     * any failure. Only the first six characters count, so longer versions lose their tail.
     */
    private String parseVersionCode(String version) {
        int temp;
        try {
            // With "V1.2.10" (seven characters), truncation gives "V1.2.1", which then yields
            // "121" rather than "1210".
            if (version.length() > 6) {
                version = version.substring(0, 6);
            }
            // All dots are stripped first, then the "V" is removed, so "V1.2.3" becomes "123" and
            // parses to 123. Any other letter, or an empty result, makes parseInt throw
            // NumberFormatException.
            temp = Integer.parseInt(version.replaceAll("\\.", "").replace("V", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return String.valueOf(0);
        } catch (Throwable throwable) {
            return String.valueOf(0);
        }
        return String.valueOf(temp);
    }


    /**
     * 获取服务器配置信息
     */
    @Override
    public void onStart(final ResultCallback callback) {
        // Requests the server configuration. Under RxJava 1 the three actions are onNext, onError
        // and onCompleted, and onError and onCompleted never both run. A failure reported from
        // onNext can still be followed by onComplete.
        BindHttpApi.getInstance().getServerInfo().subscribe(new Action1<ApiResult<ServerInfoBean>>() {
            @Override
            public void call(ApiResult<ServerInfoBean> response) {
                // A null result is reported with code 1, the same local code used below for a
                // missing payload.
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                // Code 0 means success. A success is only passed on when it carries a
                // ServerInfoBean.
                if (response.getCode() == 0) {
                    ServerInfoBean bindcenter = response.getData();
                    if (null == bindcenter) {
                        callback.onFailed(1, new Exception("response is null"));
                        return;
                    }
                    callback.onResponse(bindcenter);
                } else {
                    // Any non-zero server code is forwarded unchanged with the server's message,
                    // so callers can tell server errors apart from the local codes 1 and -1.
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Network or parsing errors arrive here instead of in onNext and are reported with
                // -1. onComplete is not called after this path.
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                // Runs only when the Observable completes normally, after any onNext.
                callback.onComplete();
            }
        });
    }

    @Override
    public void onCancel(final ResultCallback callback) {
        // Fetches the device list and delivers the whole List<DeviceBean> on success.
        BindHttpApi.getInstance().getDeviceList().subscribe(new Action1<ApiResult<List<DeviceBean>>>() {
            @Override
            public void call(ApiResult<List<DeviceBean>> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    List<DeviceBean> bindcenter = response.getData();
                    // Only a null list fails. An empty list is a success and reaches onResponse as
                    // it is.
                    if (null == bindcenter) {
                        callback.onFailed(1, new Exception("response is null"));
                        return;
                    }
                    callback.onResponse(bindcenter);
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void onBind(String deviceID, final ResultCallback callback) {
        // Fetches one device's DeviceBean by deviceID and passes it through unchanged.
        BindHttpApi.getInstance().getDeviceInfo(deviceID).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    DeviceBean bindcenter = response.getData();
                    if (null == bindcenter) {
                        callback.onFailed(1, new Exception("response is null"));
                        return;
                    }
                    callback.onResponse(bindcenter);
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Unlike the other methods, transport errors here are logged and reported with
                // code 2, so callers that check for -1 will not match this path.
                Logc.log("getBindState.Throwable");
                callback.onFailed(2, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void onDeviceStatus(String deviceID, int pType, final ResultCallback callback) {
        // pType is sent as its decimal string and comes first, with deviceID second. For example,
        // pType 5 and deviceID "A1" call bindDeviceByProductMac("5", "A1"), and the BindSucessBean
        // is passed through.
        BindHttpApi.getInstance().bindDeviceByProductMac(String.valueOf(pType), deviceID).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    BindSucessBean bindcenter = response.getData();
                    if (null == bindcenter) {
                        callback.onFailed(1, new Exception("response is null"));
                        return;
                    }
                    callback.onResponse(bindcenter);
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void onPush(String devId, int brandId, String version, int type, final ResultCallback callback) {
        // Queries firmware by device, brand, version and type using a raw ApiResult, so the
        // payload type is whatever the server returns.
        BindHttpApi.getInstance().queryFirmwareVersionByDevice(devId, brandId, version, type).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    // There is no null check on the payload, so a successful result with no data
                    // reaches onResponse as null rather than as a failure.
                    callback.onResponse(response.getData());
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }


    @Override
    public void onAuth(String devId, String jsonData, final ResultCallback callback) {
        // Uploads jsonData for devId. As in onPush, the payload on success is forwarded as is,
        // null included.
        BindHttpApi.getInstance().uploadDeviceJson(devId, jsonData).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    callback.onResponse(response.getData());
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void onSetting(String venderUserID, String deviceMacAddr, String devcieSerialNo, final ResultCallback callback) {
        // Binds with the vendor user ID, MAC address and serial number.
        BindHttpApi.getInstance().bindDeviceWithCode(venderUserID, deviceMacAddr, devcieSerialNo).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    BindSucessBean sucessBean = response.getData();
                    if (null == sucessBean) {
                        callback.onFailed(1, new Exception("response is null"));
                        return;
                    }
                    // Only the device ID taken from the BindSucessBean is delivered, not the whole
                    // bean. A bean whose ID is null still counts as a success.
                    callback.onResponse(sucessBean.getDeviceId());
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }


    @Override
    public void onUpdate(String venderUserID, String devId, String devName, final ResultCallback callback) {
        // Binds by identifier and name, and delivers the whole BindSucessBean.
        BindHttpApi.getInstance().bindDeviceByIdentifier(venderUserID, devId, devName).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    BindSucessBean sucessBean = response.getData();
                    if (null == sucessBean) {
                        callback.onFailed(1, new Exception("response is null"));
                        return;
                    }
                    callback.onResponse(sucessBean);
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }


    @Override
    public void onReport(int type, String mac, int pId, int typeId, int subType, int visionType, String deviceSoftVision, final ResultCallback callback) {
        // All seven arguments go to bindDevice in the order received. Swapping the int parameters
        // is not caught by the compiler, since several share a type.
        BindHttpApi.getInstance().bindDevice(type, mac, pId, typeId, subType, visionType, deviceSoftVision).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    BindSucessBean sucessBean = response.getData();
                    if (null == sucessBean) {
                        callback.onFailed(1, new Exception("response is null"));
                        return;
                    }
                    callback.onResponse(sucessBean);
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }


    @Override
    public void onQuery(String key, final ResultCallback callback) {

        // Looks up one parameter value by key and delivers only its value, not the ParamValueBean.
        BindHttpApi.getInstance().queryParamValue(key).subscribe(new Action1<ApiResult<ParamValueBean>>() {
            @Override
            public void call(ApiResult<ParamValueBean> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    ParamValueBean paramValueBean = response.getData();
                    if (null == paramValueBean) {
                        // A missing bean counts as an empty value, not an error, so
                        // onResponse(null) means "no value for this key". This differs from the
                        // other methods, which fail here.
                        callback.onResponse(null);
                        return;
                    }
                    callback.onResponse(paramValueBean.getValue());
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void onData(final Object bindInfo, final ResultCallback callback) {
        // bindInfo is final so the anonymous action can read it when the result arrives, which is
        // later than this method's return.
        BindHttpApi.getInstance().queryHtml5Config().subscribe(new Action1<ApiResult<ParamValueBean>>() {
            @Override
            public void call(ApiResult<ParamValueBean> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    ParamValueBean paramValueBean = response.getData();
                    if (null == paramValueBean) {
                        callback.onFailed(1, new Exception("response is null"));
                        return;
                    }
                    // The configured value is combined with bindInfo by WebUrlUtil.buildUrl, and
                    // the resulting URL string is what the caller receives.
                    String url = WebUrlUtil.buildUrl(paramValueBean.getValue(), bindInfo);
                    callback.onResponse(url);
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void onEvent(int type, String mac, String imei, final ResultCallback callback) {
        // Binds by type, MAC and IMEI, and delivers the BindSucessBean.
        BindHttpApi.getInstance().bindDeviceByImei(type, mac, imei).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> response) {
                if (response == null) {
                    callback.onFailed(1, new Exception("response is null"));
                    return;
                }
                if (response.getCode() == 0) {
                    BindSucessBean sucessBean = response.getData();
                    if (null == sucessBean) {
                        callback.onFailed(1, new Exception("response is null"));
                        return;
                    }
                    callback.onResponse(sucessBean);
                } else {
                    callback.onFailed(response.getCode(), new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailed(-1, throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                callback.onComplete();
            }
        });
    }
}
