package com.calsalio.agriculture.clientc.education;

import com.calsalio.http.manager.HostManager;
import android.text.TextUtils;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.edu.EduAuthBean;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.SharePreferencesUtil;

public class EduAuthHelper {
    /**
     * Declared volatile so that double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private volatile static EduAuthHelper instance;

    /**
     * Null until setEduAuth is called.
     */
    private EduAuthBean eduAuth;

    private EduAuthHelper() {
    }

    public static EduAuthHelper getInstance() {
        if (instance == null) {
            synchronized (EduAuthHelper.class) {
                if (instance == null) {
                    instance = new EduAuthHelper();
                }
            }
        }
        return instance;
    }

    public EduAuthBean getEduAuth() {
        return eduAuth;
    }

    /**
     * 获取数字校园地址
     */
    public String getCampusUrl() {
        EduAuthBean eduAuth = getEduAuth();
        if (eduAuth == null) {
            return "";
        }
        String domainName = eduAuth.getDomainName();
        if (TextUtils.isEmpty(domainName)) {
            return "";
        }
        String urlFormat = "";
        // Every host_type currently resolves to the same host, the school platform's setting.
        int type = SharePreferencesUtil.getInt(CommonConfig.getContext(), "host_type");
        switch (type) {
            default:
                urlFormat = HostManager.getInstance().getEduHost();
                break;

        }
        // String.format inserts domainName into the host template. If the template has no format
        // specifier, the extra argument is ignored and the template is returned unchanged.
        return String.format(urlFormat, domainName);
    }

    public void setEduAuth(EduAuthBean eduAuth) {
        this.eduAuth = eduAuth;
        // Subscribers receive the new value on every call, including when it is null.
        RxBus.getInstance().post("change_edu_msg", eduAuth);
    }
}
