package com.calsalio.udp.wifi.model;

import java.io.Serializable;

/**
 * One protocol of a product as the server lists it: its type (config, run, fault …), the
 * product's protocol version and the protocol XML.
 */
public class ProtocolBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int protocolType;
    private String productVersion;
    private String content;
    private long protocolDate;

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getProtocolDate() {
        return protocolDate;
    }

    public void setProtocolDate(long protocolDate) {
        this.protocolDate = protocolDate;
    }

    @Override
    public String toString() {
        return "ProtocolBean{protocolType=" + protocolType + ", productVersion='" + productVersion
                + "', protocolDate=" + protocolDate + '}';
    }
}
