/*
 * Shows one device's details and lets the user rename it, move it, open permissions, start
 * firmware or PCB upgrades and unbind it. initUI reads the DeviceBean from the intent, builds
 * three lists of DetailColumn rows (built-in rows plus rows supplied through
 * DeviceDetailSdkManager for the same product id) and inflates them into three LinearLayouts. Each
 * onResume fetches the device info, fills the header views and, once that request completes,
 * checks firmware and PCB versions. Those results are stored in firmwareUpdateBean and pcbBean,
 * which the upgrade row click handlers read. onDestroy hands the last fetched detail bean to the
 * SDK detail callback.
 */
package com.calsalio.device.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.bean.ModuleType;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DevUpgradeApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.device.sdk.callback.IPositionCallback;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Only the name row and the room row route their clicks here; every DetailColumn row carries its
 * own listener, attached when the row is inflated.
 */
public class DeviceDetailActivity extends BaseDeviceActivity implements View.OnClickListener {

    private SimpleDraweeView deviceIcon;
    private TextView deviceDetailName; //设备名称
    private TextView deviceSNO; //设备SN号
    private TextView deviceDetailRoom; //设备MAC地址
    private LinearLayout firstView;
    private LinearLayout secondView;
    private LinearLayout thirdView;
    /**
     * Read once from the intent extra "DeviceBean"; every server call is keyed by its device id,
     * and when it is null no data is loaded and no SDK rows are kept.
     */
    private DeviceBean deviceBean;
    /**
     * Holds the latest getDeviceInfo result and stays null until one arrives, so the name and room
     * screens and the destroy callback may receive null.
     */
    private DeviceBean deviceDetailBean;
    /**
     * Filled by initChildView and then inflated by initUI, so the lists must be complete before
     * initUI's addChildView calls run.
     */
    private List<DetailColumn> firstColumn = new ArrayList<>();
    private List<DetailColumn> secondColumn = new ArrayList<>();
    private List<DetailColumn> thirdColumn = new ArrayList<>();
    private RelativeLayout deviceAddressRl;

    /**
     * Added to the first column only when device control is open and external control is enabled.
     */
    private DetailColumn ctrlPremisson; //授权管理
    /**
     * Appended straight to secondView from the config callback rather than through secondColumn,
     * so its mValueTv stays null until that callback has run.
     */
    private DetailColumn romVersion ;//固件版本
    /**
     * Set only by a successful firmware check with a non-null body; the firmware row ignores
     * clicks while it is null.
     */
    private FirmwareUpdateBean firmwareUpdateBean;

    private DetailColumn pcbVersion ;//PCB版本
    /**
     * Set only when the PCB check returns code 0 with data; the PCB row ignores clicks while it is
     * null.
     */
    private FirmwareUpdateBean pcbBean;

    private DetailColumn sale;

