/*
 * Shows the user's farm devices in a two-column grid with pull-to-refresh and load-more, and lets
 * the user add a device. The activity only forwards user actions to DeviceListPresenter. That
 * presenter does the loading and paging, then calls back update, enableLoadMore, finishRefreshing
 * and the loading-view methods. Every resume reloads from page 1. A successful bind from the add
 * button also triggers a full reload through the presenter.
 */
package com.calsalio.agriculture.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.arouter.bean.AgricultureDeviceBean;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.R;
import com.calsalio.agriculture.device.adapter.DeviceAdapter;
import com.calsalio.agriculture.device.contract.DeviceListContract;
import com.calsalio.agriculture.device.presenter.DeviceListPresenter;
import com.calsalio.agriculture.manager.DeviceManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.library.pairing.DevBindHelper;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the view half of DeviceListContract, and createPresenter supplies the presenter it
 * talks to.
 */
public class DeviceListActivity extends BaseMvpActivity<DeviceListContract.View2, DeviceListPresenter>
  implements DeviceListContract.View2 {


  private RecyclerView recyclerView;

  private DeviceAdapter adapter;
  private SmartRefreshLayout refreshLayout;
  private View emptyView;

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_device_list_layout;
  }

  @Override
  protected void initTitleView(TitleView titleView) {
    titleView.setTitleText("设备列表");
  }

  @Override
  protected void initView(View contentView) {
    super.initView(contentView);

    refreshLayout = contentView.findViewById(R.id.smart_refresh);
    // Load-more starts enabled. The presenter turns it off when a server page returns fewer than
    // 20 items, and the refresh listener turns it back on.
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setEnableRefresh(true);

    recyclerView = contentView.findViewById(R.id.device_list);
    // The span count of 2 lays devices out two per row.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    adapter = new DeviceAdapter(getContext());
    recyclerView.setAdapter(adapter);
    // Must run after adapter and refreshLayout are assigned, because it registers listeners on
    // both and would hit null otherwise.
    initListener();

    contentView.findViewById(R.id.add_device_btn).setOnClickListener(v -> bindDevice());
    emptyView = contentView.findViewById(R.id.empty_view_container);
    TextView noDataTip = emptyView.findViewById(R.id.no_data_tip);
    noDataTip.setText("暂无设备");
  }

  private void initListener() {
    adapter.setOnItemClickListener(new DeviceAdapter.OnItemClickListener() {
      @Override
      public void onDeviceClick(AgricultureDeviceBean bean) {
        DeviceManager.openDevice(getContext(), bean);
      }
    });

    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
        // Refresh restarts at page 1. Load-more is re-enabled because an earlier short page may
        // have disabled it.
        mPresenter.refresh();
        DeviceListActivity.this.refreshLayout.setEnableLoadMore(true);
      }
    });


    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull @NotNull RefreshLayout refreshLayout) {
        // The presenter advances its page index before fetching, so each pull requests the next
        // page.
        mPresenter.loadMore();
      }
    });
  }


  @Override
  protected void onResume() {
    super.onResume();
    // Each resume, including returning from a device screen, reloads page 1 and shows the loading
    // view.
    mPresenter.loadDevices(true);
  }

  /**
   * Keeps exactly one of the empty view and the list visible.
   */
  private void showEmptyView(boolean show) {
    emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, DeviceListActivity.class);
    context.startActivity(intent);
  }

  private void bindDevice() {
    // If no bind helper can be obtained, the add button silently does nothing.
    DevBindHelper devBindHelper = LibraryService.getOrCreateInstance(DevBindHelper.class);
    if (devBindHelper == null) {
      return;
    }
    devBindHelper.unbindDevice(this, new OnDevBindListener<DeviceBean>() {
      @Override
      public void onDevBindFailed(Exception e) {
        showShortToast("绑定失败");
        Logc.debug("[仅测试有]绑定失败 " + e.getMessage());
      }

      @Override
      public void onDevBindSucess(DeviceBean deviceBean) {
        Logc.debug("[仅测试有]绑定成功 " + deviceBean.getProductName());
        showShortToast("绑定成功");
        QrCodeSDK.getInstance().setResultListener(null);
        // The presenter answers with loadDevices(true), which resets to page 1, so the new device
        // appears after a full reload.
        getPresenter().onDeviceBound(deviceBean);
      }
    });
  }

  @Override
  protected DeviceListPresenter createPresenter() {
    return new DeviceListPresenter();
  }

  @Override
  public void update(List<AgricultureDeviceBean> deviceData) {
    // For null or empty data, the empty view is shown and the adapter keeps its previous items
    // rather than being cleared.
    if (deviceData == null || deviceData.isEmpty()) {
      showEmptyView(true);
      return;
    }
    showEmptyView(false);
    if (adapter != null) {
      adapter.setDevices(deviceData);
    }
  }

  @Override
  public void enableLoadMore(boolean isEnable) {
    refreshLayout.setEnableLoadMore(isEnable);
  }

  @Override
  public void finishRefreshing() {
    // Both indicators are ended because the presenter uses this one callback after refresh and
    // after load-more alike.
    refreshLayout.finishRefresh();
    refreshLayout.finishLoadMore();
  }

  @Override
  public void showEmptyState() {
    if (adapter != null) {
      // Decides from what the adapter currently holds, so a failed reload after earlier success
      // keeps the list visible.
      showEmptyView(adapter.getItemCount() <= 0);
    } else {
      showEmptyView(true);
    }
  }
}
