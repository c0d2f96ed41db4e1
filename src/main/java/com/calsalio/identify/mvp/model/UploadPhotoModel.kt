/*
 * Uploads a list of local images one after another, joins the URLs the uploads return with commas,
 * and posts that string with an image type to the collect-image add endpoint. uploadPhotos builds
 * one Rx chain: uploadImage from UploadImageModel for each path, a StringBuilder collect, trimming
 * of the last separator, and then the add request through BaseApi. buildUploadParams and copyMap
 * turn the signed request parameters into a String map for that request. The caller's transformer
 * is applied just before subscribing, and the result or error goes to the callback.
 */
package com.calsalio.identify.mvp.model

import android.text.TextUtils
import com.tortanex.arouter.model.UploadImageModel
import com.tortanex.core.callback.RequestCallback
import com.calsalio.http.api.BaseApi
import com.calsalio.http.params.ReqParamsMerge
import com.calsalio.identify.mvp.contract.UploadPhotoContract
import com.calsalio.log.Logc
import rx.Observable

class UploadPhotoModel : UploadImageModel(), UploadPhotoContract.UploadPhotoModel2 {
    /**
     * The trim in uploadPhotos removes exactly one trailing character, so it depends on this
     * separator being one character long.
     */
    private val separator: String = ","

    override fun uploadPhotos(
        imageType: Int,
        imageUrls: List<String>,
        transformer: Observable.Transformer<String?, String?>,
        onApiResultCallback: RequestCallback<String?>
    ) {
        // onStart is called synchronously, before the chain is subscribed and before any upload
        // starts.
        onApiResultCallback.onStart()
        Observable.from(imageUrls)
            .concatMap({
                uploadImage(it)
            })
            .collect({
                StringBuilder()
            }, { stringBuilder, s ->
                Logc.debug("===>>>addPhotos: http s: ${s}")
                Logc.debug("===>>>addPhotos: http s: ${stringBuilder}")
                // Empty upload results are skipped rather than leaving an empty slot, so the
                // results "a", "" and "b" build "a,b,".
                if (!TextUtils.isEmpty(s) && stringBuilder != null) {
                    stringBuilder.append(s).append(separator)
                }
            })
            .map {
                it?.toString()
            }
            .flatMap { ss ->
                Logc.debug("===>>>addPhotos: http,, ss s: $ss")
                // drop the trailing separator left by the joined uploads
                val urls = if (!TextUtils.isEmpty(ss) && ss?.endsWith(separator)!!) {
                    // For example, "a,b," becomes "a,b"; with an empty imageUrls list the builder
                    // stays empty and the add request is sent with an empty imageUrls value.
                    ss!!.substring(0, ss.length - 1)
                } else {
                    ss
                }
                // This runs once, after every upload has completed, because collect emits only
                // when the source completes.
                BaseApi.getInstance().tagMapClassPlain7(
                    "/v4/app/agriculture/collectImage/add",
                    buildUploadParams(urls, imageType),
                    String::class.java
                )
            }
            .compose(transformer)
            .subscribe({
                onApiResultCallback.onSuccess(it)
            }, {
                onApiResultCallback.onError(it)
            })
    }

    /**
     * Signs the add request with app id, access token and timestamp, and sends the comma-joined
     * URLs and the image type as string parameters.
     */
    fun buildUploadParams(dpath: String?, imageType: Int): Map<String, String> {
        val params = ReqParamsMerge()
            .setRequestPath("/v4/app/agriculture/collectImage/add")
            .addParam("imageUrls", dpath)
            .addParam("imageType", imageType.toString())
            .setNeedAppId(true)
            .setNeedAccessToken(true)
            .setNeedTimestamp(true)
            .buildParams()
        val map = mutableMapOf<String, String>()
        map.copyMap(params)
        return map
    }

    /**
     * Each key and value is converted with toString; if two keys give the same string, the later
     * entry overwrites the earlier one.
     */
    fun MutableMap<String, String>.copyMap(map: Map<Any, Any>) {
        for ((key, value) in map) {
            this[key.toString()] = value.toString()
        }
    }
}
