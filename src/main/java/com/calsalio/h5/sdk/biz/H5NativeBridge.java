/*
 * Exposes native Android features to an H5 page running in a Tencent X5 WebView. Methods marked
 * @JavascriptInterface are called by page script and forward each request to a host
 * IH5BridgeInterface, IH5BridgeInterfaceEx or IGetBleDataInterface. Results go back to the page
 * through AppJsSDK.invoke, together with the callback id the page supplied. UI work is posted with
 * activity.runOnUiThread, while network, Bluetooth and storage answers arrive on whatever thread
 * their Rx or host callback uses, so every reply funnels through the synchronized invokeJsMethod
 * or invokeJsCallbackMethod. The host must supply the activity, the WebView and the interfaces
 * before the page calls in, and most entry points do nothing while one of them is null.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.h5.sdk.bean.SaveImageBean;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IGetBleDataInterfaceV5x;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterfaceEx;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.AppJsSDK;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.h5.sdk.utils.CommonUtil;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class H5NativeBridge {
    /**
     * Log tag is the SDK-wide prefix followed by the runtime class name, so a subclass logs under
     * its own name rather than this one.
     */
    private final String TAG = HetH5SdkBaseManager.logTagPrefix + this.getClass().getSimpleName();
    /**
     * Main host interface. It is package-private so the static nested runnables can reach it
     * through their bridge reference, and while it is null almost every UI and routing call is
     * dropped.
     */
    IH5BridgeInterface ih5BridgeInterface;
    /**
     * Optional extension host for startup parameters, device config, closing with a result and
     * device control. It is set only through setExtraInterface.
     */
    private IH5BridgeInterfaceEx iH5BridgeInterfaceEx;
    /**
     * Bluetooth data source. The parameterised getBleData and setBleData paths further require it
     * to implement IGetBleDataInterfaceV5x.
     */
    private IGetBleDataInterface iGetBleDataInterface;
    protected Activity activity;
    protected WebView webView;
    /**
     * Device whose id is used by getDeviceInfo and by the history upload. Those methods
     * dereference it without a null check, so setDeviceBean must run before the page can call
     * them.
     */
    protected DeviceBean deviceBean;
    /**
     * Callback ids registered by onNetworkStatusChange and reused by every later sendNetworkType.
     * They stay null until the page registers, and each new registration replaces both.
     */
    private String lastNetSuccessCallbackId;
    private String lastNetFailedCallbackId;
    /**
     * Created in the three-argument constructor, or lazily on first use from whatever activity and
     * WebView are set at that moment.
     */
    private AppJsSDK appJsSDK;
    // For callback
    static final String SUCCESS_CALLBACK = "success";
    /**
     * Method names used when answering through the generic success and error channels rather than
     * a feature-specific response name such as getBLETimeDataResponse.
     */
    static final String ERROR_CALLBACK = "error";

    /**
     * Leaves every field null. Activity, WebView and the host interface must then be supplied
     * through setters before page calls have any effect.
     */
    public H5NativeBridge() {

    }

    /**
     * Builds AppJsSDK eagerly from the given activity and WebView. A later setActivity or
     * setWebView does not rebuild it, so the SDK keeps the references it was created with.
     */
    public H5NativeBridge(IH5BridgeInterface ih5BridgeInterface, Activity activity, WebView webView) {
        this.ih5BridgeInterface = ih5BridgeInterface;
        this.activity = activity;
        this.webView = webView;
        this.appJsSDK = new AppJsSDK(activity, webView);
    }

    /**
     * Affects posting to the UI thread and the lazily created AppJsSDK, but not an AppJsSDK that
     * already exists.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * h5向本地请求数据
     *
     * @param url              h5请求数据的路由
     * @param sucessCallbackId 成功的回调Id
     * @param failedCallbackId 失败的回调Id
     */
    @JavascriptInterface
    public void h5GetDataFromNative(String url, String sucessCallbackId, String failedCallbackId) {
        // An empty route is dropped without any reply. Otherwise the request is logged and handed
        // to GetDataRunnable on the UI thread, which answers through nativeResponse.
        if (!TextUtils.isEmpty(url)) {
            Logc.info(TAG, url + sucessCallbackId);
            // Without an activity there is no UI thread to post to, so the request is lost without
            // a reply to either callback id.
            if (null != activity) {
                activity.runOnUiThread(new GetDataRunnable(this, url, sucessCallbackId, failedCallbackId));
            }
        }
    }

    /**
     * 加载成功
     */
    @JavascriptInterface
    public void loadPageSucess() {
        // Relays the page's load notification to the host on the calling thread. No switch to the
        // UI thread is made here.
        if (null != ih5BridgeInterface) {
            ih5BridgeInterface.loadPageSucess();
        }
    }

    @JavascriptInterface
    public void h5SendDataToNative(String url, String url_params, String sucessCallbackId, String failedCallbackId) {
        if (!TextUtils.isEmpty(url)) {
            // The route code is written to the shared field before posting. SendDataRunnable
            // copies it in its constructor, so a later call that overwrites the field cannot
            // change a request already queued.
            code = 10000;
            // Substring checks run in this order and the first hit wins: a route containing both
            // common/title and common/right gets 10001. A route matching none of them keeps the
            // default 10000.
            if (url.contains("common/title")) {
                code = 10001;
            } else if (url.contains("common/right")) {
                code = 10002;
            } else if (url.contains("common/left")) {
                code = 10003;
            } else if (url.contains("common/dialog")) {
                code = 10004;
            }
            if (null != activity) {
                activity.runOnUiThread(new SendDataRunnable(this, url, url_params, sucessCallbackId, failedCallbackId));
            }
        }
    }

    /**
     * h5发送数据给native
     *
     * @param data              数据
     * @param successCallbackId 成功回调
     * @param failCallbackId    失败回调
     */
    @JavascriptInterface
    public void send(final String data, final String successCallbackId, final String failCallbackId) {
        // The raw payload is logged, then SendRunnable passes it to the host's send on the UI
        // thread. SendCallBack maps the host's integer result code onto the success or error
        // channel.
        Logc.info(TAG, data);
        if (null != activity) {
            activity.runOnUiThread(new SendRunnable(this, data, successCallbackId, failCallbackId));
        }
    }

    String outPut;

    /**
     * 显示提示消息
     *
     * @param msg
     */
    @JavascriptInterface
    public void tips(final String msg) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null message is ignored, but an empty string still reaches the host. The
                    // four style arguments are passed as null so the host applies its own
                    // defaults.
                    if (null != msg && ih5BridgeInterface != null) {
                        ih5BridgeInterface.showToast(msg, null, null, null, null, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String s) {

                            }

                            @Override
                            public void onFailed(String s) {

                            }

                            @Override
                            public void onComplete(String json) {

                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * 显示模式提示消息
     *
     * @param message
     * @param icon
     * @param duration
     * @param position
     * @param mask
     * @param successCallBackId
     * @param failCallBackId
     * @param completCallBackId
     */
    @JavascriptInterface
    public void showToast(final String message, final String icon, final String duration, final String position, final String mask,
                          final String successCallBackId, final String failCallBackId, final String completCallBackId) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike tips, both empty and null messages are skipped here.
                    if (!TextUtils.isEmpty(message)) {
                        if (ih5BridgeInterface != null) {
                            ih5BridgeInterface.showToast(message, icon, duration, position, mask, new IH5UiCallBack() {
                                @Override
                                public void onSucess(String json) {

                                }

                                @Override
                                public void onFailed(String json) {

                                }

                                @Override
                                public void onComplete(String json) {

                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 隐藏提示消息
     */
    @JavascriptInterface
    public void hideToast() {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The host is checked inside run, so an interface cleared between posting and
                    // running is respected.
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.hideToast();
                    }

                }
            });
        }
    }

    /**
     * 设置标题
     **/
    @JavascriptInterface
    public void setTitle(final String title) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        // Only the title is forwarded, with font colour, animation and bar style
                        // passed as null.
                        ih5BridgeInterface.setNavigationBarTitle(title, null, null, null, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String json) {

                            }

                            @Override
                            public void onFailed(String json) {

                            }

                            @Override
                            public void onComplete(String json) {

                            }

                        });
                    }
                }
            });
        }
    }

    /**
     * 显示标题栏
     */
    @JavascriptInterface
    public void setNavigationBarTitle(final String title, final String fontColor,
                                      final String animtation, final String barStyle,
                                      final String callBackId, final String failCallBackId,
                                      final String CompletCallBackId) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.setNavigationBarTitle(title, fontColor, animtation, barStyle, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String json) {

                            }

                            @Override
                            public void onFailed(String json) {

                            }

                            @Override
                            public void onComplete(String json) {

                            }
                        });
                        // The status-bar text colour follows the title colour only in TRANSPARENT
                        // mode. The comparison uses Locale.US upper-casing, so it does not depend
                        // on the device's language settings.
                        if (animtation != null && animtation.toUpperCase(Locale.US).equals("TRANSPARENT")) {
                            try {
                                // A title colour with luminance above 0.5 asks for light
                                // status-bar text. For example, #FFFFFF has luminance 1.0 and
                                // gives light text, while #333333 is about 0.03 and gives dark
                                // text. Color.parseColor throws on a null or malformed colour; the
                                // catch swallows this and the title change already made still
                                // stands.
                                setStatusBarText(ColorUtils.calculateLuminance(Color.parseColor(fontColor)) > 0.5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置状态栏文字颜色
     *
     * @param isLightText 是否使用浅色文字
     */
    @JavascriptInterface
    public void setStatusBarText(final boolean isLightText) {
        // The activity's window is read directly, so unlike the other entry points this method
        // needs a non-null activity.
        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(activity.getWindow().getDecorView());
        if (controller != null) {
            // In this controller API, true means dark status-bar icons, hence the negation: light
            // text sets the flag to false.
            controller.setAppearanceLightStatusBars(!isLightText);
        } else {
            Logc.warn("No controller!");
            // Fallback for when no insets controller is found. The legacy visibility flags are
            // applied on the UI thread.
            activity.runOnUiThread(() -> {
                View decorView = activity.getWindow().getDecorView();
                // Clearing all flags first makes the result depend only on isLightText, not on
                // flags left behind by earlier calls.
                decorView.setSystemUiVisibility(0);
                if (isLightText) {
                    // Without SYSTEM_UI_FLAG_LIGHT_STATUS_BAR the system draws light status-bar
                    // text. The layout flags let the page content extend under the bar.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so dark text is
                    // possible only there; older versions just log a warning.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    Logc.warn("Not supported for API " + Build.VERSION.SDK_INT);
                }
            });
        }
    }

    /**
     * 打开信息框提示
     */
    @JavascriptInterface
    public void showAlertView(final String title, final String content,
                              final String showCancel,
                              final String cancelText, final String cancelColor,
                              final String confirmText, final String confirmColor,
                              final String sucessCallbackId, final String failCallbackId,
                              final String completeCallbackId) {
        if (null != activity) {
            // Only the success id is carried into AlertViewRunnable. The host's answer reaches the
            // page through showAlertViewResponse.
            activity.runOnUiThread(new AlertViewRunnable(this, title, content, showCancel, cancelText,
                    cancelColor, confirmText, confirmColor, sucessCallbackId));
        }
    }

    /**
     * 显示操作列表
     *
     * @param title             title
     * @param cancelText        取消文本
     * @param itemList          item列表
     * @param successCallbackId success
     * @param failCallbackId    fail
     * @param completCallbackId 回调
     */
    @JavascriptInterface
    public void showActionSheet(final String title, final String cancelText, final String itemList, final String successCallbackId, final String failCallbackId, final String completCallbackId) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        // itemList is passed through as the raw string from the page, so parsing
                        // is left to the host.
                        ih5BridgeInterface.showActionSheet(title, cancelText, itemList, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String s) {
                            }

                            @Override
                            public void onFailed(String s) {
                            }

                            @Override
                            public void onComplete(String s) {
                            }

                        });
                    }
                }
            });
        }
    }

    /**
     * 显示分享列表框
     *
     * @param title             title
     * @param content           内容
     * @param showCancel        是否显示cancel
     * @param cancelText        取消文本
     * @param successCallbackId success
     * @param failCallbackId    fail
     * @param completCallbackId 回调
     */
    @JavascriptInterface
    public void showShareActionSheet(final String title, final String content, final boolean showCancel,
                                     final String cancelText, final String successCallbackId,
                                     final String failCallbackId, final String completCallbackId) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ih5BridgeInterface != null) {
                        // Here showCancel arrives as a boolean, while showAlertView receives it as
                        // a string. The host's two methods differ accordingly.
                        ih5BridgeInterface.showShareActionSheet(title,
                                content,
                                showCancel,
                                cancelText,
                                new IH5UiCallBack() {
                                    @Override
                                    public void onSucess(String s) {
                                    }

                                    @Override
                                    public void onFailed(String s) {
                                    }

                                    @Override
                                    public void onComplete(String s) {
                                    }
                                });
                    }
                }
            });
        }
    }


    /**
     * 设置左侧bar按键的响应动作
     */
    @JavascriptInterface
    public void setNavigationBarLeftBarButtonItems(final String item, final String sucesscallbackId, final String failcallbackId) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        // The item description is forwarded unparsed, exactly as the page sent it.
                        ih5BridgeInterface.setNavigationBarLeftBarButtonItems(item, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String json) {

                            }

                            @Override
                            public void onFailed(String json) {

                            }

                            @Override
                            public void onComplete(String json) {

                            }

                        });
                    }
                }
            });
        }
    }


    /**
     * 设置bar左侧返回的按键的显示
     */
    @JavascriptInterface
    public void setNavigationBarButton(final String title, final String icon, final String callbackId, final String failcallbackId, final String compliecallbackId) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        // Title and icon strings go to the host as received, and the host decides
                        // how to draw the button.
                        ih5BridgeInterface.setNavigationBarButton(title, icon, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String json) {

                            }

                            @Override
                            public void onFailed(String json) {

                            }

                            @Override
                            public void onComplete(String json) {

                            }

                        });
                    }
                }
            });
        }
    }

    /**
     * 设置bar右侧bar按键的显示
     */
    @JavascriptInterface
    public void setNavigationBarRightBarButtonItems(final String items, final String successCallbackId, final String failCallbackId) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        // The items string is forwarded unparsed; the host decides how the
                        // right-side buttons are drawn.
                        ih5BridgeInterface.setNavigationBarRightBarButtonItems(items, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String json) {

                            }

                            @Override
                            public void onFailed(String json) {

                            }

                            @Override
                            public void onComplete(String json) {

                            }

                        });
                    }
                }
            });
        }

    }

    /**
     * 设置右侧bar按键的响应动作
     */
    @JavascriptInterface
    public void setNavigationBarMenuItem(final String items, final String callbackId,
                                         final String failcallbackId, final String failcallbackId1,
                                         final String complickcallbackId) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        // Unlike the other bar setters, the page's first callback id is handed to
                        // the host itself, alongside the items.
                        ih5BridgeInterface.setNavigationBarMenuItem(items,
                                callbackId, new IH5UiCallBack() {
                                    @Override
                                    public void onSucess(String json) {

                                    }

                                    @Override
                                    public void onFailed(String json) {

                                    }

                                    @Override
                                    public void onComplete(String json) {

                                    }

                                });
                    }
                }
            });
        }

    }


    /**
     * 获取app到js的版本
     */
    @JavascriptInterface
    public void getAPPJSBridgeVersion(final String versionCallBack) {
        // The page's callback name only decides whether a reply is sent. The version always goes
        // out through the fixed sendAPPJSBridegeVersion method with the constant 2.0.0.
        if (!TextUtils.isEmpty(versionCallBack)) {
            sendDataToH5("sendAPPJSBridegeVersion", "2.0.0");
        }
    }

    @JavascriptInterface
    public void getAPPLanguage() {
        if (null != activity) {
            Locale locale ;
            // From API 24 (N) the first entry of the user's locale list is used, which is the top
            // preferred language. Older versions use the default locale.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            // The value is sent as language_country, for example zh_CN. A locale without a country
            // gives a trailing underscore, such as en_.
            sendDataToH5("sendAPPLanguage", locale.getLanguage() + "_" + locale.getCountry());
        }
    }

    /**
     * 通知H5重绘
     *
     * @param data
     */
    public void repaint(final String data) {
        // Pushes data to the page's repaint handler; no callback id is involved.
        invokeJsMethod("repaint", data);
    }

    /**
     * 发送数据给H5
     *
     * @param functionName 位置的js方法名称
     * @param content      待发送的消息内容
     */
    public void setExtensionMethods(final String functionName, final String content) {
        // Lets the host call any page-registered method by name with a content string.
        invokeJsMethod(functionName, content);
    }

    /**
     * H5初始化配置，回传模式数据并通知WebView已创建
     *
     * @param data
     */
    @JavascriptInterface
    public void config(final String data) {
        // The host's mode JSON is sent to the page through ready, then the host is told on the UI
        // thread that the WebView is live. Both calls dereference ih5BridgeInterface without a
        // check, so it must be set first, and the second step also needs an activity.
        ready(ih5BridgeInterface.getModeJson());
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ih5BridgeInterface.onWebViewCreate();
                }
            });
        }
    }

    /**
     * 发送消息给H5
     *
     * @param content
     */
    public void ready(final String content) {
        // Sends the given content to the page's ready handler. config uses this to deliver the
        // host's mode JSON.
        invokeJsMethod("ready", content);
    }


    /**
     * 执行js注册的方法
     *
     * @param method
     * @param params
     */
    private synchronized void invokeJsMethod(final String method, final Object params) {
        // Lazy creation covers the no-argument constructor path. The synchronized modifier
        // serialises invocations arriving from the JS thread, the UI thread and Rx callbacks, and
        // it keeps lazy creation to a single instance.
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity, webView);
        }
        if (appJsSDK != null) {
            appJsSDK.invoke(method, params);
        }
    }

    /**
     * 执行js key-key中传入的方法
     *
     * @param method
     * @param params
     * @param callbackId
     */
    private synchronized void invokeJsCallbackMethod(final String method, final Object params, final Object callbackId) {
        // Same lazy setup as invokeJsMethod. The callbackId is passed through unchanged so
        // AppJsSDK can tie the answer to the page's pending request.
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity, webView);
        }
        if (appJsSDK != null) {
            appJsSDK.invoke(method, params, callbackId);
        }
    }

    /**
     * 将字符串中的特殊字符转义，以便放入JSON或JS字符串中
     *
     * @param s        原字符串
     * @param isJSjson 为true时按JS单引号字符串转义，否则按JSON双引号字符串转义
     * @return 转义后的字符串
     */
    public static String stringToJson(String s, boolean isJSjson) {
        // Escapes one character at a time. s must be non-null, because s.length() is called on it.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    // In JS mode the target is a single-quoted literal, so double quotes stay bare
                    // and single quotes are escaped; JSON mode does the reverse. For the input
                    // a'b"c, JS mode yields a\'b"c and JSON mode yields a'b\"c.
                    sb.append(isJSjson ? "\"" : "\\\"");
                    break;
                case '\'':
                    sb.append(isJSjson ? "\\'" : "'");
                    break;
                case '\\':
                    // Backslashes are doubled in both modes, so an input ending in a backslash
                    // cannot escape the closing quote.
                    sb.append("\\\\");
                    break;
                case '/':
                    // Forward slashes become \/ in both modes, which both JSON and JS read back as
                    // a plain slash.
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                // Any other character passes through unchanged, including non-ASCII text and
                // control characters not listed above.
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Route code last chosen by h5SendDataToNative: 10000 by default, and 10001 to 10004 for
     * title, right, left and dialog routes. SendDataRunnable takes a snapshot of it when
     * constructed.
     */
    int code = 10000;

    /**
     * 发送结果给h5
     *
     * @param sendData
     * @param callbackId
     */
    public synchronized void sendDataCallBackToH5(final String method, final String sendData, final String callbackId) {
        // Synchronized on the bridge like the invoke helpers, so answers from concurrent callbacks
        // are issued one at a time.
        invokeJsCallbackMethod(method, sendData, callbackId);
    }

    /**
     * 向js注册的方法传递数据
     *
     * @param methodReturnParams js注册方法的返回值
     * @param methodName
     */
    public void sendDataToH5(final String methodName, final String methodReturnParams) {
        // A push to a named page method with no callback id attached.
        invokeJsMethod(methodName, methodReturnParams);
    }

    /**
     * 发送状态栏高度、导航栏高度
     *
     * @param toolBarHeight
     * @param stateBarHeight
     */
    public void sendNavigationBarHeight(int toolBarHeight, int stateBarHeight) {
        // The toolbar height is the payload and the status-bar height goes in the callbackId
        // argument, both as decimal strings. With 56 and 24, the page method receives 56 with id
        // 24.
        sendDataCallBackToH5("sendNavigationBarHeight", String.valueOf(toolBarHeight), String.valueOf(stateBarHeight));
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    @JavascriptInterface
    public int getStateHeight() {
        // Returned synchronously to the calling script, with 0 when no host is set.
        if (ih5BridgeInterface != null) {
            return ih5BridgeInterface.getStateHeight();
        } else {
            return 0;
        }

    }

    /**
     * 获取导航栏高度
     *
     * @return
     */
    @JavascriptInterface
    public int getTitleHeight() {
        // Same synchronous pattern as getStateHeight, returning 0 when no host is set.
        if (ih5BridgeInterface != null) {
            return ih5BridgeInterface.getTitleHeight();
        } else {
            return 0;
        }

    }

    /**
     * 获取网络状态
     *
     * @param callbackId 成功回调
     * @param failId     失败回调
     */
    @JavascriptInterface
    public void getNetworkType(final String callbackId, final String failId) {
        // Builds the status JSON on the calling thread and answers through getNetworkTypeResponse
        // with the success id.
        String netType = getNetworkType();

        if (!TextUtils.isEmpty(netType)) {
            sendDataCallBackToH5("getNetworkTypeResponse", netType, callbackId);
            return;
        }

        sendDataCallBackToH5("getNetworkTypeResponse", null, failId);
    }

    public String getNetworkType() {
        JSONObject parent = new JSONObject();
        JSONObject json = new JSONObject();
        // SystemInfoUtils gives an empty or null type when offline, and any non-empty value counts
        // as connected.
        String netType = SystemInfoUtils.getNetType(activity);

        try {
            // Result shapes: {"data":{"isConnected":"1","networkType":"wifi"}} when the type
            // contains WIFI; networkType mobile for any other non-empty type; and
            // {"data":{"isConnected":"0"}} when offline.
            if (!TextUtils.isEmpty(netType)) {
                // 有网络
                json.put("isConnected", "1");

                // 判断网络类型
                if (netType.contains("WIFI")) {
                    json.put("networkType", "wifi");
                } else {
                    json.put("networkType", "mobile");
                }
            } else {
                // 无网络
                json.put("isConnected", "0");
            }

            parent.put("data", json);
        } catch (JSONException e) {
            // A JSON error is only logged, and the partly built object is still returned.
            Logc.error(TAG, e.toString());
        }

        return parent.toString();
    }

    /**
     * 网络状态发生变化调用的方法
     */
    @JavascriptInterface
    public void onNetworkStatusChange(String callbackId, String failId) {
        // Registration only stores the ids. The page is answered each time the host later calls
        // sendNetworkType, and a new registration replaces the previous ids.
        lastNetSuccessCallbackId = callbackId;
        lastNetFailedCallbackId = failId;
    }

    /**
     * 发送网络状态
     */
    public void sendNetworkType() {
        // Host-driven push of the current status to the ids saved by onNetworkStatusChange. Before
        // any registration those ids are null.
        String netType = getNetworkType();

        if (!TextUtils.isEmpty(netType)) {
            sendDataCallBackToH5("onNetworkStatusChangeResponse", netType, lastNetSuccessCallbackId);
            return;
        }

        sendDataCallBackToH5("onNetworkStatusChangeResponse", null, lastNetFailedCallbackId);
    }

    /**
     * Replaces the Bluetooth source used by every BLE entry point. Passing null turns those calls
     * into no-ops.
     */
    public void setGetBleeDataInterface(IGetBleDataInterface getBleDataInterface) {
        this.iGetBleDataInterface = getBleDataInterface;
    }

    /**
     * Replaces the main host interface. Runnables already posted read the field when they run, so
     * they see the new value.
     */
    public void setIh5BridgeInterface(IH5BridgeInterface ih5BridgeInterface) {
        this.ih5BridgeInterface = ih5BridgeInterface;
    }

    /**
     * 获取设备用户自定义的配置信息
     *
     * @param deviceId 设备ID
     */
    public void getDeviceConfig(@NonNull String deviceId) {
        // Calls the page's setDeviceConfig with the id escaped for a single-quoted JS literal;
        // String.valueOf turns a null id into the text null. The page's return value arrives
        // asynchronously as a string and is relayed to the extension host if one is set. webView
        // must be non-null here.
        this.webView.evaluateJavascript("setDeviceConfig('" + stringToJson(String.valueOf(deviceId), true) + "');", s -> {
            if (null != iH5BridgeInterfaceEx) {
                iH5BridgeInterfaceEx.receiveDeviceConfig(deviceId, s);
            }
        });
    }

    /**
     * 获取设备信息
     *
     * @param successCallbackId success
     * @param failCallbackId    fail
     */

    @JavascriptInterface
    public void getDeviceInfo(final String successCallbackId, final String failCallbackId) {
        // Product flag 1 selects DetailApi.getDeviceInfoNew, and any other flag selects
        // H5HttpRequestApi.getDeviceInfo; both paths answer the page the same way. deviceBean must
        // be set, since its flag and id are read unchecked.
        if (deviceBean.getProductFlag() == 1) {
            DetailApi.getApi().getDeviceInfoNew(deviceBean.getDeviceId()).subscribe(new Action1<DeviceBean>() {
                @Override
                public void call(DeviceBean deviceBean) {
                    // The callback parameter deviceBean shadows the field and holds the fresh
                    // server result.
                    if (deviceBean == null) {
                        sendDataCallBackToH5("getDeviceInfoResponse", "no device info message", failCallbackId);
                    } else {
                        String deviceBeanJsonStr = GsonUtil.getInstance().toJson(deviceBean);
                        sendDataCallBackToH5("getDeviceInfoResponse", deviceBeanJsonStr, successCallbackId);
                        // The online state is also pushed: 1 when getOnlineStatus is 1, and 0 for
                        // any other value.
                        sendDataToH5("updataOnOffState", deviceBean.getOnlineStatus() == 1 ? "1" : "0");
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logc.error("h5 from http get message", throwable.getMessage());
                    // Here deviceBean is the field, so on a request error the page still receives
                    // the locally held bean through the success id.
                    String deviceBeanJsonStr = GsonUtil.getInstance().toJson(deviceBean);
                    sendDataCallBackToH5("getDeviceInfoResponse", deviceBeanJsonStr, successCallbackId);
                }
            });
        } else {
            H5HttpRequestApi.getInstance().getDeviceInfo(deviceBean.getDeviceId()).subscribe(new Action1<DeviceBean>() {
                @Override
                public void call(DeviceBean deviceBean) {
                    if (deviceBean == null) {
                        sendDataCallBackToH5("getDeviceInfoResponse", "no device info message", failCallbackId);
                    } else {
                        String deviceBeanJsonStr = GsonUtil.getInstance().toJson(deviceBean);
                        sendDataCallBackToH5("getDeviceInfoResponse", deviceBeanJsonStr, successCallbackId);
                        sendDataToH5("updataOnOffState", deviceBean.getOnlineStatus() == 1 ? "1" : "0");
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logc.error("h5 from http get message", throwable.getMessage());
                    // As in the other branch, an error falls back to the field's bean and reports
                    // it on the success id.
                    String deviceBeanJsonStr = GsonUtil.getInstance().toJson(deviceBean);
                    sendDataCallBackToH5("getDeviceInfoResponse", deviceBeanJsonStr, successCallbackId);
                }
            });
        }


    }

    @JavascriptInterface
    public void getDeviceMcuUpgrade(final String successCallbackId, final String failCallbackId) {
    }

    /**
     * 获取历史数据
     *
     * @param successCallbackId 成功回调
     * @param failCallbackId    失败回调
     * @param completionCallbackId 百分比回调
     */
    @JavascriptInterface
    public void getBLEHistoryData(final String successCallbackId, final String failCallbackId, final String completionCallbackId) {
        // Does nothing without a Bluetooth source. Raw history bytes go to updateBleHistroyData
        // for upload, while failures and progress answer through getBLEHistoryDataResponse.
        if (iGetBleDataInterface != null) {
            iGetBleDataInterface.getBLEHistoryData(new IH5BleHistroyCallBack() {
                @Override
                public void onSucess(byte[] s) {
                    updateBleHistroyData(s, successCallbackId, failCallbackId);
                }

                @Override
                public void onFailed(String s) {
                    sendDataCallBackToH5("getBLEHistoryDataResponse", s, failCallbackId);
                }

                @Override
                public void onProgess(int progess) {
                    // Progress is wrapped twice, so the page receives a nested object; with plain
                    // field naming, progress 42 becomes {"a":{"a":42}}.
                    ProgressInfo progessInfo = new ProgressInfo();
                    progessInfo.setProgress(progess);

                    ProgressPayload resultPayload = new ProgressPayload();
                    resultPayload.setInfo(progessInfo);

                    String b = GsonUtil.getInstance().toJson(resultPayload);
                    sendDataCallBackToH5("getBLEHistoryDataResponse", b, completionCallbackId);
                }
            });

        }
    }

    /**
     * 获取总的进度
     */
    class ProgressPayload {
        // 字段名即序列化后的JSON键
        ProgressInfo a;

        /**
         * Gson serialises the field, not these accessors, so renaming an accessor leaves the
         * page's JSON unchanged.
         */
        public ProgressInfo getInfo() {
            return a;
        }

        public void setInfo(ProgressInfo info) {
            this.a = info;
        }
    }

    /**
     * Innermost object of the progress answer. The int is copied straight from onProgess without
     * any range check.
     */
    class ProgressInfo {
        // 字段名即序列化后的JSON键
        int a;

        public int getProgress() {
            return a;
        }

        public void setProgress(int progress) {
            this.a = progress;
        }
    }

    /**
     * 蓝牙数据上传
     *
     * @param s                 数据
     * @param successCallbackId success
     * @param failCallbackId    failed
     */
    public void updateBleHistroyData(byte[] s, final String successCallbackId, final String failCallbackId) {

        // The upload path is built from the app's HTTP version, so version v1 gives
        // /v1/device/data/upload. The device id comes from deviceBean, which therefore must be
        // set.
        String url = "/" + AppDelegate.getHttpVersion() + "/device/data/upload";
        String deviceCode = deviceBean.getDeviceId();
        Api.getInstance().uploadDeviceFiles(url, deviceCode, s).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                Logc.info(TAG, "upload success");
                // Success carries no data, so the page learns only that the upload finished.
                sendDataCallBackToH5("getBLEHistoryDataResponse", null, successCallbackId);
                // Local history is cleared only after the server accepted the upload, so a failed
                // upload leaves the local data in place.
                if (iGetBleDataInterface != null)
                    iGetBleDataInterface.clearBleHistroyDate();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.error(TAG, "upload failed");
                if (throwable instanceof ApiException) {

                    JSONObject object = new JSONObject();

                    try {
                        // Code and message are concatenated without a separator: code 500 with
                        // message busy gives {"error":"500busy"}.
                        object.put("error", ((ApiException) throwable).getCode() + throwable.getMessage());
                    } catch (JSONException e) {
                        Logc.error(TAG,e.toString());
                    }
                    sendDataCallBackToH5("getBLEHistoryDataResponse", object.toString(), failCallbackId);

                } else {
                    JSONObject object = new JSONObject();
                    try {
                        // String.valueOf turns a null message into the text null rather than
                        // dropping the key.
                        object.put("error", String.valueOf(throwable.getMessage()));
                    } catch (JSONException e) {
                        Logc.error(TAG, e.toString());
                    }
                    sendDataCallBackToH5("getBLEHistoryDataResponse", object.toString(), failCallbackId);
                }
            }
        });
    }

    /**
     * 保存图片到本地
     **/
    @JavascriptInterface
    public void saveImgLocal(final String imgurl, final String sucess, final String failed) {
        // From API 23 (M), storage write access is a runtime permission and is requested first.
        // Older versions save directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (!granted) {
                                SaveImageBean saveImageBean = new SaveImageBean();
                                // A denial answers the failure id with status 1002 and skips the
                                // download entirely.
                                saveImageBean.setStatus("1002");
                                sendDataCallBackToH5("saveImgLocalResponse", GsonUtil.getInstance().toJson(saveImageBean), failed);
                                return;
                            }
                            save(imgurl, sucess, failed);
                        }
                    });
        } else {
            save(imgurl, sucess, failed);
        }
    }

    /**
     * 保存图片
     *
     * @param imgurl 图片url
     * @param sucess 成功回调
     * @param failed 失败回调
     */
    private void save(String imgurl, final String sucess, final String failed) {
        // Downloads the image, decodes it into a Bitmap and saves it through CommonUtil with the
        // activity. Status 0 marks success.
        new HttpApi().doGetUrl(imgurl)
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody body) {
                        InputStream is = body.byteStream();
                        SaveImageBean saveImageBean = new SaveImageBean();
                        // A null stream and undecodable bytes both answer the failure id, with a
                        // bean whose status was never set.
                        if (null != is) {
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            if (bitmap != null) {
                                CommonUtil.saveBitmap(bitmap, activity);
                                saveImageBean.setStatus("0");
                                sendDataCallBackToH5("saveImgLocalResponse", GsonUtil.getInstance()
                                        .toJson(saveImageBean), sucess);
                            } else {
                                sendDataCallBackToH5("saveImgLocalResponse", GsonUtil.getInstance().toJson(saveImageBean), failed);
                            }
                        } else {
                            sendDataCallBackToH5("saveImgLocalResponse", GsonUtil.getInstance().toJson(saveImageBean), failed);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        SaveImageBean saveImageBean = new SaveImageBean();
                        // Network or stream errors carry only the throwable's message in the error
                        // field.
                        saveImageBean.setError(throwable.getMessage());
                        sendDataCallBackToH5("saveImgLocalResponse", GsonUtil.getInstance().toJson(saveImageBean), failed);

                    }
                });

    }

    /**
     * 获取实时数据
     *
     * @param successCallbackId 成功回调
     * @param failCallbackId    失败回调
     */
    @JavascriptInterface
    public void getBLERealTimeData(final String successCallbackId, final String failCallbackId) {
        Logc.error(TAG + "getBLERealTimeData", "test");
        // Results arrive through the host's callback and are forwarded unchanged to
        // getBLERealTimeDataResponse with the matching id.
        if (iGetBleDataInterface != null) {
            iGetBleDataInterface.getBLERealTimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String resultMsg) {
                    Logc.error(TAG + "getBLERealTimeData", resultMsg);
                    sendDataCallBackToH5("getBLERealTimeDataResponse", resultMsg, successCallbackId);
                }

                @Override
                public void onFailed(String resultMsg) {
                    Logc.error(TAG + "getBLERealTimeData", resultMsg);
                    sendDataCallBackToH5("getBLERealTimeDataResponse", resultMsg, failCallbackId);
                }
            });
        }

    }

    /**
     * 按指定参数获取实时数据
     *
     * @param successCallbackId 成功回调
     * @param failCallbackId    失败回调
     * @param data              请求参数
     */
    @JavascriptInterface
    public void getBLERealTimeData(final String successCallbackId, final String failCallbackId, final String data) {
        // Form taking request parameters. It needs an IGetBleDataInterfaceV5x source, otherwise it
        // does nothing, and it answers under the same response name as the two-argument form.
        Logc.debug("getBleData from H5 " + data + ", " + successCallbackId + ", " + failCallbackId);
        if (iGetBleDataInterface instanceof IGetBleDataInterfaceV5x) {
            ((IGetBleDataInterfaceV5x) iGetBleDataInterface).getBleData(data, new IH5BleCallBack() {
                @Override
                public void onSucess(String resultMsg) {
                    Logc.error(TAG + "getBleData", resultMsg + ", " + successCallbackId + ", " + failCallbackId);
                    invokeJsCallbackMethod("getBLERealTimeDataResponse", resultMsg, successCallbackId);
                }

                @Override
                public void onFailed(String resultMsg) {
                    Logc.error(TAG + "getBleData", resultMsg);
                    invokeJsCallbackMethod("getBLERealTimeDataResponse", resultMsg, failCallbackId);
                }
            });
        }
    }


    /**
     * 获取蓝牙数据
     *
     * @param successCallbackId 成功回调
     * @param failCallbackId    失败回调
     */
    @JavascriptInterface
    public void getBleData(final String data, final String successCallbackId, final String failCallbackId) {
        Logc.debug("getBleData from H5 " + data + ", " + successCallbackId + ", " + failCallbackId);
        // Only a V5x source supports parameterised reads. Results use the generic success and
        // error method names rather than a feature-specific response name.
        if (iGetBleDataInterface instanceof IGetBleDataInterfaceV5x) {
            ((IGetBleDataInterfaceV5x) iGetBleDataInterface).getBleData(data, new IH5BleCallBack() {
                @Override
                public void onSucess(String resultMsg) {
                    Logc.error(TAG + "getBleData", resultMsg);
                    invokeJsCallbackMethod(SUCCESS_CALLBACK, resultMsg, successCallbackId);
                }

                @Override
                public void onFailed(String resultMsg) {
                    Logc.error(TAG + "getBleData", resultMsg);
                    invokeJsCallbackMethod(ERROR_CALLBACK, resultMsg, failCallbackId);
                }
            });
        }
    }

    /**
     * 设置蓝牙数据
     *
     * @param successCallbackId 成功回调
     * @param failCallbackId    失败回调
     */
    @JavascriptInterface
    public void setBleData(final String data, final String successCallbackId, final String failCallbackId) {
        Logc.debug("setBleData from H5 " + data + ", " + successCallbackId + ", " + failCallbackId);
        // Writes only through a V5x source. Any other source, null included, only logs a warning
        // and the page gets no answer.
        if (iGetBleDataInterface instanceof IGetBleDataInterfaceV5x) {
            ((IGetBleDataInterfaceV5x) iGetBleDataInterface).setBleData(data, new IH5BleCallBack() {
                @Override
                public void onSucess(String resultMsg) {
                    Logc.error(TAG + "setBleData", resultMsg);
                    invokeJsCallbackMethod(SUCCESS_CALLBACK, resultMsg, successCallbackId);
                }

                @Override
                public void onFailed(String resultMsg) {
                    Logc.error(TAG + "setBleData", resultMsg);
                    invokeJsCallbackMethod(ERROR_CALLBACK, resultMsg, failCallbackId);
                }
            });
        } else {
            Logc.warn("ERROR! Interface of IGetBleDataInterfaceV5x is expected, while getting " + iGetBleDataInterface);
        }
    }

    /**
     * 获取蓝牙适配状态
     *
     * @param successId 成功回调
     * @param failId    失败回调
     * @param endId     结束回调
     */
    @JavascriptInterface
    public void getBluetoothAdapterState(String successId, String failId, String endId) {
        if (activity != null) {
            // Reads the adapter state synchronously and sends 1 or 0 to both the success id and
            // the end id, so the page sees the same value twice when both are registered.
            boolean isAvailable = BleUtil.isBluetoothEnabled(activity);
            String callbackStr = isAvailable ? "1" : "0";
            sendDataCallBackToH5("getBluetoothAdapterStateResponse", callbackStr, successId);
            sendDataCallBackToH5("getBluetoothAdapterStateResponse", callbackStr, endId);
            Logc.verbose(TAG, "getBluetoothAdapterState" + isAvailable);
        }

    }

    /**
     * 监听蓝牙状态
     *
     * @param successId 成功回调
     * @param failId    失败回调
     * @param endId     结束回调
     */
    @JavascriptInterface
    public void onBluetoothAdapterStateChange(final String successId, String failId, final String endId) {
        // Subscribes to the RxManage key ble_available. Each event payload is turned into text
        // with String.valueOf and sent to both the success and end ids. The subscription stays
        // until unregisterBleStateChange removes it by the same key.
        RxManage.getInstance().register("ble_available", new Action1<Object>() {
            @Override
            public void call(Object o) {
                sendDataCallBackToH5("onBluetoothAdapterStateChangeResponse", String.valueOf(o), successId);
                sendDataCallBackToH5("onBluetoothAdapterStateChangeResponse", String.valueOf(o), endId);
            }
        });
    }

    public void unregisterBleStateChange() {
        // Uses the same key as onBluetoothAdapterStateChange, so any rename must change both.
        RxManage.getInstance().unregister("ble_available");
    }

    /**
     * 加载H5的时候出错;
     *
     * @param errorCode
     * @param message
     */
    @JavascriptInterface
    public void onLoadH5Failed(final int errorCode, final String message) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The host decides how to present the failure. The code and message are
                    // forwarded exactly as the page reported them.
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.onLoadH5Failed(errorCode, message);
                    }
                }
            });
        }
    }

    /**
     * 获取当前时间戳（蓝牙）
     *
     * @param successCallbackId 成功回调
     * @param failCallbackId    失败回调
     */
    @JavascriptInterface
    public void getBLETimeData(final String successCallbackId, final String failCallbackId) {
        // Does nothing without a Bluetooth source. Answers use getBLETimeDataResponse with the
        // matching id.
        if (iGetBleDataInterface != null) {
            iGetBleDataInterface.getBLETimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String resultMsg) {
                    sendDataCallBackToH5("getBLETimeDataResponse", resultMsg, successCallbackId);
                }

                @Override
                public void onFailed(String resultMsg) {
                    sendDataCallBackToH5("getBLETimeDataResponse", resultMsg, failCallbackId);
                }
            });
        }
    }

    /**
     * 设置蓝牙时间（蓝牙）
     *
     * @param successCallbackId 成功回调
     * @param failCallbackId    失败回调
     */
    @JavascriptInterface
    public void setBLETimeData(final String successCallbackId, final String failCallbackId) {
        // Asks the Bluetooth source to set the device time. Success and failure both answer
        // through setBLETimeDataResponse.
        if (iGetBleDataInterface != null) {
            iGetBleDataInterface.setBLETimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String s) {
                    sendDataCallBackToH5("setBLETimeDataResponse", s, successCallbackId);
                }

                @Override
                public void onFailed(String s) {
                    sendDataCallBackToH5("setBLETimeDataResponse", s, failCallbackId);
                }
            });
        }
    }

    /**
     * 通过AppJsSDK代理HTTP请求
     */
    @JavascriptInterface
    public void proxyHttpWithHet(String url, String host, String param, final String sucess, final String error) {
        // Same lazy AppJsSDK creation as the invoke helpers. The request, the response and the
        // callbacks are all handled inside AppJsSDK.
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity, webView);
        }
        if (appJsSDK != null) {
            appJsSDK.proxyHttpWithHet(url, host, param, sucess, error);
        }
    }

    /**
     * 通过AppJsSDK代理HTTP请求
     */
    @JavascriptInterface
    public void absProxyHttp(String url, String host, String param, final String sucess, final String error) {
        // Same delegation as proxyHttpWithHet, but through AppJsSDK.absProxyHttp.
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity, webView);
        }
        if (appJsSDK != null) {
            appJsSDK.absProxyHttp(url, host, param, sucess, error);
        }
    }

    /**
     * 通过AppJsSDK代理HTTP请求
     */
    @JavascriptInterface
    public void relProxyHttp(String url, String host, String param, final String sucess, final String error,String needSign) {
        // needSign is passed through as the string the page supplied.
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity, webView);
        }
        if (appJsSDK != null) {
            appJsSDK.relProxyHttp(url, host, param, sucess, error,needSign);
        }
    }

    /**
     * 获取页面的传递的参数
     *
     * @param callbackId
     * @param failCallbackId
     */
    @JavascriptInterface
    public String getPageStartupParam(final String callbackId, final String failCallbackId) {
        // Null when no extension host is set. The value is both pushed to
        // getPageStartupParamResponse with the success id and returned synchronously.
        String result = null;
        if (iH5BridgeInterfaceEx != null) {
            result = iH5BridgeInterfaceEx.getPageStartupParam();
        }
        invokeJsCallbackMethod("getPageStartupParamResponse", result, callbackId);
        return result;
    }

    /***
     * 获取页面传递过来的参数
     * @return
     */
    @JavascriptInterface
    public String getPageStartupParam() {
        // Synchronous-only variant with no callback, returning null when no extension host is set.
        if (iH5BridgeInterfaceEx == null) return null;
        return iH5BridgeInterfaceEx.getPageStartupParam();
    }

    /**
     * 设置页面回传给native的参数
     *
     * @param jsonParam
     */
    @JavascriptInterface
    public void setParamAndClose(String jsonParam) {
        // Hands the page's JSON result to the extension host's setParamAndClosePage. Without an
        // extension host nothing happens.
        if (iH5BridgeInterfaceEx != null) {
            iH5BridgeInterfaceEx.setParamAndClosePage(jsonParam);
        }
    }

    /**
     * 灵活的获取数据（含返回值）
     */
    @JavascriptInterface
    public void query(@NonNull String infoName, final String successCallbackId, final String failCallbackId) {
        // The activity, not the iH5BridgeInterfaceEx field, is used as the extension here. If the
        // activity does not implement it, the page gets no answer.
        if (activity instanceof IH5BridgeInterfaceEx) {
            ((IH5BridgeInterfaceEx) activity).query(infoName, new IH5CallBack() {
                @Override
                public void onSucess(String resultMsg) {
                    invokeJsCallbackMethod(SUCCESS_CALLBACK, resultMsg, successCallbackId);
                }

                @Override
                public void onFailed(String resultMsg) {
                    invokeJsCallbackMethod(ERROR_CALLBACK, resultMsg, failCallbackId);
                }
            });
        }
    }

    /**
     * 启动设备控制界面
     *
     * @param deviceId          设备ID
     * @param mode              模式
     * @param defaultConfig     默认配置
     * @param successCallbackId
     * @param failCallbackId
     */
    @JavascriptInterface
    public void startDeviceControl(@NonNull String deviceId, int mode, String defaultConfig,
                                   String successCallbackId, String failCallbackId) {
        // Delegates device id, mode and default config to the extension host. Nothing happens when
        // none is set.
        if (iH5BridgeInterfaceEx != null) {
            iH5BridgeInterfaceEx.startDeviceControl(deviceId, mode, defaultConfig);
        }
    }

    /**
     * 设定字号
     *
     * @param percent H5页面字号倍率，大于等于80，小于等于150， 设定为负数表示使用系统字号
     */
    @JavascriptInterface
    public void setFontScale(int percent) {
        // Returns early when no view is set. The post runs the change on the WebView's UI thread
        // and checks the field again, since it may have been cleared in the meantime.
        if (webView == null) {
            return;
        }
        webView.post(() -> {
            if (webView != null && webView.getSettings() != null) {
                if(percent < 0) {
                    // A negative percent follows the system font setting: fontScale 1.5 gives 150,
                    // and 1.0 gives 100.
                    int systemScale = (int)(100.0f * webView.getContext().getResources().getConfiguration().fontScale);
                    webView.getSettings().setTextZoom(systemScale);
                    Logc.debug("Font scale set to " + systemScale);
                } else if(percent <= 150 && percent >= 80) {
                    webView.getSettings().setTextZoom(percent);
                    Logc.debug("Font scale set to " + percent);
                } else {
                    Logc.warn("Illegal scale:" + percent + ", should be in range [80, 150], or negative to use system scale");
                }
            }
        });
    }

    /**
     * The extension host used by startup params, device config, close-with-result and device
     * control; query and global data use the activity instead.
     */
    public void setExtraInterface(IH5BridgeInterfaceEx iH5BridgeInterface) {
        this.iH5BridgeInterfaceEx = iH5BridgeInterface;
    }

    /**
     * Must be called before getDeviceInfo or a history upload, which read this bean unchecked.
     */
    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void viewDisAppear() {
        // Lifecycle notice for the page, sent with a null payload.
        sendDataToH5("viewDisAppear", null);
    }

    public void viewAppear() {
        sendDataToH5("viewAppear", null);
    }

    /**
     * Prefix that keeps page-written keys apart from other entries in the default preferences, so
     * key theme is stored as h5.pref.key_theme.
     */
    public static final String PREF_KEY_PREFIX = "h5.pref.key_";

    @JavascriptInterface
    public String h5GetGlobalData(@NonNull String key, String defaultVal) {
        // An activity implementing the extension interface owns global storage. Otherwise the
        // default SharedPreferences are used, and with no activity the default value is returned.
        if (activity instanceof IH5BridgeInterfaceEx) {
            return ((IH5BridgeInterfaceEx) activity).h5GetGlobalData(key, defaultVal);
        } else if (null != activity) {
            return PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(PREF_KEY_PREFIX + key, defaultVal);
        }
        return defaultVal;
    }

    @JavascriptInterface
    public String h5GetGlobalData(@NonNull String key, String defaultVal, final String successCallbackId, final String failCallbackId) {
        // Always answers through the success id, whether the value came from storage or was the
        // default.
        final String retVal = h5GetGlobalData(key, defaultVal);
        invokeJsCallbackMethod("h5GetGlobalDataResponse" , retVal, successCallbackId);
        return retVal;
    }

    @JavascriptInterface
    public boolean h5SaveGlobalData(@NonNull String key, @NonNull String value) {
        if (activity instanceof IH5BridgeInterfaceEx) {
            return ((IH5BridgeInterfaceEx) activity).h5SaveGlobalData(key, value);
        } else if (null != activity) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later read sees the value straight away.
            PreferenceManager.getDefaultSharedPreferences(activity)
                .edit().putString(PREF_KEY_PREFIX + key, value).apply();
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public boolean h5SaveGlobalData(@NonNull String key, @NonNull String value, final String successCallbackId, final String failCallbackId) {
        final boolean retVal = h5SaveGlobalData(key, value);
        // The boolean itself is the payload: true goes to the success id, false to the failure id.
        if (retVal) {
            invokeJsCallbackMethod("h5SaveGlobalDataResponse" , true, successCallbackId);
        } else {
            invokeJsCallbackMethod("h5SaveGlobalDataResponse" , false, failCallbackId);
        }
        return retVal;
    }

    /**
     * Carries one get request from the JS thread to the UI thread. It is static and holds its
     * bridge explicitly, so it has no hidden reference to an enclosing instance.
     */
    static class GetDataRunnable implements Runnable {
        final H5NativeBridge bridge;
        final String routeUrl;
        final String successCallbackId;
        final String failedCallbackId;

        GetDataRunnable(final H5NativeBridge bridge, final String routeUrl, final String successCallbackId, final String failedCallbackId) {
            this.bridge = bridge;
            this.routeUrl = routeUrl;
            this.successCallbackId = successCallbackId;
            this.failedCallbackId = failedCallbackId;
        }

        @Override
        public void run() {
            if (bridge.ih5BridgeInterface != null) {
                // Get requests always use route code 0, unlike the 10000-series codes sent by
                // SendDataRunnable.
                bridge.ih5BridgeInterface.h5GetDataFromNative(0, routeUrl, new GetDataCallBack(this));
            }
        }
    }

    /**
     * Sends the host's answer to the page's nativeResponse handler, using the id held by the
     * request that created this callback.
     */
    static class GetDataCallBack implements IH5CallBack {
        final GetDataRunnable runnable;

        GetDataCallBack(final GetDataRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onFailed(String resultMsg) {
            runnable.bridge.invokeJsCallbackMethod("nativeResponse", resultMsg, runnable.failedCallbackId);
        }

        @Override
        public void onSucess(String resultMsg) {
            runnable.bridge.invokeJsCallbackMethod("nativeResponse", resultMsg, runnable.successCallbackId);
        }
    }

    /**
     * Like GetDataRunnable, but it also carries a payload and the route code chosen by
     * h5SendDataToNative.
     */
    static class SendDataRunnable implements Runnable {
        final H5NativeBridge bridge;
        final String routeUrl;
        final String data;
        final String successCallbackId;
        final String failedCallbackId;
        final int code;

        SendDataRunnable(final H5NativeBridge bridge, final String routeUrl, final String data, final String successCallbackId, final String failedCallbackId) {
            this.bridge = bridge;
            this.routeUrl = routeUrl;
            this.data = data;
            this.successCallbackId = successCallbackId;
            this.failedCallbackId = failedCallbackId;
            // Copies the bridge's shared code field now, on the calling thread, instead of reading
            // it when run executes.
            this.code = bridge.code;
        }

        @Override
        public void run() {
            if (bridge.ih5BridgeInterface != null) {
                bridge.ih5BridgeInterface.h5SendDataToNative(code, routeUrl, data, new SendDataCallBack(this));
            }
        }
    }

    /**
     * Same routing as GetDataCallBack: both outcomes go to nativeResponse, each with its own
     * callback id.
     */
    static class SendDataCallBack implements IH5CallBack {
        final SendDataRunnable runnable;

        SendDataCallBack(final SendDataRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onFailed(String resultMsg) {
            runnable.bridge.invokeJsCallbackMethod("nativeResponse", resultMsg, runnable.failedCallbackId);
        }

        @Override
        public void onSucess(String resultMsg) {
            runnable.bridge.invokeJsCallbackMethod("nativeResponse", resultMsg, runnable.successCallbackId);
        }
    }

    /**
     * Carries a payload from send to the host's send method on the UI thread.
     */
    static class SendRunnable implements Runnable {
        final H5NativeBridge bridge;
        final String data;
        final String successCallbackId;
        final String failCallbackId;

        SendRunnable(final H5NativeBridge bridge, final String data, final String successCallbackId, final String failCallbackId) {
            this.bridge = bridge;
            this.data = data;
            this.successCallbackId = successCallbackId;
            this.failCallbackId = failCallbackId;
        }

        @Override
        public void run() {
            if (bridge.ih5BridgeInterface != null) {
                bridge.ih5BridgeInterface.send(data, new SendCallBack(this));
            }
        }
    }

    /**
     * Maps the host's integer result onto the two generic channels. A String payload is sent as it
     * is; anything else, including null, is replaced by the code as text.
     */
    static class SendCallBack implements IMethodCallBack {
        final SendRunnable runnable;

        SendCallBack(final SendRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onFailed(int code, Object o) {
            if (o != null && o instanceof String) {
                runnable.bridge.invokeJsCallbackMethod(ERROR_CALLBACK, (String) o, runnable.failCallbackId);
            } else {
                runnable.bridge.invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(code), runnable.failCallbackId);
            }
        }

        @Override
        public void onSucess(int code, Object o) {
            // Even in onSucess only code 0 counts as success, so onSucess(3, null) sends
            // ERROR_CALLBACK with the text 3 to the failure id.
            if (code == 0) {
                if (o != null && o instanceof String) {
                    runnable.bridge.invokeJsCallbackMethod(SUCCESS_CALLBACK, (String) o, runnable.successCallbackId);
                } else {
                    runnable.bridge.invokeJsCallbackMethod(SUCCESS_CALLBACK, String.valueOf(code), runnable.successCallbackId);
                }
            } else {
                if (o != null && o instanceof String) {
                    runnable.bridge.invokeJsCallbackMethod(ERROR_CALLBACK, (String) o, runnable.failCallbackId);
                } else {
                    runnable.bridge.invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(code), runnable.failCallbackId);
                }
            }
        }
    }

    /**
     * Passes the host's info string to showAlertViewResponse with the success id when the host
     * reports success.
     */
    static class AlertViewCallBack implements IH5UiCallBack {
        final AlertViewRunnable runnable;

        AlertViewCallBack(final AlertViewRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onSucess(String info) {
            runnable.bridge.sendDataCallBackToH5("showAlertViewResponse", info, runnable.successCallbackId);
        }

        @Override
        public void onFailed(String s) {
        }

        @Override
        public void onComplete(String s) {
        }
    }

    /**
     * Holds one alert request. The string arguments, showCancel included, are passed to the host
     * unchanged.
     */
    static class AlertViewRunnable implements Runnable {
        final H5NativeBridge bridge;
        final String title;
        final String content;
        final String showCancel;
        final String cancelText;
        final String cancelColor;
        final String confirmText;
        final String confirmColor;
        final String successCallbackId;

        AlertViewRunnable(final H5NativeBridge bridge, final String title, final String content, final String showCancel,
                          final String cancelText, final String cancelColor, final String confirmText,
                          final String confirmColor, final String successCallbackId) {
            this.bridge = bridge;
            this.title = title;
            this.content = content;
            this.showCancel = showCancel;
            this.cancelText = cancelText;
            this.cancelColor = cancelColor;
            this.confirmText = confirmText;
            this.confirmColor = confirmColor;
            this.successCallbackId = successCallbackId;
        }

        @Override
        public void run() {
            if (bridge.ih5BridgeInterface != null) {
                // Runs on the UI thread and reads the host at that moment, so an interface cleared
                // after posting means no alert is shown.
                bridge.ih5BridgeInterface.showAlertView(title, content, showCancel, cancelText, cancelColor, confirmText, confirmColor, new AlertViewCallBack(this));
            }
        }
    }
}
