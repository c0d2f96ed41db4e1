package com.calsalio.agriculture.device.presenter;

import com.tortanex.arouter.bean.AgricultureDeviceBean;
import com.calsalio.agriculture.device.contract.DeviceListContract;
import com.calsalio.agriculture.device.model.DeviceModel;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Builds the list by joining bound devices, filtered by productIds, with one catalogue page,
 * filtered by pagedProductIds. It keeps the accumulated result in devices.
 */
public class DeviceListPresenter extends DeviceListContract.Presenter {

  private Subscription subscription;
  private final static int PAGE_SIZE = 20;

  private static final String TAG = "DeviceListPresenter";

  /**
   * 分页出来的设备
   */
  private final int[] pagedProductIds = { 6924, 2430, 4994,
    11255,
    11812, 11285,
    11368, 4982,
    11814,
    11010,
    11788,
    11491 };

  /**
   * 绑定设备中保留的产品 ID
   */
  private final int[] productIds = { 6924, 2430, 4994,
    11255,
    11368, };

  private DeviceModel model;


  private int pageIndex = 1;

  private int lastPageSize;

  /**
   * 设备列表
   */

  private final List<AgricultureDeviceBean> devices = new ArrayList<>();


  /**
   * 将其转换为 农业设备
   *
   * @param bean 来自云端的设备基本信息
   * @return 将其转换为农业设备
   */
  private AgricultureDeviceBean toAgricultureDevice(DeviceBean bean) {
    AgricultureDeviceBean agricultureDeviceBean = new AgricultureDeviceBean();
    agricultureDeviceBean.setDeviceBean(bean);
    agricultureDeviceBean.setDeviceIcon(bean.getProductIcon());
    agricultureDeviceBean.setDeviceName(bean.getDeviceName());
    agricultureDeviceBean.setProductId(bean.getProductId());
    agricultureDeviceBean.setDeviceMac(bean.getMacAddress());
    agricultureDeviceBean.setMac(bean.getMacAddress());
    agricultureDeviceBean.setType(bean.getModuleType());
    agricultureDeviceBean.setTypeName(bean.getDeviceTypeName());
    return agricultureDeviceBean;

  }

  /**
   * 根据产品 ID 过滤
   *
   * @param data 原始的数据
   * @return 经过 id 过滤后的数据
   */
  private List filterByProduct(List data) {
    List devices = new ArrayList<>();
    if (data != null) {
      for (Object datum : data) {
        DeviceBean bean = (DeviceBean) datum;
        int productId = bean.getProductId();
        // If a product ID were listed twice, a matching device would be added twice, because the
        // loop does not stop at the first match.
        for (int i : productIds) {
          if (i == productId) {
            devices.add(toAgricultureDevice(bean));
          }
        }
      }
    }
    return devices;
  }

  /**
   * 将绑定的设备加入已加载的列表 然后请求当前页的设备
   *
   * @param loadedDevices 加载好的设备
   * @param pageDevices   过滤后的绑定设备
   * @return 当前页的数据
   */
  private Observable<?> appendAndLoadNext(List loadedDevices, List pageDevices) {
    if (pageIndex == 1) {
      loadedDevices.addAll(pageDevices);
    }
    return model.getDevicePage(pageIndex, PAGE_SIZE);
  }

  /**
   * 过滤分页的数据 并加入已加载的数据
   *
   * @param loaded  在这里更新 已经加载过的数据
   * @param newPage 新的页数据
   * @return 已加载的数据
   */
  private List filterPage(List loaded, PagerListBean newPage) {

    //拿到这一页的数据
    List data = newPage.getList();
    if (data == null) {
      data = new ArrayList<>();
    }
    lastPageSize = data.size();

    List dest = new ArrayList();
    //根据 pagedProductIds 进行过滤
    for (Object datum : data) {
      AgricultureDeviceBean bean = (AgricultureDeviceBean) datum;
      int productId = bean.getProductId();
      for (int i : pagedProductIds) {
        if (i == productId) {
          dest.add(bean);
        }
      }
    }
    loaded.addAll(dest);
    return loaded;
  }

  /**
   * 如果是第一页 需要重置数据
   * 然后 将数据添加到缓存中去
   *
   * @param pagedData 分页的数据
   * @return 传入的数据
   */
  private List cacheDevices(List pagedData) {
    // Page one starts a new list; later pages add to the devices already held.
    if (pageIndex == 1) {
      devices.clear();
    }
    devices.addAll(pagedData);
    return pagedData;
  }

  private void onLoadSuccess(List dest) {
    getView().hideLoadingView();
    getView().finishRefreshing();
    getView().update(devices);
    // Load-more is switched off when the server page returned fewer than PAGE_SIZE items before
    // filtering. For example, a server page of 15 items is below 20.
    if (lastPageSize < PAGE_SIZE) {
      getView().enableLoadMore(false);
    }
  }

  /**
   * On failure, paging stops and the screen keeps showing the devices already loaded.
   */
  private void onLoadError(Throwable throwable) {
    Logc.error(TAG, Logc.formatThrowable(throwable, ""));
    getView().hideLoadingView();
    getView().finishRefreshing();
    getView().enableLoadMore(false);
    getView().update(devices);
  }

  @Override
  public void loadDevices(boolean showLoading) {
    // Only the latest load stays subscribed, so an older response cannot arrive late and mix into
    // the list.
    SubscriptionHelper.unsubscribe(subscription);
    if (showLoading) {
      pageIndex = 1;
      getView().showLoadingView();
    }

    // Each run collects its bound devices and page results here; onLoadSuccess receives this list,
    // not the cached devices.
    List outResult = new ArrayList();

    subscription = model.getBoundDevices()
      .map(boundDevice -> filterByProduct(boundDevice))
      .flatMap(loadDevices -> appendAndLoadNext(outResult, loadDevices))
      .map(pagedData -> appendPage(outResult, (PagerListBean) pagedData))
      .map(dest -> storeDevices(dest))
      .subscribe(dest -> onLoadSuccess(dest), throwable -> onLoadError(throwable));


  }


  @Override
  public void refresh() {
    // This path does not show the loading view; finishRefreshing ends the pull animation instead.
    pageIndex = 1;
    loadDevices(false);
  }

  @Override
  public void loadMore() {
    // Moves to the next page before loading. Bound devices are fetched again but only appended
    // on the first page.
    pageIndex++;
    loadDevices(false);
  }

  @Override
  public void destroy() {
    SubscriptionHelper.unsubscribe(subscription);
  }

  /**
   * The model is created here, so every load call assumes init has already run.
   */
  @Override
  public void init() {
    model = new DeviceModel();
  }

  public List appendPage(List loadedDevice, PagerListBean pagedData) {
    filterPage(loadedDevice, pagedData);
    return loadedDevice;
  }

  public List storeDevices(List dest) {
    cacheDevices(dest);
    return dest;
  }

  @Override
  public void onDeviceBound(DeviceBean deviceBean) {
    // Reloads from page one with the loading view, so the new device appears.
    loadDevices(true);

  }
}
