/*
 * Shows devices found by a scan on a radar view and hands the one the user taps on to the bind
 * guide. Product filters are fetched first. The first filter starts the scan, and the full list is
 * kept for matching results. Each scan batch is filtered by type and subtype id, deduplicated by
 * upper-cased MAC, stamped with product code and id, and added to the radar. A tap copies product
 * data onto the bind API's target device, attaches the current Wi-Fi, sets auto-bind and opens
 * BindGuideActivity. Manual mode and onDestroy both release the bind SDK manager and stop the
 * scan.
 */
package com.calsalio.newbind.ui.third.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.callback.OnScanListener;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.HetNewBindSdkManager;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.callback.IndexedCallback;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.newbind.ui.third.bean.Info;
import com.calsalio.newbind.ui.third.view.RadarViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Radar taps arrive through IndexedCallback; the index is ignored and only the tapped Info's data,
 * a DeviceProductBean, is used.
 */
public class BindMainActivity extends NewBindBaseActivity implements IndexedCallback<Info<DeviceProductBean>> {

    private RadarViewGroup radarView;
    private int scanState;

    private ImageView backButton,helpButton;

    /**
     * Accepted scan results keyed by upper-cased MAC, so the same device reported again, in
     * another letter case or another batch, is not added to the radar twice.
     */
    private HashMap<String, DeviceProductBean> devicesByMac = new HashMap<>();
    /**
     * Filter list from getApFilters. It is null until that call succeeds and stays null after a
     * failure, in which case every scan result is rejected.
     */
    private List<DeviceProductBean> devices;

    @Override
    public int getLayoutId() {
        return R.layout.third_main;
    }

    @Override
    public void initView() {
        super.initView();

        radarView = (RadarViewGroup) findViewById(R.id.radar);

        helpButton = (ImageView) findViewById(R.id.help);

        backButton = (ImageView) findViewById(R.id.back);

        helpButton.setColorFilter(getResources().getColor(R.color.title_text_color));
        backButton.setColorFilter(getResources().getColor(R.color.title_text_color));

        radarView.addTargetViews();
        radarView.setiRadarClickListener(this);
        //开始扫描
        HeTBindApi.getInstance().getBindApi().setOnScanListener(scanListener);
        // The listener is registered before the filters load because the scan only starts inside
        // the filter callback, and its results must already have a receiver.
        loadScanFilters();
    }


    /**
     * 获得产品信息
     *
     */
    private void loadScanFilters() {
        HeTBindApi.getInstance().getDataApi().getApFilters(new Action1<List<DeviceProductBean>>() {
            @Override
            public void call(List<DeviceProductBean> deviceProductBeen) {
                // The first filter entry drives the scan and carries the whole list through
                // setObject; the list must hold at least one entry, since get(0) throws on an
                // empty one.
                DeviceProductBean deviceProductBean = deviceProductBeen.get(0);
                deviceProductBean.setObject(deviceProductBeen);
                HeTBindApi.getInstance().getBindApi().startScan(BindMainActivity.this, deviceProductBean, null);
                // The list is stored only after startScan returns; until then matchScanDevice
                // treats every scan result as unmatched.
                devices = deviceProductBeen;
                Logc.log("uu ### getScanFilter " + "");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure only the message is logged; no scan is started and devices stays
                // null.
                Logc.log("##-" + throwable.getMessage());
            }
        });
    }

    /**
     * 填充产品信息
     * @param deviceBean
     */
    private void applyProductInfo(DeviceProductBean deviceBean) {
        // Fills product code and id onto the bind API's current target device, not onto
        // deviceBean, from the first filter entry whose type and subtype ids equal the tapped
        // device's. For example, a tapped device with type 5 and subtype 2 takes the code and id
        // of the first 5/2 entry. Nothing changes when the argument is null, filters are not
        // loaded or no entry matches.
        if(deviceBean ==null){
            return;
        }
        List<DeviceProductBean> data = devices;
        if (data == null || data.isEmpty()) {
            return;
        }
        for (DeviceProductBean deviceProductBean : data) {
            if(deviceProductBean ==null){
                continue;
            }
            if( deviceProductBean.getDeviceTypeId()==deviceBean.getDeviceTypeId()
                    && deviceProductBean.getDeviceSubtypeId()==deviceBean.getDeviceSubtypeId()){
                DeviceProductBean targetDeviceModel = HeTBindApi.getInstance().getBindApi().getTargetDevice();
                targetDeviceModel.setProductCode(deviceProductBean.getProductCode());
                targetDeviceModel.setProductId(deviceProductBean.getProductId());
                return;
            }
        }
    }

    @Override
    public void onIndexedValue(final int index, Info<DeviceProductBean> info) {
        Logc.log("uu ### onRadarItemClick " + info.getData());
        this.goToBindGuide(info.getData());
    }

