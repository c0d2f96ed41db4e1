/*
 * Describes a network-setup guide: its bind type, its module id, and whether WiFi account and
 * password input is shown, which defaults to true. It also holds the set of product ids the guide
 * covers, which containProductId checks.
 */
package com.calsalio.module.api.interceptor;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 配网引导参数
 */
public class DevGuideArgsBean implements Serializable {
    /**
     * 扫描时是否支持输入 WiFi 的账号和密码配网
     */
    private boolean needWiFiInputView = true;
    /**
     * 绑定方式
     */
    private int bindType;
    private int moduleId;
    private Set<Integer> products = new HashSet<>();

    /**
     * A null varargs array is ignored. Duplicates collapse in the HashSet, and a null element
     * inside the array is stored as is.
     */
    public void addProduct(Integer... pids) {
        if (pids == null) return;

        for (Integer pid : pids) {
            products.add(pid);
        }
    }

    /**
     * Autoboxes pid, so addProduct(5) followed by containProductId(5) returns true.
     */
    public boolean containProductId(int pid) {
        return products.contains(pid);
    }

    public int getBindType() {
        return bindType;
    }

    public int getModuleId() {
        return moduleId;
    }

    public boolean isNeedWiFiInputView() {
        return needWiFiInputView;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setNeedWiFiInputView(boolean needWiFiInputView) {
        this.needWiFiInputView = needWiFiInputView;
    }
}
