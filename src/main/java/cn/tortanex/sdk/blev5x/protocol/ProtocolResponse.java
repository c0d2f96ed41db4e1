/*
 * Serializable bean that wraps a PhysicalModel as its data, alongside a numeric code, a message, a
 * result status and two separate success flags.
 */
package cn.tortanex.sdk.blev5x.protocol;

import java.io.Serializable;

/**
 * 蓝牙协议响应
 */
public class ProtocolResponse implements Serializable {

    /**
     * Starts at -1, so a fresh response reports isOK false until a code is set.
     */
    private int           code = -1;
    private PhysicalModel data;
    private String        msg;
    private boolean       notSuccess;
    private ResultStatus  resultStatus;
    private boolean       success;

    public int getCode() {
        return this.code;
    }

    public PhysicalModel getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    public ResultStatus getResultStatus() {
        return this.resultStatus;
    }

    public boolean isNotSuccess() {
        return this.notSuccess;
    }

    /**
     * Depends only on code being 0; it ignores success and notSuccess, which are set separately
     * and can disagree with it or with each other.
     */
    public boolean isOK() {
        return this.code == 0;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(PhysicalModel data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotSuccess(boolean notSuccess) {
        this.notSuccess = notSuccess;
    }

    public void setResultStatus(ResultStatus resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
