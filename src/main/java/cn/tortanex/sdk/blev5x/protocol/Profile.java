/*
 * Serializable bean for the model's profile section. It holds the device name, product key and two
 * data point ID strings as plain text, with getters and setters.
 */
package cn.tortanex.sdk.blev5x.protocol;

import java.io.Serializable;

/**
 * 配置类
 */
public class Profile implements Serializable {

    private String customDpId;
    private String deviceName;
    /**
     * Kept as a String here, while PhysicalModelManager keys its registry by an int product key;
     * any conversion between the two is left to callers.
     */
    private String productKey;
    private String standardDpId;

    public String getCustomDpId() {
        return this.customDpId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getProductKey() {
        return this.productKey;
    }

    public String getStandardDpId() {
        return this.standardDpId;
    }

    public void setCustomDpId(String customDpId) {
        this.customDpId = customDpId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setStandardDpId(String standardDpId) {
        this.standardDpId = standardDpId;
    }
}
