/*
 * Defines the two sides of the device list screen. The view receives device data and refresh or
 * paging state, and the presenter exposes loading, refresh, paging and post-bind reload.
 */
package com.calsalio.agriculture.device.contract;

import com.tortanex.arouter.bean.AgricultureDeviceBean;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.basic.model.DeviceBean;

import java.util.List;

public interface DeviceListContract {
  interface View2 extends BaseView2 {

    void update(List<AgricultureDeviceBean> deviceData);

    void enableLoadMore(boolean isEnable);

    void finishRefreshing();

    void showEmptyState();
  }

  abstract class Presenter extends BasePresenter<View2> {

    /**
     * isReload true resets to page 1 and shows loading.
     */
    public abstract void loadDevices(boolean isReload);

    public abstract void refresh();

    public abstract void loadMore();

    public abstract void onDeviceBound(DeviceBean deviceBean);
  }
}
