/*
 * Wraps three role-related backend calls as Observables: the account's menu resources, an
 * AuthRoleData list, and a role switch. Each call builds parameters with ReqParamsMerge (appId,
 * HTTPS, access token and timestamp) and flattens them into a string map. It then hands that map,
 * the same request path and a result type to BaseApi.
 */
package com.calsalio.agriculture.model

import com.google.gson.reflect.TypeToken
import com.calsalio.agriculture.bean.auth.AccountMenuData
import com.calsalio.agriculture.bean.auth.AuthRoleData
import com.calsalio.basic.constact.AppConstant
import com.calsalio.http.api.BaseApi
import com.calsalio.http.params.ReqParamsMerge
import rx.Observable

class AuthRoleModel {

    fun getAccountResources(): Observable<List<AccountMenuData>>{
        val params = ReqParamsMerge()
            .addParam("appId", AppConstant.APPID)
            .setRequestPath("/v5/app/digital/appRole/getAccountResources")
            .setUseHttps(true)
            .setNeedAccessToken(true)
            .setNeedTimestamp(true)
            .buildParams()
        // Copies the built parameters into a LinkedHashMap, keyed and valued by toString(), so
        // their iteration order is kept.
        val finalParams = LinkedHashMap<String, String>()
        for ((key , value) in params) {
            finalParams[key.toString()] = value.toString()
        }
        // An anonymous TypeToken subclass keeps the List element type at runtime, so Gson parses
        // the response as a list of AccountMenuData rather than raw maps.
        val type = object : TypeToken<List<AccountMenuData>>() {}.type
        return BaseApi.getInstance()
            .tagMapTypePlain8("/v5/app/digital/appRole/getAccountResources", finalParams, type)
    }


    fun getAppAuthRole(): Observable<List<AuthRoleData>>{
        val params = ReqParamsMerge()
            .addParam("appId", AppConstant.APPID)
            .setRequestPath("/v5/app/digital/appRole/appAuthRole")
            .setUseHttps(true)
            .setNeedAccessToken(true)
            .setNeedTimestamp(true)
            .buildParams()
        val finalParams = LinkedHashMap<String, String>()
        for ((key , value) in params) {
            finalParams[key.toString()] = value.toString()
        }
        val type = object : TypeToken<List<AuthRoleData>>() {}.type
        return BaseApi.getInstance()
            .tagMapTypePlain8("/v5/app/digital/appRole/appAuthRole", finalParams, type)
    }

    /**
     * Numbers are sent as text: roleId 42 and roleType 1 become "42" and "1". The response is read
     * as a plain String through String::class.java, not through a TypeToken.
     */
    fun switchRole(roleId: Long, roleType: Int): Observable<String>{
        val params = ReqParamsMerge()
            .addParam("appId", AppConstant.APPID)
            .addParam("roleId", roleId.toString())
            .addParam("roleType", roleType.toString())
            .setRequestPath("/v5/app/digital/appRole/switchRole")
            .setUseHttps(true)
            .setNeedAccessToken(true)
            .setNeedTimestamp(true)
            .buildParams()
        val finalParams = LinkedHashMap<String, String>()
        for ((key , value) in params) {
            finalParams[key.toString()] = value.toString()
        }
        return BaseApi.getInstance()
            .tagMapClassPlain8("/v5/app/digital/appRole/switchRole", finalParams, String::class.java)
    }
}
