/*
 * Loads the current user's device catalogue: it asks the server for the user info, then for the
 * device list, and hands each result to the caller's onNext or onError callbacks. The user id is
 * kept in shared preferences. Device data is cached in ActiveAndroid tables. Cached data is sent
 * to onNext before the network result arrives, and it is also used as a fallback when the
 * user-info request fails. A successful network result wipes the four device tables and then
 * writes the new tree on a background thread. getDevices either calls fetchDevicesRemote or runs
 * the same flow through handleUserResult and handleDevResult, which call a different device
 * endpoint.
 */
package com.calsalio.bind.sdk;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.logic.bean.UserInfoBean;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevBrandBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.module.util.Logc;

import java.util.List;

import rx.functions.Action1;

/**
 * <p>描述: 用户，数据统一处理类 </p>
 */
public class BindDataSDK {
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static BindDataSDK instance;

    /**
     * Shared-preferences key for the last user id that getUserInfo returned successfully. The
     * error handlers read it back to find cached devices for that user.
     */
    private static final String USER_BEAN_KEY = "user_bean_key";

    private BindDataSDK() {

    }

    /**
     * Deletes every row of the product, brand, type and top-level device tables, in that order,
     * and drops the static DevAllBean.data reference. It runs on the calling thread before
     * saveDevData starts its background thread, so only rows from earlier saves are removed.
     */
    private void clearCachedData() {
        new Delete().from(DevProductBean.class).execute();
        new Delete().from(DevBrandBean.class).execute();
        new Delete().from(DevTypeIdBean.class).execute();
        new Delete().from(DevAllBean.class).execute();
        DevAllBean.data = null;
    }

