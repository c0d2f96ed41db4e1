package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * A serializable description of an HTTP request: a method name, int flags for https, app id,
 * access token, timestamp and signing, and a data payload. The flags are plain ints, and no values
 * are checked or limited in this class.
 */
public class H5HttpParamBean implements Serializable {
    /**
     * method :
     * isHttps : 1,2
     * needAppId : 0,1
     * needAccessToken : 0,1
     * needTimeStamp : 0,1
     * needSign : 0,1
     * data :
     */

    private String method;
    //1使用https请求，0使用http请求
    private int isHttps;
    private int needAppId;
    private int needAccessToken;
    private int needTimeStamp;
    private int needSign;
    /**
     * data is typed Object, so it holds whatever the JSON parser produced, either an object or an
     * array. Readers have to check its runtime type before casting.
     */
    private Object data;//json对象 或小括号数组

    public Object getData() {
        return data;
    }

    public int getIsHttps() {
        return isHttps;
    }

    public String getMethod() {
        return method;
    }

    public int getNeedAccessToken() {
        return needAccessToken;
    }

    public int getNeedAppId() {
        return needAppId;
    }

    public int getNeedSign() {
        return needSign;
    }

    public int getNeedTimeStamp() {
        return needTimeStamp;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setIsHttps(int isHttps) {
        this.isHttps = isHttps;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNeedAccessToken(int needAccessToken) {
        this.needAccessToken = needAccessToken;
    }

    public void setNeedAppId(int needAppId) {
        this.needAppId = needAppId;
    }

    public void setNeedSign(int needSign) {
        this.needSign = needSign;
    }

    public void setNeedTimeStamp(int needTimeStamp) {
        this.needTimeStamp = needTimeStamp;
    }
}
