/*
 * Builds Retrofit calls that carry an H5 page's HTTP requests to a backend. proxyHttp parses a
 * JSON description of the request (method, HTTPS, timestamp and sign flags, plus its data). It
 * merges those into the common app parameters through ReqParamsMerge and sends them as a form POST
 * or a GET query. postJson sends a raw JSON body and puts the common parameters in the query
 * string. Both methods rebuild Retrofit and reassign the shared api field on every call, so api
 * only exists after one of them has run.
 */
package com.calsalio.agriculture.bridge.edu

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calsalio.basic.base.helper.RxSchedulers
import com.calsalio.basic.data.http.okhttp.OkHttpManager
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag
import com.calsalio.basic.data.http.retrofit2.RetrofitManager
import com.calsalio.basic.model.ApiResult
import com.calsalio.h5.sdk.bean.H5HttpParamBean
import com.calsalio.http.params.AppParamsType
import com.calsalio.http.params.ReqParamsMerge
import com.calsalio.log.Logc

import java.util.LinkedHashMap
import java.util.Locale
import java.util.TreeMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

import rx.Observable

class CommonH5Model : BaseModel() {
    val tag = "CommonH5Model"


    /**
     * Reassigned on every proxyHttp or postJson call; reading it before either has run throws,
     * because it is lateinit.
     */
    lateinit var api: H5Api

    /**
     * One interface serves any backend route, because each endpoint takes the whole relative path
     * from the caller through {path}.
     */
    interface H5Api {

        @POST("{path}")
        fun h5Test(@Path("path") path: String, @QueryMap params: Map<String, String>, @Body body: RequestBody): Observable<ApiResult<String>>

        @FormUrlEncoded
        @POST("{path}")
        fun postForm(@Path("path") path: String, @FieldMap params: Map<String, String>): Observable<ApiResult<String>>

        @GET("{path}")
        fun getQuery(@Path("path") path: String, @QueryMap params: Map<String, String>): Observable<ApiResult<String>>
    }

    /**
     * 拷贝参数
     */
    fun copyParams(map1: MutableMap<String, String>?, map: Map<Any, Any>) {
        // Keys and values are turned into strings with toString, so a number 1 becomes "1"; when
        // map1 is null nothing is copied.
        for ((key, value) in map) {
            map1?.put(key.toString(), value.toString())
        }
    }

    /**
     * 代理 h5 http 请求
     */
    fun proxyHttp(host: String?, path: String, paramJson: String): Observable<ApiResult<String>>? {

        Logc.log("===>host$host,path:$path,paramJson:$paramJson")
        // A null or empty host uses the shared Retrofit keyed by this class's name; otherwise a
        // new Retrofit is built on the shared OkHttp client with host as its base URL.
        val retrofit = if (host.isNullOrEmpty()) {
            RetrofitManager.getRetrofit(OkHttpTag(CommonH5Model::class.java.name))
        } else {
            RetrofitManager.getRetrofitBuilder(OkHttpManager.getClient(), host).build()
        }
        api = retrofit.create(H5Api::class.java)

        val bean = object : TypeToken<H5HttpParamBean>() {}.type
        var data: H5HttpParamBean? = null
        // A literal "{}" skips parsing and leaves data null, so the method returns null.
        if ("{}" != paramJson) {
            data = Gson().fromJson(paramJson, bean)
        }
        // A null return means no request is made, and callers must check for it.
        if (data == null) {
            return null
        }

        object : TypeToken<String>() {}.type
        val params = ReqParamsMerge(host)
        // The bean's flags are ints where any nonzero value turns the option on, so isHttps=2
        // still enables HTTPS.
        params.setUseHttps(data.isHttps != 0)
            .setNeedTimestamp(data.needTimeStamp != 0)
            .setNeedAccessToken(true)
            .setAppType(AppParamsType.APP_CAMPUS)
            .setRequestPath(path)
        // data.data may be a JSON string holding an object or an already parsed map; both end up
        // as TreeMap entries added to params.
        val stringObject = data.data
        if (stringObject != null && !TextUtils.isEmpty(stringObject.toString())) {
            if (stringObject is String) {
                val paramsStr = stringObject.toString()
                if (!TextUtils.isEmpty(paramsStr) && "{}" != paramsStr) {
                    // The TreeMap keeps keys sorted, so {"b":"2","a":"1"} is added as a, then b.
                    val params1 = object : TypeToken<TreeMap<String, String>>() {}.type
                    val reqParams: TreeMap<String, String> =
                        Gson().fromJson(paramsStr, params1)

                    for ((key, value) in reqParams) {
                        reqParams[key.toString()] = value.toString()
                    }
                    params.putAllParams(reqParams)
                }
            } else if (stringObject is Map<*, *>) {
                val reqParams = TreeMap<String, String>()
                reqParams.putAll(stringObject as Map<String, String>)
                params.putAllParams(reqParams)
            }
        }
        // The comparison ignores case, so "post" or "Post" send a form POST; any other value,
        // including an empty one, falls back to GET.
        val isPost = !TextUtils.isEmpty(data.method) && data.method.uppercase(Locale.getDefault()) == "POST"
        if (isPost) {
            params.resolveMethod(data.needSign != 0)
        } else {
            params.useGet(data.needSign != 0)
        }
        val map = LinkedHashMap<String, String>()
        // The built parameters are copied into string pairs, so Retrofit's FieldMap or QueryMap
        // gets plain string values.
        val map1 = params.buildParams()
        copyParams(map, map1)
        if (isPost) {
            return api.postForm(path, map)
        }
        return api.getQuery(path, map)
    }

    fun postJson(host: String?, path: String, json: String): Observable<ApiResult<String>> {
        val body: RequestBody =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)

        val retrofit = if (host.isNullOrEmpty()) {
            RetrofitManager.getRetrofit(OkHttpTag(CommonH5Model::class.java.name))
        } else {
            RetrofitManager.getRetrofitBuilder(OkHttpManager.getClient(), host).build()
        }
        api = retrofit.create(H5Api::class.java)

        // A path that starts with "http" is handed to ReqParamsMerge; otherwise the no-argument
        // form is used, and host is never passed here.
        val tempBuilder = if (path.startsWith("http")) ReqParamsMerge(path) else ReqParamsMerge()
        // Unlike proxyHttp, there is no per-request bean here, so timestamp and HTTPS are always
        // on.
        val params = tempBuilder
            .setNeedAccessToken(true)
            .setAppType(AppParamsType.APP_CAMPUS)
            .setNeedTimestamp(true)
            .setUseHttps(true)
            .buildParams()

        val map = LinkedHashMap<String, String>()
        copyParams(map, params)
        // The common parameters go in the query string and the JSON goes in the body; only this
        // path composes RxSchedulers.io_main().
        return api.h5Test(path, map, body).compose(RxSchedulers.io_main())

    }

}
