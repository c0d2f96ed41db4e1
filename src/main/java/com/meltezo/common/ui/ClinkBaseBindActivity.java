/*
 * Lays out the shared frame for the Clink bind screens: the layout id a subclass returns from
 * getLayoutId is passed on to HetBaseActivity through the getActivityLayoutId override. Once
 * initUI and initData run, the top bar field and the bind bean are both set. The bean stays a
 * fresh empty instance unless the intent carries one of the right type, so subclasses never see
 * null there. The top bar helpers do nothing when the layout has no tophead view.
 */
package com.meltezo.common.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.meltezo.common.R;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.ui.sdk.CommonTopBar;

/**
 * Base of the Clink screens (device list, settings, MAC/IMEI and QR guide bind pages): sets the
 * layout, reads the product handed over under "DevProductBean", binds the top bar, then runs
 * initView, initUI and initData in that order.
 */
public abstract class ClinkBaseBindActivity extends HetBaseActivity {

    /** Intent extra key of the ClinkTempDeviceBean the interceptors pass to the bind pages. */
    public static final String DEV_PRODUCT_BEAN = "DevProductBean";

    /** Permissions asked before a QR scan. */
    protected String[] permissions = {Manifest.permission.CAMERA};

    /** Module and product of the bind in progress; empty when the page was opened without one. */
    protected ClinkTempDeviceBean clinkTempDeviceBean = new ClinkTempDeviceBean();

    protected CommonTopBar tophead;

    public abstract int getLayoutId();

    protected abstract void initUI();

    protected abstract void initData();

    @Override
    protected int getActivityLayoutId() {
        return getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any of three cases leaves the default bean in place: no intent, no extras, or a value of
        // another type under the key.
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null && extras.getSerializable(DEV_PRODUCT_BEAN) instanceof ClinkTempDeviceBean) {
            clinkTempDeviceBean = (ClinkTempDeviceBean) extras.getSerializable(DEV_PRODUCT_BEAN);
        }
        // initView must come first, because initUI and initData rely on tophead being looked up
        // and the back button being wired.
        initView();
        initUI();
        initData();
    }

    public void initView() {
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button of the top bar ends the screen through closeActivity of the base
                // class.
                closeActivity();
            }
        });
    }

    protected void setTopTitle(String title) {
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    protected void setRightIcon(int iconId, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setRightIcon(iconId, listener);
        }
    }

    protected void setLeftClick(View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setLeftClick(listener);
        }
    }

    public void showLoading(String msg) {
        showNetLoading(msg);
    }

    public void hideLoading() {
        hideNetLoading();
    }
}
