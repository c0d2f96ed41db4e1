/*
 * Callback for when a device type section should expand or collapse, carrying the new state.
 */
package com.calsalio.bind.ui.device;

import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;

public interface ExpandListener {

    void onExpandChanged(DeviceTypeIdBean deviceTypeIdBean, boolean isExpand);
}
