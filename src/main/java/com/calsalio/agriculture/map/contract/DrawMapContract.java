/*
 * Declares the two halves of a map drawing screen. The abstract Presenter receives the screen's
 * events: point edits by coordinate and index, colour and coverage choice, draw-mode toggling,
 * camera changes, the start Intent, search tip selection, location, and save and confirm actions.
 * DrawMapView lists what the presenter may do to the screen in return. That ranges from toggling
 * panels and tip texts to drawing markers, lines, polygons and annulus overlays on the map, and
 * finishing with a DrawMapBean result. The presenter is tied to this view type through
 * BasePresenter's generic parameter.
 */
package com.calsalio.agriculture.map.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.help.Tip;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.map.DrawMapBean;
import com.calsalio.agriculture.widget.maplayer.AnnulusOverlay;

import java.util.List;

public interface DrawMapContract
{
    /**
     * Apart from handleBack, every method here returns void, so results reach the screen through
     * the DrawMapView methods below.
     */
    abstract class Presenter extends BasePresenter<DrawMapView>
    {
        /**
         * The only presenter method with a result: the caller learns from the boolean how the back
         * request was handled.
         */
        public abstract boolean handleBack(boolean byUser);
        
        public abstract void undoLastPoint();
        
        public abstract void clearDrawing();
        
        public abstract void selectColor(String color);
        
        public abstract void selectCoverage(int coverage);
        
        public abstract void toggleDrawMode(boolean enabled);
        
        public abstract void addPoint(LatLng point);
        
        /**
         * addPointAt, movePoint and onPointDragged identify a point by its int index as well as
         * its coordinate, so presenter and view must agree on one point order.
         */
        public abstract void addPointAt(LatLng point, int position);
        
        public abstract void movePoint(LatLng point, int position);
        
        public abstract void onPointDragged(LatLng point, int position);
        
        /**
         * Names the camera type in full even though CameraPosition is imported; both refer to the
         * same AMap class.
         */
        public abstract void onCameraChange(com.amap.api.maps.model.CameraPosition cameraPosition);
        
        public abstract void handleIntent(android.content.Intent intent);
        
        public abstract void save();
        
        public abstract void repeal();
        
        public abstract void locateToCurrent();
        
        public abstract void onSearchTipSelected(Tip tip);
        
        public abstract void moveToLocation();
        
        public abstract void onCoverageClick();
        
        public abstract void confirm();
    }

    /**
     * The overlay methods return the AMap object they created, so the presenter can hold it and
     * later change or remove it, as removeAnnulusOverlay expects.
     */
    interface DrawMapView extends BaseView2
    {
        void forceLayerRefreshTargetPosition();
        
        void moveToCenter(@NonNull LatLng latLng);

        void setMapLocation(LatLng latLng);
        
        void showMapCoverage(int coverage);
        
        void showMapCoverageView(int coverage, int type);
        
        void showSelectMapCoveragePop(boolean show);
        
        void refreshMapCoverage(int coverage);
        
        void setDrawOrDivideViewContent(int textRes, int iconRes);
        
        void setMapZoom(int zoom);
        
        void showAreaDesc(double area, double perimeter, boolean show);
        
        void showBottomTipText(int textRes);
        
        void showColorAndCoverageView(boolean showColor, boolean showCoverage);
        
        void showColorView(int color);
        
        void showDrawBaseLandView(boolean show);
        
        void showRepealView(boolean show);
        
        void showMapGuidePopup(boolean show);
        
        void showSearchText(@NonNull String text);
        
        void showSearchTextView(boolean show);
        
        void refreshSelectedColor(String color);
        
        void showBackToLocationView(boolean show);
        
        void showSelectColorPop(List<String> colors);
        
        void clearMapView();
        
        void clearLayer();
        
        void hideSelectColorPop();
        
        void goBackAndResultOk(DrawMapBean drawMapBean);
        
        void displaySaveView(boolean show);
        
        void displayBottomTipView(boolean show);
        
        /**
         * Returns a float while setMapZoom accepts only an int, so a value read here must be
         * converted before it can be passed back.
         */
        float getMapZoom();
        
        void displayTopArea(boolean show);
        
        void showCenterTipView(boolean show);
        
        void finishAty();
        
        Marker drawMarker(@NonNull LatLng latLng, @NonNull Bitmap bitmap);
        
        /**
         * Anchors follow AMap's Marker convention of fractions of the bitmap's width and height,
         * so 0.5f, 1.0f puts the bottom centre of the bitmap on latLng.
         */
        Marker drawMarker(@NonNull LatLng latLng, @NonNull Bitmap bitmap, float anchorX, float anchorY);
        
        Polyline addLineOverlay(List<LatLng> points, int color, int width, boolean dotted);
        
        Polygon addPolygonOverlay(List<LatLng> points, int strokeColor, int strokeWidth, int fillColor);
        
        AnnulusOverlay addAnnulusOverlay(AnnulusOverlay.Builder builder);
        
        /**
         * Same as the overload above, but with an explicit zIndex that sets stacking order among
         * overlays.
         */
        AnnulusOverlay addAnnulusOverlay(AnnulusOverlay.Builder builder, int zIndex);
        
        void removeAnnulusOverlay(AnnulusOverlay annulusOverlay);
    }
}
