/*
 * Root of the location tree, wrapping the province list, which stays null until setProvincesBeans
 * is called.
 */
package com.calsalio.hetloginbizsdk.bean;

import java.util.List;

public class CountryCityBean {

    private List<ProvincesBean> provincesBeans;

    public List<ProvincesBean> getProvincesBeans() {
        return provincesBeans;
    }

    public void setProvincesBeans(List<ProvincesBean> provincesBeans) {
        this.provincesBeans = provincesBeans;
    }


}
