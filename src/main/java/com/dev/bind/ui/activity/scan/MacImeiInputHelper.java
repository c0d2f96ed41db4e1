/*
 * Drives the manual MAC or IMEI entry area of a bind activity. The connect button is enabled only
 * while the typed text passes MacAndImeiUtil or the product's service filter. On a tap, the text
 * is written into the product bean and copied into a ModuleBean attached to that bean; the
 * activity then jumps to ScanAndBindActivity and finishes. The service filter is looked up once by
 * product ID in the constructor and is shared by the watcher and the click handler.
 */
package com.dev.bind.ui.activity.scan;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.ScanAndBindActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.api.service.filter.ServiceFilter;
import com.calsalio.module.bean.ModuleBean;

public class MacImeiInputHelper {
    private BaseBindActivity activity;
    private DevProductBean productBean;
    private EditText macImeiInput;
    private View container;
    private Button connectButton;
    private ServiceFilter productService;

    private String pendingCode;
    private String pendingImei;

    public MacImeiInputHelper(BaseBindActivity activity, DevProductBean productBean) {
        this.activity = activity;
        this.productBean = productBean;
        if (null != productBean) {
            this.productService = (ServiceFilter) ProServiceApi.getService(productBean.getProductId());
        }
        initViews();
    }

    private void initViews() {
        container = activity.findViewById(R.id.macimei_id);
        macImeiInput = (EditText) activity.findViewById(R.id.macandimei);
        connectButton = (Button) activity.findViewById(R.id.go_conn_ap);
        // Starts disabled because the field begins empty; the watcher below enables it.
        connectButton.setEnabled(false);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = macImeiInput.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                } else {
                    // The length decides the field: 12 characters are stored as the MAC and 15 as
                    // the IMEI. A 14-character code that the service filter accepts sets neither
                    // here and is stored as the IMEI further down.
                    if (text.length() == 12) {
                        productBean.setDeviceMacAddr(text);
                    }
                    if (text.length() == 15) {
                        productBean.setImei(text);
                    }
                    // Built before the service check below, so an IMEI set there is stored on
                    // productBean and on this ModuleBean as well.
                    ModuleBean<Object, Object> mb = new ModuleBean<>();
                    mb.setModuleId(productBean.getModuleId());
                    mb.setBindType(productBean.getBindType());
                    mb.setDevMacAddr(productBean.getDeviceMacAddr());
                    mb.setProductId(productBean.getProductId());
                    mb.setImei(productBean.getImei());

                    if (productService != null) {
                        if (productService.accept(text)) {
                            productBean.setImei(text);
                            mb.setImei(text);
                        }

                    }
                    // The bean carries the ModuleBean to the next activity. Calling finish removes
                    // this screen from the back stack.
                    productBean.setData(mb);

                    activity.jumpWithProduct(ScanAndBindActivity.class, productBean);
                    activity.finish();

                }


            }
        });

        macImeiInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text always disables the button and returns before the service check.
                if (TextUtils.isEmpty(s)) {
                    connectButton.setEnabled(false);
                    return;
                } else if (MacAndImeiUtil.isMacOrImei(s.toString())) {
                    connectButton.setEnabled(true);
                } else {
                    connectButton.setEnabled(false);
                }

                // The service filter can only turn the button on. Text that MacAndImeiUtil rejects
                // but the filter accepts still enables it, and a rejection by the filter never
                // disables a valid MAC or IMEI.
                if (null != productService) {
                    if (productService.accept(s.toString())) {
                        connectButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * These only toggle the container's visibility; the watcher and the button stay active in both
     * states.
     */
    public void showView() {
        container.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        container.setVisibility(View.GONE);
    }
}
