/*
 * Shows the add-device screen: a header with QR code, Bluetooth and category entry images above a
 * list of hot products. initView reads an optional ScanConfig extra, builds the recycler view with
 * its header and adapter, then starts two requests. The full device data has its types merged and
 * registered with BleModuleManager, and the hot product list is converted to DeviceProductBean and
 * handed to the adapter. onStart shows either the SDK's custom loading dialog or a
 * NonCancelableLoadingDialog, and the request callbacks close whichever one exists. A product tap
 * goes to an optional custom listener first and otherwise to a bind activity picked by bind type,
 * while the Bluetooth entry checks location and Bluetooth state, then location permission, before
 * starting the scan activity.
 */
package com.calsalio.bind.ui.ui;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.Log.LogAgent;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adapter.ProductBrandAdapter;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.bind.ui.device.SelectionListener;
import com.calsalio.bind.ui.qr.HeTQrSDK;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.activity.BindMacImeiActivity;
import com.calsalio.newbind.ui.third.ui.BindGuideActivity;
import com.calsalio.newbind.ui.util.BindConst;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.ui.sdk.NonCancelableLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * As a SelectionListener it also receives type and brand picks and opens a popup of that type's or
 * brand's products.
 */
public class DeviceTypeActivity extends BaseBindActivity implements SelectionListener {

    /**
     * Package-private so RefreshLoadListener can reach it; it is assigned in initRecyclerView, and
     * the request callbacks and onStart check it for null before most uses.
     */
    XRecyclerView recyclerView;

    private ProductBrandAdapter adapter;
    /**
     * This one instance is passed to the adapter in initRecyclerView and again by showHotProducts,
     * which clears and refills it.
     */
    private List<DeviceProductBean> productList = new ArrayList<>();
    private NonCancelableLoadingDialog progressDialog;
    /**
     * Set together with loadingDialog in onStart only when HetBindUiSdkManager supplies a custom
     * loading listener; when non-null, callbacks close loadingDialog through it and progressDialog
     * is never created.
     */
    private NetworkLoadingListener loadingListener;
    private Dialog loadingDialog;

    private ScanHeadIconConfigBean scanConfig;

    /**
     * Request code for the system enable-Bluetooth prompt, matched in onActivityResult.
     */
    private final int bleRequestCode = 190;//蓝牙开启
    /**
     * Request code for the location settings screen opened by openLocationSettings, matched in
     * onActivityResult.
     */
    private int locationRequestCode = 3;//位置服务开启

    /**
     * Private and never assigned in this class, so the adapter's brand flag set in
     * initRecyclerView is always true.
     */
    private static boolean adapterShowHeader = true;

    @Override
    public int getLayoutId() {
        return R.layout.bind_main_activity;
    }

