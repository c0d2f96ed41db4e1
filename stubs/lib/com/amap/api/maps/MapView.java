/*
 * Stand-in for AMap's native map view (com.amap.api.maps.MapView of 3dmap 8.0.0), whose camera,
 * projection and touch handling live in native code that does not run on the JVM or under
 * Robolectric. Not AMap code. This class shadows the jar's MapView on the class path (the app's
 * classes come first); the rest of the jar (AMap, CameraUpdateFactory, the overlay and option
 * classes, AMapUtils) is the real one.
 *
 * getMap() is the jar's AMap built on a Java map model (MapModel): it keeps the markers, polygons,
 * polylines and tile overlays the code adds, the camera (Web Mercator projection, MapProjection)
 * and the listeners. A tap on the view goes to the marker under it (marker-click listeners) or
 * else to the map-click listeners with the tapped LatLng; a drag pans the camera when scroll
 * gestures are enabled; every touch goes to the map-touch listeners. The view draws the tiles of
 * its tile overlays (fetched from their TileProvider off the main thread), polygons, polylines and
 * markers.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapView extends FrameLayout implements BaseMapView {
    private final MapModel model;
    private final AMap aMap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // touch state
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private long downTime;
    private boolean dragging;
    private boolean longPressed;
    private final Runnable longPress = this::onLongPress;

    // tiles: key "overlayId/z/x/y" -> bitmap (null entry while loading)
    private final Map<String, Bitmap> tiles = new HashMap<>();
    private final Set<String> loadingTiles = new HashSet<>();
    private ExecutorService tileExecutor;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        model = new MapModel(this);
        aMap = new AMap(model.mapDelegate);
        setWillNotDraw(false);
        setClickable(true);
    }

    public MapView(Context context, AMapOptions options) {
        this(context, (AttributeSet) null);
        if (options != null) {
            model.setMapType(options.getMapType());
            if (options.getCamera() != null) {
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(options.getCamera()));
            }
            MapUiState ui = model.uiState;
            ui.setScrollGesturesEnabled(options.getScrollGesturesEnabled());
            ui.setZoomGesturesEnabled(options.getZoomGesturesEnabled());
            ui.setTiltGesturesEnabled(options.getTiltGesturesEnabled());
            ui.setRotateGesturesEnabled(options.getRotateGesturesEnabled());
            ui.setZoomControlsEnabled(options.getZoomControlsEnabled());
            ui.setScaleControlsEnabled(options.getScaleControlsEnabled());
            ui.setCompassEnabled(options.getCompassEnabled());
            ui.setLogoPosition(options.getLogoPosition());
        }
    }

    public AMap getMap() {
        return aMap;
    }

    // ------------------------------------------------------------------ lifecycle

    public final void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    public final void onResume() {
        invalidate();
    }

    public final void onPause() {
        removeCallbacks(longPress);
    }

    public final void onDestroy() {
        destroyed = true;
        removeCallbacks(longPress);
        model.destroy();
        synchronized (tiles) {
            tiles.clear();
            loadingTiles.clear();
        }
        if (tileExecutor != null) {
            tileExecutor.shutdownNow();
            tileExecutor = null;
        }
    }

    public final void onLowMemory() {
        synchronized (tiles) {
            tiles.clear();
        }
    }

    public final void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            CameraPosition camera = model.getCameraPosition();
            outState.putDouble("amap.camera.lat", camera.target.latitude);
            outState.putDouble("amap.camera.lng", camera.target.longitude);
            outState.putFloat("amap.camera.zoom", camera.zoom);
        }
    }

    @Override
    public void loadWorldVectorMap(boolean load) {
        // the stand-in has no vector map to load
    }

    // ------------------------------------------------------------------ size

    /** Like the real view's map surface, the map fills the space offered (wrap_content too). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getMeasuredWidth(), widthMeasureSpec),
                getDefaultSize(getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        model.setSize(w, h);
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (AMap.OnMapTouchListener l : model.touchListeners.all()) {
            l.onTouch(event);
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Only single-pointer events are handled here: down, move, up and cancel. Pinch zoom,
        // double-tap zoom, fling, tilt and rotate never happen in this stub, whatever the gesture
        // switches say. The real MapView supports these gestures when they are enabled.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                downTime = event.getEventTime();
                dragging = false;
                longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                if (!dragging && Math.hypot(x - downX, y - downY) > slop) {
                    dragging = true;
                    removeCallbacks(longPress);
                }
                if (dragging && model.uiState.isScrollGesturesEnabled()) {
                    model.panBy(lastX - x, lastY - y);
                }
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (dragging) {
                    if (model.uiState.isScrollGesturesEnabled()) {
                        model.notifyCameraChangeFinished();
                    }
                } else if (!longPressed) {
                    onTap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void onLongPress() {
        if (dragging) {
            return;
        }
        longPressed = true;
        LatLng latLng = aMap.getProjection().fromScreenLocation(new android.graphics.Point((int) downX, (int) downY));
        for (AMap.OnMapLongClickListener l : model.longClickListeners.all()) {
            l.onMapLongClick(latLng);
        }
    }

    /** A tap: the topmost clickable marker under it, else a map click at the tapped point. */
    private void onTap(float x, float y) {
        Marker hit = markerAt(x, y);
        if (hit != null) {
            boolean handled = false;
            for (AMap.OnMarkerClickListener l : model.markerClickListeners.all()) {
                handled |= l.onMarkerClick(hit);
            }
            if (!handled) {
                // AMap's default: show the marker's info window and centre the map on it
                if (hit.getTitle() != null || hit.getSnippet() != null) {
                    hit.showInfoWindow();
                }
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(hit.getPosition()));
            }
            return;
        }
        LatLng latLng = aMap.getProjection().fromScreenLocation(new android.graphics.Point(Math.round(x), Math.round(y)));
        for (AMap.OnMapClickListener l : model.clickListeners.all()) {
            l.onMapClick(latLng);
        }
    }

    private Marker markerAt(float x, float y) {
        List<BaseOverlay> ordered = model.overlaysInOrder();
        for (int i = ordered.size() - 1; i >= 0; i--) {
            if (!(ordered.get(i) instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) ordered.get(i);
            if (!marker.isVisible() || !marker.isClickable() || marker.getPosition() == null) {
                continue;
            }
            if (markerBounds(marker).contains(x, y)) {
                return marker;
            }
        }
        return null;
    }

    /** Where a marker's icon lies on the view (a default pin size when it has no icon). */
    private RectF markerBounds(Marker marker) {
        MarkerOptions options = marker.getOptions();
        PointF p = model.projection.toMapLocation(marker.getPosition());
        float density = getResources().getDisplayMetrics().density;
        float w = 24 * density;
        float h = 36 * density;
        Bitmap bitmap = iconOf(options);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        }
        float left = p.x - options.getAnchorU() * w;
        float top = p.y - options.getAnchorV() * h;
        // fingers are wider than small icons: at least 24dp around the anchor
        float minHalf = 12 * density;
        RectF r = new RectF(left, top, left + w, top + h);
        r.union(p.x - minHalf, p.y - minHalf, p.x + minHalf, p.y + minHalf);
        return r;
    }

    private static Bitmap iconOf(MarkerOptions options) {
        try {
            BitmapDescriptor icon = options.getIcon();
            return icon == null ? null : icon.getBitmap();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A flat colour, chosen only by whether the map type is satellite, stands in for the base
        // map. The real view renders map imagery under the overlays.
        canvas.drawColor(model.getMapType() == AMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 70, 50) : Color.rgb(240, 237, 229));
        for (BaseOverlay overlay : model.overlaysInOrder()) {
            if (overlay instanceof TileOverlay) {
                drawTiles(canvas, (TileOverlay) overlay);
            } else if (overlay instanceof Polygon) {
                drawPolygon(canvas, ((Polygon) overlay));
            } else if (overlay instanceof Polyline) {
                drawPolyline(canvas, ((Polyline) overlay).getOptions());
            } else if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay);
            }
        }
    }

    private Path pathOf(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = model.projection.toMapLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    private void drawPolygon(Canvas canvas, Polygon polygon) {
        if (!polygon.isVisible() || polygon.getPoints() == null || polygon.getPoints().size() < 2) {
            return;
        }
        Path path = pathOf(polygon.getPoints(), true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(polygon.getFillColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(polygon.getStrokeColor());
        paint.setStrokeWidth(polygon.getStrokeWidth());
        canvas.drawPath(path, paint);
    }

    private void drawPolyline(Canvas canvas, PolylineOptions options) {
        // Only a straight solid stroke of the points is drawn. Dotted, textured and gradient line
        // options are ignored, although the real map draws them.
        if (options == null || !options.isVisible() || options.getPoints() == null || options.getPoints().size() < 2) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(options.getColor());
        paint.setStrokeWidth(options.getWidth());
        canvas.drawPath(pathOf(options.getPoints(), false), paint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        if (!marker.isVisible() || marker.getPosition() == null) {
            return;
        }
        MarkerOptions options = marker.getOptions();
        PointF p = model.projection.toMapLocation(marker.getPosition());
        Bitmap bitmap = iconOf(options);
        paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, options.getAlpha()))));
        // The icon is drawn unrotated and upright, so the marker's rotate angle and flat setting
        // have no effect here, unlike on the real map.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, p.x - options.getAnchorU() * bitmap.getWidth(),
                    p.y - options.getAnchorV() * bitmap.getHeight(), paint);
        } else {
            float density = getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
        paint.setAlpha(255);
        // The info window is only the title as plain text above the icon. There is no bubble and
        // no snippet, and a marker with only a snippet shows nothing. The real map shows an info
        // window with both.
        if (model.isInfoWindowShown(marker.getId()) && marker.getTitle() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(marker.getTitle(), p.x, p.y - markerBounds(marker).height(), paint);
        }
    }

    // ------------------------------------------------------------------ tiles

    private void drawTiles(Canvas canvas, TileOverlay overlay) {
        TileOverlayOptions options = overlayOptions(overlay);
        if (options == null || !options.isVisible() || options.getTileProvider() == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        CameraPosition camera = model.getCameraPosition();
        int z = Math.max(0, Math.min(20, Math.round(camera.zoom)));
        double tileSpan = MapProjection.TILE_SIZE / Math.pow(2, z);   // world units per tile
        double s = MapProjection.scale(camera.zoom);                  // screen px per world unit
        double cx = MapProjection.worldX(camera.target.longitude);
        double cy = MapProjection.worldY(camera.target.latitude);
        double left = cx - width / 2d / s;
        double top = cy - height / 2d / s;
        int n = 1 << z;
        int x0 = (int) Math.floor(left / tileSpan);
        int y0 = Math.max(0, (int) Math.floor(top / tileSpan));
        int x1 = (int) Math.floor((left + width / s) / tileSpan);
        int y1 = Math.min(n - 1, (int) Math.floor((top + height / s) / tileSpan));
        Rect src = new Rect();
        RectF dst = new RectF();
        for (int ty = y0; ty <= y1; ty++) {
            for (int tx = x0; tx <= x1; tx++) {
                int wrappedX = ((tx % n) + n) % n;
                Bitmap bitmap = tile(overlay.getId(), options.getTileProvider(), z, wrappedX, ty);
                if (bitmap == null) {
                    continue;
                }
                float l = (float) ((tx * tileSpan - left) * s);
                float t = (float) ((ty * tileSpan - top) * s);
                float size = (float) (tileSpan * s);
                src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                dst.set(l, t, l + size, t + size);
                canvas.drawBitmap(bitmap, src, dst, null);
            }
        }
    }

    private static TileOverlayOptions overlayOptions(TileOverlay overlay) {
        try {
            java.lang.reflect.Field field = TileOverlay.class.getDeclaredField("options");
            field.setAccessible(true);
            return (TileOverlayOptions) field.get(overlay);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The tile's bitmap if loaded; otherwise starts loading it and answers null. */
    private Bitmap tile(String overlayId, TileProvider provider, int z, int x, int y) {
        final String key = overlayId + "/" + z + "/" + x + "/" + y;
        synchronized (tiles) {
            if (tiles.containsKey(key)) {
                return tiles.get(key);
            }
            if (loadingTiles.contains(key) || destroyed) {
                return null;
            }
            loadingTiles.add(key);
        }
        if (tileExecutor == null) {
            tileExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "MapView-tiles");
                t.setDaemon(true);
                return t;
            });
        }
        tileExecutor.execute(() -> {
            Bitmap bitmap = null;
            try {
                Tile tile = provider.getTile(x, y, z);
                if (tile != null && tile.data != null && tile.data.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
                }
            } catch (RuntimeException e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                synchronized (tiles) {
                    loadingTiles.remove(key);
                    if (destroyed) {
                        return;
                    }
                    tiles.put(key, result);
                }
                if (result != null) {
                    invalidate();
                }
            });
        });
        return null;
    }

    /** Called by the model when overlays go away: drops their cached tiles. */
    void onOverlayRemoved(String id) {
        synchronized (tiles) {
            tiles.keySet().removeIf(k -> k.startsWith(id + "/"));
        }
    }

    void onOverlaysCleared() {
        synchronized (tiles) {
            tiles.clear();
        }
    }

    // ------------------------------------------------------------------ for tests and debugging

    /** The overlays on the map, in drawing order. */
    public List<BaseOverlay> getOverlays() {
        return new ArrayList<>(model.overlaysInOrder());
    }
}