    /**
     * Double-checked locking: only a caller that finds instance null takes the class lock, and the
     * second check stops two racing callers from each creating an instance.
     */
    public static BindDataSDK getInstance() {
        if (null == instance) {
            synchronized (BindDataSDK.class) {
                if (null == instance) {
                    instance = new BindDataSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户信息后，先返回本地缓存，再从网络拉取设备列表
     */
    public void fetchDevicesRemote(final Action1<ApiResult<DevAllBean>> onNext, final Action1<Throwable> onError) {
        // Two-stage chain: the device list is requested only after the user info succeeds, because
        // the list request needs the user id.
        BindHttpApi.getInstance().getUserInfo().subscribe(new Action1<ApiResult<UserInfoBean>>() {
            @Override
            public void call(ApiResult<UserInfoBean> result) {
                // A null user-info result is reported as onNext(null), not as an error.
                if (null == result) {
                    onNext.call(null);
                    return;
                }

                // Code 0 means success. Any other code is passed on in a new result that has the
                // same code and message and null data.
                if (result.getCode() == 0) {
                    final UserInfoBean userInfoBean = result.getData();
                    final String userId = userInfoBean.getUserId();
                    // The id is stored before any device request, so a later failure of
                    // getUserInfo can still find this user's cached devices.
                    SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), USER_BEAN_KEY, userId);

                    // If a cached catalogue exists it is sent at once with code 0. The caller can
                    // therefore see onNext twice: first with cached data, then with the network
                    // result.
                    DevAllBean devAllBean = DevAllBean.getData(userId);
                    if (null != devAllBean) {//库存
                        ApiResult<DevAllBean> result1 = new ApiResult<>();
                        result1.setData(devAllBean);
                        result1.setCode(0);
                        onNext.call(result1);
                    }
                    // This path uses getDevAllList; the non-remote path of getDevices uses
                    // getDevAllInfo instead.
                    BindHttpApi.getInstance().getDevAllList(userId).subscribe(new Action1<ApiResult<DevAllBean>>() {
                        @Override
                        public void call(ApiResult<DevAllBean> devAllBeanApiResult) {
                            if (null == devAllBeanApiResult) {
                                onNext.call(null);
                                return;
                            }

                            if (devAllBeanApiResult.getCode() == 0) {
                                DevAllBean devAllBean = devAllBeanApiResult.getData();

                                try {
                                    if (null != devAllBean) {
                                        // The user id is set on the bean before saving, so the
                                        // stored row has the id that DevAllBean.getData is later
                                        // called with.
                                        devAllBean.setUserId(userId);
                                        // The old tables are cleared before the new tree is queued
                                        // for saving. Because saveDevData writes on its own
                                        // thread, onNext below can run before the new rows are in
                                        // the database.
                                        clearCachedData();
                                        Logc.debug("========从网络获取");
                                        saveDevData(devAllBean);
                                        //处理返回数据
                                        devAllBeanApiResult.setData(devAllBean);

                                    } else {
                                        // A code-0 response with null data leaves the cache
                                        // untouched and is passed on with null data.
                                        Logc.debug("========从数据库获取");
                                    }
                                } catch (Exception e) {
                                    // 出错时仍回调结果
                                } finally {
                                    // Runs whether or not clearing or queueing the save threw.
                                    // Such exceptions are swallowed, and the caller still gets the
                                    // network result.
                                    onNext.call(devAllBeanApiResult);
                                }

                            } else {
                                // A non-zero device-list code is reported with its code and
                                // message and null data; nothing is cleared.
                                ApiResult<DevAllBean> result1 = new ApiResult<>();
                                result1.setCode(devAllBeanApiResult.getCode());
                                result1.setMsg(devAllBeanApiResult.getMsg());
                                result1.setData(null);
                                onNext.call(result1);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A device-list request error goes straight to onError with no cache
                            // fallback here; any cached data was already sent above.
                            onError.call(throwable);
                        }
                    });
                } else {
                    ApiResult<DevAllBean> result2 = new ApiResult<>();
                    result2.setCode(result.getCode());
                    result2.setMsg(result.getMsg());
                    result2.setData(null);
                    onNext.call(result2);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Fallback when the user-info request fails: look up the last stored user id. If
                // that user has a cached catalogue, report it as a code-0 success and return
                // without calling onError. For example, with id "u1" stored and cached, the caller
                // gets onNext(code 0, cached data) and no error.
                String string = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), USER_BEAN_KEY);
                if (!TextUtils.isEmpty(string)) {
                    DevAllBean data = DevAllBean.getData(string);
                    if (null != data) {
                        ApiResult<DevAllBean> result = new ApiResult<>();
                        result.setData(data);
                        result.setCode(0);
                        onNext.call(result);
                        return;
                    }
                }
                onError.call(throwable);
            }
        });
    }

    /**
     * With isRemote true this calls fetchDevicesRemote. Otherwise it runs the same user-info step,
     * with the same cache fallback on error, and then requests devices through getDevAllInfo.
     */
    public void getDevices(final Action1<ApiResult<DevAllBean>> onNext, final Action1<Throwable> onError
            , final boolean isRemote) {
        if (isRemote) {
            fetchDevicesRemote(onNext, onError);
            return;
        }
        BindHttpApi.getInstance().getUserInfo().subscribe(new Action1<ApiResult<UserInfoBean>>() {
            @Override
            public void call(ApiResult<UserInfoBean> result) {
                handleUserResult(onNext, onError, result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Same fallback as in fetchDevicesRemote: stored user id, then cached catalogue,
                // and onError only if either is missing.
                String string = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), USER_BEAN_KEY);
                if (!TextUtils.isEmpty(string)) {
                    DevAllBean data = DevAllBean.getData(string);
                    if (null != data) {
                        ApiResult<DevAllBean> result = new ApiResult<>();
                        result.setData(data);
                        result.setCode(0);
                        onNext.call(result);
                        return;
                    }
                }
                onError.call(throwable);
            }
        });
    }

    /**
     * Same handling as the user-info success callback in fetchDevicesRemote: store the id, send
     * the cache if present, then request getDevAllInfo and pass the response to handleDevResult.
     */
    private void handleUserResult(final Action1<ApiResult<DevAllBean>> onNext, final Action1<Throwable> onError
            , final ApiResult<UserInfoBean> result) {
        if (null == result) {
            onNext.call(null);
            return;
        }

        if (result.getCode() == 0) {
            final UserInfoBean userInfoBean = result.getData();
            final String userId = userInfoBean.getUserId();
            SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), USER_BEAN_KEY, userId);

            DevAllBean devAllBean = DevAllBean.getData(userId);
            if (null != devAllBean) {//库存
                ApiResult<DevAllBean> result1 = new ApiResult<>();
                result1.setData(devAllBean);
                result1.setCode(0);
                onNext.call(result1);
            }
            BindHttpApi.getInstance().getDevAllInfo(userId).subscribe(new Action1<ApiResult<DevAllBean>>() {
                @Override
                public void call(ApiResult<DevAllBean> devAllBeanApiResult) {
                    // userId is passed along so handleDevResult can set it on the fetched bean
                    // before saving.
                    handleDevResult(onNext, userId, devAllBeanApiResult);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onError.call(throwable);
                }
            });
        } else {

            ApiResult<DevAllBean> result1 = new ApiResult<>();
            result1.setCode(result.getCode());
            result1.setMsg(result.getMsg());
            result1.setData(null);
            onNext.call(result1);
        }
    }

    /**
     * Same handling as the device-list callback in fetchDevicesRemote: null gives onNext(null), a
     * non-zero code gives a copy with null data, and code 0 with data clears the cache, queues the
     * save, and always calls onNext.
     */
    private void handleDevResult(final Action1<ApiResult<DevAllBean>> onNext, final String userId
            , final ApiResult<DevAllBean> result) {
        if (null == result) {
            onNext.call(null);
            return;
        }

        if (result.getCode() == 0) {
            DevAllBean devAllBean = result.getData();

            try {
                if (null != devAllBean) {
                    devAllBean.setUserId(userId);
                    clearCachedData();
                    Logc.debug("========从网络获取");
                    saveDevData(devAllBean);
                    //处理返回数据
                    result.setData(devAllBean);

                } else {
                    Logc.debug("========从数据库获取");
                }
            } catch (Exception e) {
                // 出错时仍回调结果
            } finally {
                onNext.call(result);
            }

        } else {
            ApiResult<DevAllBean> result1 = new ApiResult<>();
            result1.setCode(result.getCode());
            result1.setMsg(result.getMsg());
            result1.setData(null);
            onNext.call(result1);
        }
    }


    /**
     * 保存数据到数据库
     *
     * @param obj
     */
    private void saveDevData(final Object obj) {
        // Null or non-DevAllBean arguments are ignored.
        if (null == obj) {
            return;
        }
        if (obj instanceof DevAllBean) {
            final DevAllBean devAllBean = (DevAllBean) obj;
            // Every saved catalogue is stamped with the app id from AppConstant.
            devAllBean.setAppId(AppConstant.APPID);

            // Each call starts its own thread, so the whole tree is written in one ActiveAndroid
            // transaction off the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ActiveAndroid.beginTransaction();
                    try {
                        // The parent is saved first so that the child rows linked to it below
                        // refer to a saved row.
                        long id = devAllBean.save();
                        List<DevTypeIdBean> deviceVos = devAllBean.getDeviceTypeVos();
                        if (deviceVos == null) {
                            return;
                        }

                        // For each device type: link it to the parent and save it, then save the
                        // products directly under the type, then each brand with its own products.
                        for (DevTypeIdBean typeIdBean : deviceVos) {
                            typeIdBean.setDevAllBean(devAllBean);
                            typeIdBean.save();
                            List<DevProductBean> producty = typeIdBean.getProduct();
                            if (producty != null) {
                                for (DevProductBean productBean : producty) {
                                    productBean.setDevTypeIdBean(typeIdBean);
                                    productBean.save();
                                }

                            }

                            List<DevBrandBean> brandBeans = typeIdBean.getBrand();
                            if (brandBeans != null) {
                                for (DevBrandBean brandBean : brandBeans) {
                                    brandBean.setDevTypeIdBean(typeIdBean);
                                    brandBean.save();
                                    List<DevProductBean> productBeans = brandBean.getProduct();
                                    if (productBeans != null) {
                                        for (DevProductBean productBean : productBeans) {
                                            // Products under a brand are linked to both the brand
                                            // and the type, so they can be looked up from either
                                            // parent.
                                            productBean.setDevBrandBean(brandBean);
                                            productBean.setDevTypeIdBean(typeIdBean);
                                            productBean.save();
                                        }

                                    }

                                }
                            }
                        }

                        // Marked successful only when the whole tree was written without an
                        // exception; otherwise endTransaction does not commit.
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        // In finally, so the transaction is always closed, even when a save
                        // throws.
                        ActiveAndroid.endTransaction();
                        Logc.debug("========数据入库完毕");
                    }

                }
            }).start();
        }
    }

}
