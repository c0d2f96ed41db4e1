/*
 * Shows the list of device types a user can pick from to bind a device. The refresh listener,
 * DeviceTypeListener, calls loadDeviceData, which fetches all device data asynchronously and
 * passes it to handleDeviceData. That method merges each type's product lists, registers each type
 * with BleModuleManager and fills the DeviceGroupManager adapter. Taps come back through the
 * SelectionListener callbacks and open SelectPicPopupWindow with the chosen products. An OK result
 * for REQUEST_OPEN_BLE leads to the location-permission check and then to the BLE bind flow toward
 * DeviceScanActivity.
 */
package com.calsalio.bind.ui.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.device.DeviceGroupManager;
import com.calsalio.bind.ui.device.SelectionListener;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 设备绑定的类型选择界面
 *
 */
public class DeviceTypeInCategoryActivity extends BaseBindActivity implements SelectionListener {
    
    /**
     * Request code checked in onActivityResult: RESULT_OK goes on to the permission check,
     * RESULT_CANCELED shows a failure tip.
     */
    private final int REQUEST_OPEN_BLE = 0xbe;

    XRecyclerView recyclerView;
    private DeviceGroupManager adapter;
    /**
     * The list from the last successful load, stored even when it is null, and returned by
     * getDeviceTypes.
     */
    private List<DeviceTypeIdBean> deviceTypes;

    View noDataView;
    /**
     * The handler and runnable carry the 5-second refresh timeout posted in onStart; onDestroy
     * removes the pending runnable.
     */
    private Handler handler = new Handler();
    Runnable refreshTimeoutTask;

    /**
     * 加载网络数据
     */
    final void loadDeviceData() {

		// Success callback: the refresh animation is stopped first, so the spinner ends whether or
		// not data came back; null data shows the empty view.
		Action1<DeviceAllDataBean> action1 = new Action1<DeviceAllDataBean>() {
			@Override
			public void call(DeviceAllDataBean data) {
				if (recyclerView != null) {
					recyclerView.refreshComplete();
				}

				if (data == null) {
					if (noDataView != null) {
						noDataView.setVisibility(View.VISIBLE);
					}
				} else {
					if (noDataView != null) {
						noDataView.setVisibility(View.INVISIBLE);
					}
                    handleDeviceData(data);
                }

            }
        };

		// Error callback: stops the refresh and prints the stack trace; the empty view and the
		// current list are left as they were.
		Action1<Throwable> action2 = new Action1<Throwable>() {
			@Override
			public void call(Throwable t) {
				t.printStackTrace();
				if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
				if (t instanceof ApiException) {
					((ApiException) t).getCode();

				}
			}
		};

		// Asynchronous, so both callbacks null-check the views, which may not be set up yet when
		// they run.
		HeTBindApi.getInstance().getDataApi().getAllDeviceData(action1,action2);
	}

    /**
     * 设置监听器
     */
    private void setListeners() {
        // Pull-to-refresh reloads the data through DeviceTypeListener; load-more is turned off,
        // because each refresh replaces the whole list.
        recyclerView.setLoadingListener(new DeviceTypeListener(this));
        recyclerView.setLoadingMoreEnabled(false);
    }

    /**
     * 定位权限申请结果处理
     */
    final void onBlePermissionResult(Boolean agree) {
        // Granted starts the BLE bind flow with DeviceScanActivity as the target; denied shows a
        // tip and nothing else happens.
        if (agree) {// 成功授权权限
            BleModuleManager.startBleBind(this, DeviceScanActivity.class, "DeviceProductBean");
        } else {
            showTips( getResources().getString(R.string.bind_camera_permission_failed));
        }
    }

