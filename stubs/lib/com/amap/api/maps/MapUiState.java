/*
 * Stand-in for AMap's native map view (3dmap 8.0.0), part of the Java map model behind
 * com.amap.api.maps.MapView in stubs/lib. Not AMap code.
 *
 * The map's UI settings (what the jar's com.amap.api.maps.UiSettings reads and writes through
 * IUiSettings): gesture switches, which MapView obeys (scroll and zoom gestures), and the on-map
 * controls, which are only remembered (the stand-in draws no controls).
 */
package com.amap.api.maps;

public class MapUiState {
    private boolean scrollGestures = true;
    private boolean zoomGestures = true;
    private boolean tiltGestures = true;
    private boolean rotateGestures = true;
    private boolean zoomControls = true;
    private boolean scaleControls = false;
    private boolean compass = false;
    private boolean myLocationButton = false;
    private boolean indoorSwitch = true;
    private boolean logo = true;
    private boolean zoomInByScreenCenter = false;
    private boolean gestureScaleByMapCenter = false;
    private int logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_LEFT;
    private int zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_BUTTOM;

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        zoomGestures = enabled;
        tiltGestures = enabled;
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public boolean isScrollGesturesEnabled() { return scrollGestures; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGestures; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
    public boolean isTiltGesturesEnabled() { return tiltGestures; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public boolean isRotateGesturesEnabled() { return rotateGestures; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }
    public boolean isScaleControlsEnabled() { return scaleControls; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setIndoorSwitchEnabled(boolean enabled) { indoorSwitch = enabled; }
    public boolean isIndoorSwitchEnabled() { return indoorSwitch; }
    public void setLogoEnable(boolean enabled) { logo = enabled; }
    public boolean isLogoEnable() { return logo; }
    public void setZoomInByScreenCenter(boolean enabled) { zoomInByScreenCenter = enabled; }
    public boolean isZoomInByScreenCenter() { return zoomInByScreenCenter; }
    public void setGestureScaleByMapCenter(boolean enabled) { gestureScaleByMapCenter = enabled; }
    public boolean isGestureScaleByMapCenter() { return gestureScaleByMapCenter; }
    public void setLogoPosition(int position) { logoPosition = position; }
    public int getLogoPosition() { return logoPosition; }
    public void setZoomPosition(int position) { zoomPosition = position; }
    public int getZoomPosition() { return zoomPosition; }
}
