/*
 * Passes H5 requests to CommonH5Model and subscribes to each Observable. Each ApiResult is
 * serialized back to JSON and reported through the registered H5CallBack. registerCallBack has to
 * run before any request completes, because mCallBack is lateinit.
 */
package com.calsalio.agriculture.bridge.edu

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.calsalio.log.Logc

class CommonH5ViewModel : BaseViewModel<CommonH5Model>() {
    val tag = CommonH5ViewModel::class.java.name

    lateinit var mCallBack: H5CallBack

    /**
     * Only postJson posts to this LiveData.
     */
    var resultLiveData = MutableLiveData<String>()

    var messageLiveData = MutableLiveData<String>()

    fun registerCallBack(callBack: H5CallBack) {
        this.mCallBack = callBack
    }

    interface H5CallBack {
        fun onSuccess(data: String?)
        fun onError(message: String?)
    }

    fun postJson(host: String?, path: String, jsonData: String) {
        model.postJson(host, path, jsonData).subscribe({
            // The whole ApiResult is serialized, not just its data field, so the page receives msg
            // and data together.
            val json = Gson().toJson(it)
            resultLiveData.postValue(json)
            Logc.logWithTag(tag, "msg==>${it.msg}===data===>$json")
            mCallBack?.onSuccess(
                json
            )
        }, {
            Logc.logWithTag(tag, it.message)
            mCallBack?.onError(it.message)
        })
    }

    /**
     * 代理 h5  http 请求
     */
    fun proxyHttp(host: String?, path: String, paramJson: String) {
        var observable = model.proxyHttp(host, path, paramJson)
        // When the model returns null, for example when paramJson is "{}", no callback fires at
        // all.
        if (observable != null) {
            observable.subscribe({
                Logc.logWithTag(tag, "msg==>${it.msg}===data===>${Gson().toJson(it)}")
                mCallBack?.onSuccess(Gson().toJson(it))
            }, {
                Logc.logWithTag(tag, it.message)
                mCallBack?.onError(it.message)
            })
        }

    }
}
