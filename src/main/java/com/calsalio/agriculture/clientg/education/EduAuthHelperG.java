/*
 * Process-wide holder for the education auth bean. EduH5ActivityG reads it to resolve relative
 * URLs and to answer the page's session request, so it must be set before those happen.
 */
package com.calsalio.agriculture.clientg.education;

import com.calsalio.agriculture.bean.edu.EduAuthBeanB;

public class EduAuthHelperG {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile EduAuthHelperG instance;

    private EduAuthBeanB authBean;

    private EduAuthHelperG(){}

    public static EduAuthHelperG getInstance(){
        if(instance==null){
            synchronized (EduAuthHelperG.class){
                if(instance==null){
                    instance = new EduAuthHelperG();
                }
            }
        }
        return instance;
    }

    public EduAuthBeanB getAuthBean() {
        return authBean;
    }

    public void setAuthBean(EduAuthBeanB authBean) {
        this.authBean = authBean;
    }
}