    private void goToBindGuide(DeviceProductBean deviceModel) {
        // Product info goes to the bind API's target device first; the tapped bean itself already
        // got its code and id when it was matched during scanning.
        this.applyProductInfo(deviceModel);
        SSidInfoBean routerInfoBean = HeTBindApi.getInstance().getWiFiInputApi().getCurrentWiFiInfo();
        // Router info is attached only when the Wi-Fi API reports a current network, so the bean
        // may be passed on without one.
        if (routerInfoBean != null) {
            deviceModel.setRouter(routerInfoBean);
        }
        // Code that checks isAutoBind, such as BindingActivity.startBinding, binds such a device
        // directly instead of scanning for it.
        deviceModel.setAutoBind(true);
        this.toNextActivityExtra(deviceModel, BindGuideActivity.class);
        this.closeActivity();
    }

    /**
     * 点击返回按钮
     *
     * @param view
     */
    public void onBackArror(View view) {
        this.closeActivity();
    }

    /**
     * 帮助
     */
    public void onReadMe(View view) {
        onReadMe();
    }

    /**
     * 配网监听器
     */
    private OnScanListener scanListener = new OnScanListener() {
        @Override
        public void onScanFailed(String errorMsg) {
            Logc.log("=== " + "uuu  onScanFailed " + errorMsg);
        }

        @Override
        public void onScanProgress(int progress) {
        }

        @Override
        public void onUpdateScanList(DeviceProductBean... deviceBeans) {
            //配网列表显示
            for (DeviceProductBean item : deviceBeans) {
                //扫描到的设备，
                //如果设备该设备的Mac为空则跳过，或者列表已包含
                if (item == null || TextUtils.isEmpty(item.getDeviceMacAddr()) || devicesByMac.keySet().contains(item.getDeviceMacAddr().toUpperCase())) {
                    // Entries with no MAC or an already accepted MAC are skipped. A device that
                    // failed to match is never put in the map, so it is checked again in every
                    // later batch.
                    continue;
                }
                // A match is the same bean object, now carrying the filter's product code and id.
                DeviceProductBean m = matchScanDevice(item);
                if (m != null) {

                    Logc.trace("uu @@@@@@@@onUpdateScanList　；" + m.getDeviceMacAddr() + " " + m.getDeviceTypeId() + " " + m.getDeviceSubtypeId());
                    // The MAC is recorded before the radar add, so a device the radar refuses is
                    // still marked as seen and is not offered again.
                    devicesByMac.put(item.getDeviceMacAddr().toUpperCase(), m);
                    boolean result = radarView.addDevice(m);
                    if (result) {
                        Logc.trace("uu 添加成功 " + m.getProductName() + " " + m.getDeviceTypeId() + " " + m.getDeviceSubtypeId());
                    } else {
                        Logc.trace("uu 添加失败 " + m.getProductName() + " " + m.getDeviceTypeId() + " " + m.getDeviceSubtypeId());
                    }

                }

            }
        }
    };

    /**
     * Returns the scanned device itself with the matched filter entry's product code and id, so
     * each scanned device keeps its own MAC and AP SSID.
     */
    private DeviceProductBean matchScanDevice(DeviceProductBean item) {
        // Returns null when filters are not loaded or no entry has the same type and subtype ids;
        // the caller then skips the device without recording its MAC.
        List<DeviceProductBean> data = devices;
        if(data==null || data.isEmpty()){
            return null;
        }
        for (DeviceProductBean deviceProductBean : data) {
            if(deviceProductBean.getDeviceTypeId()==item.getDeviceTypeId()
                    && deviceProductBean.getDeviceSubtypeId() ==item.getDeviceSubtypeId()){
                item.setProductCode(deviceProductBean.getProductCode());
                item.setProductId(deviceProductBean.getProductId());
                return item;
            }
        }
        return null;
    }

    /*
     * 切换到手动模式
     */
    public void onManualMode(View view) {
        // Steps run in order: switch to manual mode, release the manager, stop scanning, close. If
        // a reflective call throws, the remaining steps are skipped after the trace is printed,
        // leaving the scan running and this screen open.
        try {
            HetNewBindSdkManager.getInstance().callManualModel();
            HetNewBindSdkManager.getInstance().release();
            HeTBindApi.getInstance().getBindApi().stopScan();
            this.closeActivity();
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
     * Count of demo entries already added by tickRunnable.
     */
    int clickCount;

   /**
    * Main-looper handler, so tickRunnable touches the radar view on the UI thread.
    */
   private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        HetNewBindSdkManager.getInstance().release();

        HeTBindApi.getInstance().getBindApi().stopScan();
        Logc.log("uu=== " + "BindMainActivity.onDestroy");
    }

    @Override
    protected void onLoginoutListener(ApiResult apiResult) {
        super.onLoginoutListener(apiResult);
    }


    /**
     * 演示数据：每秒向雷达添加一个条目，共16个
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run reposts itself before adding an entry, giving one entry per second. Runs
            // with counts 0 through 15 add entries, and the run at 16 removes pending callbacks
            // instead of reposting.
            if(clickCount>= 16){
                handler.removeCallbacks(tickRunnable);
            }else{
                handler.postDelayed(tickRunnable,1000);

                Info e0 = new Info();
                e0.setTitle(clickCount + "香薰机香薰机");
                e0.setHint("ABCD");
                radarView.addInfo(e0);

                clickCount++;
            }

        }
    };
}
