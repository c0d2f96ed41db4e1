/*
 * Keeps one point on the map drawn as a centred marker whose ring icon comes from
 * BitmapDescriptorManager. It is built through Builder, which copies its values into the overlay.
 * The constructor adds the marker only when both map and position are set, and later updates and
 * removal handle a missing marker. isTarget and distance turn the position into screen pixels with
 * the map's current projection for touch tests.
 */
package com.calsalio.agriculture.widget.maplayer;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.calsalio.agriculture.manager.BitmapDescriptorManager;

/**
 * A node drawn on the map as a ring: an outer disc in the border colour, a fill inside it and an
 * optional centre dot, shown as a centred marker. LayerFrameView does its own hit testing on these
 * nodes: a touch hits a node when it lies within outerRadius * touchRatio pixels of the node's
 * screen position.
 */
public class AnnulusOverlay {
    private final AMap map;
    private Marker marker;
    private LatLng position;

    private int outerRadius;
    private int borderWidth;
    private int borderColor;
    private int solidColor;
    private int centerColor;
    private int centerRadius;
    private float touchRatio;
    private boolean enableDrag;
    /**
     * Fixed at build time; the restyling methods do not change it.
     */
    private final float zIndex;

    private AnnulusOverlay(Builder builder) {
        this.map = builder.map;
        this.position = builder.latLng;
        this.outerRadius = builder.outerRadius;
        this.borderWidth = builder.borderWidth;
        this.borderColor = builder.borderColor;
        this.solidColor = builder.solidColor;
        this.centerColor = builder.centerColor;
        this.centerRadius = builder.centerRadius;
        this.touchRatio = builder.touchRatio;
        this.enableDrag = builder.enableDrag;
        this.zIndex = builder.zIndex;
        // Without a map or position no marker is made, and the icon, move and remove calls then
        // only change stored fields.
        if (map != null && position != null) {
            // The 0.5, 0.5 anchor puts the icon's centre on the position, so the ring is centred
            // on the point.
            marker = map.addMarker(new MarkerOptions()
                    .position(position)
                    .anchor(0.5f, 0.5f)
                    .zIndex(zIndex)
                    .icon(createIcon()));
        }
    }

    private BitmapDescriptor createIcon() {
        // The outer radius is raised to at least 1, so a zero or negative radius still asks for a
        // one-pixel icon.
        return BitmapDescriptorManager.getInstance().getDescriptor(Math.max(outerRadius, 1), borderWidth,
                borderColor, solidColor, centerRadius, centerColor);
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Moves the node; the marker follows.
     */
    public void updatePosition(LatLng latLng) {
        // A null position is ignored, and the old one is kept.
        if (latLng == null) {
            return;
        }
        position = latLng;
        if (marker != null) {
            marker.setPosition(latLng);
        }
    }

    /**
     * Restyles the node, redrawing its icon.
     */
    public void updateProperty(int borderWidth, int borderColor, int outerRadius, int solidColor,
                               int centerColor, int centerRadius, float touchRatio, boolean enableDrag) {
        // The position and z-index are left as they are; all style fields are replaced at once.
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.outerRadius = outerRadius;
        this.solidColor = solidColor;
        this.centerColor = centerColor;
        this.centerRadius = centerRadius;
        this.touchRatio = touchRatio;
        this.enableDrag = enableDrag;
        if (marker != null) {
            marker.setIcon(createIcon());
        }
    }

    /**
     * The marker reference is cleared, so calling remove twice does nothing more; position and
     * style stay readable.
     */
    public void remove() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    /**
     * Whether a touch at (x, y) in map-view pixels hits this node; a node that cannot be dragged
     * is not a touch target.
     */
    public boolean isTarget(int x, int y) {
        // Only draggable nodes can be hit.
        if (!enableDrag) {
            return false;
        }
        double distance = distance(x, y);
        // The hit radius is outerRadius times touchRatio, with the ratio at least 1: radius 20 and
        // ratio 1.5 hit within 30px, while a ratio of 0.5 still gives 20px.
        return distance <= outerRadius * Math.max(touchRatio, 1f);
    }

    /**
     * Distance in pixels from (x, y) to the node's screen position; infinite while the node has
     * no position or the map has no projection.
     */
    public double distance(int x, int y) {
        Point screen = screenPoint();
        if (screen == null) {
            // With no screen point the distance is treated as infinite, so isTarget is false and
            // this node loses any nearest-node comparison.
            return Double.MAX_VALUE;
        }
        // Straight-line pixel distance between the touch and the node's current screen point.
        return Math.hypot(x - screen.x, y - screen.y);
    }

    private Point screenPoint() {
        if (map == null || position == null) {
            return null;
        }
        // The projection reflects the current camera, so the result changes as the map pans or
        // zooms.
        Projection projection = map.getProjection();
        return projection == null ? null : projection.toScreenLocation(position);
    }

    @Override
    public String toString() {
        return "AnnulusOverlay{position=" + position + ", enableDrag=" + enableDrag + '}';
    }

    public static class Builder {
        private AMap map;
        private LatLng latLng;
        private int outerRadius;
        private int borderWidth;
        private int borderColor;
        private int solidColor;
        private int centerColor;
        private int centerRadius;
        /**
         * Defaults to 1, so the hit radius equals the outer radius unless set otherwise.
         */
        private float touchRatio = 1f;
        private boolean enableDrag;
        private float zIndex;

        public Builder map(AMap map) {
            this.map = map;
            return this;
        }

        public Builder latLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Builder outerRadius(int outerRadius) {
            this.outerRadius = outerRadius;
            return this;
        }

        public Builder borderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Builder borderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public Builder solidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        public Builder centerColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public Builder centerRadius(int centerRadius) {
            this.centerRadius = centerRadius;
            return this;
        }

        public Builder touchRatio(float touchRatio) {
            this.touchRatio = touchRatio;
            return this;
        }

        public Builder enableDrag(boolean enableDrag) {
            this.enableDrag = enableDrag;
            return this;
        }

        public Builder zIndex(float zIndex) {
            this.zIndex = zIndex;
            return this;
        }

        /**
         * Each call makes a new overlay and, when map and position are set, a new marker.
         */
        public AnnulusOverlay build() {
            return new AnnulusOverlay(this);
        }
    }
}
