/*
 * Shows one device's details from the DeviceBean in the launching intent, opens the rename,
 * permission-list, replay and capture screens, and runs the unbind flow. initView reads the intent
 * extras and the bean's extra map (imei, owner flag, camera serial), and those values later decide
 * which unbind request is sent and whether the camera rows show. onUnbind asks for confirmation
 * and then picks one of five unbind requests. Each successful request ends in finishUnbind, which
 * may first unlink the watch user by imei before posting "unbind" and closing. deviceService is
 * filled by ARouter injection in onCreate.
 */
package com.ixdaro.device.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdaro.device.R;
import com.ixdaro.device.model.DeviceModel;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.arouter.service.IDeviceService;
import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.ModuleType;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.device.ui.DevicePermissionListActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.videogo.openapi.bean.EZCameraInfo;
import com.calsalio.agriculture.farm.manager.YsDeviceManager;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * In this class the presenter is used only for its mRxManage event subscriptions; network calls go
 * through DetailApi, DeviceModel, BaseApi-backed helpers or deviceService.
 */
public class DeviceDetailActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View, View.OnClickListener {

    /**
     * Device being shown, read from the "DeviceBean" intent extra in initView; most methods
     * dereference it without a null check, so the launching screen must supply it.
     */
    private DeviceBean deviceBean;
    private SimpleDraweeView deviceIcon;
    private TextView deviceNameView;
    private TextView deviceNicknameView;
    private TextView deviceImeiView;
    private TextView deviceRoomView;
    private LinearLayout replayLayout;
    private LinearLayout captureLayout;
    private View nicknameLayout;
    private View arrowView;
    private View permissionView;

    /**
     * Read from extra key "key_imei"; when non-empty it fills the IMEI row and, for product 11491,
     * makes finishUnbind unlink the watch user before closing.
     */
    private String imei;
    /**
     * Read from extra key "key_owner"; onUnbind compares it with OWNER_ROLE_CODE to choose the
     * DeviceModel-based unbind calls.
     */
    private String ownerFlag;
    private static final String OWNER_ROLE_CODE = "2";
    /**
     * Taken from intent extra "is_web_device" in initChildView; when true, unbind always uses
     * unbindDeviceDirect, the name row ignores clicks, and the arrow is hidden.
     */
    private boolean isWebDevice = false;
    /**
     * Created lazily by whichever unbind or unlink method runs first, then reused.
     */
    private DeviceModel deviceModel;

    /**
     * Filled by ARouter.inject in onCreate via the "/device/detail" route; supplies replay,
     * capture and the onDeviceUnbound notification.
     */
    @Autowired(name = "/device/detail")
    IDeviceService deviceService;

    /**
     * Comes either from the intent's videogo extras or from the serial lookup in initView; replay
     * and capture need both this and deviceInfo.
     */
    private EZCameraInfo cameraInfo;
    EZDeviceInfo deviceInfo;

