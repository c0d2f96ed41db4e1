/*
 * Stand-in for AMap's native map view (3dmap 8.0.0), part of the Java map model behind
 * com.amap.api.maps.MapView in stubs/lib. Not AMap code.
 *
 * The projection between the camera and the view's pixels: plain Web Mercator with 256-pixel tiles
 * (the world is 256 * 2^zoom pixels wide), the camera target at the centre of the view, no tilt or
 * rotation. The jar's com.amap.api.maps.Projection reaches these methods through IProjection.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class MapProjection {
    static final double TILE_SIZE = 256d;
    static final double MAX_LATITUDE = 85.0511287798;
    private static final double EARTH_CIRCUMFERENCE = 40075016.685578488;

    private final MapModel model;

    MapProjection(MapModel model) {
        this.model = model;
    }

    // --- Web Mercator helpers (world pixels at zoom 0: 0..256) ---

    static double worldX(double longitude) {
        return (longitude + 180d) / 360d * TILE_SIZE;
    }

    static double worldY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5d - Math.log((1d + sin) / (1d - sin)) / (4d * Math.PI)) * TILE_SIZE;
    }

    static double longitude(double worldX) {
        return worldX / TILE_SIZE * 360d - 180d;
    }

    static double latitude(double worldY) {
        double n = Math.PI - 2d * Math.PI * worldY / TILE_SIZE;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    static double scale(float zoom) {
        return Math.pow(2d, zoom);
    }

    // --- IProjection ---

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        CameraPosition camera = model.getCameraPosition();
        double s = scale(camera.zoom);
        double wx = worldX(camera.target.longitude) + (point.x - model.getMapWidth() / 2d) / s;
        double wy = worldY(camera.target.latitude) + (point.y - model.getMapHeight() / 2d) / s;
        return new LatLng(latitude(wy), longitude(wx));
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        PointF p = toMapLocation(latLng);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    /** Screen position with sub-pixel precision (used for drawing). */
    public PointF toMapLocation(LatLng latLng) {
        CameraPosition camera = model.getCameraPosition();
        double s = scale(camera.zoom);
        double x = (worldX(latLng.longitude) - worldX(camera.target.longitude)) * s + model.getMapWidth() / 2d;
        double y = (worldY(latLng.latitude) - worldY(camera.target.latitude)) * s + model.getMapHeight() / 2d;
        return new PointF((float) x, (float) y);
    }

    public VisibleRegion getVisibleRegion() {
        int w = model.getMapWidth();
        int h = model.getMapHeight();
        LatLng nearLeft = fromScreenLocation(new Point(0, h));
        LatLng nearRight = fromScreenLocation(new Point(w, h));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(w, 0));
        LatLngBounds bounds = new LatLngBounds(nearLeft, farRight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /** Map length in metres covered by the given number of pixels at the camera's zoom. */
    public float toMapLenWithWin(int pixels) {
        return pixels * metresPerPixel();
    }

    /** Bounds of a view-sized region centred on the given point at the given zoom. */
    public LatLngBounds getMapBounds(LatLng center, float zoom) {
        double s = scale(zoom);
        double cx = worldX(center.longitude);
        double cy = worldY(center.latitude);
        double hw = model.getMapWidth() / 2d / s;
        double hh = model.getMapHeight() / 2d / s;
        LatLng southwest = new LatLng(latitude(cy + hh), longitude(cx - hw));
        LatLng northeast = new LatLng(latitude(cy - hh), longitude(cx + hw));
        return new LatLngBounds(southwest, northeast);
    }

    // --- scale ---

    float metresPerPixel() {
        CameraPosition camera = model.getCameraPosition();
        return (float) (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(camera.target.latitude))
                / (TILE_SIZE * scale(camera.zoom)));
    }

    /** Largest zoom at which both points fit in a view of the given size minus padding. */
    static float zoomToFit(LatLng a, LatLng b, int width, int height, int padX, int padY) {
        double dx = Math.abs(worldX(a.longitude) - worldX(b.longitude));
        double dy = Math.abs(worldY(a.latitude) - worldY(b.latitude));
        double availW = Math.max(1, width - padX);
        double availH = Math.max(1, height - padY);
        double zx = dx <= 0 ? Double.MAX_VALUE : Math.log(availW / dx) / Math.log(2);
        double zy = dy <= 0 ? Double.MAX_VALUE : Math.log(availH / dy) / Math.log(2);
        double zoom = Math.min(zx, zy);
        return zoom == Double.MAX_VALUE ? Float.NaN : (float) zoom;
    }

    static LatLng middle(LatLng a, LatLng b) {
        return new LatLng(latitude((worldY(a.latitude) + worldY(b.latitude)) / 2d),
                longitude((worldX(a.longitude) + worldX(b.longitude)) / 2d));
    }

    @Override
    public String toString() {
        return "MapProjection(" + model.getCameraPosition() + ")";
    }
}
