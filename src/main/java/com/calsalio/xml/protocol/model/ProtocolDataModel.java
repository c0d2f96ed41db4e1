/*
 * Groups a list of ProtocolBean entries with an int product id and a long protocolDate, exposing
 * each through plain getters and setters and printing all three in toString.
 */
package com.calsalio.xml.protocol.model;

import java.io.Serializable;
import java.util.List;

public class ProtocolDataModel implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized forms readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -5956024401835501248L;

    private List<ProtocolBean> list;
    private long protocolDate;
    private int productId;

    public List<ProtocolBean> getList() {
        return list;
    }

    public int getProductId() {
        return productId;
    }

    public long getProtocolDate() {
        return protocolDate;
    }


    public void setList(List<ProtocolBean> list) {
        this.list = list;
    }


    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProtocolDate(long protocolDate) {
        this.protocolDate = protocolDate;
    }

    @Override
    public String toString() {
        return "ProtocolDataModel{" +
                "protocolDate=" + protocolDate +
                ", productId=" + productId +
                ", list=" + list +
                '}';
    }
}
