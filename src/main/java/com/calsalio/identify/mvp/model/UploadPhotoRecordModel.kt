/*
 * Loads the account's collect-image statistics and its paged upload records, passing each result
 * or error to a RequestCallback. Both load methods build signed parameters, call BaseApi, apply
 * the caller's transformer and then subscribe; neither one calls onStart. Records come in fixed
 * pages of pageSize rows, and the caller supplies the page index. Each parameter map is built by
 * ReqParamsMerge with app id, access token, timestamp and HTTPS, then copied into a String map.
 */
package com.calsalio.identify.mvp.model

import com.tortanex.core.callback.RequestCallback
import com.google.gson.reflect.TypeToken
import com.calsalio.http.api.BaseApi
import com.calsalio.http.bean.PagerListBean
import com.calsalio.http.params.ReqParamsMerge
import com.calsalio.identify.bean.UploadPhotoRecord
import com.calsalio.identify.bean.UploadPhotoStat
import com.calsalio.identify.mvp.contract.UploadPhotoRecordContract
import rx.Observable

class UploadPhotoRecordModel: UploadPhotoRecordContract.UploadPhotoRecordModel2 {
    /**
     * Sent as pageRows with every records request; the caller moves through the pages by changing
     * pageIndex.
     */
    val pageSize = 20

    override fun loadStat(
        transformer: Observable.Transformer<UploadPhotoStat?, UploadPhotoStat?>,
        onApiResultCallback: RequestCallback<UploadPhotoStat?>
    ) {
        // The response is parsed straight into UploadPhotoStat through its Class object.
        BaseApi.getInstance().tagMapClassPlain(
            "/v4/app/agriculture/collectImage/getAccountStat",
            buildAccountStatParams(),
            UploadPhotoStat::class.java
        )
            .compose(transformer)
            .subscribe({
                onApiResultCallback.onSuccess(it)
            }, {
                onApiResultCallback.onError(it)
            })
    }

    override fun loadRecords(
        pageIndex: Int,
        transformer: Observable.Transformer<PagerListBean<UploadPhotoRecord>?, PagerListBean<UploadPhotoRecord>?>,
        onApiResultCallBack: RequestCallback<PagerListBean<UploadPhotoRecord>?>
    ) {
        // A TypeToken is needed here because a Class object can't carry the generic argument of
        // PagerListBean<UploadPhotoRecord>; the anonymous subclass keeps that argument at runtime
        // for Gson.
        BaseApi.getInstance().tagMapTypePlain<PagerListBean<UploadPhotoRecord>?>(
            "/v4/app/agriculture/collectImage/getAccountList", buildRecordParams(pageIndex),
            object : TypeToken<PagerListBean<UploadPhotoRecord>>() {}.type
        )
            .compose(transformer)
            .subscribe({
                onApiResultCallBack.onSuccess(it)
            }, {
                onApiResultCallBack.onError(it)
            })
    }

    /**
     * For example, pageIndex 3 yields pageIndex "3" and pageRows "20", along with the signing
     * fields.
     */
    fun buildRecordParams(pageIndex: Int): Map<String, String> {
        val params = ReqParamsMerge()
            .addParam("pageIndex", pageIndex.toString())
            .addParam("pageRows", pageSize.toString())
            .setNeedAccessToken(true)
            .setNeedAppId(true)
            .setNeedTimestamp(true)
            .setRequestPath("/v4/app/agriculture/collectImage/getAccountList")
            .setUseHttps(true)
            .buildParams()
        val map = mutableMapOf<String, String>()
        // Keys and values come back untyped from buildParams and are stringified to fit the
        // Map<String, String> the API calls take.
        for ((key, value) in params) {
            map[key.toString()] = value.toString()
        }
        return map
    }

    /**
     * Uses the same signing and HTTPS flags as buildRecordParams but sends no paging parameters.
     */
    private fun buildAccountStatParams(): Map<String, String> {
        val params = ReqParamsMerge()
            .setNeedAccessToken(true)
            .setNeedAppId(true)
            .setNeedTimestamp(true)
            .setRequestPath("/v4/app/agriculture/collectImage/getAccountList")
            .setUseHttps(true)
            .buildParams()
        val map = mutableMapOf<String, String>()
        for ((key, value) in params) {
            map[key.toString()] = value.toString()
        }
        return map
    }
}
