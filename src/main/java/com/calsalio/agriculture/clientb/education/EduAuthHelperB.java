/*
 * Keeps the latest education auth bean in a lazily created, process-wide singleton. Each
 * replacement is broadcast on the RxBus under "change_edu_msg" so subscribers can react. Until
 * setAuthBean runs, getAuthBean returns null and getDomainUrl returns an empty string.
 */
package com.calsalio.agriculture.clientb.education;

import com.calsalio.http.manager.HostManager;
import android.text.TextUtils;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.SharePreferencesUtil;

public class EduAuthHelperB {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile EduAuthHelperB instance;
    private EduAuthBeanB authBean;

    public static EduAuthHelperB getInstance() {
        if (instance == null) {
            synchronized (EduAuthHelperB.class) {
                if (instance == null) {
                    instance = new EduAuthHelperB();
                }
            }
        }
        return instance;
    }

    private EduAuthHelperB() {
    }

    public EduAuthBeanB getAuthBean() {
        return authBean;
    }

    /**
     * Returns an empty string when no bean is set or the bean's domain name is empty. Otherwise it
     * returns HostManager's edu host, not the domain name itself.
     */
    public String getDomainUrl() {
        EduAuthBeanB eduAuthBeanB = getAuthBean();
        if (eduAuthBeanB == null) {
            return "";
        }

        String domainName = eduAuthBeanB.getDomainName();
        if (TextUtils.isEmpty(domainName)) {
            return "";
        }

        SharePreferencesUtil.getInt(CommonConfig.getContext(), "host_type");

        return HostManager.getInstance().getEduHost();

    }

    public void setAuthBean(EduAuthBeanB eduAuthBeanB) {
        this.authBean = eduAuthBeanB;
        RxBus.getInstance().post("change_edu_msg", eduAuthBeanB);
    }
}
