/*
 * BLE product factory driven by a ClinkBleLocalBean: the bean supplies the product id and MAC
 * mode, and initBleManager() asks BleManagerFactory for a ClinkBleLocalManager built from that
 * bean.
 */
package com.meltezo.common.ble.factory;

import com.meltezo.ble.base.manager.ClinkBleLocalManager;
import com.meltezo.ble.base.model.ClinkBleLocalBean;

public class ClinkBleLocalProductConfigImpl extends BaseClinkBleProductFactory {

    private ClinkBleLocalBean localBean;
    private boolean isNoMacType = false;

    public ClinkBleLocalProductConfigImpl(ClinkBleLocalBean bean) {
        this.localBean = bean;
        productId = localBean.getProductId();
        int type = localBean.getMacType();
        // Mac type 0 means binding without a MAC and 1 means binding with one; any other value
        // keeps the default false.
        if (type == 0) {
            setNoMacType(true);
        } else if (type == 1) {
            setNoMacType(false);
        }
    }

    @Override
    public void initBleManager() {
        bleManager = BleManagerFactory.createInstance(this, ClinkBleLocalManager.class, localBean);
    }

    public void setNoMacType(boolean noMacType) {
        isNoMacType = noMacType;
    }

    @Override
    public boolean isNoMacBind() {
        return isNoMacType;
    }
}
