/*
 * Eagerly created, process-wide singleton that holds the current DevArgsBean. getFactory looks up
 * the matching product through BindProductManager by product id, and returns null when no args are
 * set, for example after clear. There is no synchronization, so readers see whatever was set last.
 */
package com.meltezo.common.base;

import com.meltezo.common.manager.BindProductManager;
import com.calsalio.module.api.interceptor.DevArgsBean;

/**
 * clink sdk 数据共享中心
 */
public class ProductData {
    private static final ProductData ourInstance = new ProductData();
    DevArgsBean argsBean;
    public static ProductData getInstance() {
        return ourInstance;
    }

    private ProductData() {
    }

    /**
     * 清空
     */
    public void clear(){
        argsBean = null;
    }

    public DevArgsBean getArgsBean() {
        return argsBean;
    }

    /**
     * 获取产品工厂
     */
    public BaseClinkProductFactory getFactory(){
        if (null!= argsBean){
            // Casts the looked-up product, so a product that isn't a BaseClinkProductFactory
            // throws ClassCastException.
            return (BaseClinkProductFactory) BindProductManager.getInstance().getProduct(argsBean.getProductId());
        }else {
            return null;
        }
    }

    public void setArgsBean(DevArgsBean argsBean) {
        this.argsBean = argsBean;
    }
}
