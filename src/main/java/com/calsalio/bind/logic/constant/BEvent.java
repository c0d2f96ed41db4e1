/*
 * Groups the string event codes used by the first binding step, covering device type, hot device,
 * subtype, HTML5 host and bind-state lookups, as constants nested in an ECode subclass.
 */
package com.calsalio.bind.logic.constant;

import com.calsalio.basic.constact.ECode;

public final class BEvent extends ECode {

    public final class StepOneEvent {
        public static final String EC_GET_DEVICE_TYPE_DATA = "EC_deviceType";
        public static final String EC_GET_DEVICE_HOT_DATA = "EC_deviceHot";
        public static final String EC_GET_DEVICE_SUB_TYPE_DATA = "EC_deviceSubType";
        public static final String EC_GET_DEVICE_HTML5_DATA = "EC_html5_host";
        public static final String EC_IS_DEVICE_BIND = "EC_isBind";

    }

}
