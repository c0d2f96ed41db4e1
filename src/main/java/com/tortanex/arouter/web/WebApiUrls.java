/*
 * Relative endpoint paths shared as interface constants, all under the /v4/web prefix.
 */
package com.tortanex.arouter.web;

/**
 * 文件上传，获取签名
 */

public interface WebApiUrls {
    String TELECOM_FILE_UPLOAD_URL = "/v4/web/telecom/file/upload";
    String TENCENTCLOUD_SIGN_URL = "/v4/web/tencentcloud/sign";
    String TENCENTCLOUD_UPLOAD_URL = "/v4/web/tencentcloud/upload";
}
