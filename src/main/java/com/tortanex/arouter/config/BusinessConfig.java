/*
 * Holds path string constants that components exchange to reach each other's services and pages.
 * The private constructor prevents instances, and the nested interface groups the paths used for
 * service lookups.
 */
package com.tortanex.arouter.config;

/**
 * 其他组件信息
 */

public class BusinessConfig {

    /**
     * 语音组件
     */
    public static final String VOICE_COMPONENT_PATH = "/voiceComponent/service";
    /**
     * 点单组件
     */
    public static final String RUN_FARM_COMPONENT_PATH = "/runFarmComponent/service";
    /**
     * 识别问答
     */
    public static final String IDENTIFY_COMPONENT_PATH = "/identifyComponent/service";

    /**
     * 补充病虫害
     */
    public static final String SUPPLEMENT_PEST_PATH = "/identifyApp/supplementPest";

    /**
     * 设备详情
     */
    public static final String DEVICE_DETAIL_PATH = "/device/detail";

    /**
     * 添加问答
     */
    public static final String ADD_ANSWERING_PATH = "/addAnswer/addAnswering";
    // 不要实例化，Constructor of utility class
    private BusinessConfig() {
    }


    /**
     * Fields declared in an interface are implicitly public static final, so these behave as
     * constants exactly like the ones above.
     */
    public interface ServicePaths {
        /**
         * 农技问答-发布提问
         */
        String ADD_ANSWERING_SERVICE_PATH = "/identify/addAnsweringService";
        /**
         * 识别病虫草可能的结果
         */
        String PEST_IDENTIFICATION_RESULT_SERVICE_PATH = "/identify/pestIdentificationResultService";
    }
}
