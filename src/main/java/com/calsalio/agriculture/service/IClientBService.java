/*
 * ARouter provider contract for client B: it names the service, opens a client page from an access
 * token, a parameter map and a title, returns education authorisation data, and clears the
 * client's data.
 */
package com.calsalio.agriculture.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;

import java.util.HashMap;

public interface IClientBService extends IProvider {
    String getServiceName();

    void startPage(Context context, String accessToken, HashMap<String, String> params, String title);

    EduAuthBeanB getEduAuthInfo();

    void clearData(Context context);
}
