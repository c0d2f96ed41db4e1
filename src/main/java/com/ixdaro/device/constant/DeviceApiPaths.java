/*
 * Gathers the server paths used by the device screens as string constants, grouped by nested
 * interfaces into general device calls, device data calls, mushroom room calls and insect lamp
 * calls. Fields in an interface are implicitly public, static and final, so callers read each one
 * through its qualified name, such as
 * DeviceApiPaths.DeviceDataApiPaths.GreenhouseApiPaths.GET_TASK_LIST_URL. Each path starts with a
 * slash and carries no host.
 */
package com.ixdaro.device.constant;

/**
 * <pre>
 *     desc   : 基础接口地址常量
 * </pre>
 */
public interface DeviceApiPaths {
    // 查询设备详情
    String DEVICE_INFO_URL = "/v4/app/agriculture/device/deviceInfo";
    // 刷新设备详情
    String REFRESH_DEVICE_INFO_URL = "/v4/app/agriculture/device/refreshDeviceInfo";
    // 保存操作日志
    String SAVE_OPERATE_LOG_URL = "/v4/app/agriculture/common/saveOperateLog";
    //更新设备
    String DEVICE_UPDATE_URL = "/v1/device/update";
    /**
     * Holds the same string as GreenhouseApiPaths.GET_TASK_LIST_URL. Changing one without the
     * other leaves the two callers pointing at different endpoints.
     */
    String  GREENHOUSE_TASK_LIST_URL = "/v4/app/agriculture/greenhouse/getTaskList";

    // 设备数据相关
    interface DeviceDataApiPaths {
        // 解绑设备
        String UNBIND_DEVICE_URL = "/v4/app/agriculture/device/unbind";
        /**
         * Shares the /v4 prefix with UNBIND_DEVICE_URL and differs from it only in the final
         * segment. UNBIND_USER_URL below, by contrast, is under /v5.
         */
        String UNBIND_DEVICE_V5_URL = "/v4/app/agriculture/device/unbindV5";
        //解绑手表
        String UNBIND_USER_URL = "/v5/app/digital/watch/unbindUser";
        /**
         * The config get and set paths differ only in their last segment, under the shared
         * /device/config prefix.
         */
        String GET_DEVICE_CONFIG_URL = "/v4/app/agriculture/device/config/get";
        String SET_DEVICE_CONFIG_URL = "/v4/app/agriculture/device/config/set";
        String GET_DEVICE_DATA_URL = "/v4/app/agriculture/device/data/get";

        //异常数据
        String GET_ERROR_DATA_URL = "/v4/app/agriculture/device/data/getErrorData";

        // 菌菇间
        interface GreenhouseApiPaths {
            // 菌菇间任务列表
            String GET_TASK_LIST_URL = "/v4/app/agriculture/greenhouse/getTaskList";
            /**
             * The simple name GET_LATEST_RUN_DATA_URL also exists in InsectLampApiPaths with a
             * different path. An unqualified use picks whichever nested interface is in scope, so
             * import or qualify it with care.
             */
            String GET_LATEST_RUN_DATA_URL = "/v4/app/agriculture/greenhouse/getLatestRunData";
            String GET_REPAY_LIST_URL = "/v4/app/agriculture/greenhouse/getRepayList";
            String OPERATE_REPAY_URL = "/v4/app/agriculture/greenhouse/operateRepay";
            String DELETE_TASK_BY_ID_URL = "/v4/app/agriculture/greenhouse/delTaskById";
            String ADD_AUTO_TASK_URL = "/v4/app/agriculture/greenhouse/addAutoTask";
        }

        // 虫情测报灯
        interface InsectLampApiPaths {
            /**
             * The image, result and insect paths in this group sit under /v4/app/pest/insectlamp.
             * The run, status and configure paths further down sit under
             * /v4/app/agriculture/insectlamp.
             */
            String GET_IMAGE_LIST_URL = "/v4/app/pest/insectlamp/getImageList";
            String DELETE_IMAGE_URL = "/v4/app/pest/insectlamp/deleteImage";
            String GET_IMAGE_RESULT_LIST_URL = "/v4/app/pest/insectlamp/getImageResultList";
            String UPDATE_IMAGE_RESULT_URL = "/v4/app/pest/insectlamp/updateImageResult";
            String ADD_IMAGE_RESULT_URL = "/v4/app/pest/insectlamp/addImageResult";
            String DELETE_IMAGE_RESULT_URL = "/v4/app/pest/insectlamp/deleteImageResult";
            String GET_INSECT_LIST_URL = "/v4/app/pest/insectlamp/getInsectList";
            String GET_DISCERN_INSECT_TYPE_LIST_URL = "/v4/app/pest/insectlamp/getDiscernInsectTypeList";
            String GET_DISCERN_INSECT_NUM_CURVE_LIST_URL = "/v4/app/pest/insectlamp/getDiscernInsectNumCurveList";
            /**
             * From here to SET_CONFIGURE_URL, the prefix switches from /pest to /agriculture for
             * the same device group.
             */
            String GET_RUN_DATA_LIST_URL = "/v4/app/agriculture/insectlamp/getRunDataList";
            String GET_LATEST_RUN_DATA_URL = "/v4/app/agriculture/insectlamp/getLatestRunData";
            String GET_LATEST_STATUS_DATA_URL = "/v4/app/agriculture/insectlamp/getLatestStatusData";
            String GET_LATEST_CONF_DATA_URL = "/v4/app/agriculture/insectlamp/getLatestConfData";
            String SET_CONFIGURE_URL = "/v4/app/agriculture/insectlamp/setConfigure";


            // mqtt 接口
            String SINGLE_SIM_URL = "/single_sim"; //sim卡号查询
            /**
             * These last three paths carry no version or /app prefix, unlike every other path in
             * this file.
             */
            String CBD_MQTT_CONFIGURE_URL = "/cbd_mqtt_configure"; //配置
            String CBD_MQTT_READ_URL = "/cbd_mqtt_read"; //读取配置
        }
    }
}
