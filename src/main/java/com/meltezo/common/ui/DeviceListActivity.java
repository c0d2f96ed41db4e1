/*
 * Shows the signed-in user's devices from DeviceApi in a pull-to-refresh list and lets the user
 * open, bind or delete them. Tapping a device opens the app's own page through ClinkSDK if one is
 * registered; otherwise it waits for an H5 package fetched by HetH5SdkManager, whose result
 * arrives as an RxManage event keyed by product id, and picks an H5 page from product, module and
 * device type. Deleting asks for confirmation, runs an optional per-product unbind hook, then
 * unshares or unbinds on the server and reloads the list. A missing-authorization error triggers a
 * silent re-login with cached credentials.
 */
package com.meltezo.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.R;
import com.meltezo.common.manager.UnbindHookManager;
import com.meltezo.common.ui.adpter.AdapterDeviceList;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.login.LoginCache;
import com.calsalio.basic.data.api.login.model.LoginInfo;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;
import com.calsalio.h5.sdk.ui.H5ComGatewayActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComZigbeeControlActivity;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.library.pairing.DevBindHelper;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.log.Logc;
import com.calsalio.mattressh5devs.MattressOldH5Activity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.sdk.LibraryService;

import java.io.File;
import java.util.List;

import rx.functions.Action1;

/**
 * Pull-to-refresh calls back through LoadingListener, and adapter item clicks arrive through
 * onItemClick; both paths end in getDeviceList or gotoNext.
 */
