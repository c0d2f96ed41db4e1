/*
 * Groups the common and device version lists and answers which entry is highest. addCommon and
 * addDevice create their list on first use, ignore a null argument, skip an entry whose fileMd5
 * matches a stored one ignoring case, and return this for chaining. getDevice filters devices by
 * productId. Both getDevice and getMaxCommon rank entries with the beans' compareTo through
 * Collections.max.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsVersionBean implements Serializable {

    private List<JsCommVersionBean> common;
    private List<JsDeviceVersionBean> devices;

    public JsVersionBean() {
    }

    public JsVersionBean addCommon(JsCommVersionBean jsCommVersionBean) {
        if (jsCommVersionBean == null) {
            return this;
        }

        if (this.common == null) {
            common = new ArrayList<>();
        }

        for (JsCommVersionBean item : this.common) {
            // The stored item's fileMd5 is called on directly, so each stored entry needs one. A
            // match such as "AB12" against "ab12" counts as a duplicate and leaves the list
            // unchanged.
            if (item != null && item.getFileMd5().equalsIgnoreCase(jsCommVersionBean.getFileMd5())) {
                return this;
            }
        }

        this.common.add(jsCommVersionBean);
        return this;
    }

    public JsVersionBean addDevice(JsDeviceVersionBean deviceVersionBean) {
        if (deviceVersionBean == null) {
            return this;
        }

        if (this.devices == null) {
            devices = new ArrayList<>();
        }

        for (JsDeviceVersionBean item : this.devices) {
            // Same duplicate rule as addCommon, keyed on fileMd5.
            if (item != null && item.getFileMd5().equalsIgnoreCase(deviceVersionBean.getFileMd5())) {
                return this;
            }
        }

        this.devices.add(deviceVersionBean);
        return this;
    }

    public List<JsCommVersionBean> getCommon() {
        return common;
    }

    /**
     * 获取指定产品版本最大的device
     *
     * @param productNum
     * @return
     */
    public JsDeviceVersionBean getDevice(String productNum) {

        if (this.devices != null && this.devices.size() > 0) {
            List<JsDeviceVersionBean> sameProductIds = new ArrayList<>();
            for (JsDeviceVersionBean bean : this.devices) {
                if (bean != null && bean.getProductId().equalsIgnoreCase(productNum)) {
                    sameProductIds.add(bean);
                }
            }
            // Collections.max throws NoSuchElementException on an empty collection, so when
            // nothing matches this returns null instead.
            if (sameProductIds.isEmpty()) {
                return null;
            }
            JsDeviceVersionBean max = Collections.max(sameProductIds);
            return max;
        }
        return null;
    }

    public List<JsDeviceVersionBean> getDevices() {
        return devices;
    }

    public JsCommVersionBean getMaxCommon() {
        // The size check keeps Collections.max away from an empty list; with no entries the result
        // is null.
        if (this.common != null && this.common.size() > 0) {
            JsCommVersionBean max = Collections.max(this.common);
            return max;
        }
        return null;
    }

    public void setCommon(List<JsCommVersionBean> common) {
        this.common = common;
    }

    public void setDevices(List<JsDeviceVersionBean> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "JsVersionBean{" +
                "common=" + common +
                ", devices=" + devices +
                '}';
    }

}
