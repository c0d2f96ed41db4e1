/*
 * Holds one recorded edit on a map layer: an int action type from the TYPE_ constants, plus
 * coordinate lists, a single LatLng and a drag index. Every field is written only through plain
 * setters and read back unchanged through getters. Nothing is validated, so fields that are never
 * set stay null or 0.
 */
package com.calsalio.mapmodule.maplayer;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class CacheLayerAction {

    /**
     * These values are stored in actionType, but setActionType accepts any int.
     */
    public static final int TYPE_ADD_POINT = 0;
    public static final int TYPE_CLOSE_LINE = 1;
    public static final int TYPE_DRAG_CENTER_POINT = 2;
    public static final int TYPE_DRAG_MAIN_POINT = 3;
    /**
     * The setters store the lists by reference without copying them, so later changes by the
     * caller show up here.
     */
    private List<LatLng> latLngs;
    private List<Point> points;
    private int actionType;
    private LatLng latLng;
    /**
     * This stays 0 until setDragPosition is called.
     */
    private int dragPosition;

    public int getActionType() {
        return actionType;
    }

    public int getDragPosition() {
        return dragPosition;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setActionType(int type) {
        actionType = type;
    }

    public void setDragPosition(int dragPosition) {
        this.dragPosition = dragPosition;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setLatLngs(List<LatLng> latLngs) {
        this.latLngs = latLngs;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    @Override
    public String toString() {
        // The output leaves out latLng and dragPosition.
        return "CacheLayerAction{" +
            "latLngs=" + latLngs +
            ", points=" + points +
            ", actionType=" + actionType +
            '}';
    }
}
