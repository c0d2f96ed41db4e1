/*
 * Names the events posted and observed on the RxBus for device updates, unbinding and changes to
 * pest descriptions. A sender and a listener match only when both use the same constant.
 */
package com.ixdaro.device.constant;

/**
 * <pre>
 *     desc   : RxBus监听事件Key常量
 * </pre>
 */
public class DeviceRxBusConstant {
    /**
     * The private constructor stops anyone from creating an instance, so the class serves only as
     * a holder for its constants.
     */
    private DeviceRxBusConstant() {}

    // 设备
    public static final String UPDATE_DEVICE_INFO = "update_device_info";
    public static final String UNBIND = "unbind";
    // 害虫
    public static final String ADD_PEST_DESC = "key_add_pest_desc";
    public static final String EDIT_PEST_DESC = "key_edit_pest_desc";
    public static final String DELETE_PLANT_LIGHT_PEST_DESC = "key_delete_plant_light_pest_desc";
}
