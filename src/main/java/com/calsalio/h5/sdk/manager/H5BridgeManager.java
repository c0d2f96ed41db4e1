/*
 * Binds a device control page in a WebView to native code. The constructor builds or reuses an
 * H5NativeBridge and passes it, with the WebView, to an H5WebViewController, which is set up at
 * once. Most public methods then forward to one of these two objects after a null check. The
 * update methods wrap a payload in a DataBean with a numeric type, turn it into a JSON string
 * through repaintJson and push it with sendDataToH5 under a fixed method name. HTTP proxying is
 * separate: it goes through H5HttpRequestApi and reports back through an IMethodCallBack.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.DataBean;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.biz.H5WebViewController;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterfaceEx;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Action4;

/**
 * 页面js交互
 */
public class H5BridgeManager{
    private final String TAG = HetH5SdkBaseManager.logTagPrefix+ H5BridgeManager.class.getSimpleName();

    /**
     * Set in the constructor; most forwarding methods skip their work when it is null, while
     * setExtensionMethods and setTitle throw instead.
     */
    private H5NativeBridge h5NativeBridge;
    private H5WebViewController h5WebviewManager;

    protected Activity activity;
    private IH5BridgeInterface ih5BridgeInterface;
    public H5BridgeManager(Activity activity, WebView mWebView, IH5BridgeInterface ih5BridgeInterface) {
        this(activity,mWebView,ih5BridgeInterface,null);
    }

    /**
     * activity and ih5BridgeInterface must be non-null or IllegalArgumentException is thrown;
     * mWebView is not checked here. A bridge argument that is an H5NativeBridge is reused and
     * rebound to this activity, interface and WebView, so one bridge object can serve a new page;
     * any other value, including null, leads to a new H5NativeBridge.
     */
    public H5BridgeManager(Activity activity, WebView mWebView, IH5BridgeInterface ih5BridgeInterface, Object bridge) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;

