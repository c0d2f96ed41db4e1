/*
 * A serializable result for fetching an H5 plugin: the version bean, a local plugin path, a
 * status, an error id and message, and a progress value. The int fields default to 0, so a result
 * whose status, errId or progess was never set reads as 0. There is no toString, so logging prints
 * the default object identity.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

public class H5GetPlugBean implements Serializable {

    private JsDeviceVersionBean jsDeviceVersionBean;
    private String h5PlugPath;
    private String errMsg;
    private int status;
    private int errId;
    private int progess;

    public int getErrId() {
        return errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getH5PlugPath() {
        return h5PlugPath;
    }

    public JsDeviceVersionBean getJsDeviceVersionBean() {
        return jsDeviceVersionBean;
    }

    public int getProgess() {
        return progess;
    }

    public int getStatus() {
        return status;
    }

    public void setErrId(int errId) {
        this.errId = errId;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setH5PlugPath(String h5PlugPath) {
        this.h5PlugPath = h5PlugPath;
    }

    public void setJsDeviceVersionBean(JsDeviceVersionBean jsDeviceVersionBean) {
        this.jsDeviceVersionBean = jsDeviceVersionBean;
    }

    public void setProgess(int progess) {
        this.progess = progess;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
