/*
 * Two request builders for login checks. validatePhone sends the app id and phone and emits the
 * raw String reply, which may be null, while signAgriCulture adds no parameters of its own. Both
 * ask for an access token, a timestamp and HTTPS, then copy the params into string pairs before
 * calling the shared API.
 */
package com.calsalio.agriculture.login.model

import com.calsalio.basic.constact.AppConstant
import com.calsalio.http.api.BaseApi
import com.calsalio.http.params.ReqParamsMerge
import rx.Observable
import java.util.LinkedHashMap

class LoginCheckModel {
    fun validatePhone(phone: String): Observable<String?> {
        val url = "/v5/app/digital/loginCheck/validate"
        val params = ReqParamsMerge()
            .addParam("appId", AppConstant.APPID)
            .addParam("phone", phone)
            .setRequestPath(url)
            .setUseHttps(true)
            .setNeedAccessToken(true)
            .setNeedTimestamp(true)
            .buildParams()

        val sendParams = LinkedHashMap<String, String>()
        for ((key, value) in params) {
            sendParams[key.toString()] = value.toString()
        }
        return BaseApi.getInstance().tagMapClassPlain(url, sendParams, String::class.java)
    }

    fun signAgriCulture(): Observable<String> {
        val url = "/v5/app/digital/auth/signAgriCulture"
        val params = ReqParamsMerge()
            .setRequestPath(url)
            .setUseHttps(true)
            .setNeedAccessToken(true)
            .setNeedTimestamp(true)
            .buildParams()

        val sendParams = LinkedHashMap<String, String>()
        for ((key, value) in params) {
            sendParams[key.toString()] = value.toString()
        }
        // Unlike validatePhone, this goes through tagMapClassPlain8, and its Observable is typed
        // as a non-null String.
        return BaseApi.getInstance().tagMapClassPlain8(url, sendParams, String::class.java)
    }
}