    private void jumpToPermissionList() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceBean", deviceBean);
        jumpToTarget(DevicePermissionListActivity.class, bundle);
    }

    /**
     * True only for product id 11491; together with a non-empty imei it sends finishUnbind through
     * unlinkCamera.
     */
    private boolean isBoundCameraProduct() {
        return deviceBean != null && deviceBean.getProductId() == 11491;
    }

    private void onPermissionClick(View view) {
        jumpToPermissionList();
    }

    /**
     * Chosen when the device is not a web device, its product flag is not 1, the owner flag is not
     * "2" and share is not 1. On success it shows the server text, notifies the SDK unbind event
     * if one is registered, then calls finishUnbind; on error it only shows the message and the
     * screen stays open.
     */
    private void unbindDevice() {
        DetailApi.getApi().unbind(deviceBean.getDeviceId()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                Logc.log("===>>>onUnbind, s: " + s);
                // An empty reply counts as success without a message, so the default success
                // string is shown instead.
                tips(TextUtils.isEmpty(s) ? getString(R.string.str_device_unbind_success) : s);

                // The SDK unbind listener is optional; without one the flow goes straight to
                // finishUnbind.
                IDetailUnBindEvent event = DeviceDetailSdkManager.getInstance().getDetailEvent();
                if (null != event) {
                    event.onEvent(s);
                }
                finishUnbind(s);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log("===>>>onUnbind, throwable: " + throwable);
                // A throwable with no message shows nothing to the user.
                if (throwable != null && throwable.getMessage() != null) {
                    tips(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Same success and error handling as unbindDevice, but sent through unbindNew; chosen for
     * product flag 1 when the owner flag is not "2".
     */
    private void unbindDeviceNew() {
        DetailApi.getApi().unbindNew(deviceBean.getDeviceId()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                Logc.log("===>>>onUnbind, s: " + s);
                tips(TextUtils.isEmpty(s) ? getString(R.string.str_device_unbind_success) : s);

                IDetailUnBindEvent event = DeviceDetailSdkManager.getInstance().getDetailEvent();
                if (null != event) {
                    event.onEvent(s);
                }
                finishUnbind(s);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log("===>>>onUnbind, throwable: " + throwable);
                if (throwable != null && throwable.getMessage() != null) {
                    tips(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Unbinds through DeviceModel.unbindDevice; used for web devices and for owner flag "2" when
     * the product flag is not 1. Unlike the DetailApi paths, it does not notify the SDK unbind
     * event.
     */
    private void unbindDeviceDirect() {
        if (deviceModel == null) {
            deviceModel = new DeviceModel();
        }

        deviceModel.unbindDevice(deviceBean.getDeviceId(), new RequestCallback<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                tips(TextUtils.isEmpty(data) ? getString(R.string.str_device_unbind_success) : data);
                finishUnbind(data);
            }

            @Override
            public void onError(Throwable e) {
                if (e != null && e.getMessage() != null) {
                    tips(e.getMessage());
                }
            }
        });
    }

    /**
     * Unbinds through DeviceModel.unbindDeviceV5; chosen for product flag 1 with owner flag "2",
     * with the same success and error handling as unbindDeviceDirect.
     */
    private void unbindDeviceViaModel() {
        if (deviceModel == null) {
            deviceModel = new DeviceModel();
        }

        deviceModel.unbindDeviceV5(deviceBean.getDeviceId(), new RequestCallback<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                tips(TextUtils.isEmpty(data) ? getString(R.string.str_device_unbind_success) : data);
                finishUnbind(data);
            }

            @Override
            public void onError(Throwable e) {
                if (e != null && e.getMessage() != null) {
                    tips(e.getMessage());
                }
            }
        });
    }

    /**
     * Chosen for devices with share 1 when no earlier branch in onUnbind applies. Unlike the other
     * paths, an empty reply shows no toast at all.
     */
    private void unshareDevice() {
        DetailApi.getApi().unsharebind(deviceBean.getDeviceId(), "").subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                Logc.log("===>>>onUnbind, s: " + s);
                if (!TextUtils.isEmpty(s)) {
                    tips(s);
                }
                IDetailUnBindEvent event = DeviceDetailSdkManager.getInstance().getDetailEvent();
                if (null != event) {
                    event.onEvent(s);
                }
                finishUnbind(s);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log("===>>>onUnbind, throwable: " + throwable);
                if (throwable != null && throwable.getMessage() != null) {
                    tips(throwable.getMessage());
                }
            }
        });
    }


    /**
     * Common end of each successful unbind. Example: product 11491 with imei set goes to
     * unlinkCamera and the screen stays open until that call succeeds; any other device posts
     * "unbind" with the result, calls deviceService.onDeviceUnbound if injected, and closes.
     */
    private void finishUnbind(String result) {
        if (isBoundCameraProduct() && !TextUtils.isEmpty(imei)) {
            unlinkCamera(result);
        } else {
            RxBus.getInstance().post("unbind", result);
            if (deviceService != null) {
                deviceService.onDeviceUnbound(this);
            }
            closeActivity();
        }
    }

    /**
     * Releases the watch user bound to imei, then posts the original unbind result, notifies
     * deviceService and closes, as finishUnbind's other branch does. On failure it shows the error
     * message, or a fixed text when there is none, and leaves the screen open.
     */
    private void unlinkCamera(final String eventData) {
        if (deviceModel == null) {
            deviceModel = new DeviceModel();
        }
        deviceModel.unbindWatchUser(imei, new RequestCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                tips("解除关联成功");
                RxBus.getInstance().post("unbind", eventData);
                if (deviceService != null) {
                    deviceService.onDeviceUnbound(DeviceDetailActivity.this);
                }
                closeActivity();
            }

            @Override
            public void onError(Throwable e) {
                if (e != null && e.getMessage() != null) {
                    tips(e.getMessage());
                } else {
                    tips("解除关联失败");
                }
            }
        });
    }

    /**
     * Must run after initView has looked up permissionView. It also reads isWebDevice, so the
     * arrow visibility set at the end of initView depends on this call coming first.
     */
    private void initChildView() {
        permissionView.setOnClickListener(this::onPermissionClick);
        isWebDevice = getIntent().getBooleanExtra("is_web_device", false);
    }

    /**
     * Builds a centered title-and-message dialog that touching outside does not dismiss;
     * clickListener receives both confirm and cancel.
     */
    private void showTitleMsgTwoButtonAlertDialog(String title, String content, String confirm, String cancel, BaseDialog.ClickListener clickListener) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setConfirmText(confirm);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelText(cancel);
        dialog.setClickListener(clickListener);
        dialog.show();
    }

    /**
     * Only product id 7130 offers the permission list; onResume also hides it for shared devices.
     */
    public boolean isPermissionSupported(DeviceBean deviceBean) {
        return deviceBean != null && deviceBean.getProductId() == 7130;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.device_detail_top_title));
        nicknameLayout = findView(R.id.ll_device_detail_nickname);
        arrowView = findView(R.id.device_item_arrow_head);
        permissionView = findViewById(R.id.itemview_permission);
        deviceImeiView = (TextView) findView(R.id.device_detail_imei);
        // The rest of initView dereferences this bean, so the "DeviceBean" extra must be present.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        deviceInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");

        deviceIcon = (SimpleDraweeView) findViewById(R.id.device_detail_icon);
        deviceNameView = (TextView) findViewById(R.id.device_detail_name);
        deviceNicknameView = (TextView) findViewById(R.id.device_detail_nickname);
        deviceRoomView = (TextView) findViewById(R.id.device_detail_room);

        replayLayout = (LinearLayout) findViewById(R.id.ll_replay);
        // Replay and capture start hidden unless the camera info came in the intent; the serial
        // lookup below can reveal them later.
        replayLayout.setVisibility(cameraInfo == null ? View.GONE : View.VISIBLE);
        replayLayout.setOnClickListener(this);

        captureLayout = (LinearLayout) findViewById(R.id.ll_capture);
        captureLayout.setVisibility(cameraInfo == null ? View.GONE : View.VISIBLE);
        captureLayout.setOnClickListener(this);

        // Device control is opened only when share is not 1.
        DeviceDetailSdkManager.getInstance().setDeviceControlOpen(deviceBean.getShare() != 1);

        deviceNameView.setText(deviceBean.getDeviceName() == null ? "--" : deviceBean.getDeviceName());
        deviceNicknameView.setText(deviceBean.getModuleName() == null ? "--" : deviceBean.getModuleName());
        deviceRoomView.setText(deviceBean.getMacAddress() != null ? deviceBean.getMacAddress() : "--");
        if (!TextUtils.isEmpty(deviceBean.getProductIcon())) {
            Uri uri = Uri.parse(deviceBean.getProductIcon());
            deviceIcon.setImageURI(uri);
        }

        // A non-empty product code overwrites the module name just put in the nickname view;
        // otherwise the whole nickname row is hidden.
        if (!TextUtils.isEmpty(deviceBean.getProductCode())) {
            nicknameLayout.setVisibility(View.VISIBLE);
            deviceNicknameView.setText(deviceBean.getProductCode());
        } else {
            nicknameLayout.setVisibility(View.GONE);
        }

        // The instanceof test also rejects null; the casts below assume each stored value is a
        // String.
        if (deviceBean.getExtra() != null && deviceBean.getExtra() instanceof Map) {
            Map extra = (Map) deviceBean.getExtra();
            imei = (String) extra.get("key_imei");
            ownerFlag = (String) extra.get("key_owner");

            if (!TextUtils.isEmpty(imei)) {
                deviceImeiView.setText(String.format(getString(R.string.str_imei), imei));
            }
            String cameraSerial = (String) extra.get("key_camera_serial");
            if (cameraInfo == null && !TextUtils.isEmpty(cameraSerial)) { // the device's camera, from the camera cloud
                // zip waits until both lookups have emitted. The combiner then stores the device
                // and camera info and reveals replay and capture. Errors are only printed, so the
                // rows stay hidden.
                Observable.zip(YsDeviceManager.getInstance().getDeviceInfo(cameraSerial), YsDeviceManager.getInstance().getCameraInfo(cameraSerial),
                        (device, camera) -> {
                            deviceInfo = device;
                            cameraInfo = camera;
                            replayLayout.setVisibility(View.VISIBLE);
                            captureLayout.setVisibility(View.VISIBLE);
                            return camera;
                        }).subscribe(camera -> { }, Throwable::printStackTrace);
            }
        }
        initChildView();

        // Any "unbind" event on the presenter's channel closes this screen.
        mPresenter.mRxManage.on("unbind", new Action1<Object>() {

            @Override
            public void call(Object o) {
                closeActivity();
            }
        });
        // Keeping deviceBean in sync lets onDestroy report the new name to the detail callback.
        mPresenter.mRxManage.on("update_device_info", name -> { // the rename screen's new name
            deviceBean.setDeviceName((String) name);
            deviceNameView.setText((String) name);
        });

        // WiFi modules get a WiFiModuleUpgrade handler registered with the upgrade manager under
        // their module id.
        if (deviceBean.getModuleType() == ModuleType.WIFI.getType()) {
            DeviceUpgradeManager.getInstance().register(deviceBean.getModuleId(), new WiFiModuleUpgrade());
        }
        arrowView.setVisibility(isWebDevice ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The name row is ignored for web devices or when no bean is loaded.
        if (id == R.id.device_detail_name_lay) {
            if (deviceBean == null || isWebDevice) return;

            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceBean", deviceBean);
            // The same bean goes under both keys; DeviceNameActivity needs both and prefills the
            // name from the second.
            bundle.putSerializable("DeviceDetailBean", deviceBean);
            jumpToTarget(DeviceNameActivity.class, bundle);
        } else if (id == R.id.ll_replay) {
            // Both camera objects are needed, which covers the case where the serial lookup has
            // not finished or failed.
            if (cameraInfo == null || deviceInfo == null) {
                return;
            }
            deviceService.startReplay(this, cameraInfo, deviceInfo);

        } else if (id == R.id.ll_capture) {
            if (cameraInfo == null || deviceInfo == null) {
                return;
            }
            deviceService.startCapture(this, cameraInfo, deviceInfo, deviceBean.getDeviceId());

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and fills deviceService through the Autowired helper.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onDestroy() {
        // RxBus.unsubscribe(Class) is called reflectively
        Utils.invokeMethod(RxBus.class, RxBus.getInstance(),
                "unsubscribe", new Class[]{Class.class}, getClass());
        super.onDestroy();
        // After unsubscribing, the possibly renamed deviceBean is handed to the SDK detail
        // callback if one is registered.
        IDetailCallback callback = DeviceDetailSdkManager.getInstance().getDetailCallback();
        if (null != callback) {
            callback.onResult(deviceBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume; shown only for product id 7130 when share is not 1.
        if (permissionView != null) {
            permissionView.setVisibility(isPermissionSupported(deviceBean)
                    && deviceBean.getShare() != 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing for an empty device id. On confirm the order is: web device → direct; product
     * flag 1 → V5 model call for owner "2", else unbindNew; otherwise owner "2" → direct, share 1
     * → unshare, anything else → unbindDevice. Example: a non-web device with flag 0, owner flag
     * null and share 1 goes to unshareDevice.
     */
    public void onUnbind(View view) {
        if (TextUtils.isEmpty(deviceBean.getDeviceId())) return;

        // The device name is formatted into the confirmation message.
        String unbindTip = String.format(getResources().getString(R.string.device_detail_unbind_detail), deviceBean.getDeviceName());
        showTitleMsgTwoButtonAlertDialog(getString(R.string.device_detail_unbind), unbindTip, getString(R.string.device_fireware_sure)
                , getString(R.string.device_fireware_cancel), new BaseDialog.ClickListener() {
                    @Override
                    public void onConfirmClick(String... muilt) {
                        if (isWebDevice) {
                            unbindDeviceDirect();
                        } else if (deviceBean.getProductFlag() == 1) { // 新的
                            if (OWNER_ROLE_CODE.equals(ownerFlag)) {
                                unbindDeviceViaModel();
                            } else {
                                unbindDeviceNew();
                            }
                        } else if (OWNER_ROLE_CODE.equals(ownerFlag)) {
                            unbindDeviceDirect();
                        } else if (deviceBean.getShare() == 1) {
                            unshareDevice();
                        } else {
                            unbindDevice();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }
}
