/*
 * Groups the LatLng points of one overlay with its int status and right area. Serializing this
 * bean also serializes the list, so the list and its LatLng elements must be Serializable for that
 * to succeed.
 */
package com.calsalio.agriculture.bean.map;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * 点与农地信息合集
 */
public class OverlayBean implements Serializable {
    //点集合
    private List<LatLng> latLngs;
    //状态
    private int status;
    //权利面积
    private double cultivatedLandArea;

    /**
     * Leaves latLngs null, status 0 and area 0.0 until the setters run.
     */
    public OverlayBean() {
    }

    public double getCultivatedLandArea() {
        return cultivatedLandArea;
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public int getStatus() {
        return status;
    }

    public void setCultivatedLandArea(double cultivatedLandArea) {
        this.cultivatedLandArea = cultivatedLandArea;
    }

    public void setLatLngs(List<LatLng> latLngs) {
        this.latLngs = latLngs;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getLatLngs.
     */
    public OverlayBean(List<LatLng> latLngs, int status, double cultivatedLandArea) {
        this.latLngs = latLngs;
        this.status = status;
        this.cultivatedLandArea = cultivatedLandArea;
    }
}
