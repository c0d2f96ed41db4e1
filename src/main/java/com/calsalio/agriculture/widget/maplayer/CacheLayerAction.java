/*
 * Plain holder for one recorded edit of a map shape: the kind of action, the vertices as map
 * coordinates and as screen points, one single coordinate and a drag position. It has no logic of
 * its own; callers fill it through the setters and read it back, and the lists are stored as the
 * references passed in, not copied.
 */
package com.calsalio.agriculture.widget.maplayer;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class CacheLayerAction {
    //记录动态加点
    public static final int TYPE_ADD_POINT = 0;
    //记录闭环加线
    public static final int TYPE_CLOSE_LINE = 1;
    //记录拖动中心点
    public static final int TYPE_DRAG_CENTER_POINT = 2;
    //记录拖动主体点
    public static final int TYPE_DRAG_MAIN_POINT = 3;
    private List<LatLng> latLngs;    //顶点坐标
    private List<Point> points;      //顶点的屏幕坐标
    //当前操作的类型
    private int actionType;

    private LatLng latLng;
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

    public void setActionType(int actionType) {
        this.actionType = actionType;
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
        // Only the two lists and the action type are printed; latLng and dragPosition are left
        // out.
        return "CacheLayerAction{" +
                "latLngs=" + latLngs +
                ", points=" + points +
                ", actionType=" + actionType +
                '}';
    }
}
