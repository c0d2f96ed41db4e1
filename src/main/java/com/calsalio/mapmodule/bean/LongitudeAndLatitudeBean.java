/*
 * A plain mutable holder for two doubles, with a no-argument constructor and setters. A coordinate
 * that is never set stays 0.0 and cannot be told apart from a real zero.
 */
package com.calsalio.mapmodule.bean;

/**
 * One outline point as the server stores it: longitude first, then latitude (the reverse of
 * LatLng's order). MapHelper.getLagLngJson serialises a list of these to JSON.
 */
public class LongitudeAndLatitudeBean {
    private double longitude;
    private double latitude;

    public LongitudeAndLatitudeBean() {
    }

    /**
     * The arguments go longitude first, then latitude; swapping them stores the wrong point
     * without any error.
     */
    public LongitudeAndLatitudeBean(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        return "LongitudeAndLatitudeBean{longitude=" + longitude + ", latitude=" + latitude + '}';
    }
}