    @Override
    public void initView() {
        super.initView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the extra is missing scanConfig stays null, and setBannerImages then leaves the
            // header's layout defaults in place.
            scanConfig = (ScanHeadIconConfigBean) bundle.get("ScanConfig");
        }
        //初始化View
        setTopTitle(getResources().getString(R.string.bind_type_top_name));
        setRightText(getResources().getString(R.string.bind_help),new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                LogAgent.logEvent(DeviceTypeActivity.this, "AddDevice_Help");
                jumpToTarget(DeviceReadmeActivity.class);
            }
        });
        // The recycler view and adapter are set up before the loads start, since both load
        // callbacks use them.
        initRecyclerView();

        // 加载数据
        loadAllDeviceData();
        // Both requests are started one after the other, and each callback closes the loading
        // dialog, so it closes on the first callback to reach that step.
        loadHotDevices();
    }

    /**
     * Only the ImageView drawables and the category entry's visibility are changed; a product line
     * outside the four cases keeps the layout's images.
     */
    private void setBannerImages(View headView) {
        if (scanConfig == null) {
            return;
        }
        ImageView scanCodeImg = (ImageView) headView.findViewById(R.id.iv_bind_qrcode_scan);
        ImageView scanBleImg = (ImageView) headView.findViewById(R.id.iv_bind_ble_scan);
        ImageView scanCategoryImg = (ImageView) headView.findViewById(R.id.iv_bind_category_scan);

        //是否显示手动分类/列表绑定 选项
        if (scanConfig.isSupportCategory()) {
            // Visibility is only ever raised here, never lowered, so an unsupported category keeps
            // whatever the layout declares.
            headView.findViewById(R.id.bind_category_scan).setVisibility(View.VISIBLE);
        }

        //根据扫码页商品线类别 设置扫码图片
        switch (scanConfig.getProductLine()) {
            case APPLIANCES:
                scanCodeImg.setImageResource(R.drawable.bind_qrcode_scan_banner_appliances);
                scanBleImg.setImageResource(R.drawable.bind_ble_scan_banner_appliances);
                scanCategoryImg.setImageResource(R.drawable.bind_category_scan_banner_appliances);
                break;
            case BEAUTY:
                scanCodeImg.setImageResource(R.drawable.bind_qrcode_scan_banner_beauty);
                scanBleImg.setImageResource(R.drawable.bind_ble_scan_banner_beauty);
                scanCategoryImg.setImageResource(R.drawable.bind_category_scan_banner_beauty);
                break;
            case HEALTHY:
                scanCodeImg.setImageResource(R.drawable.bind_qrcode_scan_banner_healthy);
                scanBleImg.setImageResource(R.drawable.bind_ble_scan_banner_healthy);
                scanCategoryImg.setImageResource(R.drawable.bind_category_scan_banner_healthy);
                break;
            case SLEEP:
                scanCodeImg.setImageResource(R.drawable.bind_qrcode_scan_banner_sleep);
                scanBleImg.setImageResource(R.drawable.bind_ble_scan_banner_sleep);
                scanCategoryImg.setImageResource(R.drawable.bind_category_scan_banner_sleep);
                break;
        }
    }

    //加载品牌
    private void loadAllDeviceData() {
        // On success, the data is merged and registered before the dialog closes and the refresh
        // indicator stops; a null result skips only the merge step.
        HeTBindApi.getInstance().getDataApi().getAllDeviceData(new Action1<DeviceAllDataBean>() {
            @Override
            public void call(DeviceAllDataBean data) {

                //刷新页面
                if (data != null) {
                    handleAllDeviceData(data);
                }

                // Only one dialog kind exists for a given onStart branch, so the presence of
                // loadingListener decides which one to close.
                if (loadingListener != null) {
                    loadingListener.hideLoading(loadingDialog);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the dialog that onStart showed is closed as well, whichever kind it
                // is.
                throwable.printStackTrace();
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
                if (loadingListener != null) {
                    loadingListener.hideLoading(loadingDialog);
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    //加载热门设备
    final void loadHotDevices() {
        HeTBindApi.getInstance().getDataApi().getHotDeviceData(new Action1<List<DeviceHotProductBean>>() {
            @Override
            public void call(List<DeviceHotProductBean> data) {
                // Pull-to-refresh is switched off as soon as any success reply arrives, including
                // a null list.
                recyclerView.setPullRefreshEnabled(false);

                //刷新页面
                if (data == null) {
                    return;
                }

                showHotProducts(data);

                if (loadingListener != null) {
                    loadingListener.hideLoading(loadingDialog);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
                if (loadingListener != null) {
                    loadingListener.hideLoading(loadingDialog);
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    //打开设备绑定页面
    private void openBindPage(DeviceProductBean bean) {
        // A registered item listener is consulted first; returning true ends the tap here, false
        // falls through to the default navigation below.
        if (HetBindUiSdkManager.getInstance().getDeviceItemListener() != null) {
            //自定义处理
            boolean handled = HetBindUiSdkManager.getInstance().getDeviceItemListener().accept(bean);
            if (handled) {
                return;
            }
        }

        //默认处理
        Bundle args = new Bundle();
        Intent intent = new Intent();
        // Both target activities receive the product under the same "DeviceProductBean" key.
        args.putSerializable("DeviceProductBean", bean);

        // 判断 绑定类型
        if (BindConst.isSupportedType(bean.getBindType())) {
            intent.putExtras(args);
            intent.setClass(this, BindMacImeiActivity.class);
            startActivity(intent);

        } else {
            if (HetBindUiSdkManager.getInstance().getType() == 5) {
                intent.setClass(DeviceTypeActivity.this, BindGuideActivity.class);
            } else {
                intent.setClass(DeviceTypeActivity.this, DeviceInputWiFiActivity.class);
            }
            intent.putExtras(args);
            startActivity(intent);

        }
    }

    private void setupRefreshListener() {
        // A pull-down triggers RefreshLoadListener.onRefresh, which reruns loadHotDevices.
        recyclerView.setLoadingListener(new RefreshLoadListener(this));
        recyclerView.setLoadingMoreEnabled(false);//不设置加载更多
    }

    //设备条目点击事件
    final void onDeviceItemClick(View view, Object data, int position) {
        // Null data returns before the click is logged; non-null data of any other type is logged
        // but opens nothing.
        if (data == null)
            return;
        LogAgent.logEvent(this, "AddDevice_Manual_DeviceType_Device");
        if (data instanceof DeviceProductBean) {
            //跳转到绑定页面
            openBindPage((DeviceProductBean) data);
        }
    }

    // 扫码功能
    final void onQrScanClick(View view) {
        System.out.println("sssss @@@@@@@@@@@@@@");
        LogAgent.logEvent(this, "AddDevice_ScanQRCode");
        startQrScan();
    }

    //链接蓝牙
    private void startBleBindFlow() {

        // When this returns false, the settings screen or the enable prompt may have been opened;
        // after Bluetooth is switched on, onActivityResult calls requestLocationAndBind to
        // continue the flow.
        if (!checkBleAvailable()) {//是否打开定位或蓝牙
            return;
        }

        requestLocationAndBind();
    }

    //打开分类列表
    private void openCategoryList() {

        jumpToTarget(DeviceTypeInCategoryActivity.class);
    }

    //启动扫码
    private void startQrScan() {

        //判断Android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        Logc.debug("@@@@@@@@@@@@@相机权限:申请成功");
                        HeTQrSDK.getInstance().startQrBind(DeviceTypeActivity.this);

                    } else {
                        Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@相机权限:申请失败");
                        showTips(getResources().getString(R.string.bind_camera_permission_failed));
                    }
                }
            });

        } else {
            HeTQrSDK.getInstance().startQrBind(DeviceTypeActivity.this);
        }

    }

    /**
     * Receives the location permission result; on grant it starts BleModuleManager's Bluetooth
     * bind with DeviceScanActivity, passing the "DeviceProductBean" key.
     */
    final void onLocationPermissionResult(Boolean granted) {
        if (granted) {
            Logc.debug("@@@@@@@@@@@@@定位权限:申请成功");
            BleModuleManager.startBleBind(this, DeviceScanActivity.class, "DeviceProductBean");
        } else {
            Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@定位权限:申请失败");
            showTips(getResources().getString(R.string.bind_camera_permission_failed));
        }
    }

    //动态获取权限 定位
    private void requestLocationAndBind() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Coarse and fine location are requested in a single call, and its result is delivered
            // to onLocationPermissionResult.
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(this::onLocationPermissionResult);
        } else {
            BleModuleManager.startBleBind(this, DeviceScanActivity.class, "DeviceProductBean");
        }
    }

    /**
     * Returns true only when Bluetooth hardware is present and switched on; disabled location
     * opens the settings screen without changing the result. Example: location off and Bluetooth
     * on opens settings and returns true; Bluetooth off shows the enable prompt and returns false.
     */
    public boolean checkBleAvailable() {
        if (BleUtil.isLocationDisabled(this)) {
            openLocationSettings();
        }

        if (BleUtil.isBluetoothSupported(AppDelegate.getAppContext())) {
            if (BleUtil.isBluetoothEnabled(AppDelegate.getAppContext())) {
                return true;
            }

            enableBluetooth();
        } else {
            // This message is a literal string, not a resource like the other tips.
            tips("本机没有找到蓝牙硬件或驱动");
        }

        return false;
    }

    private void enableBluetooth() {
        // One specific model name switches the adapter on directly without asking; every other
        // device gets the system ACTION_REQUEST_ENABLE dialog, whose answer returns to
        // onActivityResult under bleRequestCode.
        if ((SystemInfoUtils.getModelName()).equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            this.startActivityForResult(enabler, bleRequestCode);
        }
    }

    /**
     * 异步获取的启动数据
     *
     * @param response
     */

    private void handleAllDeviceData(Object response) {
        // Any response that is not a DeviceAllDataBean is ignored. Each type is merged in place
        // first and then stored in BleModuleManager under its deviceTypeId, so the manager
        // receives the merged product lists.
        if (response instanceof DeviceAllDataBean) {
            DeviceAllDataBean data = (DeviceAllDataBean) response;
            List<DeviceTypeIdBean> typeList = data.getDeviceTypeVos();
            if (typeList != null) {
                for (DeviceTypeIdBean typeIdBean : typeList) {
                    mergeTypeProducts(typeIdBean);
                    BleModuleManager.getInstance().addMap(typeIdBean.getDeviceTypeId(), typeIdBean);

                }
            }
        }
    }

    private List<DeviceBrandBean> mergeBrandProducts(List<DeviceBrandBean> brand) {
        // A null or empty list is returned as it is; otherwise each brand's product list is
        // replaced by its module-merged list and the same brand list is returned.
        if (brand == null || brand.size() == 0) {
            return brand;
        }
        for (DeviceBrandBean brandBean : brand) {
            brandBean.setProduct(mergeProductsByModule(brandBean.getProduct()));
        }

        return brand;
    }

    /**
     * Copies thirteen fields of a hot product into a new DeviceProductBean, so the adapter and
     * openBindPage deal with one bean type.
     */
    private DeviceProductBean toProductBean(DeviceHotProductBean data) {
        DeviceProductBean bean = new DeviceProductBean();
        bean.setProductId(data.getProductId());
        bean.setDeviceSubtypeId(data.getDeviceSubtypeId());
        bean.setDeveloperId(data.getDeveloperId());
        bean.setDeviceTypeId(data.getDeviceTypeId());
        bean.setProductVersion(data.getProductVersion());
        bean.setProductIcon(data.getProductIcon());
        bean.setProductName(data.getProductName());
        bean.setProductCode(data.getProductCode());
        bean.setDeviceKey(data.getDeviceKey());
        bean.setBindType(data.getBindType());
        bean.setModuleId(data.getModuleId());
        bean.setCreateTime(data.getCreateTime());
        bean.setModifyTime(data.getModifyTime());
        return bean;
    }

    private DeviceTypeIdBean mergeTypeProducts(DeviceTypeIdBean type) {
        // Types without the merge flag are returned untouched; otherwise merging happens inside
        // each brand in brand mode, or on the type's own products, and the same bean is returned.
        if (!type.isMerge()) {
            // 不合并
            return type;
        }
        DeviceTypeIdBean typeIdBean = type;
        if (typeIdBean.isShowBrand()) {
            typeIdBean.setBrand(mergeBrandProducts(typeIdBean.getBrand()));
        } else {
            typeIdBean.setProduct(mergeProductsByModule(typeIdBean.getProduct()));
        }
        return typeIdBean;
    }


    /**
     * 根据是否要求合并产品 按moduleId合并
     *
     * @param merge
     * @return
     */
    private List<DeviceProductBean> mergeProductsByModule(List<DeviceProductBean> merge) {
        if (merge == null || merge.size() == 0) {
            return merge;
        }
        // Products are grouped by "deviceTypeId-deviceSubtypeId-moduleId"; the first product for a
        // key is kept and later ones are dropped. Every input gets mergeComm 1, and a kept product
        // also gets protocolVersion 0 and brandId 1 once a duplicate of it appears. Example: keys
        // 7-1-A, 7-1-A, 7-2-A give two products, and the first 7-1-A one gets the defaults.
        Map<String, DeviceProductBean> newProductMap = new HashMap<>();
        // 合并配网时，需要对这个产品下的moduduleID进行合并处理 按 deviceTypeId deviceSubtypeId moduleId组合
        if (merge.size() > 0) {
            List<DeviceProductBean> presetList = merge;
            for (DeviceProductBean presetBean : presetList) {
                String key = presetBean.getDeviceTypeId() + "-" + presetBean.getDeviceSubtypeId() + "-" + presetBean.getModuleId();
                DeviceProductBean bean = newProductMap.get(key);
                presetBean.setMergeComm(1);
                if (bean == null) {
                    newProductMap.put(key, presetBean);
                } else {
                    // TODO 简单合并 标识出来 ..
                    bean.setMergeComm(1);
                    //  设置合并时 不同参数的默认值
                    bean.setProtocolVersion(0);
                    bean.setBrandId(1);
                }
            }
            // Built from the HashMap's values, so the input order is not kept in the result.
            merge = new ArrayList<>(newProductMap.values());
        }
        return merge;
    }

    /**
     * 产品合并 按deviceTypeId deviceSubtypeId进行产品合并
     *
     * @param merge
     * @return
     */
    private List<DeviceProductBean> mergeProductsByType(List<DeviceProductBean> merge) {
        if (merge == null || merge.size() == 0) {
            return merge;
        }
        // Works like mergeProductsByModule with a key of "deviceTypeId-deviceSubtypeId" only, so
        // products that differ just in moduleId collapse too; a kept product that meets a
        // duplicate also gets bindType 2.
        Map<String, DeviceProductBean> newProductMap = new HashMap<>();
        // 按 deviceTypeId deviceSubtypeId组合
        if (merge.size() > 0) {
            List<DeviceProductBean> presetList = merge;
            for (DeviceProductBean presetBean : presetList) {
                String key = presetBean.getDeviceTypeId() + "-" + presetBean.getDeviceSubtypeId();
                DeviceProductBean bean = newProductMap.get(key);
                presetBean.setMergeComm(1);
                if (bean == null) {
                    newProductMap.put(key, presetBean);
                } else {
                    // TODO 简单合并 标识出来 ..
                    bean.setMergeComm(1);
                    bean.setBindType(2);
                    //  设置合并时 不同参数的默认值
                    bean.setProtocolVersion(0);
                    bean.setBrandId(1);
                }
            }
            merge = new ArrayList<>(newProductMap.values());
        }
        return merge;
    }


    /**
     * 设备类型选择
     *
     * @param deviceTypeParam
     */
    @Override
    public void onTypeSelected(DeviceTypeIdBean deviceTypeParam) {
        // Null is ignored, and brand-mode types return before the event is logged. Types use the
        // popup flag true, while brand picks use false.
        if (deviceTypeParam == null)
            return;
        // 品牌模式的不走这里
        if (deviceTypeParam.isShowBrand()) {
            return;
        }
        List<DeviceProductBean> products = deviceTypeParam.getProduct();
        if (products != null && products.size() > 0) {
            SelectPicPopupWindow.start(this, products, true);
        } else {
            tips(getResources().getString(R.string.bind_no_data));
        }
        LogAgent.logEvent(this, "AddDevice_Manual_DeviceType");

    }

    /**
     * 品牌选择
     *
     * @param data
     */
    @Override
    public void onBrandSelected(DeviceBrandBean data) {
        // A null brand does nothing at all; a brand without products shows a tip instead of the
        // popup.
        if (data != null) {
            List<DeviceProductBean> list = data.getProduct();
            if (list != null && list.size() != 0) {
                SelectPicPopupWindow.start(this, list, false);
                LogAgent.logEvent(this, "AddDevice_HotDevice");
            } else {
                tips(getResources().getString(R.string.bind_type_brand_noproduct));
            }
        }

    }

    private void showHotProducts(Object data) {

        // A response that is not a List is ignored. The list is cleared before conversion, and the
        // adapter is handed the list only when at least one product was converted.
        if (data instanceof List) {
            productList.clear();
            List<DeviceHotProductBean> list = (List<DeviceHotProductBean>) data;
            if (list != null) {
                for (DeviceHotProductBean bean : list) {
                    productList.add(toProductBean(bean));
                }
                if (productList.size() != 0) {
                    Logc.info("设置adapter 内容");
                    for (DeviceProductBean bean : productList) {
                        Logc.debug(bean.toString());
                    }
                    adapter.setListAll(productList);
                }

            }
        }
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.id_recyclerview);

        recyclerView.removeAllViews();
        recyclerView.getRecycledViewPool().clear();

        // Inflated against the content view for layout parameters but not attached, since
        // addHeaderView attaches it; the banner images are set before it is added.
        View headView = LayoutInflater.from(this).inflate(R.layout.bind_device_type_header_layout, (ViewGroup) this.findViewById(android.R.id.content),false);
        setBannerImages(headView);
        recyclerView.addHeaderView(headView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ProductBrandAdapter(this, R.layout.bind_device_pop_item);
        adapter.setListAll(productList);
        adapter.setShowBrand(adapterShowHeader);
        //设置Adapter
        recyclerView.setAdapter(adapter);

        // The click handlers are plain method references or inner classes that log an event before
        // acting.
        adapter.setOnItemClickListener(this::onDeviceItemClick);

        //二维码扫码点击
        headView.findViewById(R.id.iv_bind_qrcode_scan).setOnClickListener(this::onQrScanClick);

        //蓝牙扫码点击
        headView.findViewById(R.id.iv_bind_ble_scan).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                LogAgent.logEvent(DeviceTypeActivity.this, "AddDevice_BTScan");
                startBleBindFlow();
            }
        });

        //手动分类列表点击
        headView.findViewById(R.id.iv_bind_category_scan).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                LogAgent.logEvent(DeviceTypeActivity.this, "AddDevice_Manual");
                openCategoryList();
            }
        });

        // Registered last, after the adapter and header are in place.
        setupRefreshListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After Bluetooth is switched on from the prompt, the flow goes straight to the location
        // permission step; a cancelled prompt only shows a tip.
        if (bleRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                Logc.debug("@@@@@@@@@@@@@ inoput ble open sucess");
                requestLocationAndBind();
            } else if (resultCode == RESULT_CANCELED) {
                tips(getResources().getString(R.string.bind_open_ble_faild));
            }
        }

        // The settings screen's resultCode is not used; the location state is read again to decide
        // which message to give.
        if (locationRequestCode == requestCode) {
            if (BleUtil.isLocationDisabled(this)) {
                tips(getResources().getString(R.string.bind_open_loc_faild));
            } else {
                Logc.debug("============ location sucess");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
        // The SDK manager is released after the activity is closed, when leaving with Back.
        HetBindUiSdkManager.getInstance().release();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The dialog fields are created only once, so later onStart calls, such as returning from
        // a bind screen, show no new dialog; setRefreshing below still runs on each start.
        if (HetBindUiSdkManager.getInstance().getCusLoadingListener() != null) {
            if (loadingDialog == null) {
                loadingListener = HetBindUiSdkManager.getInstance().getCusLoadingListener();
                loadingDialog = (Dialog) loadingListener.showLoading(this, "");
            }
        } else {
            if (progressDialog == null) {
                progressDialog = new NonCancelableLoadingDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }
        if (recyclerView != null) {
            recyclerView.setRefreshing(true);
        }
    }

    public void openLocationSettings() {
        // The result returns to onActivityResult under locationRequestCode.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), locationRequestCode);
    }

}
