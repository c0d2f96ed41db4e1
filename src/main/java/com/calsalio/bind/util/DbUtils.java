/*
 * Reads device products either from the cached DevAllBean tree or from the DevProductBean table
 * through ActiveAndroid queries.
 */
package com.calsalio.bind.util;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    /**
     * Flattens the products of all device types, skipping type id 0 and types with no products. It
     * returns null only when no DevAllBean is cached, and an empty list when nothing qualifies.
     */
    public static List<DevProductBean> getAllProducts(){
        DevAllBean data = getDevAllData();
        if (data == null) {
            return null;
        }
        List<DevTypeIdBean> allList = data.getDeviceTypeVos();
        List<DevProductBean> list = new ArrayList<>();
        for (DevTypeIdBean bean : allList) {
            if (bean.getDeviceTypeId() == 0) {
                continue;
            }
            List<DevProductBean> products = bean.getProduct();
            if (products == null || products.isEmpty()) {
                continue;
            }
            list.addAll(products);
        }
        return list;
    }

    public static List<DevProductBean> queryAllProducts() {
        List<DevProductBean> sub = new Select().from(DevProductBean.class).execute();
        return sub;
    }

    public static DevAllBean getDevAllData() {
        DevAllBean bean = DevAllBean.getData();
        return bean;
    }

    /**
     * 根据名称模糊查找设备
     */
    public static List<DevProductBean> searchProductsByName(String name) {
        // Null or empty input returns null rather than an empty list.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Wraps the name in % wildcards for a substring match and binds it as a parameter, so fan
        // matches any productName containing fan; a % or _ inside name also acts as a wildcard.
        String arg = "%" + name + "%";
        List<DevProductBean> list = new Select().from(DevProductBean.class)
                .where("productName LIKE ?", arg)
                .execute();
        return list;
    }
}
