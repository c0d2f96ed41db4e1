/*
 * Mutable holder for one marker: position, anchor ratios, draggability, stacking order and a
 * payload of type T. Anchors and zIndex are boxed so that null marks a value never set, while
 * draggable defaults to false.
 */
package com.calsalio.mapmodule.bean;

import com.amap.api.maps.model.LatLng;

public class MarkerInfoBean<T> {
    /**
     * marker 锚点横向比例
     */
    private Float anchorX;
    /**
     * marker 锚点纵向比例
     */
    private Float anchorY;
    /**
     * 标记的点
     */
    private LatLng latLng;

    /**
     * marker 是否可拖动
     */

    private boolean draggable;
    /**
     * marker 所要覆盖物携带的参数
     */
    private T obj;
    /**
     * marker 的层级
     */
    private Integer zIndex;
    /**
     * Null until setAnchorX runs; unboxing that null into a float throws NullPointerException.
     */
    public Float getAnchorX() {
        return anchorX;
    }
    public Float getAnchorY() {
        return anchorY;
    }
    public LatLng getLatLng() {
        return latLng;
    }
    public T getObj() {
        return obj;
    }
    /**
     * Null until setzIndex runs, so callers must check before unboxing to int.
     */
    public Integer getzIndex() {
        return zIndex;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /**
     * Takes a primitive, so once set an anchor cannot be reset to null through this class.
     */
    public void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }
    public void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
    public void setObj(T obj) {
        this.obj = obj;
    }
    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public String toString() {
        return "MarkerInfoBean{" +
                "obj=" + obj +
                ", latLng=" + latLng +
                ", anchorX=" + anchorX +
                ", anchorY=" + anchorY +
                ", zIndex=" + zIndex +
                ", draggable=" + draggable +
                '}';
    }
}
