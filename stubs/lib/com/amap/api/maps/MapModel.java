/*
 * Stand-in for AMap's native map view (3dmap 8.0.0), part of the Java map model behind
 * com.amap.api.maps.MapView in stubs/lib. Not AMap code.
 *
 * The state the native map keeps: camera (target, zoom, tilt, bearing), view size, map type,
 * overlays (markers, polygons, polylines, tile overlays, kept by id with their options) and the
 * listeners. The jar's AMap reaches it through IAMap, and the jar's overlay classes through
 * IGlOverlayLayer (both built by MapForwarder), so AMap, Marker, Polygon, Polyline and
 * TileOverlay are the real jar classes. Camera changes are reported to the camera listeners on the
 * main thread, as the real map does after it has drawn the frame.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.interfaces.IGlOverlayLayer;
import com.amap.api.maps.model.BaseOptions;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.animation.Animation;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.IProjection;
import com.autonavi.amap.mapcore.interfaces.IUiSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapModel {
    /** AMap's default camera: Tian'anmen, zoom 10. */
    static final LatLng DEFAULT_TARGET = new LatLng(39.924216, 116.3978653);
    static final float DEFAULT_ZOOM = 10f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final MapProjection projection = new MapProjection(this);
    final MapUiState uiState = new MapUiState();
    /** Held here: the jar's overlays keep only a weak reference to their layer. */
    final IGlOverlayLayer overlayLayer;
    final IAMap mapDelegate;
    private final UiSettings uiSettings;
    private final Projection amapProjection;

    private LatLng target = DEFAULT_TARGET;
    private float zoom = DEFAULT_ZOOM;
    private float tilt = 0f;
    private float bearing = 0f;
    private float minZoom = 3f;
    private float maxZoom = 20f;
    private LatLngBounds statusLimits;
    private int width;
    private int height;
    private AbstractCameraUpdateMessage pendingUpdate;
    private boolean loaded;

    private int mapType = AMap.MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private Location myLocation;

    private int nextId;
    private final Map<String, BaseOverlay> overlays = new LinkedHashMap<>();
    private final Set<String> shownInfoWindows = new HashSet<>();
    private final Map<String, Animation> animations = new LinkedHashMap<>();

    final Listeners<AMap.OnCameraChangeListener> cameraListeners = new Listeners<>();
    final Listeners<AMap.OnMapClickListener> clickListeners = new Listeners<>();
    final Listeners<AMap.OnMapLongClickListener> longClickListeners = new Listeners<>();
    final Listeners<AMap.OnMapTouchListener> touchListeners = new Listeners<>();
    final Listeners<AMap.OnMarkerClickListener> markerClickListeners = new Listeners<>();
    final Listeners<AMap.OnMarkerDragListener> markerDragListeners = new Listeners<>();
    final Listeners<AMap.OnMapLoadedListener> loadedListeners = new Listeners<>();
    final Listeners<AMap.OnInfoWindowClickListener> infoWindowClickListeners = new Listeners<>();
    final Listeners<AMap.OnMyLocationChangeListener> myLocationListeners = new Listeners<>();

    MapModel(MapView view) {
        this.view = view;
        this.overlayLayer = MapForwarder.forward(IGlOverlayLayer.class, this);
        this.mapDelegate = MapForwarder.forward(IAMap.class, this);
        this.uiSettings = new UiSettings(MapForwarder.forward(IUiSettings.class, uiState));
        this.amapProjection = new Projection(MapForwarder.forward(IProjection.class, projection));
    }

    /** A "set" listener replaces the one set before; "add" listeners are kept alongside it. */
    static final class Listeners<T> {
        private T primary;
        private final List<T> added = new CopyOnWriteArrayList<>();

        void set(T listener) {
            primary = listener;
        }

        void add(T listener) {
            if (listener != null && !added.contains(listener)) {
                added.add(listener);
            }
        }

        void remove(T listener) {
            added.remove(listener);
            if (primary == listener) {
                primary = null;
            }
        }

        List<T> all() {
            List<T> list = new ArrayList<>();
            if (primary != null) {
                list.add(primary);
            }
            list.addAll(added);
            return list;
        }
    }

    // ------------------------------------------------------------------ view size

    void setSize(int w, int h) {
        width = w;
        height = h;
        if (w > 0 && h > 0) {
            if (pendingUpdate != null) {
                AbstractCameraUpdateMessage update = pendingUpdate;
                pendingUpdate = null;
                apply(update);
                notifyCameraChanged();
            }
            if (!loaded) {
                loaded = true;
                mainHandler.post(() -> {
                    for (AMap.OnMapLoadedListener l : loadedListeners.all()) {
                        l.onMapLoaded();
                    }
                });
            }
        }
    }

    public int getMapWidth() {
        return width;
    }

    public int getMapHeight() {
        return height;
    }

    public boolean isMaploaded() {
        return loaded;
    }

    public View getView() {
        return view;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    // ------------------------------------------------------------------ camera

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomLevel(float level) {
        maxZoom = Math.max(minZoom, Math.min(20f, level));
        setZoom(zoom);
    }

    public void setMinZoomLevel(float level) {
        minZoom = Math.min(maxZoom, Math.max(3f, level));
        setZoom(zoom);
    }

    public void resetMinMaxZoomPreference() {
        minZoom = 3f;
        maxZoom = 20f;
    }

    public void setMapStatusLimits(LatLngBounds bounds) {
        statusLimits = bounds;
        setTarget(target);
    }

    public float getCameraAngle() {
        return tilt;
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null || update.getCameraUpdateFactoryDelegate() == null) {
            return;
        }
        if (apply(update.getCameraUpdateFactoryDelegate())) {
            notifyCameraChanged();
        }
    }

    /**
     * Jumps to the new camera at once, unlike AMap, which moves the camera over an animation, so
     * camera listeners get one change and its finish, posted together.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The callback's onFinish is posted right after the jump and onCancel is never called, whereas
     * in AMap a later camera move cancels a running animation.
     */
    public void animateCameraWithCallback(CameraUpdate update, AMap.CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            mainHandler.post(callback::onFinish);
        }
    }

    /**
     * The duration is ignored: the camera jumps at once, as in animateCamera.
     */
    public void animateCameraWithDurationAndCallback(CameraUpdate update, long duration, AMap.CancelableCallback callback) {
        animateCameraWithCallback(update, callback);
    }

    /**
     * Applies a camera message made by CameraUpdateFactory. NaN fields leave that part of the camera
     * unchanged. Answers false when the message waits for the view's size (bounds before layout).
     */
    private boolean apply(AbstractCameraUpdateMessage m) {
        if (m.nowType == null) {
            return false;
        }
        switch (m.nowType) {
            case zoomIn:
                setZoom(zoom + 1f);
                break;
            case zoomOut:
                setZoom(zoom - 1f);
                break;
            case zoomTo:
                setZoom(m.zoom);
                break;
            case zoomBy:
                setZoom(zoom + m.amount);
                break;
            case scrollBy: {
                double s = MapProjection.scale(zoom);
                double wx = MapProjection.worldX(target.longitude) + m.xPixel / s;
                double wy = MapProjection.worldY(target.latitude) + m.yPixel / s;
                setTarget(new LatLng(MapProjection.latitude(wy), MapProjection.longitude(wx)));
                break;
            }
            case changeTilt:
                if (!Float.isNaN(m.tilt)) tilt = m.tilt;
                break;
            case changeBearing:
                if (!Float.isNaN(m.bearing)) bearing = m.bearing;
                break;
            case newLatLngBounds:
            case newLatLngBoundsWithSize: {
                if (m.bounds == null) {
                    return false;
                }
                int w = m.nowType == AbstractCameraUpdateMessage.Type.newLatLngBoundsWithSize ? m.width : width;
                int h = m.nowType == AbstractCameraUpdateMessage.Type.newLatLngBoundsWithSize ? m.height : height;
                if (w <= 0 || h <= 0) {
                    pendingUpdate = m;
                    return false;
                }
                LatLng sw = m.bounds.southwest;
                LatLng ne = m.bounds.northeast;
                float fit = MapProjection.zoomToFit(sw, ne, w, h,
                        m.paddingLeft + m.paddingRight, m.paddingTop + m.paddingBottom);
                setTarget(MapProjection.middle(sw, ne));
                setZoom(Float.isNaN(fit) ? maxZoom : fit);
                break;
            }
            default: {
                // newCameraPosition, changeCenter, changeGeoCenterZoom and the like
                CameraPosition cp = m.cameraPosition;
                if (cp != null) {
                    if (cp.target != null) setTarget(cp.target);
                    if (!Float.isNaN(cp.zoom)) setZoom(cp.zoom);
                    if (!Float.isNaN(cp.tilt)) tilt = cp.tilt;
                    if (!Float.isNaN(cp.bearing)) bearing = cp.bearing;
                } else {
                    if (!Float.isNaN(m.zoom)) setZoom(m.zoom);
                    if (!Float.isNaN(m.tilt)) tilt = m.tilt;
                    if (!Float.isNaN(m.bearing)) bearing = m.bearing;
                }
                break;
            }
        }
        return true;
    }

    private void setZoom(float z) {
        if (Float.isNaN(z)) {
            return;
        }
        zoom = Math.max(minZoom, Math.min(maxZoom, z));
    }

    private void setTarget(LatLng t) {
        if (t == null) {
            return;
        }
        double lat = Math.max(-MapProjection.MAX_LATITUDE, Math.min(MapProjection.MAX_LATITUDE, t.latitude));
        double lng = t.longitude;
        if (statusLimits != null) {
            lat = Math.max(statusLimits.southwest.latitude, Math.min(statusLimits.northeast.latitude, lat));
            lng = Math.max(statusLimits.southwest.longitude, Math.min(statusLimits.northeast.longitude, lng));
        }
        target = new LatLng(lat, lng);
    }

    /** Pans the camera by a number of view pixels (a scroll gesture). */
    void panBy(float dx, float dy) {
        double s = MapProjection.scale(zoom);
        double wx = MapProjection.worldX(target.longitude) + dx / s;
        double wy = MapProjection.worldY(target.latitude) + dy / s;
        setTarget(new LatLng(MapProjection.latitude(wy), MapProjection.longitude(wx)));
        CameraPosition position = getCameraPosition();
        for (AMap.OnCameraChangeListener l : cameraListeners.all()) {
            l.onCameraChange(position);
        }
        view.invalidate();
    }

    void notifyCameraChanged() {
        view.invalidate();
        final CameraPosition position = getCameraPosition();
        mainHandler.post(() -> {
            for (AMap.OnCameraChangeListener l : cameraListeners.all()) {
                l.onCameraChange(position);
                l.onCameraChangeFinish(position);
            }
        });
    }

    void notifyCameraChangeFinished() {
        final CameraPosition position = getCameraPosition();
        mainHandler.post(() -> {
            for (AMap.OnCameraChangeListener l : cameraListeners.all()) {
                l.onCameraChangeFinish(position);
            }
        });
    }

    public float getScalePerPixel() {
        return projection.metresPerPixel();
    }

    public float getZoomToSpanLevel(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return zoom;
        }
        float fit = MapProjection.zoomToFit(a, b, width, height, 0, 0);
        return Float.isNaN(fit) ? maxZoom : Math.max(minZoom, Math.min(maxZoom, fit));
    }

    public android.util.Pair<Float, LatLng> calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng a, LatLng b) {
        float fit = MapProjection.zoomToFit(a, b, width, height, left + right, top + bottom);
        float z = Float.isNaN(fit) ? maxZoom : Math.max(minZoom, Math.min(maxZoom, fit));
        return new android.util.Pair<>(z, MapProjection.middle(a, b));
    }

    public UiSettings getAMapUiSettings() {
        return uiSettings;
    }

    public Projection getAMapProjection() {
        return amapProjection;
    }

    // ------------------------------------------------------------------ map type and location

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(this::onLocationFromSource);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (source != null && myLocationEnabled) {
            source.activate(this::onLocationFromSource);
        }
    }

    private void onLocationFromSource(Location location) {
        myLocation = location;
        view.invalidate();
        for (AMap.OnMyLocationChangeListener l : myLocationListeners.all()) {
            l.onMyLocationChange(location);
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    // ------------------------------------------------------------------ overlays (IAMap side)

    private String nextId(String prefix) {
        return prefix + (nextId++);
    }

    public Marker addMarker(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        Marker marker = new Marker(overlayLayer, options, nextId("Marker"));
        overlays.put(marker.getId(), marker);
        view.invalidate();
        return marker;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> markers = new ArrayList<>();
        if (options == null) {
            return markers;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (MarkerOptions o : options) {
            Marker marker = addMarker(o);
            if (marker != null) {
                markers.add(marker);
                if (o.getPosition() != null) {
                    bounds.include(o.getPosition());
                }
            }
        }
        if (moveToCenter && !markers.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
        }
        return markers;
    }

    public Polygon addPolygon(PolygonOptions options) {
        if (options == null) {
            return null;
        }
        Polygon polygon = new Polygon(overlayLayer, options, nextId("Polygon"));
        overlays.put(polygon.getId(), polygon);
        view.invalidate();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        if (options == null) {
            return null;
        }
        Polyline polyline = new Polyline(overlayLayer, options, nextId("Polyline"));
        overlays.put(polyline.getId(), polyline);
        view.invalidate();
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        if (options == null) {
            return null;
        }
        TileOverlay overlay = new TileOverlay(overlayLayer, options, nextId("TileOverlay"));
        overlays.put(overlay.getId(), overlay);
        view.invalidate();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        shownInfoWindows.clear();
        animations.clear();
        view.onOverlaysCleared();
        view.invalidate();
    }

    public void clear(boolean keepMyLocation) {
        clear();
    }

    /** Markers whose position lies inside the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> list = new ArrayList<>();
        for (BaseOverlay overlay : overlays.values()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                LatLng p = marker.getPosition();
                if (p == null) {
                    continue;
                }
                Point sp = projection.toScreenLocation(p);
                if (sp.x >= 0 && sp.y >= 0 && sp.x <= width && sp.y <= height) {
                    list.add(marker);
                }
            }
        }
        return list;
    }

    /** All overlays in drawing order (z-index, then order of adding). */
    List<BaseOverlay> overlaysInOrder() {
        List<BaseOverlay> list = new ArrayList<>(overlays.values());
        Collections.sort(list, (a, b) -> Float.compare(zIndexOf(a), zIndexOf(b)));
        return list;
    }

    static float zIndexOf(BaseOverlay overlay) {
        if (overlay instanceof Marker) return ((Marker) overlay).getZIndex();
        if (overlay instanceof Polygon) return ((Polygon) overlay).getZIndex();
        if (overlay instanceof Polyline) return ((Polyline) overlay).getZIndex();
        if (overlay instanceof TileOverlay) return ((TileOverlay) overlay).getZIndex();
        return 0f;
    }

    boolean isInfoWindowShown(String id) {
        return shownInfoWindows.contains(id);
    }

    // ------------------------------------------------------------------ listeners (IAMap side)

    public void setOnCameraChangeListener(AMap.OnCameraChangeListener l) { cameraListeners.set(l); }
    public void addOnCameraChangeListener(AMap.OnCameraChangeListener l) { cameraListeners.add(l); }
    public void removeOnCameraChangeListener(AMap.OnCameraChangeListener l) { cameraListeners.remove(l); }
    public void setOnMapClickListener(AMap.OnMapClickListener l) { clickListeners.set(l); }
    public void addOnMapClickListener(AMap.OnMapClickListener l) { clickListeners.add(l); }
    public void removeOnMapClickListener(AMap.OnMapClickListener l) { clickListeners.remove(l); }
    public void setOnMapLongClickListener(AMap.OnMapLongClickListener l) { longClickListeners.set(l); }
    public void addOnMapLongClickListener(AMap.OnMapLongClickListener l) { longClickListeners.add(l); }
    public void removeOnMapLongClickListener(AMap.OnMapLongClickListener l) { longClickListeners.remove(l); }
    public void setOnMapTouchListener(AMap.OnMapTouchListener l) { touchListeners.set(l); }
    public void addOnMapTouchListener(AMap.OnMapTouchListener l) { touchListeners.add(l); }
    public void removeOnMapTouchListener(AMap.OnMapTouchListener l) { touchListeners.remove(l); }
    public void setOnMarkerClickListener(AMap.OnMarkerClickListener l) { markerClickListeners.set(l); }
    public void addOnMarkerClickListener(AMap.OnMarkerClickListener l) { markerClickListeners.add(l); }
    public void removeOnMarkerClickListener(AMap.OnMarkerClickListener l) { markerClickListeners.remove(l); }
    public void setOnMarkerDragListener(AMap.OnMarkerDragListener l) { markerDragListeners.set(l); }
    public void addOnMarkerDragListener(AMap.OnMarkerDragListener l) { markerDragListeners.add(l); }
    public void removeOnMarkerDragListener(AMap.OnMarkerDragListener l) { markerDragListeners.remove(l); }
    public void setOnMaploadedListener(AMap.OnMapLoadedListener l) { loadedListeners.set(l); }
    public void addOnMapLoadedListener(AMap.OnMapLoadedListener l) { loadedListeners.add(l); }
    public void removeOnMapLoadedListener(AMap.OnMapLoadedListener l) { loadedListeners.remove(l); }
    public void setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener l) { infoWindowClickListeners.set(l); }
    public void addOnInfoWindowClickListener(AMap.OnInfoWindowClickListener l) { infoWindowClickListeners.add(l); }
    public void removeOnInfoWindowClickListener(AMap.OnInfoWindowClickListener l) { infoWindowClickListeners.remove(l); }
    public void setOnMyLocationChangeListener(AMap.OnMyLocationChangeListener l) { myLocationListeners.set(l); }
    public void addOnMyLocationChangeListener(AMap.OnMyLocationChangeListener l) { myLocationListeners.add(l); }
    public void removeOnMyLocationChangeListener(AMap.OnMyLocationChangeListener l) { myLocationListeners.remove(l); }

    // ------------------------------------------------------------------ IGlOverlayLayer side

    public String createId(String prefix) {
        return nextId(prefix);
    }

    public void updateOption(String id, BaseOptions options) {
        view.invalidate();
    }

    public boolean removeOverlay(String id) {
        boolean removed = overlays.remove(id) != null;
        shownInfoWindows.remove(id);
        animations.remove(id);
        if (removed) {
            view.onOverlayRemoved(id);
            view.invalidate();
        }
        return removed;
    }

    public boolean removeOverlay(String id, boolean destroy) {
        return removeOverlay(id);
    }

    public void clear(String... keepIds) {
        Set<String> keep = new HashSet<>();
        if (keepIds != null) {
            Collections.addAll(keep, keepIds);
        }
        for (String id : new ArrayList<>(overlays.keySet())) {
            if (!keep.contains(id)) {
                removeOverlay(id);
            }
        }
    }

    public void showInfoWindow(String id) {
        if (overlays.containsKey(id)) {
            shownInfoWindows.add(id);
            view.invalidate();
        }
    }

    public void hideInfoWindow(String id) {
        shownInfoWindows.remove(id);
        view.invalidate();
    }

    public void set2Top(String id) {
        BaseOverlay overlay = overlays.remove(id);
        if (overlay != null) {
            overlays.put(id, overlay);
            view.invalidate();
        }
    }

    public boolean checkInBounds(String id) {
        BaseOverlay overlay = overlays.get(id);
        if (!(overlay instanceof Marker)) {
            return false;
        }
        LatLng p = ((Marker) overlay).getOptions().getPosition();
        if (p == null) {
            return false;
        }
        Point sp = projection.toScreenLocation(p);
        return sp.x >= 0 && sp.y >= 0 && sp.x <= width && sp.y <= height;
    }

    public boolean IsPolygonContainsPoint(PolygonOptions options, LatLng point) {
        return options != null && point != null && contains(options.getPoints(), point);
    }

    /** Ray casting on longitude/latitude. */
    static boolean contains(List<LatLng> ring, LatLng p) {
        if (ring == null || ring.size() < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i);
            LatLng b = ring.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public LatLng getNearestLatLng(PolylineOptions options, LatLng point) {
        if (options == null || point == null || options.getPoints() == null) {
            return null;
        }
        LatLng best = null;
        float bestDistance = Float.MAX_VALUE;
        for (LatLng p : options.getPoints()) {
            float d = AMapUtils.calculateLineDistance(p, point);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /**
     * Marker properties the native map keeps: the running animation (its listener is told of the
     * start, and of the end once its duration has passed) and the position.
     */
    public Object getNativeProperties(String id, String name, Object[] args) {
        BaseOverlay overlay = overlays.get(id);
        if (!(overlay instanceof Marker)) {
            return null;
        }
        Marker marker = (Marker) overlay;
        switch (name) {
            case "setAnimation":
                if (args != null && args.length > 0 && args[0] instanceof Animation) {
                    animations.put(id, (Animation) args[0]);
                } else {
                    animations.remove(id);
                }
                return null;
            case "startAnimation": {
                final Animation animation = animations.get(id);
                if (animation == null || animation.glAnimation == null) {
                    return Boolean.FALSE;
                }
                final Animation.AnimationListener listener = listenerOf(animation);
                long duration = Math.max(0, animation.glAnimation.getDuration());
                int repeats = animation.glAnimation.getRepeatCount();
                if (listener != null) {
                    mainHandler.post(listener::onAnimationStart);
                    if (repeats >= 0) {
                        mainHandler.postDelayed(() -> {
                            // a marker removed or given another animation meanwhile ends silently
                            if (animations.get(id) == animation) {
                                listener.onAnimationEnd();
                            }
                        }, duration * (repeats + 1L));
                    }
                }
                return Boolean.TRUE;
            }
            case "getPosition":
                return marker.getOptions().getPosition();
            default:
                return null;
        }
    }

    private static Animation.AnimationListener listenerOf(Animation animation) {
        try {
            Field field = animation.glAnimation.getClass().getSuperclass() != null
                    ? findField(animation.glAnimation.getClass(), "mListener") : null;
            if (field == null) {
                return null;
            }
            field.setAccessible(true);
            return (Animation.AnimationListener) field.get(animation.glAnimation);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    public void destroy() {
        clear();
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String toString() {
        return "MapModel(" + getCameraPosition() + ", " + overlays.size() + " overlays)";
    }
}
