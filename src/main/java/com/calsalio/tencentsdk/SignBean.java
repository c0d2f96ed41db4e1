/*
 * Caches one server-made signature per file path. fetchSignedUrl stores it in ACache under that
 * path, reuses it while the current epoch second is below expiredTime, and appends sign directly
 * to the path. A null sign forces a new request.
 */
package com.calsalio.tencentsdk;

import java.io.Serializable;

public class SignBean implements Serializable {


    private long expiredTime;
    private String filePath;
    private String sign;

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSign() {
        return sign;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "SignBean{" +
                "expiredTime=" + expiredTime +
                ", filePath='" + filePath + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
