/*
 * Holds the temporary secret id, secret key and session token from the credential response.
 * SessionCredentialProvider in TencentManager reads all three and pairs them with DataBean's
 * expiry to build session credentials for the COS client. It is Serializable because it travels
 * inside the credential object kept in ACache.
 */
package com.calsalio.tencentsdk;

import java.io.Serializable;

public class CredentialsBean implements Serializable {


    private String sessionToken;
    private String tmpSecretId;
    private String tmpSecretKey;

    public String getSessionToken() {
        return sessionToken;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
    }

    public void setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
    }

    @Override
    public String toString() {
        return "CredentialsBean{" +
                "sessionToken='" + sessionToken + '\'' +
                ", tmpSecretId='" + tmpSecretId + '\'' +
                ", tmpSecretKey='" + tmpSecretKey + '\'' +
                '}';
    }
}
