/*
 * Holds a read-only map-browsing entry: a point string, an int status, a cultivated-land area and
 * an audit opinion. All four are set only by the constructor and there are no setters, so changing
 * a value means building a new instance.
 */
package com.calsalio.agriculture.bean.map;

import java.io.Serializable;

/**
 * 地图浏览使用的bean
 */
public class MapViewerBean implements Serializable{
    private String point;
    private int status;
    private double cultivatedLandArea;
    private String auditOpinion;

    public MapViewerBean(String point, int status, double cultivatedLandArea, String auditOpinion) {
        this.point = point;
        this.status = status;
        this.cultivatedLandArea = cultivatedLandArea;
        this.auditOpinion = auditOpinion;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public double getCultivatedLandArea() {
        return cultivatedLandArea;
    }

    public String getPoint() {
        return point;
    }

    public int getStatus() {
        return status;
    }
}
