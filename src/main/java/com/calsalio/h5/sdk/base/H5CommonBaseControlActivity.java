/*
 * Hosts an H5 device-control page in a web view and connects it to native services. onCreate runs
 * initData, which reads the pack parameters from the intent or parses them from a JSON extra,
 * builds the bridge archive and H5BridgeManager, lets subclasses add bridge interfaces, and loads
 * either the given URL or the device page. It then registers Rx listeners and, for a known device,
 * checks versions, syncs offline-send commands, optionally forces an OTA check and prompts for the
 * product privacy agreement. The web view callbacks set two flags, and onJSReady runs whenever a
 * callback arrives once both are set. Lifecycle methods forward visibility and cleanup to the
 * bridge manager.
 */
package com.calsalio.h5.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.model.ProductData;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.bean.ShortCutArgsBean;
import com.calsalio.h5.sdk.biz.H5BridgeInterfaceArchieve;
import com.calsalio.h5.sdk.biz.H5UrlPathManager;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IH5ArchieveInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterfaceEx;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.h5.sdk.down.api.H5HttpApi;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.h5.sdk.widget.FirmwareUpdateDialog;
import com.calsalio.library.hfive.callback.OnH5RightClick;
import com.calsalio.library.observer.HObserver;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class H5CommonBaseControlActivity extends H5CommonBaseUiActivity implements IH5BridgeInterfaceEx {
    /**
     * Static switch shared by all instances; when true, onCreate runs mandatoryOTAUpgrade for the
     * device.
     */
    public static boolean enableOTAMandatoryUpdate = false;
    private final String TAG = HetH5SdkBaseManager.logTagPrefix + H5CommonBaseControlActivity.class.getSimpleName();

    protected H5PackParamBean h5PackParamBean;
    protected DeviceBean deviceBean;
    protected Class<?> clazzRightClick;
    protected H5BridgeInterfaceArchieve h5BridgeInterfaceArchieve;
    protected H5BridgeManager h5BridgeManager;
    protected IH5ArchieveInterface ih5ArchieveInterfaceImpl;
    protected String h5OpenUrl;
    /**
     * Cached user id; getProductPrivacy fetches it from the server only while this is null.
     */
    protected String userId = null;

    /**
     * Kept so that a newer OTA dialog replaces the previous one and onDestroy can dismiss
     * whichever is open.
     */
    Dialog otaDialog = null;

    /*** 是否已经显示了webview*/
    private boolean isWebViewShow = false;

    /*** webview是否已经创建*/
    private boolean isWebViewCreated = false;

    /**
     * Static, so one registered callback serves every instance; startDeviceControl returns false
     * while none is registered.
     */
    protected static StartDeviceControlCallback startDeviceControlCallback = null;

    public static void registerStartDeviceControlCallback(StartDeviceControlCallback startDeviceControlCallback) {
        H5CommonBaseControlActivity.startDeviceControlCallback = startDeviceControlCallback;
    }

    public interface StartDeviceControlCallback {
        boolean startDeviceControl(String subDeviceId, int tag, String param);
    }

    /**
     * Each of the two web view callbacks calls this, so onJSReady runs regardless of which of them
     * arrives first.
     */
    private void checkWebViewState() {
        if (isWebViewShow && isWebViewCreated) {
            onJSReady();
        }
    }

    protected void onJSReady() {
        Logc.log("################onJSReady###################");
    }

    public static void startH5CommonBaseControlActivity(Context context, DeviceBean deviceBean, String openurl) {
        // Targets this class directly and puts the device bean under "DEVICE_BEAN ";
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(context, H5CommonBaseControlActivity.class);
        intent.putExtra("DEVICE_BEAN ", deviceBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*** 查询用户属性数据
     * @param queryjson
     * @param iH5CallBack
     */
    public void query(@NonNull String queryjson, IH5CallBack iH5CallBack) {

    }

    /**
     * 控制接口
     *
     * @param sendParaString
     */
    abstract protected void send(String sendParaString, IMethodCallBack methodCallBack);

    /**
     * 如果有右键的点击， 如果没有制定事件，或者自己处理
     */
    public abstract void onRightClick();

    /*** 初始化控制数据，在webview显示时调用。
     */
    protected abstract void initControlData();



    /**
     * 加入H5NativeJsBridge 扩展接口等。
     */
    protected void initExtraH5NativeBridge() {

    }

    /**
     * Default archive callbacks, used by initData unless setIh5ArchieveInterfaceImpl supplied
     * others before it ran; they set the readiness flags and route page data to send.
     */
    private IH5ArchieveInterface ih5ArchieveInterface = new IH5ArchieveInterface() {
        @Override
        public void onWebViewCreate() {
            Logc.log("################onWebViewCreate###################");
            isWebViewCreated = true;
            checkWebViewState();
        }

        @Override
        public void onWebViewShow() {
            printDownTime();
            // Control data is initialised, bar heights are sent and loading is hidden before the
            // shown flag is set, so onJSReady always follows these steps.
            initControlData();
            sendNavigationBarHeight();
            Logc.log("################onWebViewShow###################");
            H5UrlPathManager.getInstance().hideLoading();
            isWebViewShow = true;
            checkWebViewState();
        }

        @Override
        public void sendData(String json, IMethodCallBack iMethodCallBack) {
            send(json, iMethodCallBack);
        }
    };

    @Override
    protected void initCustomTitleConfig() {
        // The back arrow goes through onLeftClick, so web history is unwound before the activity
        // closes.
        mCustomTitle.setLeftTextWithIcon("", R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftClick();
            }
        });
        mCustomTitle.setRightIcon(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A registered OnH5RightClick handler gets the first chance; the subclass's
                // onRightClick runs only when that handler is missing or returns false.
                OnH5RightClick click = LibraryService.getOrCreateInstance(OnH5RightClick.class);
                if (null != click && click.onRightClick(H5CommonBaseControlActivity.this, deviceBean)) {
                    return;
                }
                onRightClick();
            }
        });
    }

    /**
     * 左边点击时间，如果有webview的时候，需要先退到上一页
     */
    public void onLeftClick() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    public void initData() {
        // The serializable extra wins; the JSON extra is parsed only when that extra is absent and
        // the JSON is non-empty.
        h5PackParamBean = (H5PackParamBean) getIntent().getSerializableExtra("HH5_PACK_PARAM_BEAN= ");
        String jsonShortcutArgs = getIntent().getStringExtra("H5_PACK_PARAM_JSON");
        Logc.logDetail("short.dev.json:" + jsonShortcutArgs);
        if (!TextUtils.isEmpty(jsonShortcutArgs) && null == h5PackParamBean) {
            try {
                H5PackParamBean argsBean = GsonUtil.getInstance().toObject(jsonShortcutArgs, H5PackParamBean.class);
                if (null != argsBean) {
                    Logc.logDetail("short.dev.json.bean:" + jsonShortcutArgs);
                    this.h5PackParamBean = argsBean;
                    String userId = h5PackParamBean.getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        // When the parsed bean carries a user id, observers get it wrapped in a
                        // ShortCutArgsBean together with this activity.
                        HObserver.getInstance().notifyObservers(new ShortCutArgsBean(this, userId));
                    }
                }
            } catch (Exception es) {
                // A parse failure is only printed; h5PackParamBean stays null, so the device setup
                // below and in onCreate is skipped.
                es.printStackTrace();
            }
        }
        // A Class is instantiated through its no-argument constructor, and any other object is
        // used as is; a failed instantiation leaves no JS interface.
        Object jsInterfaceObject = null;
        if (h5PackParamBean != null) {
            deviceBean = h5PackParamBean.getDeviceBean();
            clazzRightClick = h5PackParamBean.getTitleRightClickAct();
            Object jsObject = h5PackParamBean.getJsBrdigeInterface();
            if (jsObject != null) {
                if (jsObject instanceof Class) {
                    Class classJsInterfag = (Class) jsObject;
                    try {
                        jsInterfaceObject = classJsInterfag.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    jsInterfaceObject = jsObject;
                }
            }
        }
        // The archive is bound to the activity and title before the bridge manager is built,
        // because the manager receives it.
        h5BridgeInterfaceArchieve = new H5BridgeInterfaceArchieve();
        h5BridgeInterfaceArchieve.bindActivityAndTitle(this, mCustomTitle);
        // Keeps an interface set earlier through setIh5ArchieveInterfaceImpl; otherwise the
        // default callbacks above are used.
        if (ih5ArchieveInterfaceImpl == null) {
            ih5ArchieveInterfaceImpl = ih5ArchieveInterface;
        }
        h5BridgeInterfaceArchieve.setArchieveInterface(ih5ArchieveInterfaceImpl);
        try {
            h5BridgeManager = new H5BridgeManager(this, mWebView, h5BridgeInterfaceArchieve, jsInterfaceObject);
        } catch (Exception e) {
            // If the manager cannot be built, the activity finishes and h5BridgeManager stays
            // null, which is why other methods null-check it.
            e.printStackTrace();
            finish();
            return;
        }
        h5BridgeManager.setExtraInterface(this);

        // The subclass hook runs after the manager exists, so it can register extra interfaces on
        // it.
        initExtraH5NativeBridge();

        // A page is loaded only for a known device: an empty open URL lets H5UrlPathManager pick
        // the device page, and any other URL is loaded directly.
        if (deviceBean != null) {
            h5BridgeManager.setDeviceBean(deviceBean);
            Logc.logWithTag(TAG, "checkH5plug");
            h5OpenUrl = h5PackParamBean.getH5OpenUrl();
            if (TextUtils.isEmpty(h5OpenUrl)) {
                H5UrlPathManager.getInstance().loadDevicePage(mContext, deviceBean, h5BridgeManager);
            } else {
                if(h5BridgeManager != null)
                    h5BridgeManager.loadUrl(h5OpenUrl);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede registerRxMsg and the device checks, which read deviceBean and
        // h5BridgeManager set here.
        initData();
        registerRxMsg();
        Logc.log("H5 container start..");
        if (deviceBean != null) {
            H5DownManager.getInstance().checkCommAndDevVersion(deviceBean, this);
            // 产品已设置离线发送指令时，同步给设备
            String commond = DeviceApi.getProductOfflineSend(String.valueOf(deviceBean.getProductId()));
            // A command stored for the product is copied to the device setting, with both keyed by
            // the product id as a string.
            if (null != commond) {
                DeviceApi.setDeviceOfflineSend(String.valueOf(deviceBean.getProductId()), commond);
            }
            if (enableOTAMandatoryUpdate) {
                mandatoryOTAUpgrade();
            }
            getProductPrivacy();
        }
    }

    /**
     * OTA固件强制更新
     */
    private void mandatoryOTAUpgrade() {
        // The dialog is shown only when the status equals 2 and a new version string is present;
        // failures are logged and nothing is shown.
        DetailApi.getApi().checkFirewareVerionNew(deviceBean.getDeviceId())
                .subscribe(new Action1<FirmwareUpdateBean>() {
                    @Override
                    public void call(FirmwareUpdateBean firmwareUpdateBean) {
                        if (firmwareUpdateBean.getStatus() == 2 && !TextUtils.isEmpty(firmwareUpdateBean.getNewDeviceVersion())) {
                            // Closes any earlier dialog before replacing the reference, so only
                            // one is visible.
                            dismissOtaDialog();
                            otaDialog = FirmwareUpdateDialog.createDialog(H5CommonBaseControlActivity.this, firmwareUpdateBean, deviceBean);
                            if (otaDialog != null) {
                                otaDialog.show();
                                Window window = otaDialog.getWindow();
                                if (window != null) {
                                    // The layout is set after show() so that the window exists,
                                    // and it stretches to full width.
                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.log("Failed to get device firmware info.");
                        throwable.printStackTrace();
                    }
                });
    }

    private void dismissOtaDialog() {
        if (otaDialog != null) {
            otaDialog.dismiss();
        }
    }

    private void getProductPrivacy() {
        // With no cached id, user info is fetched and cached first and the privacy check continues
        // from the callback; an error only prints, so no prompt appears.
        if (userId == null) {
            H5HttpRequestApi.getInstance().getUserInfo()
                    .subscribe(new Action1<H5UserBean>() {
                        @Override
                        public void call(H5UserBean bean) {
                            userId = bean.getUserId();
                            getProductPrivacy(userId);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            getProductPrivacy(userId);
        }
    }

    private void getProductPrivacy(String userId) {
        int productId = deviceBean.getProductId();
        // Results are observed on the main thread because the callback may show a dialog.
        H5HttpApi.getProtocolLatest(productId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ApiResult<List<ProductData>>>() {
                                                                                                       @Override
                                                                                                       public void call(ApiResult<List<ProductData>> result) {
                                                                                                           if (result.isOk()) {
                                                                                                               List<ProductData> dataList = result.getData();
                                                                                                               ProductData data = null;
                                                                                                               if (dataList != null) {
                                                                                                                   // Only the first entry with type 1 is used; later
                                                                                                                   // matches are ignored.
                                                                                                                   for (ProductData item : dataList) {
                                                                                                                       if (item.type == 1) {
                                                                                                                           data = item;
                                                                                                                           break;
                                                                                                                       }
                                                                                                                   }
                                                                                                               }
                                                                                                               // A missing or disabled agreement shows nothing;
                                                                                                               // otherwise the copy is tied to this user and marked
                                                                                                               // unchecked before it is compared with the saved
                                                                                                               // one.
                                                                                                               if (data != null && data.isEnabled()) {
                                                                                                                   data.userId = userId;
                                                                                                                   data.userChecked = false;

                                                                                                                   ProductData privacy = ProductData.getPrivacy(productId, userId);
                                                                                                                   // For example, a saved copy with version "2" that
                                                                                                                   // was checked skips the prompt while the server also
                                                                                                                   // returns "2"; if the server returns "3", the
                                                                                                                   // versions differ and the dialog shows again.
                                                                                                                   if (privacy != null && TextUtils.equals(privacy.version, data.version) && privacy.userChecked) {
                                                                                                                       // privacy is accepted, do nothing.
                                                                                                                       return;
                                                                                                                   }
                                                                                                                   showProductPrivacy(data);
                                                                                                               }
                                                                                                           }
                                                                                                       }
                                                                                                   },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /*** 显示隐私协议
     * @param data
     */
    private void showProductPrivacy(final ProductData data) {
        Context context = H5CommonBaseControlActivity.this;
        View view = getLayoutInflater().inflate(R.layout.fragment_h5_product_privacy, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(data.protocolName);

        CheckBox checkBox = view.findViewById(R.id.checkbox);
        // The agree button's enabled state follows the checkbox, so agreeing first needs the box
        // ticked.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> view.findViewById(R.id.agree).setEnabled(isChecked));

        // Not cancelable, so the back key cannot dismiss it; the user must press cancel or agree.
        final Dialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .show();

        WebView webView = view.findViewById(R.id.webview);
        webView.loadData(data.content, "text/html; charset=utf-8", "UTF-8");

        // Declining closes the whole control page, not only the dialog.
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        view.findViewById(R.id.agree).setOnClickListener(v -> {
            dialog.dismiss();
            // Marks the copy checked and saves it, which lets the version comparison above skip
            // the prompt next time.
            data.userChecked = true;
            data.save();
        });

    }

    private void registerRxMsg() {
        //网络变化的监听
        RxManage.getInstance().register("MQTT_NETWORK_CHANGE", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Only a non-null payload makes the page receive the current network state.
                if (null != o && null != h5BridgeManager) {
                    h5BridgeManager.sendNetworkState();
                }
            }
        });
        //删除设备的监听
        RxManage.getInstance().register("unbind", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Any "unbind" post finishes this activity, whichever device it concerns.
                Logc.logWithTag(TAG, deviceBean.getDeviceName() + "unbind");
                H5CommonBaseControlActivity.this.finish();
            }
        });
    }

    private void unRegisterRxMsg() {
        // Unregisters both topics by name and also the bridge's BLE state listener.
        RxManage.getInstance().unregister("unbind");
        RxManage.getInstance().unregister("MQTT_NETWORK_CHANGE");
        if (null != h5BridgeManager) {
            h5BridgeManager.unregisterBleStateChange();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the listeners stay registered until the parent's teardown
        // has finished.
        unRegisterRxMsg();
        dismissOtaDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause map onto view appear and disappear events for the page.
        if (h5BridgeManager != null) {
            h5BridgeManager.viewAppear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (h5BridgeManager != null) {
            h5BridgeManager.viewDisAppear();
        }
    }

    /**
     * 设置导航栏的高度
     */
    public void sendNavigationBarHeight(){
        if(h5BridgeInterfaceArchieve != null && h5BridgeManager != null){
            // One specific ANDROID_ID gets the fixed heights 112 and 24; every other device gets
            // the title and status heights measured by the archive.
            String mDeviceId =  Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if("f080354ef12240c6".equals(mDeviceId)){
                h5BridgeManager.sendNavigationBarHeight(112,24);
            }else{
                h5BridgeManager.sendNavigationBarHeight(h5BridgeInterfaceArchieve.getTitleHeight(),h5BridgeInterfaceArchieve.getStateHeight());
            }
        }
    }

    @Override
    public boolean h5SaveGlobalData(@NonNull String key, @NonNull String val) {
        // The base stores nothing and reports false, and the getter below always returns the
        // default; subclasses override both to persist values.
        return false;
    }

    @Override
    public String h5GetGlobalData(@NonNull String key, @NonNull String defaultVal) {
        return defaultVal;
    }

    public void getDeviceConfig(String id) {
        // The reply arrives through receiveDeviceConfig, which here only logs it.
        if(h5BridgeManager != null) {
            h5BridgeManager.getDeviceConfig(id);
        }
    }

    @Override
    public void receiveDeviceConfig(String id, String config) {
        Logc.logMessage("Got device[" + id + "] config: " + config);
    }

    @Override
    public void setDeviceConfig(@NonNull String id, String config) {
        // 转义后再拼接进JS字符串
        String safeConfig = config == null ? null : config.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        String cmd = String.format("setDeviceConfig('%s')", safeConfig);
        mWebView.evaluateJavascript(cmd, null);
    }

    @Override
    public void setParamAndClosePage(String args) {
        // The args go back to the caller under ACTIVITY_RESULT with RESULT_OK, and are also posted
        // on the Rx topic DEVICE_PARAM_ plus the device id, for example DEVICE_PARAM_123.
        Intent intent = new Intent();
        intent.putExtra("ACTIVITY_RESULT", args);
        setResult(RESULT_OK, intent);
        finish();
        RxManage.getInstance().post("DEVICE_PARAM_" + deviceBean.getDeviceId(), args);
    }

    public String getPageStartupParam() {
        return h5PackParamBean.getStartupParam();
    }

    @Override
    public boolean startDeviceControl(String subDeviceId, int tag, String param) {
        // Stays false when no callback has been registered.
        boolean result = false;
        if (null != startDeviceControlCallback) {
            result = startDeviceControlCallback.startDeviceControl(subDeviceId, tag, param);
        }
        return result;
    }

    /**
     * Only takes effect if called before initData, which reads the field once when it wires up the
     * archive.
     */
    public void setIh5ArchieveInterfaceImpl(IH5ArchieveInterface ih5ArchieveInterfaceImpl) {
        this.ih5ArchieveInterfaceImpl = ih5ArchieveInterfaceImpl;
    }

}
