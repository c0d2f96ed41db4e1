/*
 * Wraps one credential response: the CredentialsBean, an expiry and a request id. expiredTime is
 * in epoch seconds, since TencentManager reuses the cached credential only while
 * currentTimeMillis()/1000 is below it, and SessionCredentialProvider passes it on as the
 * credentials' end time. A null credentials field makes the cache count as empty.
 */
package com.calsalio.tencentsdk;

import java.io.Serializable;

public class DataBean implements Serializable {


    private CredentialsBean credentials;
    private long expiredTime;
    private String requestId;

    public CredentialsBean getCredentials() {
        return credentials;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setCredentials(CredentialsBean credentials) {
        this.credentials = credentials;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "DataBean{" +
                "credentials=" + credentials +
                ", expiredTime=" + expiredTime +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
