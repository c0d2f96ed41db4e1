/*
 * Holds the string keys, type codes and a default flag shared by the identification module. The
 * *_TYPE values are the identifiers IdentifyCategoryTypeManager assigns to each TypeData.
 * findTypeData returns an entry only when the requested string equals its type exactly, so
 * renaming a value here changes which entry a stored or passed string finds.
 */
package com.calsalio.identify.constant

object IdentifyConstants {
    const val IMAGE_UPLOAD_KEY = "IMAGE_UPLOAD"
    const val IDENTIFICATION_DISEASES_KEY = "IDENTIFICATION_DISEASES"
    const val APP_ID = "YOUR_APP_ID"
    const val HOME_FEATURE_KEY = "KEY_HOME_FEATURE"
    const val CROPS_TYPE = "CROPS"
    const val INSECT_PESTS_TYPE = "INSECT_PESTS"

    //图库模块
    const val PHOTO_CATEGORY_KEY = "KEY_PHOTO_CATEGORY"
    const val CATEGORY_KEY = "KEY_CATEGORY"

    //图片模型
    const val UPLOAD_PHOTO_LIST_KEY = "KEY_UPLOAD_PHOTO_LIST"
    const val IDENTIFY_CATEGORY_KEY = "KEY_IDENTIFY_CATEGORY"

    //辣椒生长识别
    const val GROW_TYPE = "TYPE_GROW"

    /**
     * Type of the pepper pest entry, and also the fallback findTypeData uses when it is given an
     * empty type string.
     */
    const val PEST_TYPE = "TYPE_PEST"

    //茶叶虫害识别
    const val TEA_PEST_TYPE = "TYPE_TEA_PEST"

    //茶叶生长阶段识别
    const val TEA_GROW_TYPE = "TYPE_TEA_GROW"

    //柑橘虫害识别
    const val CITRUS_GROW_TYPE = "TYPE_CITRUS_GROW"

    //葡萄生长阶段识别
    const val GRAPE_GROW_TYPE = "TYPE_GRAPE_GROW"

    //葡萄开花期识别
    const val GRAPE_FLOWER_TYPE = "TYPE_GRAPE_FLOWER"

    //默认值
    const val DEFAULT_FLAG = 1

    const val STORAGE_PERMISSION_INIT_KEY = "init_req_storage_permission"
    const val STORAGE_PERMISSION_TIME_KEY = "init_req_storage_permission_time"
    const val CAMERA_PERMISSION_INIT_KEY = "init_req_camera_permission"
    const val CAMERA_PERMISSION_TIME_KEY = "init_req_camera_permission_time"

    const val PEST_RECORD_BEAN_KEY = "key_pest_record_bean"

    const val WEB_URL_KEY = "webUrl"

    const val PEST_CROP_IMAGE_PATH_KEY = "key_pest_crop_image_file_path"

    const val ADD_QUESTION_SOURCE_KEY = "key_add_question_source"

    const val PEST_RESULT_ID_KEY = "key_pest_result_id"

    const val PEST_RESULT_IMAGE_URL_KEY = "key_pest_result_image_url"
}