public class DeviceListActivity extends ClinkBaseBindActivity
    implements
        XRecyclerView.LoadingListener,
        RecyclerItemListeners.OnItemLongClickListener<DeviceBean> {
  /**
   * Set in initUI; the list-request callbacks call refreshComplete on it, so it must be assigned
   * before any response arrives.
   */
  private SwipeMenuRecyclerView mRecyclerView;
  /**
   * Stays null until initRecyclerView runs, and a list response received before then is dropped by
   * the null check in getDeviceList.
   */
  private AdapterDeviceList deviceListAdpter;
  /**
   * Not assigned here; initRecyclerView attaches it only if it is already set when that method
   * runs.
   */
  protected RecyclerItemListeners.OnItemSwipeDeleteListener<DeviceBean<?, ?>>
      onItemLongClickListener;
  private static final String TAG = "DeviceListActivity";

  @Override
  public int getLayoutId() {
    return R.layout.activity_clink_device_list_activty;
  }

  @Override
  protected void initData() {
    getDeviceList();
  }

  @Override
  protected void initUI() {
    setTopTitle("设备列表");
    tophead.setRightText(
        "绑定",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A successful bind puts the list into its refreshing state so the new device can
            // load.
            gotoBindV4(DeviceListActivity.this);
          }
        });
    // The settings icon appears only when AppManager.SHOW_SETTINGS is true.
    if (AppManager.SHOW_SETTINGS) {
      setRightIcon(
          R.mipmap.setting,
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(DeviceListActivity.this, SettingActivity.class);
              startActivity(intent);
            }
          });
    }
    mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.device_list_recyclerview);
    // Must follow the findViewById above, because initRecyclerView configures mRecyclerView.
    initRecyclerView();
  }

  @Override
  public void initView() {
    super.initView();
  }

  @Override
  public void onLoadMore() {
    // Reloads the whole list rather than a next page, because the list has no paging.
    getDeviceList();
  }

  @Override
  protected void onLoginoutListener(final String message) {
    Logc.error("device list", message);
    final LoginInfo info = LoginCache.getInstance().get();
    if (info == null) {
      tips(message);
      finish();
      return;
    }
    final String username = info.getUsername();
    final String password = info.getPassword();
    if (TextUtils.isEmpty(username)) {
      tips("username is empty.");
    }
    if (TextUtils.isEmpty(password)) {
      tips("password is empty");
    }

    Api.getInstance()
        .login(username, password)
        .subscribe(
            new Action1<AuthModel>() {
              @Override
              public void call(AuthModel auth) {
                // A null AuthModel keeps the current token, but the credentials are still saved
                // and the list is still reloaded.
                if (auth != null) {
                  TokenManager.getInstance().setAuthModel(auth);
                }
                LoginCache.getInstance().save(username, password);
                onRefresh();
              }
            },
            new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                tips(message);
                finish();
              }
            });
  }

  @Override
  protected void onPause() {
    super.onPause();
    // getClass() reports a subclass under its own name instead of this class's.
    Hetlogmanager.getInstance().onPause(getClass().getName());
  }

  @Override
  public void onRefresh() {
    getDeviceList();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Hetlogmanager.getInstance().onResume(getClass().getName());
  }

  @Override
  public void onItemClick(View view, DeviceBean deviceBean, int position) {
    gotoNext(deviceBean);
  }

  private void gotoNext(final DeviceBean data) {
    // 判断App是否有自定义页面
    if (ClinkSDK.getInstance().hasCustomPage(data.getProductId())) {
      ClinkSDK.getInstance().startDeviceControlPage(this, data);
      return;
    }
    // Unregistering first keeps repeated taps on the same product from stacking success handlers
    // on one key.
    RxManage.getInstance().unregister("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + data.getProductId());
    // Both handlers are registered before getH5Plug below, so the result event already has a
    // receiver when it is posted.
    RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + data.getProductId(), new Action1<Object>() {
      @Override
      public void call(Object bean) {
        H5DevicePageMessBean h5DevicePageMessBean = (H5DevicePageMessBean) bean;
        // A null payload is ignored, and no page opens.
        if (h5DevicePageMessBean == null) {
          return;
        }
        String h5version = h5DevicePageMessBean.getLibVersion();
        String h5LocalPathUrl = h5DevicePageMessBean.getH5LocalPathUrl();
        h5LocalPathUrl.replaceAll("/4972", "");
        String mOpenUrl = Uri.fromFile(new File(h5LocalPathUrl)).toString() + "/index.html";
        Logc.debug("==== " + mOpenUrl);
        H5PackParamBean mH5PackParamBean = new H5PackParamBean();
        mH5PackParamBean.setDeviceBean(data);
        mH5PackParamBean.setH5OpenUrl(mOpenUrl);

        // 判断App是否需要自定义页面
        if (ClinkSDK.getInstance().isNeedCustomPage(data.getProductId())) {
          ClinkSDK.getInstance().startPage(DeviceListActivity.this, mH5PackParamBean);
        } else if (data.getProductId() == 4760) {
          H5ComGatewayActivity.start(DeviceListActivity.this, mH5PackParamBean);
        } else {
          // 根据H5包版本和设备类型打开对应的页面
          if (TextUtils.isEmpty(h5version)) {
            if (AppManager.isProductSleepLamp(data)) {
              H5ComWifiControlActivity.openWifiControl(DeviceListActivity.this, mH5PackParamBean);
            } else {
              Logc.warn(TAG, "H5IndexActivity is not support!");
              H5ComWifiControlActivity.openWifiControl(DeviceListActivity.this, mH5PackParamBean);
            }
          } else {
            // Module type 2 opens MattressOldH5Activity for device type 6 with subtype 1 or 2 and
            // the Ble3A page otherwise; module type 8 opens the Zigbee page; any other type opens
            // the WiFi page.
            if (data.getModuleType() == 2) {
              if (data.getDeviceTypeId() == 6 && (data.getDeviceSubtypeId() == 1 || data.getDeviceSubtypeId() == 2)) {
                MattressOldH5Activity.startWithH5PackParam(DeviceListActivity.this, mH5PackParamBean);
              } else {
                H5ComBle3AControlActivity.openBle3AControl(DeviceListActivity.this, mH5PackParamBean);
              }
            } else if (data.getModuleType() == 8) {
              H5ComZigbeeControlActivity.launch(DeviceListActivity.this, mH5PackParamBean);
            } else {
              H5ComWifiControlActivity.openWifiControl(DeviceListActivity.this, mH5PackParamBean);
            }
          }
        }
      }
    });
    RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + data.getProductId(), new Action1<Object>() {
      @Override
      public void call(Object throwable) {
        ToastUtil.showToast(DeviceListActivity.this, "H5包下载错误");
      }
    });
    // The request's outcome comes back as one of the two RxManage events registered above.
    HetH5SdkManager.getInstance().getH5Plug(this, data);
  }

  /**
   * Both callbacks end the refresh animation and hide the loading view before anything else. On
   * success the adapter's items are replaced wholesale, and a null list leaves the old items in
   * place. On error, one exact message routes to the re-login flow and any other message is shown
   * as a toast.
   */
  private void getDeviceList() {
    DeviceApi.getApi()
        .getDeviceList()
        .subscribe(
            new Action1<List<DeviceBean>>() {
              @Override
              public void call(List<DeviceBean> deviceBeen) {
                mRecyclerView.refreshComplete();
                hideLoading();
                if (deviceBeen != null && deviceListAdpter != null) {
                  Logc.debug("uu====getDeviceList==>" + deviceBeen.toString());
                  deviceListAdpter.setListAll(deviceBeen);
                }
              }
            },
            new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                mRecyclerView.refreshComplete();
                hideLoading();
                Logc.debug("uu====getDeviceList.Throwable==>" + throwable.getMessage());
                // Exact string match; any other error text, even a similar one, only shows a
                // toast.
                if ("缺少授权信息".equals(throwable.getMessage())) {
                  onLoginoutListener(throwable.getMessage());
                } else {
                  ToastUtil.showToast(DeviceListActivity.this, throwable.getMessage());
                }
              }
            });
  }

  private void initRecyclerView() {
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(DeviceListActivity.this);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(mLayoutManager);

    // Pull-to-refresh is on and load-more is off, and with this activity as listener a pull calls
    // onRefresh, which reloads the list.
    mRecyclerView.setPullRefreshEnabled(true);
    mRecyclerView.setLoadingListener(this);
    mRecyclerView.setLoadingMoreEnabled(false);

    mRecyclerView.setSwipeDirection(1);
    mRecyclerView.setRefreshProgressStyle(0);
    mRecyclerView.setLoadingMoreProgressStyle(0);
    mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
    // 设置adapter
    deviceListAdpter = new AdapterDeviceList(mContext, R.layout.clink_device_list_item_app);
    mRecyclerView.setAdapter(deviceListAdpter);
    // Taps go to onItemClick, which calls gotoNext.
    deviceListAdpter.setOnItemClickListener(this);
    if (onItemLongClickListener != null) {
      deviceListAdpter.setOnItemLongClickListener(onItemLongClickListener);
    }
    // The swipe menu's delete button passes the adapter position to delDevice.
    deviceListAdpter.setISwipeMenuClickListener(
        new AdapterDeviceList.ISwipeMenuClickListener() {
          @Override
          public void onDelBtnCilck(View v, int position) {
            delDevice(position);
          }
        });
  }

  /**
   * 删除设备
   */
  public void delDevice(int position) {
    // The position indexes the adapter's current list; a device without an id is ignored, and no
    // dialog is shown.
    final DeviceBean deviceBean = (DeviceBean) deviceListAdpter.getList().get(position);
    if (TextUtils.isEmpty(deviceBean.getDeviceId())) {
      return;
    }
    // Confirming shows the loading view and looks up an unbind hook by product id. A hook must
    // report "unbind.ok" before any server call is made; without a hook the call starts at once. A
    // share value of 1 unshares and a value of 2 unbinds.
    new AlertDialog.Builder(DeviceListActivity.this)
        .setMessage("是否确认删除该设备")
        .setPositiveButton(
            "删除",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                showLoading("请稍等...");
                final UnbindHookManager.IUnbindHook interceptor =
                    UnbindHookManager.getInstance().get(deviceBean.getProductId());
                if (interceptor != null) {
                  interceptor.beforeUnbindTortanex(
                      getApplicationContext(),
                      deviceBean,
                      new IDetailUnBindEvent<String>() {
                        @Override
                        public void onEvent(String event) {
                          // Only the exact event "unbind.ok" proceeds; any other event hides the
                          // loading view and shows that event as the failure text.
                          if (TextUtils.equals("unbind.ok", event)) {
                            if (deviceBean.getShare() == 1) {
                              unsharebind(getApplicationContext(), deviceBean, interceptor);
                            } else if (deviceBean.getShare() == 2) {
                              unbind(getApplicationContext(), deviceBean, interceptor);
                            }
                          } else {
                            Logc.info("Unbind interceptor failed:" + event);
                            hideLoading();
                            tips("解绑失败：" + event);
                          }
                        }
                      });
                } else {
                  Logc.info("=============Interceptor is null=================");
                  if (deviceBean.getShare() == 1) {
                    unsharebind(getApplicationContext(), deviceBean, null);
                  } else if (deviceBean.getShare() == 2) {
                    unbind(getApplicationContext(), deviceBean, null);
                  }
                }
              }
            })
        .setNegativeButton(
            getString(R.string.btn_cancel),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Logc.info("===========Cancel===========");
              }
            })
        .show();
  }

  /**
   * Unbind and unshare errors hide the loading view and show a tip. Success reloads the
   * list, which hides it, and then runs the hook's after step.
   */
  private void unsharebind(
      final Context context,
      final DeviceBean deviceBean,
      final UnbindHookManager.IUnbindHook interceptor) {
    // The reload runs before the hook's after step, so the list request is already under way when
    // afterUnbindTortanex starts.
    DetailApi.getApi()
        .unsharebind(deviceBean.getDeviceId(), "")
        .subscribe(
            new Action1<String>() {
              @Override
              public void call(String s) {
                if (!TextUtils.isEmpty(s)) {
                  tips(s);
                }
                getDeviceList();
                if (null != interceptor) {
                  interceptor.afterUnbindTortanex(context, deviceBean);
                }
              }
            },
            new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                hideLoading();
                if (throwable != null && throwable.getMessage() != null) {
                  tips(throwable.getMessage());
                }
              }
            });
  }

  /**
   * Behaves like unsharebind but calls unbind with the device id alone: errors hide the loading
   * view and show a tip, and success shows any non-empty reply, reloads and then runs the hook's
   * after step.
   */
  private void unbind(
      final Context context,
      final DeviceBean deviceBean,
      final UnbindHookManager.IUnbindHook interceptor) {
    DetailApi.getApi()
        .unbind(deviceBean.getDeviceId())
        .subscribe(
            new Action1<String>() {
              @Override
              public void call(String s) {
                if (!TextUtils.isEmpty(s)) {
                  tips(s);
                }
                getDeviceList();
                if (null != interceptor) {
                  interceptor.afterUnbindTortanex(context, deviceBean);
                }
              }
            },
            new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                hideLoading();
                if (throwable != null && throwable.getMessage() != null) {
                  tips(throwable.getMessage());
                }
              }
            });
  }

  public void onDeviceBind(View view) {
  }

  /**
   * A missing DevBindHelper returns without any message. The listener passed to unbindDevice
   * reports bind success or failure, and its success branch triggers the list refresh.
   */
  private void gotoBindV4(Activity context) {
    DevBindHelper devBindHelper = LibraryService.getOrCreateInstance(DevBindHelper.class);
    if (devBindHelper == null) return;
    devBindHelper.unbindDevice(context, new OnDevBindListener<DeviceBean>() {
      @Override
      public void onDevBindSucess(DeviceBean deviceBean) {
        tips("绑定成功");
        // Puts the list into its refreshing state so the newly bound device can load.
        mRecyclerView.setRefreshing(true);
      }

      @Override
      public void onDevBindFailed(Exception e) {
        tips("绑定失败\r\n" + e.getMessage());
      }
    });
  }
}
