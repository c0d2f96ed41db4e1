/*
 * ARouter service registered at "/clientb/service". It reads education auth data and the domain
 * URL from the EduAuthHelperB singleton and opens the B-side pages.
 */
package com.calsalio.agriculture.clientb.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;
import com.calsalio.agriculture.clientb.education.EduAuthHelperB;
import com.calsalio.agriculture.clientb.family.page.EduH5ActivityB;
import com.calsalio.agriculture.clientb.user.page.MechanismActivity;
import com.calsalio.agriculture.service.IClientBService;

import java.util.HashMap;

@Route(path = "/clientb/service")
public class ClientBServiceImpl implements IClientBService {
    @Override
    public void init(Context context) {

    }

    @Override
    public EduAuthBeanB getEduAuthInfo() {
        return EduAuthHelperB.getInstance().getAuthBean();
    }

    @Override
    public void clearData(Context context) {
        // Nothing is cleared here; the method only starts MechanismActivity with the given
        // context.
        MechanismActivity.start(context);
    }

    @Override
    public String getServiceName() {
        // The service name is the domain URL held by EduAuthHelperB.
        return EduAuthHelperB.getInstance().getDomainUrl();
    }

    @Override
    public void startPage(Context mContext, String key, HashMap<String, String> map, String title) {
        // as the C twin opens its edu page: the B side's school page for the path
        EduH5ActivityB.launch(mContext, key, map, title);
    }
}