    /**
     * Starts true so the first completed load checks the firmware version, is cleared when a check
     * starts, and is set again when the user opens the firmware upgrade screen so the next resume
     * checks again.
     */
    private boolean needCheckRom = true;
    /**
     * Shows either a position name or the room name, and is also handed to the position callback
     * so it can change the text itself.
     */
    private TextView device_detail_pos_value;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail;
    }



    @Override
    public void initView() {
        super.initView();
        // Runs after the base initView so the screen setup done there comes first.
        initUI();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; any other id falls through and does nothing.
        int i = v.getId();
        // Passes both beans; the detail bean can still be null if the server load has not
        // finished.
        if (i == R.id.device_detail_name_lay) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceBean", deviceBean);
            bundle.putSerializable("DeviceDetailBean", deviceDetailBean);
            jumpToTarget(DeviceNameActivity.class, bundle);

        } else if (i == R.id.device_detail_room_rl) {

            // The position callback gets the click first; when it returns true it has handled the
            // click and the default room screen is skipped.
            IPositionCallback positionCallback = DeviceDetailSdkManager.getInstance().getPositionCallback();
            if (positionCallback != null) {
                if(positionCallback.onPositionClick(DeviceDetailActivity.this, deviceBean,device_detail_pos_value)) {
                    return;
                }
            }
            // 如果未实现callback 或者 callback回调false 则默认执行跳转到room页面!
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceBean", deviceBean);
            bundle.putSerializable("DeviceDetailBean", deviceDetailBean);
            jumpToTarget(DeviceRoomListActivity.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the last fetched detail bean, which is null if no load succeeded, so a caller
        // can pick up renames or room changes made from this screen.
        IDetailCallback detailCallback = DeviceDetailSdkManager.getInstance().getDetailCallback();
        if (detailCallback != null) {
            detailCallback.onResult(deviceDetailBean);
        }
    }

    /**
     * For each column, reuses the column's own view when it has one; otherwise it inflates the
     * shared row layout and stores the value TextView and arrow ImageView back on the column so
     * later asynchronous results can update that row.
     */
    private void addChildView(LinearLayout linearLayout, List<DetailColumn> clum) {
        for (final DetailColumn column : clum) {

            View view = column.getView();
            if (column.getView() == null) {
                view = getLayoutInflater().inflate(R.layout.device_detail_clum_item, linearLayout, false);

                TextView mNameTv = (TextView) view.findViewById(R.id.device_detail_item_name);
                column.mValueTv = (TextView) view.findViewById(R.id.device_detail_item_value);
                column.mArrowImg = (ImageView) view.findViewById(R.id.device_detail_item_arrow);
                View view1 = view.findViewById(R.id.device_detail_use_count);
                // The listener goes on the inner device_detail_use_count view, so only that area
                // of the row reacts to taps.
                view1.setOnClickListener(column.getColumnOnClick());

                if (!TextUtils.isEmpty(column.getColumnName())) {
                    mNameTv.setText(column.getColumnName());
                }

                // An empty column value leaves the layout's default value text.
                if (!TextUtils.isEmpty(column.getColumnValue()) && column.mValueTv != null) {
                    column.mValueTv.setText(column.getColumnValue());
                }

                // A resource id of 0 means "no custom arrow" and keeps the layout's default image.
                if (column.getColumnArrowResId() != 0 && column.mArrowImg != null) {
                    column.mArrowImg.setImageResource(column.getColumnArrowResId());
                }
            }

            if(view!=null){
                linearLayout.addView(view);
            }
        }
    }


    /**
     * Must run after initUI has read deviceBean and set the device-control flag, because both the
     * permission row and the SDK row filtering depend on them.
     */
    private void initChildView() {
        //授权管理布局
        ctrlPremisson = new DetailColumn();
        ctrlPremisson.setColumnName(getString(R.string.device_detail_ctrl));

        ctrlPremisson.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                jumpToTarget(DevicePermissionListActivity.class, bundle);
            }
        });
        // initUI sets this flag to false for shared devices (share == 1), so a shared device does
        // not get the permission row.
        if(DeviceDetailSdkManager.getInstance().isDeviceControlOpen()) {
            if (DeviceDetailSdkManager.getInstance().getExternalControl()) {
                firstColumn.add(ctrlPremisson);
            }
        }
        //固件升级
        romVersion = new DetailColumn();
        romVersion.setColumnName(getString(R.string.device_detail_rom_version));
        romVersion.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a firmware check has produced a bean.
                if(firmwareUpdateBean == null) {
                    return;
                }
                //先检测模组是否存在
                if (deviceBean != null && DeviceUpgradeManager.getInstance().isModuleExist(deviceBean.getModuleId())) {
                    if (!TextUtils.isEmpty(firmwareUpdateBean.getNewDeviceVersion())) {
                        // Forces a new version check on the next onResume, so returning from the
                        // upgrade screen refreshes the version text and red dot.
                        needCheckRom = true;
                        Bundle bundle = new Bundle();
                        // upgradeType 0 selects a firmware upgrade and 1 a PCB upgrade; the bean
                        // travels under the key "FirewareUpdateBean" in both cases.
                        bundle.putInt("upgradeType",0);//需要固件升级
                        bundle.putSerializable("DeviceBean", deviceBean);
                        bundle.putSerializable("FirewareUpdateBean", firmwareUpdateBean);
                        jumpToTarget(DeviceFirewareUpgradeActivity.class, bundle);
                    } else {
                        tips(getString(R.string.device_detail_rom_version_newer));
                    }
                }else{
                    tips(getResources().getString(R.string.device_fireware_upgrade_nomudule));
                }
            }
        });
        //PCB升级
        pcbVersion = new DetailColumn();
        pcbVersion.setColumnName(getString(R.string.device_detail_pcb_version));
        pcbVersion.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pcbBean == null) {
                    return;
                }
                //先检测模组是否存在
                if (deviceBean != null && DeviceUpgradeManager.getInstance().isModuleExist(deviceBean.getModuleId())) {
                    // Unlike the firmware row this does not touch needCheckRom, because the PCB
                    // check runs on every completed load anyway.
                    if (!TextUtils.isEmpty(pcbBean.getNewDeviceVersion())) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("upgradeType",1);//需要PCB升级
                        bundle.putSerializable("DeviceBean", deviceBean);
                        bundle.putSerializable("FirewareUpdateBean", pcbBean);
                        jumpToTarget(DeviceFirewareUpgradeActivity.class, bundle);
                    } else {
                        tips(getString(R.string.device_detail_rom_version_newer));
                    }
                }else{
                    tips(getResources().getString(R.string.device_fireware_upgrade_nomudule));
                }
            }
        });

        // The version rows are only offered when ROM updating is enabled, and only after the
        // product config is fetched by product id; the rows are added from inside the callbacks.
        if (DeviceDetailSdkManager.getInstance().isDeviceRomUpdate()  && deviceBean != null) {
            //先检测产品配置,然后在添加固件版本
            DeviceApi.getApi().getDeviceConfig(String.valueOf(deviceBean.getProductId())).subscribe(new Action1<DigitalBean>() {
                @Override
                public void call(DigitalBean digitalBean) {
                    // A null or empty config value skips parsing, and the rows are added as usual.
                    if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                        String json = digitalBean.getValue();
                        DeviceConfigBean deviceConfigBean = GsonUtil.getInstance().toObject(json, DeviceConfigBean.class);
                        // A parsed config with romupdate == 1 hides both the firmware row and the
                        // PCB row, since the return comes before either is added.
                        if (deviceConfigBean != null && deviceConfigBean.getRomupdate() == 1) {
                            //配置中romupdate为1时不添加固件版本
                            return;
                        }
                    }
                    addChildView(secondView, romVersion);

                    // The PCB row is nested behind the firmware row, so it appears only when the
                    // firmware row does and the product is PCB-enabled.
                    if (deviceBean != null && DeviceDetailSdkManager.getInstance().isDevicePcbUpdate(deviceBean.getProductId())) {
                        addChildView(secondView, pcbVersion);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A failed config request still shows the rows, as if no config existed.
                    addChildView(secondView, romVersion);

                    if (deviceBean != null && DeviceDetailSdkManager.getInstance().isDevicePcbUpdate(deviceBean.getProductId())) {
                        addChildView(secondView, pcbVersion);
                    }
                }
            });
        }



        // Each SDK row receives the device bean and this activity, but is kept only when its
        // product id matches the device's; for example a row for product 12 is kept for a
        // product-12 device and dropped for product 7.
        List<DetailColumn> detailColumnList = DeviceDetailSdkManager.getInstance().getFirstColumn();
        if (detailColumnList!=null&&detailColumnList.size()>0){
            for (DetailColumn detailColumn:detailColumnList) {
                if (detailColumn!=null){
                    detailColumn.setDeviceBean(deviceBean);
                    detailColumn.setActivity(this);
                }
                if (deviceBean!=null&&detailColumn.getProductId()==deviceBean.getProductId()) {
                    firstColumn.add(detailColumn);
                }
            }
        }


        // Same binding and product-id filter as the first column, for the second column.
        List<DetailColumn> secondColumnList = DeviceDetailSdkManager.getInstance().getSecondColumn();
        if (secondColumnList!=null&&secondColumnList.size()>0){
            for (DetailColumn detailColumn:secondColumnList) {
                if (detailColumn!=null){
                    detailColumn.setDeviceBean(deviceBean);
                    detailColumn.setActivity(this);
                }
                if (deviceBean!=null&&detailColumn.getProductId()==deviceBean.getProductId()) {
                    secondColumn.add(detailColumn);
                }
            }
        }
        // Same binding and product-id filter again, for the third column.
        List<DetailColumn> thirdColumnList = DeviceDetailSdkManager.getInstance().getThirdColumn();
        if (thirdColumnList!=null&&thirdColumnList.size()>0){
            for (DetailColumn detailColumn:thirdColumnList) {
                if (detailColumn!=null){
                    detailColumn.setDeviceBean(deviceBean);
                    detailColumn.setActivity(this);
                }
                if (deviceBean!=null&&detailColumn.getProductId()==deviceBean.getProductId()) {
                    thirdColumn.add(detailColumn);
                }
            }
        }
    }

    /**
     * 初始化视图
     */
    protected void initUI() {
        setTopTitle(getString(R.string.device_detail_top_title));
        // Read before anything else because initChildView and the WiFi registration below both
        // depend on it.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");

        //显示图标
        deviceIcon = (SimpleDraweeView) findViewById(R.id.device_detail_icon);
        //显示设备名称
        deviceDetailName = (TextView) findViewById(R.id.device_detail_name);
        //显示设备SN号
        deviceSNO = (TextView) findViewById(R.id.device_detail_nickname);

        //显示设备MAC地址
        deviceDetailRoom = (TextView) findViewById(R.id.device_detail_room);
        device_detail_pos_value = (TextView) findViewById(R.id.device_detail_pos_value);
        //布局
        deviceAddressRl = (RelativeLayout) findViewById(R.id.device_detail_room_rl);
        // The room row is handled by this activity's onClick.
        deviceAddressRl.setOnClickListener(this);
        boolean isShow = DeviceDetailSdkManager.getInstance().getShowLocation();
        // When location display is off the row is gone, so the room branch of onClick cannot be
        // reached from the UI.
        deviceAddressRl.setVisibility(isShow ? View.VISIBLE : View.GONE);

        firstView = (LinearLayout) findViewById(R.id.device_detail_first_info);
        secondView = (LinearLayout) findViewById(R.id.device_detail_second_info);
        thirdView = (LinearLayout) findViewById(R.id.device_detail_third_info);

        // Sets the singleton's control flag from the share state before initChildView reads it;
        // with a null bean the flag keeps whatever value the singleton already held.
        if (deviceBean!=null){
            if (deviceBean.getShare() == 1){ //1-分享的设备
                DeviceDetailSdkManager.getInstance().setDeviceControlOpen(false);
            }else{
                DeviceDetailSdkManager.getInstance().setDeviceControlOpen(true);
            }
        }
        // The lists are filled first and then inflated in first, second, third order.
        initChildView();
        addChildView(firstView, firstColumn);
        addChildView(secondView, secondColumn);
        addChildView(thirdView, thirdColumn);


        // Registration happens after the rows are built; it only matters when a version row is
        // tapped, which needs a loaded bean first.
        if(deviceBean != null && deviceBean.getModuleType() == ModuleType.WIFI.getType()) {
            DeviceUpgradeManager.getInstance().register(deviceBean.getModuleId(), new WiFiModuleUpgrade());
        }
    }

    /**
     * 解绑
     */
    public void onUnbind(View view) {
        // An external unbind listener takes over completely when one is set and the bean exists;
        // otherwise the default dialog needs a non-empty device id.
        if (deviceBean!=null&& DeviceDetailSdkManager.getInstance().getUnBindListener()!=null){
            DeviceDetailSdkManager.getInstance().getUnBindListener().unBindClick(deviceBean, this);
        }else {
            if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getDeviceId())) {
                String unbindDetail = getResources().getString(R.string.device_detail_unbind_detail);
                // The device name is inserted into the localized unbind message through
                // String.format.
                String unbindDetail0 = String.format(unbindDetail, deviceBean.getDeviceName());

                showTitleMsgTwoButtonAlertDialog(getString(R.string.device_detail_unbind), unbindDetail0, getString(R.string.device_fireware_sure), getString(R.string.device_fireware_cancel), new BaseDialog.ClickListener() {
                    @Override
                    public void onConfirmClick(String... parames) {

                        // Shared devices leave the share with an empty second argument; owned
                        // devices are unbound.
                        if (deviceBean.getShare() == 1) {
                            DetailApi.getApi().unsharebind(deviceBean.getDeviceId(), "")
                                    .subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            // A non-empty server string is shown as a tip, passed
                                            // to the unbind event, posted on RxBus under "unbind",
                                            // and then the screen closes.
                                            if (!TextUtils.isEmpty(s)) {
                                                tips(s);
                                            }
                                            IDetailUnBindEvent detailEvent = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                            if (detailEvent != null) {
                                                detailEvent.onEvent(s);
                                            }
                                            RxBus.getInstance().post("unbind",s);
                                            closeActivity();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // On failure only the message is shown and the screen
                                            // stays open.
                                            if (throwable != null && throwable.getMessage() != null) {
                                                tips(throwable.getMessage());
                                            }
                                        }
                                    });
                        } else {
                            DetailApi.getApi().unbind(deviceBean.getDeviceId())
                                    .subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            // Same success handling as the shared branch: tip,
                                            // event, RxBus "unbind" post, then close.
                                            if (!TextUtils.isEmpty(s)) {
                                                tips(s);
                                            }
                                            IDetailUnBindEvent detailEvent = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                            if (detailEvent != null) {
                                                detailEvent.onEvent(s);
                                            }
                                            RxBus.getInstance().post("unbind",s);
                                            closeActivity();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // Same failure handling: show the message and keep the
                                            // screen open.
                                            if (throwable != null && throwable.getMessage() != null) {
                                                tips(throwable.getMessage());
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the header after returning from the name, room or
        // upgrade screens.
        loadDataFromeServer();
    }

    /**
     * 从服务器加载信息
     */
    private void loadDataFromeServer() {
        // With no bean there is no request and no loading dialog.
        if (deviceBean != null) {

            // The loading dialog is hidden by the info error handler or, after a successful load,
            // by the firmware check chain.
            showLoadingDialog(getResources().getString(R.string.check_mcu_version));
            DetailApi.getApi().getDeviceInfo(deviceBean.getDeviceId())
                    .subscribe(new Action1<DeviceBean>() {
                        @Override
                        public void call(DeviceBean stringDeviceBeanApiResult) {
                            // Replaces any earlier result, including with null.
                            deviceDetailBean = stringDeviceBeanApiResult;
                            if (deviceDetailBean != null) {
                                //设备图标
                                if (!TextUtils.isEmpty(deviceDetailBean.getProductIcon())) {
                                    Uri uri = Uri.parse(deviceDetailBean.getProductIcon());
                                    deviceIcon.setImageURI(uri);
                                }
                                //设备名称
                                deviceDetailName.setText(deviceDetailBean.getDeviceName());
                                //设备SN号
                                deviceSNO.setText(deviceDetailBean.getProductCode());
                                //设备MAC地址
                                deviceDetailRoom.setText(deviceDetailBean.getMacAddress());
                                //设备Position 信息
                                IPositionCallback positionCallback = DeviceDetailSdkManager.getInstance().getPositionCallback();
                                // With a position callback, the position name is shown only for
                                // the callback's product; for example callback product 5 and
                                // device product 5 shows getPositionNameStr, while device product
                                // 6 shows the room name.
                                if (positionCallback!=null){
                                    int productId = positionCallback.getProductId();
                                    if (deviceDetailBean.getProductId() == productId) {
                                        device_detail_pos_value.setText(deviceDetailBean.getPositionNameStr());
                                    }else { // 如果不是产品id, 则展示原来的房间信息!
                                        //设备放置位置
                                        device_detail_pos_value.setText(deviceDetailBean.getRoomName());
                                    }
                                }else {
                                    //设备放置位置
                                    device_detail_pos_value.setText(deviceDetailBean.getRoomName());
                                }
                            } else {

                                // A null body is treated as the same not-found code the error path
                                // matches, so both cases show one dialog.
                                ApiResult<DeviceBean> apiResult = new ApiResult<>();
                                apiResult.setCode(100022000);

                                deviceNoExit(apiResult);
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            // Only an ApiException carrying that code opens the not-found dialog;
                            // any other error just hides the loading dialog.
                            if (throwable instanceof ApiException) {
                                ApiException apiException = (ApiException) throwable;
                                if (apiException.getCode() == 100022000) {
                                    ApiResult<DeviceBean> apiResult = new ApiResult<>();
                                    apiResult.setCode(apiException.getCode());
                                    apiResult.setMsg(apiException.getMessage());
                                    deviceNoExit(apiResult);
                                }
                            }
                            hideLoadingDialog();

                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            if(deviceBean != null) {
                                // Checks when no firmware bean has been stored yet or a recheck
                                // was requested; after a good first check later resumes skip it
                                // and just hide the loading dialog.
                                if (firmwareUpdateBean == null || needCheckRom) {
                                    // Cleared before the request, so a failed check is retried on
                                    // a later resume only while firmwareUpdateBean is still null.
                                    needCheckRom = false;
                                    DetailApi.getApi().checkFirewareVerion(deviceBean.getDeviceId())
                                            .subscribe(new Action1<FirmwareUpdateBean>() {
                                                @Override
                                                public void call(FirmwareUpdateBean firmwareUpdateBean) {
                                                    // A null result keeps any earlier bean and its
                                                    // displayed version.
                                                    if (firmwareUpdateBean == null) {
                                                        return;
                                                    }
                                                    DeviceDetailActivity.this.firmwareUpdateBean = firmwareUpdateBean;
                                                    // The value view is null while the firmware row is
                                                    // not inflated yet or was hidden by the config, and
                                                    // then only the bean is stored.
                                                    if (null != DeviceDetailActivity.this.romVersion.mValueTv) {
                                                        DeviceDetailActivity.this.romVersion.mValueTv.setText(extraDisplayVersion(DeviceDetailActivity.this.firmwareUpdateBean));
                                                    }
                                                    // A non-empty new version shows the red-point image
                                                    // on the arrow; an empty one hides the arrow but
                                                    // keeps its space.
                                                    if (!TextUtils.isEmpty(firmwareUpdateBean.getNewDeviceVersion())) {
                                                        if (null != DeviceDetailActivity.this.romVersion && null != DeviceDetailActivity.this.romVersion.mArrowImg) {
                                                            DeviceDetailActivity.this.romVersion.mArrowImg.setVisibility(View.VISIBLE);
                                                            DeviceDetailActivity.this.romVersion.mArrowImg.setImageResource(R.drawable.device_red_point);
                                                        }
                                                    } else {
                                                        if (null != DeviceDetailActivity.this.romVersion && null != DeviceDetailActivity.this.romVersion.mArrowImg) {
                                                            DeviceDetailActivity.this.romVersion.mArrowImg.setVisibility(View.INVISIBLE);
                                                        }
                                                    }
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    // The loading dialog is hidden whether the firmware
                                                    // check fails or completes.
                                                    hideLoadingDialog();
                                                }
                                            }, new Action0() {
                                                @Override
                                                public void call() {
                                                    hideLoadingDialog();
                                                }
                                            });
                                } else {
                                    hideLoadingDialog();
                                }

                                //pcb
                                if (DeviceDetailSdkManager.getInstance().isDevicePcbUpdate(deviceBean.getProductId())) {
                                    DevUpgradeApi.getInstance().upgradeWiFiCheck(deviceBean.getDeviceId()).subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
                                        @Override
                                        public void call(ApiResult<FirmwareUpdateBean> pcbBean) {
                                            if (pcbBean == null) {
                                                return;
                                            }
                                            // Anything but code 0 with non-null data is ignored,
                                            // leaving the previous PCB bean in place.
                                            if (pcbBean.getCode() != 0) {
                                                return;
                                            }
                                            if (pcbBean.getData() == null) {
                                                return;
                                            }
                                            DeviceDetailActivity.this.pcbBean = pcbBean.getData();
                                            if (null != DeviceDetailActivity.this.pcbVersion.mValueTv) {
                                                DeviceDetailActivity.this.pcbVersion.mValueTv.setText(extraDisplayVersion(DeviceDetailActivity.this.pcbBean));
                                            }
                                            // Same red-point or hidden-arrow rule as the firmware
                                            // row.
                                            if (!TextUtils.isEmpty(DeviceDetailActivity.this.pcbBean.getNewDeviceVersion())) {
                                                if (null != DeviceDetailActivity.this.pcbVersion && null != DeviceDetailActivity.this.pcbVersion.mArrowImg) {
                                                    DeviceDetailActivity.this.pcbVersion.mArrowImg.setVisibility(View.VISIBLE);
                                                    DeviceDetailActivity.this.pcbVersion.mArrowImg.setImageResource(R.drawable.device_red_point);
                                                }
                                            } else {
                                                if (null != DeviceDetailActivity.this.pcbVersion && null != DeviceDetailActivity.this.pcbVersion.mArrowImg) {
                                                    DeviceDetailActivity.this.pcbVersion.mArrowImg.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        // PCB check failures are ignored silently.
                                        @Override
                                        public void call(Throwable throwable) {

                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    //以下是版本处理！--------
    private String extraDisplayVersion(FirmwareUpdateBean fir) {
        // The row shows the bean's old device version, and null becomes an empty string so setText
        // clears the text.
        String deviceVersion = fir.getOldDeviceVersion();
        if(deviceVersion!=null){
            return deviceVersion;
        }else{
            return "";
        }
    }

    /**
     * 设备不存在时提示
     *
     * @param result
     */
    private void deviceNoExit(final ApiResult result) {
        // The cancel button is hidden and outside taps do not dismiss, so confirm is the only way
        // out; it hands the result to getDetailCb, a different getter from the getDetailCallback
        // used in onDestroy, and closes only when that callback exists.
        CommonDialog dialog = new CommonDialog.Builder(this)
                .dialogType(CommonDialog.DialogType.TitleWithMes)
                .messageGravity(Gravity.CENTER)
                .cancelVisibility(View.GONE)
                .clickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onConfirmClick(String... params) {
                        IDetailCallback detailCb = DeviceDetailSdkManager.getInstance().getDetailCb();
                        if (detailCb != null) {
                            detailCb.onResult(result);
                            closeActivity();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                })
                .title(getResources().getString(R.string.device_not_exist))
                .message(getResources().getString(R.string.device_not_exist_prompt))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 显示标题，内容，两个按钮的dialog
     *
     * @param title
     * @param msg
     * @param yesText
     * @param noText
     * @param callback
     */
    private void showTitleMsgTwoButtonAlertDialog(String title, String msg, String yesText, String noText, BaseDialog.ClickListener callback) {

        // Builds a title-and-message dialog with both buttons; outside taps are disabled, so the
        // user must pick confirm or cancel.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setConfirmText(yesText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelText(noText);
        dialog.setClickListener(callback);
        dialog.show();
    }

    /**
     * Single-row form of the list version above, used by the config callbacks for the firmware and
     * PCB rows; it likewise stores mValueTv and mArrowImg on the column so later version results
     * can update the row.
     */
    private void addChildView(LinearLayout linearLayout, DetailColumn item) {
        View view = item.getView();
        if (item.getView() == null) {
            view = getLayoutInflater().inflate(R.layout.device_detail_clum_item, linearLayout, false);

            TextView mNameTv = (TextView) view.findViewById(R.id.device_detail_item_name);
            item.mValueTv = (TextView) view.findViewById(R.id.device_detail_item_value);
            item.mArrowImg = (ImageView) view.findViewById(R.id.device_detail_item_arrow);
            View view1 = view.findViewById(R.id.device_detail_use_count);
            // As in the list version, only the inner device_detail_use_count view gets the row's
            // click listener.
            view1.setOnClickListener(item.getColumnOnClick());

            if (!TextUtils.isEmpty(item.getColumnName())) {
                mNameTv.setText(item.getColumnName());
            }

            if (!TextUtils.isEmpty(item.getColumnValue()) && item.mValueTv != null) {
                item.mValueTv.setText(item.getColumnValue());
            }

            // A resource id of 0 keeps the layout's default arrow image.
            if (item.getColumnArrowResId() != 0 && item.mArrowImg != null) {
                item.mArrowImg.setImageResource(item.getColumnArrowResId());
            }
        }

        if(view!=null){
            linearLayout.addView(view);
        }
    }
}
