/*
 * Object exposed to page JavaScript. The page calls its annotated methods, and most of them post
 * work to the UI thread and hand it to the host through IAppJavaScriptsInterface. Results go back
 * to the page by calling a named page function through AppJsSDK, together with the page's callback
 * id. HTTP proxy calls skip the host and go straight to AppJsSDK. Location requests use the
 * provider registered in AppJsNativeManager, or an IP lookup when none is registered, and fall
 * back to the static fallbackLocation when either fails.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.bean.LocationBean;
import com.calsalio.h5.sdk.bean.UserLocationBean;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.ILocationCallback;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import rx.functions.Action1;

public class AppJavaScriptsBridge {
    /**
     * Page function names used for replies to send; the callback id travels as the second argument
     * so the page can match each reply to its request.
     */
    static final String SUCCESS_CALLBACK = "success";
    static final String ERROR_CALLBACK = "error";
    /**
     * Static, so one supplier serves every bridge; handleLocationError gives it an empty
     * LocationBean to fill and uses the result only if its data was set.
     */
    public static Action1<LocationBean> fallbackLocation;
    private final String TAG = getClass().getSimpleName();
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    private Activity activity;
    private int code = 10000;
    private WebView webView;
    /**
     * Built in the constructor, and rebuilt from activity and webView wherever it is found null
     * before use.
     */
    private AppJsSDK appJsSDK;

    public AppJavaScriptsBridge(IAppJavaScriptsInterface appJavaScriptsInterface, Activity activity, WebView webView) {
        this.appJavaScriptsInterface = appJavaScriptsInterface;
        this.activity = activity;
        this.webView = webView;
        this.appJsSDK = new AppJsSDK(activity, webView);
    }

    /**
     * 执行Js相关回调方法
     * @param methodName 方法名
     */
    private void invokeJsCallbackMethod(final String methodName, final Object agrs1, final Object args2) {
        // A missing method name is shown to the user through tips, and nothing reaches the page.
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }

        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity, webView);
        }
        if (appJsSDK != null) {
            // The page function receives the payload first and the callback id second, e.g.
            // invoke("error", "5", "cb7") calls error("5", "cb7") in the page.
            appJsSDK.invoke(methodName, agrs1, args2);
        }
    }

    /**
     * 执行Js相关方法
     * @param methodName 方法名
     */
    private void invokeJsMethod(final String methodName, final Object agrs) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }


        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity, webView);
        }
        if (appJsSDK != null) {
            // Single-argument form used by ready, repaint and extension methods, which carry no
            // callback id.
            appJsSDK.invoke(methodName, agrs);
        }
    }

    /**
     * 点击控件发送模拟数据
     * @param data1 模拟的数据
     */
    @JavascriptInterface
    public void send(final String data1, final String sucCallbackId, final String errorCallbackId) {
        // Without an activity the request is dropped and neither callback id is ever answered;
        // otherwise the host call runs on the UI thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appJavaScriptsInterface.send(data1, new IMethodCallBack() {

                        @Override
                        public void onSucess(int code, Object msg) {
                            // A zero code means success even inside onSucess, and any other code
                            // goes to the error callback. For example, onSucess(0, "ok") replies
                            // success("ok", sucCallbackId), while onSucess(5, 12) replies
                            // error("5", errorCallbackId) because a non-string msg is replaced by
                            // the code.
                            if (code == 0) {
                                if (msg != null && msg instanceof String) {
                                    String mMsg = (String) msg;
                                    invokeJsCallbackMethod(SUCCESS_CALLBACK, mMsg, sucCallbackId);

                                } else {
                                    invokeJsCallbackMethod(SUCCESS_CALLBACK, String.valueOf(code), sucCallbackId);
                                }
                            } else {
                                if (msg != null && msg instanceof String) {
                                    String mMsg = (String) msg;
                                    invokeJsCallbackMethod(ERROR_CALLBACK, mMsg, errorCallbackId);
                                } else {
                                    invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(code), errorCallbackId);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code, Object msg) {
                            // Failures always reach the error callback; a string msg is used as
                            // the payload, and otherwise the numeric code is.
                            if (msg != null && msg instanceof String) {
                                String mMsg = (String) msg;
                                invokeJsCallbackMethod(ERROR_CALLBACK, mMsg, errorCallbackId);

                            } else {
                                invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(code), errorCallbackId);
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * 发送模式数据到H5模块，并通知WebView已创建
     * @param data H5传来的数据
     */
    @JavascriptInterface
    public void config(final String data) {
        // The host's mode JSON goes to the page's ready function first, on the calling thread, and
        // only after that is the host told on the UI thread that the WebView exists.
        ready(appJavaScriptsInterface.getModeJson());
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appJavaScriptsInterface.onWebViewCreate();
                }
            });
        }

    }



    /**
     * 一些扩展的js方法
     */
    public void setExtensionMethods(String methodName, String data) {
        // methodName is used directly as the page function name, with data as its only argument;
        // an empty name triggers tips instead.
        invokeJsMethod(methodName, data);
    }

    @JavascriptInterface
    public void setTitle(final String title){
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null title or a missing host interface makes the call a no-op.
                    if (title != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.setTitle(title);
                    }
                }
            });
        }
    }



    /**
     * 发送配置好的参数到H5模块
     * @param data
     */
    public void ready(final String data) {
        // Sends data as the sole argument of the page's ready function; config calls this before
        // notifying the host.
        invokeJsMethod("ready", data);
    }

    /**
     * 重绘
     * @param data
     */
    public void repaint(final String data) {
        // Takes the same single-argument path as ready, but targets the page's repaint function.
        invokeJsMethod("repaint", data);
    }

    /**
     * 弹出系统的提示框
     * @param tip 提示文字
     */
    @JavascriptInterface
    public void tips(final String tip) {
        // Also called internally when a reply has no method name; a null tip is ignored on the UI
        // thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tip != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.tips(tip);
                    }
                }
            });
        }
    }

    /**
     * H5模块相应出错的处理放方法
     * @param errCode H5模块错误码
     * @param errMsg H5模块错误详情
     */
    @JavascriptInterface
    public void onLoadH5Failed(final int errCode, final String errMsg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The error code and message are forwarded unchanged, and nothing is sent back
                    // to the page.
                    if (appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.onLoadH5Failed(errCode, errMsg);
                    }
                }
            });
        }
    }

    /**
     * 原生与Html通信的方法（单线程）
     * @param routeUrl h5Buffer 建模导入资源上下文中的所获得的url（建模导入资源建议获取后类名存储，即整个主机生命周期只拿一次）
     * @param data      json数据格式，内容根据协议指定为准
     * @param sucessCallbackId 成功的回调方法id
     * @param failedCallbackId 失败的回调方法id
     *                         格式：code: 错误码，msg: 错误描述（错误处理）
     *                             成功：callblack(obj)   obj为json串，内容为成功返回的对应数据
     */
    @JavascriptInterface
    public void h5SendDataToNative(final String routeUrl, final String data, final String sucessCallbackId, final String failedCallbackId) {

        // An empty routeUrl returns without any reply, so the page's callbacks never fire.
        if (!TextUtils.isEmpty(routeUrl)) {
            // Route codes come from substring checks in order, so the first match wins. For
            // example, "x/common/left" gives 10003, a URL containing both "common/title" and
            // "common/dialog" gives 10001, and anything else keeps 10000.
            int routeCode = 10000;
            if (routeUrl.contains("common/title")) {
                routeCode = 10001;
            } else if (routeUrl.contains("common/right")) {
                routeCode = 10002;
            } else if (routeUrl.contains("common/left")) {
                routeCode = 10003;
            } else if (routeUrl.contains("common/dialog")) {
                routeCode = 10004;
            }
            // Final copy so that the anonymous Runnable can capture the chosen code.
            final int requestCode = routeCode;
            // 接口配置 进行了相关的配置
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (appJavaScriptsInterface != null) {
                            appJavaScriptsInterface.h5SendDataToNative(requestCode, routeUrl, data, new IH5CallBack() {
                                @Override
                                public void onFailed(String json) {
                                    // Both outcomes call the page's nativeResponse function; only
                                    // the callback id tells the page which outcome happened.
                                    invokeJsCallbackMethod("nativeResponse", json, failedCallbackId);
                                }

                                @Override
                                public void onSucess(String json) {
                                    invokeJsCallbackMethod("nativeResponse", json, sucessCallbackId);
                                }
                            });
                        }
                    }
                });
            }
        }

    }

    /**
     * H5模块获取设备数据，包括设备环境数据和用户基本信息
     * @param routeUrl h5Buffer 建模导入资源上下文中的所获得的url（建模导入资源建议获取后类名存储，即整个主机生命周期只拿一次）
     * @param sucessCallbackId 成功的回调方法id
     * @param failedCallbackId 失败的回调方法id
     *                         格式：
     *                             错误：code: 错误码，msg: 错误描述（错误处理）
     *                             成功：callblack(obj)   obj为json串，内容为成功返回的对应数据
     */
    @JavascriptInterface
    public void h5GetDataFromNative(final String routeUrl,final String sucessCallbackId, final String failedCallbackId) {
        if (!TextUtils.isEmpty(routeUrl)) {
            // Logs the route and the success id joined with no separator.
            Logc.info(TAG, routeUrl + sucessCallbackId);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (appJavaScriptsInterface != null) {
                            // The request code is always 0 here; unlike in h5SendDataToNative, no
                            // route code is derived from the URL.
                            appJavaScriptsInterface.h5GetDataFromNative(0, routeUrl, new IH5CallBack() {
                                @Override
                                public void onFailed(String json) {
                                    invokeJsCallbackMethod("nativeResponse", json, failedCallbackId);
                                }

                                @Override
                                public void onSucess(String json) {
                                    invokeJsCallbackMethod("nativeResponse", json, sucessCallbackId);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * H5模块获取用户位置信息
     * @param type 需要指定 type: 'wgs84' (用于真机或模拟器中的内置的坐标系)
     *               type: 'gcj02' (用于真机或模拟器中的内置 mapsapp 使用的坐标系)
     * @param altitude 指定 altitude 为 true 以获取更精确高度坐标
     * @param successCallbackId 成功的回调方法id
     * @param failCallbackId 失败的回调方法id
     * @param completeCallbackId 结束回调方法id
     *                           收到被调用的指令后，将通过回调的方式返回结果：
     *          {
     *              latitude : 0.0, // 纬度，范围为-90~90，负数表示南纬
     *              longitude : 0.0, // 经度，范围为-180~180，负数表示西经
     *              accuracy : 0 // 位置的精确度
     *              altitude : 0 // 高度，单位 m
     *              verticalAccuracy : 0.0 //垂直精度，单位 m
     *              horizontalAccuracy : 0.0 //水平精度，单位 m
     *            }
     */

    @JavascriptInterface
    public void userLocation(final String type, final boolean altitude, final String successCallbackId, final String failCallbackId, final String completeCallbackId) {
       if (activity != null) {
           activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   // With no location provider registered, this falls back to an IP-based lookup;
                   // a null result or an error is handed to handleLocationError with a fixed
                   // message.
                   if (AppJsNativeManager.getInstance().getUserLocationInterface() == null) {
                       IpLocationApi.getLocationForIpAddress(new Action1<UserLocationBean>() {
                           @Override
                           public void call(UserLocationBean localtion) {
                               if (localtion != null) {
                                   String locationBeanStr = GsonUtil.getInstance().toJson(new LocationBean(localtion));
                                   // A location found is sent twice with the same JSON, once under
                                   // the success id and once under the complete id.
                                   invokeJsCallbackMethod("userLocationResponse", locationBeanStr, successCallbackId);
                                   invokeJsCallbackMethod("userLocationResponse", locationBeanStr, completeCallbackId);
                               } else {
                                   handleLocationError(successCallbackId, failCallbackId,completeCallbackId, "no found method");
                               }
                           }
                       }, new Action1<Throwable>() {
                           @Override
                           public void call(Throwable throwable) {
                               handleLocationError(successCallbackId, failCallbackId,completeCallbackId, "no found method");
                           }
                       });
                       // Returns here so that the registered-provider path below runs only when a
                       // provider exists.
                       return;
                   }

                   if (AppJsNativeManager.getInstance().getUserLocationInterface() != null) {
                       // type and altitude go to the registered provider as given; a provider
                       // failure uses the same fallback handling as the IP path, but with the
                       // provider's own message.
                       AppJsNativeManager.getInstance().getUserLocationInterface().onUserLocation(type, altitude, new ILocationCallback() {
                               @Override
                               public void onFailed(String errMsg) {
                                   handleLocationError(successCallbackId, failCallbackId, completeCallbackId,errMsg);
                               }

                               @Override
                               public void onSucess(UserLocationBean localtion) {
                                   if (localtion != null) {
                                       String locationBeanStr = GsonUtil.getInstance().toJson(new LocationBean(localtion));
                                       invokeJsCallbackMethod("userLocationResponse", locationBeanStr, successCallbackId);
                                       invokeJsCallbackMethod("userLocationResponse", locationBeanStr, completeCallbackId);
                                   }
                               }
                           });
                   }
               }
           });
       }
    }

    /**
     * 获取用户位置信息失败处理，有备用位置时返回备用位置
     */
    private void handleLocationError(String successCallbackId, String failCallbackId, String completeCallbackId, String errorMessage) {
        // Lets the static supplier fill an empty LocationBean. Only when its data is set and it
        // serializes to non-empty JSON is it sent as a success, to both the success id and the
        // complete id.
        if (fallbackLocation != null) {
            LocationBean locationBean = new LocationBean();
            fallbackLocation.call(locationBean);
            if (locationBean.getData() != null) {
                String result = GsonUtil.getInstance().toJson(locationBean);
                if (!TextUtils.isEmpty(result)) {
                    Logc.debug("Using fallback location " + result);
                    invokeJsCallbackMethod("userLocationResponse", result, successCallbackId);
                    invokeJsCallbackMethod("userLocationResponse", result, completeCallbackId);
                    return;
                }
            }
        }

        // Without a usable fallback the message goes to the fail id alone; the complete id gets no
        // reply on this path.
        invokeJsCallbackMethod("userLocationResponse", errorMessage, failCallbackId);
    }

    /**
     * 通过H5模块传过来的url进行相应的请求
     * @param url 请求url
     * @param data 需要的请求参数
     * @param type 请求方式：POST、GET
     * @param sucessCallbackId 成功回调的方法id
     * @param errorCallbackId 失败回调的方法id
     */
    @JavascriptInterface
    public void absProxyHttp(final String url, final String data, final String type, final String sucessCallbackId, final String errorCallbackId) {
        // Logs every argument at verbose level, then hands the request to AppJsSDK, which replies
        // to the page itself.
        Logc.verbose("AppJavaScriptsBridge", "absProxyHttp." + "url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity, webView);
        }
        if (appJsSDK != null) {
            appJsSDK.absProxyHttp(url, data, type, sucessCallbackId, errorCallbackId);
        }
    }

    /**
     * 接口生成,中间为参数对象
     */
    @JavascriptInterface
    public void proxyHttpWithHet(String host, String path, String paramJson, final String sucessCallbackId, final String errorCallbackId) {
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity, webView);
        }
        if (appJsSDK != null) {
            // All reply handling, including the case where the API returns no observable, lives in
            // AppJsSDK.proxyHttpWithHet.
            appJsSDK.proxyHttpWithHet(host, path, paramJson, sucessCallbackId, errorCallbackId);
        }
    }

    /**
     * 相关性的请求
     * @param url 请求url
     * @param data 需要的请求参数
     * @param type 请求方式：POST、GET
     * @param sucessCallbackId 成功回调的方法id
     * @param errorCallbackId 失败回调的方法id
     * @param needSign 接口签名，Y为需要签名
     */
    @JavascriptInterface
    public void relProxyHttp(final String url, final String data, final String type , final String sucessCallbackId, final String errorCallbackId, final String needSign) {
        Logc.info("AppJavaScriptsBridge", "relProxyHttp." + "url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId  + " needSign" + needSign);
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity, webView);
        }
        if (appJsSDK != null) {
            // needSign is passed through unchanged to AppJsSDK and on to H5HttpRequestApi.
            appJsSDK.relProxyHttp(url, data, type, sucessCallbackId, errorCallbackId, needSign);
        }
    }

}
