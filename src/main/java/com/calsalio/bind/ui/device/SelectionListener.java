/*
 * Callbacks for a tap on a brand cell or on a device type header in the device grid.
 */
package com.calsalio.bind.ui.device;

import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;

public interface SelectionListener {

    void onBrandSelected(DeviceBrandBean brandBean);

    void onTypeSelected(DeviceTypeIdBean deviceTypeIdBean);
}