        if (ih5BridgeInterface == null) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }
        this.ih5BridgeInterface = ih5BridgeInterface;
        if(bridge==null ||!(bridge instanceof H5NativeBridge)) {
            h5NativeBridge = new H5NativeBridge(ih5BridgeInterface, activity, mWebView);
        }else{
            h5NativeBridge=((H5NativeBridge)bridge);
            h5NativeBridge.setActivity(activity);
            h5NativeBridge.setIh5BridgeInterface(ih5BridgeInterface);
            h5NativeBridge.setWebView(mWebView);
        }
        // The bridge has to exist before this point because the controller receives it.
        // setupWebView is called once, here, so callers get a configured WebView without a
        // separate init call.
        h5WebviewManager = new H5WebViewController(activity,mWebView,
                h5NativeBridge,ih5BridgeInterface);
        h5WebviewManager.setupWebView();
    }

    /** 当字符串是json格式时，就转换为json */
    private Object isStringNotObject(Object string) {
        // Tries to parse the string as a JSON object. For "{\"t\":25}" the result is a JSONObject;
        // for plain text like "on", parsing fails, the error is logged and the original String is
        // returned. Values that are not Strings come back unchanged.
        Object object = string;
        if (string instanceof String) {
            try {
                object = new JSONObject((String) string);
            } catch (JSONException e) {
                Logc.error(TAG, e.toString());
            }
        }
        return object;
    }

    /**
     * Builds {"data":...,"type":...} with org.json, so a JSONObject held in data is nested as an
     * object rather than quoted text. Returns null if a put fails, and callers treat that as
     * nothing to send.
     */
    private String packageJson(DataBean dataBean) {
        String dataJson = null;
        try {
            JSONObject json=new JSONObject();
            json.put("data",dataBean.getData());
            json.put("type",dataBean.getType());
            dataJson=json.toString();
        } catch (JSONException e) {
            Logc.error(TAG, e.toString());
        }
        return dataJson;
    }
    /**
     * Created on the first payload that is not a String, then reused; IDENTITY keeps Java field
     * names as JSON keys.
     */
    private Gson gson;
    /**
     * String payloads go through org.json so JSON text is embedded as structure: data "{\"t\":25}"
     * with type 1 gives {"data":{"t":25},"type":1}. Any other payload is serialized whole by Gson.
     * On the string path the DataBean's data is replaced in place with the parsed value.
     */
    private String repaintJson(DataBean obj) {
        String dataJson=null;
        if(obj.getData()!=null&&obj.getData()instanceof String) {
            obj.setData(isStringNotObject(obj.getData()));
            // 字符串数据用JSONObject打包
            dataJson=packageJson(obj);

        }else {
            if(gson==null){
            gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();}
            dataJson= gson.toJson(obj);
        }

        return dataJson;


    }
    /**
     * @desc 获取设备配置信息
     */
    public void getDeviceConfig(String deviceId){
        if(h5NativeBridge!=null){h5NativeBridge.getDeviceConfig (deviceId);}
    }
    /**
     * @desc 控制面板启动参数
     */
    public void getControlPageStartupParam (){

    }

    /**
     * @desc 获取webView对象
     */
    public WebView getWebView(){
        if(h5WebviewManager!=null) {return h5WebviewManager.getWebView ();}
        return null;
    }
    /**
     * @desc 加载链接
     */
    public  synchronized void loadUrl(String url){
        // Passes false, so the back history is kept.
        loadUrl(url,false);

    }
    /**
     * @desc 加载链接，可选清除历史记录
     */
    public  synchronized void loadUrl(String url,boolean clearHistory){
        // A null or empty url throws before the controller is reached.
        if(TextUtils.isEmpty(url)){throw new IllegalArgumentException("path is null");}
        if(h5WebviewManager!=null){h5WebviewManager.loadUrlWithHistoryOption(url,clearHistory);}
    }

    /**
     * @desc 重置DeviceBean
     */
    public void setDeviceBean(DeviceBean deviceBean){
        if(deviceBean==null){throw new IllegalArgumentException("eviceBean is null");}
        if(h5NativeBridge!=null){h5NativeBridge.setDeviceBean(deviceBean);}
    }
    /**
     * @desc 同步运行数据
     *
     * @param data
     */
    public synchronized <T> void updateRunData(T data){
        // A null payload is ignored here, while updateConfigData throws. The four update methods
        // use type 1 here, 3 in updateData, 0 in updateConfigData and 2 in updateErrorData, each
        // with its own method name. When repaintJson gives null or empty text, nothing is sent.
        if(data!=null) {
            DataBean<T> dataBean = new DataBean<T> ();
            dataBean.setData (data);
            dataBean.setType (1);
            String dataJson=repaintJson (dataBean);
            if(TextUtils.isEmpty (dataJson)){return;}
            if(h5NativeBridge!=null){h5NativeBridge.sendDataToH5 ("updataRunData", dataJson);}
        }
    }

    /**
     * @desc 同步数据
     *
     * @param data
     */
    public synchronized <T> void updateData(T data){
        // Sent as type 3 under the name updataConfigData; updateConfigData below uses type 0 and
        // updataControlData.
        if(data!=null) {
            DataBean<T> dataBean = new DataBean<T> ();
            dataBean.setData (data);
            dataBean.setType (3);
            String dataJson=repaintJson (dataBean);
            if(TextUtils.isEmpty (dataJson)){return;}
            if(h5NativeBridge!=null){h5NativeBridge.sendDataToH5 ("updataConfigData", dataJson);}
        }
    }

    /**
     * @desc 同步配置数据
     *
     * @param <T> 任意类型都行，可以是实体，可以是字符串
     */
    public synchronized <T> void updateConfigData(T data){

        // A null config throws, unlike the other update methods, which skip it.
        if (data == null) {throw new IllegalArgumentException("config is null");}

        DataBean<T> dataBean = new DataBean<T> ();
        dataBean.setData (data);
        dataBean.setType (0);
        String dataJson=repaintJson (dataBean);
        if(TextUtils.isEmpty (dataJson)){return;}
        if(h5NativeBridge!=null){h5NativeBridge.sendDataToH5 ("updataControlData", dataJson);}

    }

    /**
     * @desc 同步错误数据
     *
     * @param error
     */
    public synchronized <T> void updateErrorData(T error){
        // Type 2 under updataErrorData; a null error is ignored.
        if(error!=null) {
            DataBean<T> dataBean = new DataBean<T> ();
            dataBean.setData (error);
            dataBean.setType (2);
            String dataJson=repaintJson (dataBean);
            if(TextUtils.isEmpty (dataJson)){return;}
            if(h5NativeBridge!=null){h5NativeBridge.sendDataToH5 ("updataErrorData", dataJson);}
        }
    }

    /**
     * @desc 同步设备开关状态
     */
    public void updateDeviceState(int status) {
        // Status values skip DataBean and JSON packaging and are sent as decimal text, for example
        // 1 becomes "1"; sendBleState and sendBLEPower below do the same.
        if (h5NativeBridge != null) {h5NativeBridge.sendDataToH5 ("updataOnOffState", status + "");}
    }

    /**
     * @desc 发送蓝牙状态
     */
    public void sendBleState(int status) {
        if (h5NativeBridge != null) {h5NativeBridge.sendDataToH5 ("sendBLEStateType", status + "");}
    }

    /**
     * @desc 发送蓝牙状态数据
     */
    public void sendBLEStatusData(String status) {
        // The string is sent as given, without DataBean wrapping.
        if (h5NativeBridge != null) {h5NativeBridge.sendDataToH5 ("sendBLEStatusData", status);}
    }

    /**
     * @desc 发送蓝牙电量
     */
    public void sendBLEPower(int power) {
        if (h5NativeBridge != null) {h5NativeBridge.sendDataToH5 ("sendBLEPower", power + "");}
    }
    /**
     * @desc 发送网络状态
     */
    public void sendNetworkState() {
        if (h5NativeBridge != null) {h5NativeBridge.sendNetworkType ();}
    }
    /**
     * @desc 解绑Ble蓝牙状态监听
     */
    public void unregisterBleStateChange() {
        if(h5NativeBridge!=null) h5NativeBridge.unregisterBleStateChange ();
    }



    /**
     * 发送导航栏和状态栏高度
     */
    public void sendNavigationBarHeight(int navbarHeight, int statusBarHeight) {
        if (h5NativeBridge != null) {
            h5NativeBridge.sendNavigationBarHeight(navbarHeight, statusBarHeight);
        }
    }

    /**
     * 设置扩展方法
     */
    public void setExtensionMethods(String methodName, String data) {
        // An empty name or data throws. A missing bridge also throws IllegalArgumentException,
        // instead of being skipped as in the send methods.
        if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(data)) {
            throw new IllegalArgumentException("args is null");
        }

        if(h5NativeBridge==null){throw new IllegalArgumentException("please call repaint after init webview...");}
        h5NativeBridge.setExtensionMethods(methodName, data);

    }
    /**
     * 提供一个公共的扩展接口
     */
    public void setExtraInterface(IH5BridgeInterfaceEx extraInterface) {
        // Forwarded only while a bridge exists; otherwise the interface is dropped without notice.
        if (h5NativeBridge != null) {
            h5NativeBridge.setExtraInterface(extraInterface);
        }

    }

    /**
     * 设置页面标题
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {throw new IllegalArgumentException("title is null");}
        if(h5NativeBridge==null){throw new IllegalArgumentException("please call repaint after init webview...");}
        h5NativeBridge.setTitle(title);
    }

    /**
     * @desc 代理http请求
     *
     * @param path 接口路径
     * @param iMethodCallBack 请求结果回调
     */
    public void relNativeProxyHttp(String path, TreeMap<String,String> params,
                                   int getOrPost, int needSign, final IMethodCallBack iMethodCallBack){
        // Subscribes to the request Observable. On success the callback gets code 0 and the whole
        // ApiResult. An ApiException passes on its own code and message, and any other Throwable
        // is reported as -1 with "server error". A null callback is allowed, and the outcome is
        // then dropped.
        H5HttpRequestApi.getInstance().requestWithParams(path,params,getOrPost,needSign)
                .subscribe ( new Action1<ApiResult<Object>> () {
                    @Override
                    public void call(ApiResult<Object> result) {
                        if(iMethodCallBack!=null){iMethodCallBack.onSucess (0,result);}
                    }
                }, new Action1<Throwable> () {
                    @Override
                    public void call(Throwable error) {
                        if(error instanceof ApiException) {
                            if (iMethodCallBack!=null) {
                                iMethodCallBack.onFailed(((ApiException)error).getCode(), error.getMessage());
                            }
                        }else{
                            if (iMethodCallBack!=null) {
                                iMethodCallBack.onFailed(-1, "server error");
                            }
                        }
                    }
                });
    }
    /**
     * 设置拦截监听器
     */
    public void setUrlInterceptListener(H5WebViewController.UrlInterceptListener urlInterceptListener) {
        if(h5WebviewManager!=null){h5WebviewManager.setInterceptListener(urlInterceptListener);
            }

    }


    /** 设置页面加载错误回调 */
    public void setOnReceivedError(Action4<WebView,Integer,String,String> onError) {
        h5WebviewManager.setErrorCallback(onError);
    }

    /**
     * 获取蓝牙数据
     */
    public void setGetBleeDataInterface(IGetBleDataInterface iGetBleeDataInterface) {
        // Forwarded only while a bridge exists.
        if(h5NativeBridge != null) {
            h5NativeBridge.setGetBleeDataInterface(iGetBleeDataInterface);
        }
    }

    /** 页面显示 */
    public void viewAppear(){
       // Paired with viewDisAppear; both are forwarded to the bridge and do nothing when it is
       // null.
       if(h5NativeBridge!=null){ h5NativeBridge.viewAppear();}
    }

    /** 页面隐藏 */
    public void viewDisAppear(){
        if(h5NativeBridge!=null){ h5NativeBridge.viewDisAppear();}
    }


}
