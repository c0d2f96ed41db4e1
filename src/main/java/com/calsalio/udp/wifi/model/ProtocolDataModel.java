/*
 * Serializable in-memory form of one product's protocol: the product id, the protocol update time
 * as a long, and the list of ProtocolBean entries.
 */
package com.calsalio.udp.wifi.model;

import com.calsalio.xml.protocol.model.ProtocolBean;

import java.io.Serializable;
import java.util.List;

public class ProtocolDataModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps already serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -5956024401835501248L;
    //协议更新时间
    private long protocolDate;
    //产品标识
    private int productId;
    /**
     * null until setList is called; the list is stored by reference without copying.
     */
    private List<ProtocolBean> list;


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
        // A list that was never set prints as null.
        return "ProtocolDataModel{" +
                "protocolDate=" + protocolDate +
                ", productId=" + productId +
                ", list=" + list +
                '}';
    }
}
