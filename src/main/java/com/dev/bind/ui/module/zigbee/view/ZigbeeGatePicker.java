/*
 * Shows a dialog of the user's ZigBee gateways and passes the chosen online gateway to a callback.
 * loadGateList fetches the bound device list and splits it into gateways (product id registered in
 * ZigbeeProducts) and module-190 devices, caching both in fields. showGatePicker stores the
 * callback, then either loads the list on first use behind a loading indicator or reuses the
 * cache, converts the gateways to dialog items and shows the dialog. A pick in the dialog goes to
 * onGateSelected, which wraps the gateway, the cached module-190 devices and the picked item into
 * a ZigbeeSubBean for the callback.
 */
package com.dev.bind.ui.module.zigbee.view;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.dialog.ProductSelectListener;
import com.dev.bind.ui.activity.dialog.ScanResultDialog;
import com.dev.bind.ui.module.zigbee.ZigbeeProducts;
import com.dev.bind.ui.module.zigbee.ZigbeeTester;
import com.dev.bind.ui.module.zigbee.bean.ZigbeeSubBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.library.view.IShowLoading;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.InterceptorCallback;
import com.calsalio.sdk.LibraryService;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ZigbeeGatePicker {
    private Context context;
    /**
     * Set only when the context is an Activity; the loading indicator is shown and hidden only in
     * that case.
     */
    private Activity activity = null;
    private ScanResultDialog gateDialog;

    /**
     * Null until a load returns a non-empty device list; after that it can still be empty when
     * none of those devices is a registered gateway, and null is what makes showGatePicker fetch.
     */
    private List<DeviceBean> gateDevices;     // 当前用户绑定的zigbee网关设备
    private List<DeviceBean> zigbeeDevices;     // 当前用户绑定的moduleId为190的zigbee设备
    private InterceptorCallback resultCallback; // 选择结果回调

    public ZigbeeGatePicker(Context c) {
        context = c;
        if (context instanceof Activity) {
            activity = (Activity) c;
        }
        gateDialog = new ScanResultDialog(context);
        // Dialog item clicks go to onGateSelected, which ignores them until showGatePicker has set
        // resultCallback.
        gateDialog.setOnPopItemClickListener(new ProductSelectListener() {
            @Override
            public void onProductSelected(DevProductBean p) {
                onGateSelected(p);
            }
        });
    }

    private void loadGateList(final Action1<List<DeviceBean>> onSuccess, final Action1<Throwable> onError) {
        BindHttpApi.getInstance().getDeviceListByVersion("1.2").subscribe(new Action1<ApiResult<List<DeviceBean>>>() {
            @Override
            public void call(ApiResult<List<DeviceBean>> apiResult) {
                // onSuccess receives null for a null result, a non-zero code or an empty device
                // list, and in those cases the cached fields keep their previous values.
                if (apiResult == null) {
                    if (onSuccess != null) {
                        onSuccess.call(null);
                    }
                    return;
                }

                if (apiResult.getCode() != 0) {
                    Logc.debug("init:" + apiResult.toString());
                    if (onSuccess != null) {
                        onSuccess.call(null);
                    }
                    return;
                }

                List<DeviceBean> devs = apiResult.getData();
                if (devs == null || devs.isEmpty()) {
                    if (onSuccess != null) {
                        onSuccess.call(null);
                    }
                    return;
                }

                // Both lists are rebuilt from scratch on each successful load, so a refresh
                // replaces earlier results; a device lands in both lists when its product id is
                // registered and its module id is 190.
                gateDevices = new ArrayList<>();
                zigbeeDevices = new ArrayList<>();
                for (DeviceBean bean : devs) {
                    if (ZigbeeProducts.containsProduct(bean.getProductId())) {
                        gateDevices.add(bean);
                    }
                    if (bean.getModuleId() == 190) {
                        zigbeeDevices.add(bean);
                    }
                }
                if (onSuccess != null) {
                    // Only the gateways are passed on; the module-190 list stays in its field for
                    // onGateSelected.
                    onSuccess.call(gateDevices);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // onError is called even with a null throwable; the stack trace is printed only
                // when one exists.
                if (onError != null) {
                    onError.call(throwable);
                }
                if (throwable == null) {
                    return;
                }
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Ignores picks made before a callback is set and items whose data is not a DeviceBean; items
     * built by convertToProducts always carry their DeviceBean in data.
     */
    private void onGateSelected(DevProductBean bean) {
        if (resultCallback != null) {
            Object data = bean.getData();
            if (data == null || !(data instanceof DeviceBean)) {
                return;
            }
            DeviceBean gate = (DeviceBean) data;
            // Only online status 1 proceeds; any other status shows a toast and the callback is
            // not called.
            if (gate.getOnlineStatus() == 1) {
                // Uses the module-190 list from the latest load, alongside the gateway and the
                // picked dialog item.
                resultCallback.onResultCallback(new ZigbeeSubBean(gate, zigbeeDevices, bean));
            } else {
                Toast.makeText(context, context.getString(R.string.zig_dev_online_txt), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the identity and display fields of each device into a new DevProductBean, takes its
     * create time from the bind time, and keeps the device itself in data so onGateSelected can
     * recover it.
     */
    private List<DevProductBean> convertToProducts(List<DeviceBean> newDevs) {
        List<DevProductBean> list = new ArrayList<>();
        for (DeviceBean b : newDevs) {
            DevProductBean p = new DevProductBean();
            p.setProductId(b.getProductId());// 产品 id
            p.setDeviceTypeId(b.getDeviceTypeId());// 设备类型 id
            p.setDeviceSubtypeId(b.getDeviceSubtypeId());// 设备子类型 id
            p.setProductIcon(b.getProductIcon());// 产品图片
            p.setProductCode(b.getProductCode());// 产品代码
            p.setBindType(b.getBindType());
            p.setModuleId(b.getModuleId());
            p.setCreateTime(b.getBindTime());
            p.setDeviceMacAddr(b.getMacAddress());
            p.setDeviceId(b.getDeviceId());
            p.setProductName(b.getProductName());  // 产品名称

            p.setData(b);
            list.add(p);
        }
        return list;
    }

    /**
     * 刷新当前zigbee网关列表
     */
    public void refresh() {
        // Reloads both cached lists with no loading indicator and no user feedback; an
        // unsuccessful load leaves the previous cache in place.
        loadGateList(null, null);
    }

    /**
     * The callback is replaced on every call, so only the latest caller receives the pick.
     */
    public void showGatePicker(InterceptorCallback callback) {
        resultCallback = callback;
        // A fetch happens only while no non-empty device list has been loaded; after that, calls
        // reuse the cached gateways without contacting the server.
        if (gateDevices == null) {
            final IShowLoading loadingView = LibraryService.getOrCreateInstance(IShowLoading.class);
            if (activity != null && loadingView != null) {
                loadingView.showLoading(activity, context.getString(R.string.get_zig_gate_list_txt));
            }
            loadGateList(new Action1<List<DeviceBean>>() {
                @Override
                public void call(List<DeviceBean> data) {
                    if (activity != null && loadingView != null) {
                        loadingView.hideLoading();
                    }
                    // Null here covers every unsuccessful load case in loadGateList, and the
                    // dialog is not shown.
                    if (data == null) {
                        Toast.makeText(context, R.string.no_zig_gate_txt, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Empty means the device list had no registered gateway; only with debugging
                    // on is a sample gateway appended so the dialog can still open.
                    if (data.isEmpty()) {
                        Toast.makeText(context, R.string.no_zig_gate_txt, Toast.LENGTH_SHORT).show();

                        // 调试代码，自定义网关设备
                        if (!ZigbeeTester.debugEnabled) {
                            return;
                        }
                        DeviceBean d = new DeviceBean();
                        d.setProductId(7711);
                        d.setDeviceTypeId(22);
                        d.setDeviceSubtypeId(4);
                        d.setProductIcon("http://fileserver.example:8080/group1/M01/E4/01/Cvtlhl14uGOAAYo5AATDY881CEc6292493");
                        d.setProductCode("三键B开关-ZigBee3.0");
                        d.setBindType(8);
                        d.setModuleId(190);
                        d.setBindTime("1562122416000");
                        d.setMacAddress("AABBCC4455AA");
                        d.setProductName("三键B开关-ZigBee3.0");
                        d.setDeviceId("7987CBF499E992E3145F329B5B976487");
                        // The sample is appended to the cached list, so it also appears on later
                        // calls.
                        gateDevices.add(d);
                    }
                    // data and gateDevices are the same list here, so the dialog items include any
                    // sample gateway.
                    gateDialog.setProducts(convertToProducts(gateDevices));
                    gateDialog.show();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A load error only hides the indicator; no toast or dialog follows.
                    if (activity != null && loadingView != null) {
                        loadingView.hideLoading();
                    }
                    if (throwable == null) {
                        return;
                    }
                    throwable.printStackTrace();
                }
            });
            // Returns at once; the dialog appears later from the success callback.
            return;
        }
        // A cached but empty list gets the same toast and debug fallback as an empty fresh load.
        if (gateDevices.isEmpty()) {
            Toast.makeText(context, R.string.no_zig_gate_txt, Toast.LENGTH_SHORT).show();
            // 调试代码，自定义网关设备
            if (!ZigbeeTester.debugEnabled) {
                return;
            }
            DeviceBean d = new DeviceBean();
            d.setProductId(7711);
            d.setDeviceTypeId(22);
            d.setDeviceSubtypeId(4);
            d.setProductIcon("http://fileserver.example:8080/group1/M01/E4/01/Cvtlhl14uGOAAYo5AATDY881CEc6292493");
            d.setProductCode("三键B开关-ZigBee3.0");
            d.setBindType(8);
            d.setModuleId(190);
            d.setBindTime("1562122416000");
            d.setMacAddress("AABBCC4455AA");
            d.setProductName("三键B开关-ZigBee3.0");
            d.setDeviceId("7987CBF499E992E3145F329B5B976487");
            gateDevices.add(d);
        }
        List<DevProductBean> gates = convertToProducts(gateDevices);
        gateDialog.setProducts(gates);
        gateDialog.show();
    }
}
