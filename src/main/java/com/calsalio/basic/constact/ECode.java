package com.calsalio.basic.constact;

/**
 * Base of the event-code holders (BEvent, DeviceControlEvent, HetLoginSDKEvent). Each subclass
 * groups, in nested classes, the string tags it posts through RxManage/RxBus.
 */
public class ECode {
}
