/*
 * Loads the device-binding catalog (device types, brands, products) and the hot-product list from
 * the server, stores them in local ActiveAndroid tables, and reads those tables back when the
 * server returns nothing. getAllDeviceData first asks for user info, then getAllData requests the
 * catalog for that user id; a non-null result clears and refills the tables on a background
 * thread, while a null result reads the cached rows. getFilters and getApFilters flatten the
 * catalog into a product list, and the URL methods join a host, a page path and product query
 * parameters. Subscriptions started here go into one list so release can cancel them together.
 */
package com.calsalio.bind.logic.sdk;

import android.os.Build;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.UserInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class DataApi {
    /**
     * Receives each top-level subscription and the request subscriptions opened inside permission
     * callbacks; release unsubscribes and empties it.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * On Android M (API 23) and above, storage read and write permission is requested first, and
     * the catalog request is only sent after a grant; below M the request goes out directly. Both
     * branches treat a non-null server result as fresh data and a null result as a cue to read the
     * cache for userId, which may itself be null.
     */
    private void getAllData(final Action1<DeviceAllDataBean> successAction, Action1<Throwable> errorAction, final String userId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Subscription subscription = RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(final Boolean aBoolean) {
                            if (aBoolean) {//说明申请成功
                                Logc.debug("@@@@@@@@@@@@@读写:申请成功");
                                // This request subscription joins the list only when the
                                // permission result arrives, not when getAllData is called.
                                subscriptions.add(ApiBind.getInstance().getDeviceAllData(userId).subscribe(new Action1<DeviceAllDataBean>() {
                                    @Override
                                    public void call(DeviceAllDataBean deviceAllDataBean) {
                                        try {
                                            if (deviceAllDataBean != null) {
                                                // Tags the fresh bean with the requesting user id
                                                // before it is stored.
                                                deviceAllDataBean.setUserId(userId);
                                                //请求成功 清空本地数据
                                                delSqlite();
                                                Logc.debug("========从网络获取");
                                                // delSqlite has already run synchronously on this
                                                // thread, so the old rows are gone before saveSqlite
                                                // starts its thread; successAction below may run
                                                // before that thread has finished writing.
                                                saveSqlite(deviceAllDataBean);

                                            } else {
                                                Logc.debug("========从数据库获取");
                                                deviceAllDataBean = DeviceAllDataBean.getData(userId);

                                            }
                                        } catch (Exception e) {
                                        } finally {

                                            // The finally block makes successAction fire even if
                                            // clearing, saving or the cache read throws; it then
                                            // receives whatever bean was held at that moment,
                                            // which can be null.
                                            successAction.call(deviceAllDataBean);
                                        }
                                    }
                                }, errorAction));
                            } else {
                                Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@读写权限:申请失败");
                                // A denied permission ends the flow here: no catalog request is
                                // made and only errorAction fires.
                                errorAction.call(new Exception("write and read permission died"));
                            }
                        }
                    }, errorAction);
            subscriptions.add(subscription);
        } else {
            // Unlike the M branch there is no try/finally, so successAction is reached only if the
            // database calls finish without throwing.
            Subscription subscription = ApiBind.getInstance().getDeviceAllData(userId).subscribe(new Action1<DeviceAllDataBean>() {
                @Override
                public void call(DeviceAllDataBean deviceAllDataBean) {
                    if (deviceAllDataBean != null) {
                        //请求成功 清空本地数据
                        delSqlite();
                        Logc.debug("========从网络获取");
                        saveSqlite(deviceAllDataBean);
                    } else {
                        Logc.debug("========从数据库获取");
                        deviceAllDataBean = DeviceAllDataBean.getData(userId);
                    }
                    successAction.call(deviceAllDataBean);
                }
            }, errorAction);
            subscriptions.add(subscription);
        }
    }

    /**
     * Builds the query for the guide page. Example: bindType 2 and productId 15 give
     * "?bindType=2&productId=15". A null bean gives an empty string, so the caller's host is used
     * with no query.
     */
    private String getParam(DeviceProductBean itemBean) {
        if (itemBean != null) {
            StringBuffer buff = new StringBuffer();
            buff.append("?");
            buff.append("bindType=").append(itemBean.getBindType()).append("&");
            buff.append("productId=").append(itemBean.getProductId());
            return buff.toString();
        }
        return "";
    }

    /**
     * Same shape as getParam but with productId and the app id. Example: productId 15 gives
     * "?productId=15&appId=" followed by AppConstant.APPID.
     */
    private String getParam1(DeviceProductBean itemBean) {
        if (itemBean != null) {
            StringBuffer buff = new StringBuffer();
            buff.append("?");
            buff.append("productId=").append(itemBean.getProductId()).append("&");
            buff.append("appId=").append(AppConstant.APPID);
            return buff.toString();
        }
        return "";
    }


    private String getUrl(String urlHost, DeviceProductBean itemBean) {
        String url;
        if (urlHost.startsWith("https")) {
            url = urlHost + getParam(itemBean);
        } else if (urlHost.startsWith("http")) {
            url = urlHost + getParam(itemBean);
        } else {
            url = "http://" + urlHost + getParam(itemBean);
        }
        Logc.debug("## WebHtmlUrl=" + url);
        return url;
    }

    /**
     * Same scheme handling as getUrl, but the query comes from getParam1.
     */
    private String getUrl1(String urlHost, DeviceProductBean itemBean) {
        String url;
        if (urlHost.startsWith("https")) {
            url = urlHost +getParam1(itemBean);
        } else if (urlHost.startsWith("http")) {
            url = urlHost + getParam1(itemBean);
        } else {
            url = "http://" + urlHost + getParam1(itemBean);
        }
        Logc.debug("## WebHtmlUrl=" + url);
        return url;
    }


    /**
     * 从数据库加载数据
     *
     * @param successAction
     * @return
     */
    private boolean loadHotFromDataBase(Action1<List<DeviceHotProductBean>> successAction) {
        // Only a null list counts as a miss; an empty list is still passed to successAction and
        // returns true.
        Logc.debug("========从数据库获取");
        List<DeviceHotProductBean> hotPros = DeviceHotProductBean.getDeviceHotTypes();
        if (hotPros == null) {
            return false;
        } else {
            successAction.call(hotPros);
            return true;
        }
    }

    private void saveHotSqlite(final Object object) {
        // Takes a plain Object, so it only saves when that object is a non-empty list whose first
        // element is a DeviceHotProductBean; every element is then cast to that type.
        if (object == null) {
            return;
        }
        final List hotList = (List) object;
        if (hotList.size() == 0) {
            return;
        }
        if (hotList.get(0) instanceof DeviceHotProductBean) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // All rows are saved in one transaction on a new thread; endTransaction in
                    // finally commits only if setTransactionSuccessful was reached, otherwise the
                    // writes are rolled back.
                    ActiveAndroid.beginTransaction();
                    try {
                        for (int i = 0; i < hotList.size(); i++) {
                            DeviceHotProductBean hot = (DeviceHotProductBean) hotList.get(i);
                            hot.save();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                        Logc.debug("========数据入库完毕");
                    }
                }
            }).start();
        }
    }

    /**
     * 请求接口成功
     * （1）存入数据库
     *
     * @param object
     */
    private void saveSqlite(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof DeviceAllDataBean) {
            final DeviceAllDataBean bean = (DeviceAllDataBean) object;
            // The app id is set on the calling thread, before the background thread saves the
            // bean.
            bean.setAppId(AppConstant.APPID);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // One transaction covers the whole tree: the header bean, then each type, its
                    // direct products, its brands and each brand's products. Each child is given
                    // its parent before save so the stored row carries that link.
                    ActiveAndroid.beginTransaction();
                    try {
                        long reuslt = bean.save();
                        List<DeviceTypeIdBean> typeList = bean.getDeviceTypeVos();
                        if (typeList == null) {
                            return;
                        }
                        for (DeviceTypeIdBean typeItem : typeList) {
                            typeItem.setDeviceAllDataBean(bean);
                            typeItem.save();
                            List<DeviceProductBean> prouductList = typeItem.getProduct();
                            //WIFI
                            if (prouductList != null) {
                                for (DeviceProductBean deviceItem : prouductList) {
                                    deviceItem.setDeviceTypeIdBean(typeItem);
                                    deviceItem.save();
                                }
                            }

                            List<DeviceBrandBean> brandList = typeItem.getBrand();
                            if (brandList != null) {
                                for (DeviceBrandBean brandItem : brandList) {
                                    brandItem.setDeviceTypeIdBean(typeItem);
                                    brandItem.save();
                                    List<DeviceProductBean> subprouductList = brandItem.getProduct();
                                    if (subprouductList != null) {
                                        for (DeviceProductBean deviceItem : subprouductList) {
                                            deviceItem.setDeviceBrandBean(brandItem);
                                            // Products under a brand are linked to both the brand
                                            // and the enclosing type.
                                            deviceItem.setDeviceTypeIdBean(typeItem);
                                            deviceItem.save();
                                        }
                                    }
                                }
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                        Logc.debug("========数据入库完毕");
                    }
                }
            }).start();
        }
    }


    /**
     * 删除数据库热门数剧
     */
    public void delHotSqlite() {
        // Runs synchronously on the calling thread, before any new hot rows are saved.
        new Delete().from(DeviceHotProductBean.class).execute();
    }

    /**
     * 删除数据库所有信息
     */
    public void delSqlite() {
        // Clears child tables before their parents: products, then brands, then types, then the
        // header rows. Runs synchronously on the calling thread.
        new Delete().from(DeviceProductBean.class).execute();
        new Delete().from(DeviceBrandBean.class).execute();
        new Delete().from(DeviceTypeIdBean.class).execute();
        new Delete().from(DeviceAllDataBean.class).execute();
    }

    /**
     * Bind App获取分类列表
     *
     * @param successAction
     * @param errorAction
     * @description 1 优先走接口获取
     * 2 接口无数据则从数据库读取
     * 3 请求接口成功
     * （1）删除本地数据库的旧数据
     * （2）存入数据库
     */
    public void getAllDeviceData(final Action1<DeviceAllDataBean> successAction, final Action1<Throwable> errorAction) {
        // A null or failed user-info lookup does not stop the catalog load: both callbacks call
        // getAllData, with a null user id when none is known.
        Subscription subscription = ApiBind.getInstance().getUserInfo().subscribe(new Action1<UserInfoBean>() {
            @Override
            public void call(UserInfoBean userInfoBean) {

                String userId = null;
                if (userInfoBean != null) {
                    userId = userInfoBean.getUserId();
                }
                getAllData(successAction, errorAction, userId);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable != null)
                    throwable.printStackTrace();
                getAllData(successAction, errorAction, null);
            }
        });

        subscriptions.add(subscription);
    }

    /**
     * 获取AP配网的产品列表
     *
     * @param successAction
     * @param errorAction
     */
    public void getApFilters(Action1<List<DeviceProductBean>> successAction, Action1<Throwable> errorAction) {
        // Passes module id 70 to getFilters.
        getFilters(70, successAction, errorAction);
    }

    public String getBindFailedUrl(DeviceProductBean productBean) {
        // Synchronous variant: takes the host from AppGlobalHost instead of asking the server,
        // then appends productId and appId through getUrl1.
        return getUrl1(AppGlobalHost.getHost() + "/wifiSetting/tortanex-open-app/page/bindDevice/addDeviceError.html", productBean);
    }

    /**
     * 通过类型筛选数据
     *
     * @param moduleId
     * @param successAction
     * @param errorAction
     */
    public void getFilters(int moduleId, final Action1<List<DeviceProductBean>> successAction, final Action1<Throwable> errorAction) {
        // Loads the catalog through the DataApi that HeTBindApi returns, then keeps every product
        // whose module id equals moduleId, looking both at each type's direct product list and at
        // the product list of each brand under that type. A product present in both places is
        // added each time it is found.
        HeTBindApi.getInstance().getDataApi().getAllDeviceData(new Action1<DeviceAllDataBean>() {
            @Override
            public void call(DeviceAllDataBean deviceAllDataBean) {
                List<DeviceProductBean> data = new ArrayList<>();
                List<DeviceTypeIdBean> deviceTypeListBean = deviceAllDataBean.getDeviceTypeVos();
                if (deviceTypeListBean == null) {
                    // A null type list and an empty match both report the same "list is null"
                    // exception, so the caller cannot tell them apart by type.
                    errorAction.call(new Exception("list is null"));
                } else {
                    for (DeviceTypeIdBean item : deviceTypeListBean) {
                        List<DeviceProductBean> product = item.getProduct();
                        if (product != null) {
                            for (DeviceProductBean childItem : product) {
                                if (childItem.getModuleId() == moduleId) {
                                    data.add(childItem);
                                }
                            }
                        }

                        List<DeviceBrandBean> brands = item.getBrand();
                        if (brands != null) {
                            for (DeviceBrandBean brand : brands) {
                                List<DeviceProductBean> productChild = brand.getProduct();
                                if (productChild != null) {
                                    for (DeviceProductBean childItem : productChild) {
                                        if (childItem.getModuleId() == moduleId) {
                                            data.add(childItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (data.isEmpty()) {
                        errorAction.call(new Exception("list is null"));
                        return;
                    }
                    successAction.call(data);
                }
            }
        }, errorAction);
    }

    /**
     * 通过具体产品获取产品引导界面地址
     *
     * @param successAction
     * @param errorAction
     * @param productBean   DeviceProductBean
     */
    public void getGuideHtmlFiveUrl(final Action1<String> successAction, final Action1<Throwable> errorAction, final DeviceProductBean productBean) {
        // The server supplies the base host for the guide page; a null bean or an empty value
        // fires neither successAction nor errorAction.
        Subscription subscription = ApiBind.getInstance().getGuideHtmlFiveUrl().subscribe(new Action1<ParamValueBean>() {
            @Override
            public void call(ParamValueBean paramValueBean) {
                if (paramValueBean != null && !TextUtils.isEmpty(paramValueBean.getValue())) {
                    // The fixed page path is appended to the server host, then getUrl adds
                    // bindType and productId.
                    String url = getUrl(paramValueBean.getValue() + "/manages/mobile/bindDevice/addDevice.html", productBean);
                    successAction.call(url);
                }
            }
        }, errorAction);

        subscriptions.add(subscription);
    }

    /**
     * 获取热门列表，数据优先读取数据库数据，再由网络数据取代
     *
     * @param successAction
     * @param errorAction
     */
    public void getHotDeviceData(final Action1<List<DeviceHotProductBean>> successAction, final Action1<Throwable> errorAction) {

        // Cached rows are delivered first and the network list second, so successAction can fire
        // twice for one call. On M and above both steps wait for the storage permission grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Subscription subscription = RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(final Boolean aBoolean) {
                            if (aBoolean) {//说明申请成功
                                Logc.debug("@@@@@@@@@@@@@读写:申请成功");
                                //加载数据库缓存信息
                                loadHotFromDataBase(successAction);
                                subscriptions.add(ApiBind.getInstance().getHotDeviceAllData().subscribe(new Action1<List<DeviceHotProductBean>>() {
                                    @Override
                                    public void call(List<DeviceHotProductBean> deviceAllDataBean) {
                                        // A null network list ends here with no further callback;
                                        // the pre-M branch instead rereads the cache.
                                        if (deviceAllDataBean != null) {
                                            try {
                                                //清空热门数剧
                                                delHotSqlite();
                                                Logc.debug("========已经从网络获取");
                                                saveHotSqlite(deviceAllDataBean);
                                            } catch (Exception e) {
                                            } finally {
                                                // The network list is delivered even if deleting or
                                                // saving the hot rows throws.
                                                successAction.call(deviceAllDataBean);
                                            }
                                        }
                                    }
                                }, errorAction));
                            } else {
                                Logc.debug("@@@@@@@@@@@@@读写权限:申请失败");
                                errorAction.call(new Exception("write and read permission died"));
                            }
                        }
                    }, errorAction);

            subscriptions.add(subscription);
        } else {
            //加载数据库缓存信息
            loadHotFromDataBase(successAction);
            // Without the permission step: cache first, then network. A null network result
            // triggers a second cache read, so successAction may get the cached list twice or
            // receive null.
            Subscription subscription = ApiBind.getInstance().getHotDeviceAllData().subscribe(new Action1<List<DeviceHotProductBean>>() {
                @Override
                public void call(List<DeviceHotProductBean> deviceAllDataBean) {
                    try {
                        if (deviceAllDataBean != null) {
                            //清空热门数剧
                            delHotSqlite();
                            Logc.debug("========已经从网络获取");
                            saveHotSqlite(deviceAllDataBean);
                        } else {
                            Logc.debug("========从数据库获取");
                            deviceAllDataBean = DeviceHotProductBean.getDeviceHotTypes();
                        }
                    } catch (Exception e) {
                    } finally {
                        successAction.call(deviceAllDataBean);
                    }
                }
            }, errorAction);

            subscriptions.add(subscription);
        }
    }

    /**
     * 使用指定字符串识别是否绑定，已绑定时回调该字符串
     *
     * @param bindType
     * @param bindKey
     * @param successAction
     * @param errorAction
     */
    public Subscription isBind(int bindType, final String bindKey, final Action1<String> successAction, Action1<Throwable> errorAction) {
        // successAction fires, with the key that was checked, only when the server returns exactly
        // 1; null or any other value produces no callback.
        Subscription subscription = ApiBind.getInstance().isBind(bindType, bindKey).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer binded) {
                if (binded != null && binded == 1) {
                    successAction.call(bindKey);
                }
            }
        }, errorAction);
        subscriptions.add(subscription);
        // Returned so the caller can cancel this one check; it is also kept in the list for
        // release.
        return subscription;
    }

    public void release() {
        // Unsubscribes each entry and removes it through the iterator, leaving the list empty so
        // the object can start new requests afterwards.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Iterator<Subscription> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
                Subscription subscription = iterator.next();
                subscription.unsubscribe();
                iterator.remove();
            }
        }
    }

    public void getBindFailedUrl(final Action1<String> successAction, final Action1<Throwable> errorAction, final DeviceProductBean productBean) {
        // Asynchronous variant: the host comes from the server value, then the error page path
        // plus productId and appId are added through getUrl1; an empty value fires no callback.
        Subscription subscription = ApiBind.getInstance().getGuideHtmlFiveUrl().subscribe(new Action1<ParamValueBean>() {
            @Override
            public void call(ParamValueBean paramValueBean) {
                if (paramValueBean != null && !TextUtils.isEmpty(paramValueBean.getValue())) {
                    String url = getUrl1(paramValueBean.getValue() + "/wifiSetting/tortanex-open-app/page/bindDevice/addDeviceError.html", productBean);
                    successAction.call(url);
                }
            }
        }, errorAction);
        subscriptions.add(subscription);
    }
}
