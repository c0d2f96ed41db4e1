/*
 * Navigation screen that lists the products of all device types in a pull-to-refresh list; tapping
 * one passes it to DeviceBindPresenter, and the top-right icon opens the one-shot QR scanner after
 * the camera permission check. Pull-to-refresh and the reload button both call loadDevices, which
 * asks BindDataSDK for a remote fetch and routes the answer to onDevicesLoaded or onDevicesError.
 * Both handlers stop the refresh animation, then either flatten the products into productList or
 * show the empty view. onStart shows the refresh animation and posts a 5-second task that stops
 * it, and onDestroy removes that task.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.DeviceBindPresenter;
import com.dev.bind.ui.activity.product.SimpleProductAdapter;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.BindDataSDK;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.module.util.Logc;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 导航页
 */
public class SimpleMainActivity extends BaseBindActivity {

    private View contentView;
    private View emptyView;
    private Button reloadButton;
    private SimpleProductAdapter adapter;
    /**
     * The same instance is given to the adapter in initRecyclerView and again after each load; it
     * is cleared and refilled in place, never replaced.
     */
    private List<DevProductBean> productList = new ArrayList<DevProductBean>();
    private TextView emptyText;
    private XRecyclerView recyclerView;
    private DeviceBindPresenter presenter;
    /**
     * Bound to the main looper so the delayed load-more completion and the refresh timeout run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the timeout posted by the latest onStart, so onDestroy can remove only that one.
     */
    private Runnable refreshTimeoutTask; // 声明一个Runnable变量

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.indexbindactivity_title_name));
        setRightIcon(R.mipmap.qr_code_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转到扫描二维码页面
                startQrScan(v);
            }
        });
        // showEmptyState and the load callbacks use the views looked up below, so these lookups
        // must finish before any load result arrives.
        initRecyclerView();
        emptyView = findViewById(R.id.nodata_view);
        emptyText = (TextView) findViewById(R.id.nodata_text);
        reloadButton = (Button) findViewById(R.id.reload_btn);
        contentView = findViewById(R.id.simple_main_view);

        reloadButton.setOnClickListener(v -> onReloadClick(v));

        // 初始化presenter
        presenter = new DeviceBindPresenter(this);
        presenter.startQrScan();
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_main;
    }

    private void onReloadClick(View v) {
        loadDevices();
    }

    private void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
            // Uses the once variant of the scanner, unlike SearchActivity's startScan; the
            // trailing false is passed through as is.
            QrCodeScanActivity.startScanOnce(selfActivity, new OnQrScanListener() {
                @Override
                public boolean onQrResult(String result) {
                    return QrCodeSDK.getInstance().processResult(result);
                }
            }, false);
        } else {
            Logc.error("@@@@@@@@@@@@@相机权限:申请失败");
        }
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.simple_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleProductAdapter(mContext, R.layout.simple_main_item);
        adapter.setListAll(productList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, data, position) -> onProductItemClick(view, data, position));

        // 下拉刷新view
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((RefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }

        setupLoadingListener();
    }

    private void setupLoadingListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                loadDevices();
            }

            @Override
            public void onLoadMore() {
                // There is no paged data source, so load-more just reports completion after 1000
                // ms; load-more is also disabled below.
                handler.postDelayed(()->finishLoadMore(),1000);
            }
        });
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void finishLoadMore() {
        recyclerView.loadMoreComplete();
    }

    private void onProductItemClick(View v, Object data, int position) {
        // Click data is untyped; null and any value other than DevProductBean are ignored.
        if (data == null) {
            return;
        }

        if (data instanceof DevProductBean) {
            DevProductBean devProductBean = (DevProductBean) data;
            presenter.onDeviceSelected(devProductBean);
        }
    }

    private void startQrScan(final View v) {
        // From API 23 the scanner opens only after the runtime camera grant; older versions open
        // it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA)
                    .subscribe(aBoolean -> onCameraPermissionResult(aBoolean));
        } else {
            QrCodeScanActivity.startScanOnce(selfActivity, new OnQrScanListener() {
                @Override
                public boolean onQrResult(String result) {
                    return QrCodeSDK.getInstance().processResult(result);
                }
            }, false);
        }
    }

    private void loadDevices() {
        // Success and failure are both handled on this activity, in onDevicesLoaded and
        // onDevicesError.
        BindDataSDK.getInstance().fetchDevicesRemote(result -> onDevicesLoaded(result), error -> onDevicesError(error));
    }

    private void onDevicesLoaded(ApiResult<DevAllBean> result) {
        // 停止刷新和停止刷新动画
        stopRefreshing();
        // A non-zero code is an API failure. The text is set after showEmptyState because that
        // method sets index_no_data, which api_warm_txt must replace.
        if (result.getCode() != 0) {
            showEmptyState(true);
            emptyText.setText(R.string.api_warm_txt);
            return;
        }

        // A successful reply with null data or a null type list leaves the current list and
        // visibility unchanged.
        if (result.getData() != null && result.getData().getDeviceTypeVos() != null) {
            populateProducts(result.getData());
        }
    }

    private void onDevicesError(Throwable throwable) {
        // Errors are only printed, and emptyText keeps the index_no_data text set by
        // showEmptyState.
        throwable.printStackTrace();
        stopRefreshing();
        showEmptyState(true);
    }

    private void stopRefreshing() {
        // Guards calls that arrive before initRecyclerView has assigned the list.
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }

    private void populateProducts(DevAllBean devAllBean) {
        if (devAllBean == null) {
            return;
        }

        List<DevTypeIdBean> devTypeIdBeanList = devAllBean.getDeviceTypeVos();
        // Returns before clearing, so an empty or null reply keeps the previously shown products.
        if (devTypeIdBeanList == null || devTypeIdBeanList.isEmpty()) {
            return;
        }

        // 把各设备类型下的产品汇总成adapter使用的列表
        productList.clear();
        for (DevTypeIdBean devType : devTypeIdBeanList) {
            if (devType.getDeviceTypeId() == 0) {
                // 跳过类型id为0的数据
                continue;
            }

            List<DevProductBean> products = devType.getProduct();
            if (products == null || products.isEmpty()) {
                continue;
            }
            productList.addAll(products);
        }
        adapter.setListAll(productList);
        // An empty result after filtering never calls showEmptyState(true), so the views keep
        // their previous visibility.
        if (!productList.isEmpty()) {
            showEmptyState(false);
        }
    }

    private void showEmptyState(boolean show) {
        if (show) {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.index_no_data);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refreshTimeoutTask is null when onStart never ran.
        if (handler != null && refreshTimeoutTask != null) {
            handler.removeCallbacks(refreshTimeoutTask); // 移除回调任务
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 显示刷新动画
        if (recyclerView != null) {
            recyclerView.setRefreshing(true);
        }

        // 设置5秒后的回调
        refreshTimeoutTask = () -> stopRefreshing();
        handler.postDelayed(refreshTimeoutTask, 5000 /* 5秒 */);
    }
}
