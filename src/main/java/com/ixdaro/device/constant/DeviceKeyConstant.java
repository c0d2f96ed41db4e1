/*
 * Defines the string keys that device screens use to pass values to each other, together with two
 * page sizes for list loading. Every key string in this interface is different from every other.
 * That keeps values put under different constants from overwriting each other when they share one
 * container.
 */
package com.ixdaro.device.constant;

/**
 * <pre>
 *     desc   : 设备模块数据key常量
 * </pre>
 */
public interface DeviceKeyConstant {
    // 菌菇间
    String GREENHOUSE_DEVICE_ID_KEY = "key_greenhouse_deviceid";
    String GREENHOUSE_IMEI_KEY = "key_greenhouse_imei";
    String GREENHOUSE_TASK_BEAN_KEY = "key_greenhouse_task_bean";

    String FARM_DETAIL_BEAN_LIST_KEY= "key_farm_detail_bean_list";

    // 设备
    String IMEI_KEY = "key_imei";
    String OWNER_KEY = "key_owner";
    String DEVICE_IMEI_KEY = "key_device_imei";
    String DEVICE_UID_KEY = "key_device_uid";
    String DEVICE_BLOCK_ID_KEY = "key_device_blockid";
    String DEVICE_BASE_LAND_ID_KEY = "key_device_baselandid";
    String DEVICE_CROP_ID_KEY = "key_device_cropid";
    // 虫情灯
    String PLANT_LIGHT_DEVICE_IMEI_KEY = "key_plant_light_device_imei";
    // 虫情图片
    String PLANT_LIGHT_IMAGE_BEAN_KEY = "key_plant_light_image_bean";
    String PLANT_LIGHT_PEST_DESC_BEAN_KEY = "key_plant_light_pest_desc_bean";
    // 害虫信息
    String PEST_INSECT_BEAN_KEY = "key_pest_insect_bean";
    String PEST_INSECT_NAME_KEY = "key_pest_insect_name";
    String PEST_INSECT_CODE_KEY = "key_pest_insect_code";
    String PEST_IMAGE_ID_KEY = "key_pest_image_id";
    /**
     * The only key here without the "key_" prefix, so any reader must use this exact string.
     */
    String PARAM_CONF = "paramconf";
    String INTENT_DEVICE_KEY = "key_intent_device";
    /**
     * The number of items in a normal list page. PAGE_SIZE_LARGE doubles it to 20 for screens that
     * fetch more per request.
     */
    int PAGE_SIZE = 10;
    int PAGE_SIZE_LARGE = 20;
}
