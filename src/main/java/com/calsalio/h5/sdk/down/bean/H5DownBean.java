/*
 * Serializable result of a plugin check that bundles the network-setup page data, the operation
 * page parameters and a file location. OnPlugDownloadListener expects an instance of it as the
 * data of the unzip-success event.
 */
package com.calsalio.h5.sdk.down.bean;

import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;

import java.io.Serializable;

/**
 * 配网和操作页面检测返回实体类
 */
public class H5DownBean implements Serializable {
    private H5DevicePageMessBean devicePageMessBean; //配网页
    private H5PackParamBean packParamBean;//操作页
    /**
     * Holds a directory path, a sub-file or a jar package location.
     */
    private String url; //文件目录，子文件或jar包

    public H5DevicePageMessBean getDevicePageMessBean() {
        return devicePageMessBean;
    }

    public H5PackParamBean getPackParamBean() {
        return packParamBean;
    }

    public String getUrl() {
        return url;
    }

    public void setDevicePageMessBean(H5DevicePageMessBean devicePageMessBean) {
        this.devicePageMessBean = devicePageMessBean;
    }

    public void setPackParamBean(H5PackParamBean packParamBean) {
        this.packParamBean = packParamBean;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Relies on each nested bean's own toString, so the nested output depends on those classes.
     */
    @Override
    public String toString() {
        return "H5DownBean{" +
                "devicePageMessBean=" + devicePageMessBean +
                ", packParamBean=" + packParamBean +
                ", url='" + url + '\'' +
                '}';
    }
}
