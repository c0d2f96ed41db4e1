/*
 * Builds web page addresses on a CMS host derived from AppGlobalHost. Each address carries the
 * current access token in the query and the web route after the # fragment. One of them is opened
 * in WebCommonActivity.
 */
package com.calsalio.agriculture.utils

import android.content.Context
import com.calsalio.agriculture.bean.WebParamsBean
import com.calsalio.agriculture.page.WebCommonActivity
import com.calsalio.basic.constact.AppGlobalHost
import com.calsalio.http.params.TokenHelper

object HostUtil {
    public fun getBaseUrl():String{
        // Replaces every occurrence of "api" in the host, so api.host becomes cms.host, and a host
        // without "api" is used as is.
        val baseUrl = if (AppGlobalHost.getHost().contains("api")) {
            AppGlobalHost.getHost().replace("api", "cms")
        } else {
            AppGlobalHost.getHost()
        }
        return baseUrl
    }

    public fun getWastelandAbandonedUrl():String{
        var url = "/platformAdmin/wastelandAbandoned?accessToken=${TokenHelper.getInstance().getToken().getIxdaRoToken()}&appId=YOUR_APP_ID#${"/home/page"}"
        return "${getBaseUrl()}${url}"
    }

    public fun getHomeUrl():String{
        var url = "/platformAdmin/IPB?appId=YOUR_APP_ID&accessToken=${TokenHelper.getInstance().getToken().getIxdaRoToken()}#${"/home/page"}"
        return "${getBaseUrl()}${url}"
    }

    fun openSessionList(context: Context) {
        // The token is read on each call, so the page gets the token that is current at launch
        // time.
        var url = "/platformAdmin/IPB?appId=YOUR_APP_ID&accessToken=${TokenHelper.getInstance().getToken().getIxdaRoToken()}#${"/session/list"}"
        url = "${getBaseUrl()}${url}"
        WebCommonActivity.launch(
            context, WebParamsBean.Builder()
                .setShowTitleBar(true)
                .setUrl(url)
                .build()
        )
    }
}
