/*
 * Requests the latest app upgrade notice and returns an Observable of AppUpgradeNoticeData. The
 * request is built with the app id and a fixed sourceApp value, HTTPS and a timestamp, and no
 * access token.
 */
package com.calsalio.agriculture.login.model

import com.calsalio.agriculture.login.bean.AppUpgradeNoticeData
import com.calsalio.basic.constact.AppConstant
import com.calsalio.http.api.BaseApi
import com.calsalio.http.params.ReqParamsMerge
import rx.Observable
import java.util.LinkedHashMap

/**
 *<功能描述> APP更新升级相关网络请求管理
 */

class AppUpgradeNoticeModel {
    fun getLatestUpgradeNotice(): Observable<AppUpgradeNoticeData> {
        val url = "/v5/app/digital/appUpgradeNotice/getLatest"
        val params = ReqParamsMerge()
            .addParam("appId", AppConstant.APPID)
            .addParam("sourceApp", "1")
            .setRequestPath(url)
            .setUseHttps(true)
            .setNeedAccessToken(false)
            .setNeedTimestamp(true)
            .buildParams()

        // The built params are copied into a LinkedHashMap, turning every key and value into its
        // toString form while keeping the builder's order, so the request gets plain string pairs.
        val sendParams = LinkedHashMap<String, String>()
        for ((key, value) in params) {
            sendParams[key.toString()] = value.toString()
        }
        return BaseApi.getInstance().tagMapClassPlain(url, sendParams, AppUpgradeNoticeData::class.java)
    }


}
