/*
 * Runs an access-point scan for devices that match a server-supplied filter list, and swaps one
 * container between a searching panel, a found-devices panel and a failed panel. initView wires
 * the panels, registers scanListener, then calls loadApFilters, which fetches the filters and
 * starts the scan with the first entry carrying the whole list as its object. Scan callbacks drop
 * devices already seen under the same upper-cased MAC, stamp each new one with its matching filter
 * entry's product code and id, and refresh the found list. Progress 100 with nothing found, a scan
 * failure or a filter-fetch error shows the failed panel. Picking a device sets handedOn, forwards
 * it to Wi-Fi entry or device scan and closes, so onDestroy leaves the scan running.
 */
package com.calsalio.newbind.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.BindApi;
import com.calsalio.bind.logic.sdk.callback.OnScanListener;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.HetNewBindSdkManager;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.newbind.ui.view.scan.ApSearchFailedView;
import com.calsalio.newbind.ui.view.scan.ApSearchSucessView;
import com.calsalio.newbind.ui.view.scan.ApSearchView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class BindApScanActivity extends NewBindBaseActivity {
    /**
     * Bundle key for the chosen device; it is the same string as BindChooseWiFiActivity.BEAN_KEY,
     * which is the key that screen reads its extras with.
     */
    public static final String BEAN_KEY = "DeviceProductBean";

    private ApSearchSucessView successView = null;

    private ApSearchFailedView failedView = null;

    private ApSearchView searchView = null;

    private LinearLayout container;

    /**
     * True only while the found-devices panel is in the container; showSuccessView sets it, and
     * showSearchView and showFailedView clear it.
     */
    private boolean scanning = false;

    /**
     * Set once a found device is handed on to the next screen, which goes on with this scan.
     */
    private boolean handedOn = false;

    /**
     * Filter entries from loadApFilters; null until a fetch succeeds, and reSearchClick fetches
     * again while it is null or empty.
     */
    private List<DeviceProductBean> filterDevices;

    /**
     * Keyed by upper-cased MAC, so "aa11" and "AA11" count as one device; the values feed the
     * found-devices list.
     */
    private HashMap<String, DeviceProductBean> foundDevices = new HashMap<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_ap_scan;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_ap_scan_title));
        successView = new ApSearchSucessView(this);
        failedView = new ApSearchFailedView(this);
        searchView = new ApSearchView(this);
        container = (LinearLayout) findViewById(R.id.contant);

        successView.setReSearchClick(reSearchClick);
        failedView.setReSearchClick(reSearchClick);

        // The shared target device is updated from the filters before the tapped item is handed
        // on.
        successView.setOnItemClickListener(new RecyclerItemListeners.OnItemLongClickListener<DeviceProductBean>() {
            @Override
            public void onItemClick(View view, DeviceProductBean item, int position) {
                applyFilterProduct(item);
                jumpToDeviceScan(item);
            }
        });

        // The readme screen is looked up by class name; if the class is absent, only a stack trace
        // is printed and nothing opens.
        failedView.setSearchFailedClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Class<?> readmeActivity = Class.forName("com.calsalio.bind.ui.ui.DeviceReadmeActivity");
                    jumpToTarget(readmeActivity);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // The search panel and listener are in place before loadApFilters starts the scan, so the
        // first callbacks already have a receiver and a panel to replace.
        showSearchView();
        HeTBindApi.getInstance().getBindApi().setOnScanListener(scanListener);
        loadApFilters();
    }

    /**
     * Copies the product code and id of the first filter entry with the same type and subtype onto
     * the bind API's target device. Does nothing for a null item, no filters or no match. Example:
     * item type 5 subtype 2 with filters (5,1),(5,2) takes the second entry's code and id.
     */
    private void applyFilterProduct(DeviceProductBean deviceProductBean) {
        if (deviceProductBean == null) return;
        if (filterDevices == null || filterDevices.isEmpty()) return;
        for (DeviceProductBean bean : filterDevices) {
            if (bean == null) continue;
            if (bean.getDeviceTypeId() == deviceProductBean.getDeviceTypeId()
                    && bean.getDeviceSubtypeId() == deviceProductBean.getDeviceSubtypeId()) {
                DeviceProductBean targetDevice = HeTBindApi.getInstance().getBindApi().getTargetDevice();
                targetDevice.setProductCode(bean.getProductCode());
                targetDevice.setProductId(bean.getProductId());
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanning = false;
        // After a hand-on, the scan and its listener are left for the next screen; otherwise the
        // scan is stopped and the listener cleared so no callback reaches this destroyed screen.
        if (!handedOn) {
            HeTBindApi.getInstance().getBindApi().stopScan();
            HeTBindApi.getInstance().getBindApi().setOnScanListener(null);
        }
    }

    /**
     * Shared by the found and failed panels: it empties the found map and the list shown, returns
     * to the search panel, then either fetches filters again or restarts the scan.
     */
    private View.OnClickListener reSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            foundDevices.clear();
            successView.getList().clear();

            showSearchView();

            if (filterDevices == null || filterDevices.isEmpty()) {
                // 重新拉取
                loadApFilters();
            } else {
                BindApi bindApi = HeTBindApi.getInstance().getBindApi();
                // filterDevices.get(0) is the same bean that loadApFilters gave the full list
                // through setObject.
                bindApi.startScan(BindApScanActivity.this, filterDevices.get(0), null);
            }
        }
    };

    private OnScanListener scanListener = new OnScanListener() {
        @Override
        public void onUpdateScanList(DeviceProductBean... deviceProductBeen) {
            for (DeviceProductBean deviceProductBean : deviceProductBeen) {
                if (deviceProductBean == null) continue;
                if (TextUtils.isEmpty(deviceProductBean.getDeviceMacAddr())) continue;
                // A device already stored under its upper-cased MAC is skipped, so repeated
                // reports of it add no rows.
                if (foundDevices.keySet().contains(deviceProductBean.getDeviceMacAddr().toUpperCase())) continue;

                // matchDevice gives null when there are no filters or no type and subtype match,
                // so such devices are never shown.
                DeviceProductBean target = matchDevice(deviceProductBean);
                if (target != null) {
                    Logc.debug("uu @@@@@@@@onUpdateScanList　；" + target.getDeviceMacAddr() + " " + target
                            .getDeviceTypeId() + " " + target.getDeviceSubtypeId());

                    // The stored value is the scanned bean with the matched filter entry's
                    // product code and id, so each device keeps its own MAC and AP SSID.
                    foundDevices.put(deviceProductBean.getDeviceMacAddr().toUpperCase(), target);
                    // A fresh list of all stored values is built on each new device; its order
                    // follows the HashMap, not the order found.
                    List<DeviceProductBean> list = new ArrayList<>();
                    list.addAll(foundDevices.values());
                    successView.setList(list);
                    // Only the first found device swaps the panel; later calls just refresh the
                    // list.
                    showSuccessView();
                }
            }
        }

        @Override
        public void onScanProgress(int progress) {
            // At 100 the failed panel appears only if no device was listed; with devices the found
            // panel stays.
            if (progress == 100) {
                if (successView != null) {
                    List<DeviceProductBean> list = successView.getList();
                    if (list == null || list.isEmpty()) {
                        showFailedView();
                    }
                }
            }
        }

        @Override
        public void onScanFailed(String msg) {
            Logc.debug("=== uuu  onScanFailed " + msg);
            // Any scan failure shows the failed panel, even when devices were already listed.
            showFailedView();
        }
    };

    /**
     * On success, the first entry gets the whole list as its object and starts the scan, then the
     * list is kept for matching and restarts. On error the failed panel shows and filterDevices
     * keeps its earlier value.
     */
    private void loadApFilters() {
        HeTBindApi.getInstance().getDataApi().getApFilters(new Action1<List<DeviceProductBean>>() {
            @Override
            public void call(List<DeviceProductBean> deviceProductBeans) {
                DeviceProductBean bean = deviceProductBeans.get(0);
                bean.setObject(deviceProductBeans);
                HeTBindApi.getInstance().getBindApi().startScan(BindApScanActivity.this,
                        bean, null);
                filterDevices = deviceProductBeans;
                Logc.debug("uu ### getScanFilter " + filterDevices.toString());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showFailedView();
            }
        });
    }

    /**
     * handedOn is set first so the onDestroy that follows closeActivity keeps the scan. With no
     * current Wi-Fi info or an empty saved password the user is sent to enter Wi-Fi; otherwise
     * router info and auto-bind are set and the device scan screen, found by class name, opens.
     * closeActivity runs even if that class lookup fails.
     */
    private void jumpToDeviceScan(DeviceProductBean deviceProductBean) {
        handedOn = true;
        SSidInfoBean ssidInfo = HeTBindApi.getInstance().getWiFiInputApi().getCurrentWiFiInfo();
        try {
            if (ssidInfo == null || TextUtils.isEmpty(ssidInfo.getPass())) {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(BEAN_KEY, deviceProductBean);
                jumpToTarget(BindChooseWiFiActivity.class, mBundle);
            } else {
                Bundle bundle = new Bundle();
                deviceProductBean.setRouter(ssidInfo);
                deviceProductBean.setAutoBind(true);
                bundle.putSerializable(BEAN_KEY, deviceProductBean);
                Class<?> devicScanActivity = Class.forName("com.calsalio.bind.ui.ui.DeviceScanActivity");
                jumpToTarget(devicScanActivity, bundle);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        closeActivity();
    }

    private void showSearchView() {
        scanning = false;
        container.removeAllViews();
        container.addView(searchView.toView());
    }

    private void showFailedView() {
        scanning = false;
        container.removeAllViews();
        container.addView(failedView.toView());
    }

    /**
     * The guard keeps the panel from being removed and re-added on every update while it already
     * shows.
     */
    private void showSuccessView() {
        if (!scanning) {
            scanning = true;
            container.removeAllViews();
            container.addView(successView.toView());
        }
    }

    /**
     * Takes a View so it can serve as a click handler. Manual mode is called, the SDK manager
     * released, then the scan stopped; if an earlier step throws, the later ones are skipped and
     * the exception only printed.
     */
    public void onManualMode(View v) {
        try {
            HetNewBindSdkManager.getInstance().callManualModel();
            HetNewBindSdkManager.getInstance().release();
            HeTBindApi.getInstance().getBindApi().stopScan();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the scanned device with the product code and id of the first filter entry whose type
     * and subtype match it, so each scanned device keeps its own MAC and AP SSID.
     */
    private DeviceProductBean matchDevice(DeviceProductBean deviceProductBean) {
        if (filterDevices == null || filterDevices.isEmpty()) {
            return null;
        }

        for (DeviceProductBean bean : filterDevices) {
            if (bean.getDeviceTypeId() == deviceProductBean.getDeviceTypeId()
                    && bean.getDeviceSubtypeId() == deviceProductBean.getDeviceSubtypeId()) {
                // The scanned bean itself is changed and returned, so it keeps its own MAC and
                // SSID.
                deviceProductBean.setProductCode(bean.getProductCode());
                deviceProductBean.setProductId(bean.getProductId());
                return deviceProductBean;
            }
        }
        return null;
    }

}