    /**
     * 检测蓝牙扫描权限
     */
    private void requestBlePermissions() {
        // 6.0 以上需要动态申请定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, coarse and fine location are requested at runtime and the
            // result goes to onBlePermissionResult. Below API 23 the bind flow starts at once.
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            onBlePermissionResult(granted);
                        }
                    });
        } else {
            BleModuleManager.startBleBind(this, DeviceScanActivity.class, "DeviceProductBean");
        }
    }


    /**
     * Replaces each brand's product list in place with its merged version and returns the same
     * list; null or empty lists come back unchanged.
     */
    private List<DeviceBrandBean> mergeBrands(List<DeviceBrandBean> brands){
        if(brands == null || brands.size() == 0){
            return brands;
        }
        for(DeviceBrandBean brand : brands){
            brand.setProduct(mergeProducts(brand.getProduct()));
        }

        return brands;
    }

    /**
     * 合并类型
     */
    private DeviceTypeIdBean mergeType(DeviceTypeIdBean type){
        // Only types flagged for merging change: brand-grouped types merge each brand's products,
        // the others merge their own product list. The same object is returned, mutated.
        if(type.isMerge()){
            if(type.isShowBrand()){
                type.setBrand(mergeBrands(type.getBrand()));
            }else{
                type.setProduct(mergeProducts(type.getProduct()));
            }
        }

        return type;
    }

    /**
     * 合并产品信息
     */
    private List<DeviceProductBean> mergeProducts(List<DeviceProductBean> list){
        // Null or empty lists are returned as they are, so callers may get null back.
        if(list == null || list.size()==0){
            return list;
        }

        // Keys products by "deviceTypeId-deviceSubtypeId-moduleId" and keeps the first product for
        // each key. For example, A(5,1,2), B(5,1,2) and C(5,2,2) give the keys "5-1-2" twice and
        // "5-2-2". The result holds A and C. Because A had a duplicate, its protocol version is
        // set to 0 and its brand id to 1. Every input product is marked mergeComm 1.
        Map<String,DeviceProductBean> mergeMap = new HashMap<>();
        //产品信息
        String productKey = "";
        DeviceProductBean tmpProduct = null;

        if(list.size() > 0){
            for(DeviceProductBean product : list){
                //开始组装
                productKey = product.getDeviceTypeId()+"-"+product.getDeviceSubtypeId()+"-"+product.getModuleId();
                tmpProduct = mergeMap.get(productKey);
                product.setMergeComm(1);
                if(tmpProduct == null){
                    mergeMap.put(productKey,product);
                }else{//假如存在
                    tmpProduct.setMergeComm(1);
                    tmpProduct.setProtocolVersion(0);
                    tmpProduct.setBrandId(1);
                }
            }
        }

        List<DeviceProductBean> productsList = null;

        // The order follows HashMap iteration, not the input order, so the product order can
        // differ from the server's.
        productsList = new ArrayList<>(mergeMap.values());

        return productsList;
    }

    /**
     * The adapter is cleared only when a list arrives, so a null list leaves the old rows on
     * screen while deviceTypes becomes null.
     */
    private void handleDeviceData(Object data) {
        if (data instanceof DeviceAllDataBean) {
            DeviceAllDataBean allTypes = (DeviceAllDataBean) data;
			List<DeviceTypeIdBean> list = allTypes.getDeviceTypeVos();
			if(list != null) {
                adapter.clearAll();
                //合并操作
                for(DeviceTypeIdBean type : list){
                    //对产品终端类型id进行合并
                    mergeType(type);
                    // Each merged type is registered under its device type id, and the adapter is
                    // then given the type with its brands.
                    BleModuleManager.getInstance().addMap(type.getDeviceTypeId(),type);
					adapter.addType(type, type.getBrand());
				}
				// One refresh after all types are added, not one per type.
				adapter.refresh();
			}
			this.deviceTypes = list;
		}
	}

    /**
     * 初始化list数据
     *
     */
    private void initRecyclerView() {
        recyclerView = (XRecyclerView) this.findViewById(R.id.id_recyclerview);
        // The group manager gets this activity as its SelectionListener, so taps arrive in
        // onBrandSelected and onTypeSelected.
        adapter = new DeviceGroupManager(this, recyclerView,
                this, 3);
        // A custom refresh header is set only if RefreshLoadingManager supplies one; otherwise the
        // view's default header is kept.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }
        setListeners();

    }

    /**
     * Null until the first successful load, and null again if the server returns no type list.
     */
    public List<DeviceTypeIdBean> getDeviceTypes() {
        return deviceTypes;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_find_in_category_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_type_top_name));
        // The empty view starts hidden and is shown only when a load returns null data.
        noDataView = findViewById(R.id.nodata);
        noDataView.setVisibility(View.INVISIBLE);
        initRecyclerView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_OPEN_BLE == requestCode) {
            if (resultCode == RESULT_OK) {
                Logc.print("@@@@@@@@@@@@@ inoput ble open sucess");
                requestBlePermissions();
            } else if (resultCode == RESULT_CANCELED) {
                tips( getResources().getString(R.string.bind_open_ble_faild));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so it cannot run on a destroyed activity.
        if (null != handler && null != refreshTimeoutTask) {
            handler.removeCallbacks(refreshTimeoutTask);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != recyclerView) {
            // Turns the refresh indicator on each time the activity starts.
            recyclerView.setRefreshing(true);
        }

        // A new timeout runnable is created on every onStart and replaces the previous reference.
        refreshTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
            }
        };

        // Stops the spinner after 5000 ms even if the request has not returned.
        handler.postDelayed(refreshTimeoutTask, 5000);
    }

    @Override
    public void onBrandSelected(DeviceBrandBean brand) {
        // Null brands are ignored; a brand without products shows a tip instead of an empty popup.
        if (brand != null) {
            if (brand.getProduct() == null || brand.getProduct().size() == 0) {
                tips( getResources().getString(R.string.bind_type_brand_noproduct));
            } else {
                SelectPicPopupWindow.start(DeviceTypeInCategoryActivity.this, brand.getProduct(), false);
            }
        }
    }

    @Override
    public void onTypeSelected(DeviceTypeIdBean type) {
        if (type == null) {
            return;
        }
        // Brand-grouped types are left to onBrandSelected. The others open the product popup with
        // the flag set to true and a bottom slide animation.
        if (!type.isShowBrand()) {
            SelectPicPopupWindow.start(DeviceTypeInCategoryActivity.this, type.getProduct(), true);
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }
}
