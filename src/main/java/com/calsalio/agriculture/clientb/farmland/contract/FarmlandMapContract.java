/*
 * Declares the presenter and view pair for the map screen where a farmland outline is drawn point
 * by point. The view passes map events to the presenter: clicks, point draws, marker moves and
 * drags, camera changes and picked search tips. The presenter answers by calling back into the
 * view to draw markers, lines, polygons and annulus overlays, move or zoom the camera, and show or
 * hide toolbars, pops and tips. Drawing, undo, clear, colour choice and save are all presenter
 * actions that the view only triggers.
 */
package com.calsalio.agriculture.clientb.farmland.contract;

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
import com.calsalio.agriculture.widget.maplayer.AnnulusOverlay;

import java.util.List;

public interface FarmlandMapContract {
    abstract class Presenter extends BasePresenter<FarmlandMapView> {

        public abstract void onUndoDraw() ; // 撤销画地

        public abstract void onConfirm() ;// 完成绘画

        public abstract void onDrawComplete();// 完成

        public abstract boolean toggleDrawing(boolean isDrawing);

        public abstract void onSearch(String keyWord);

        public abstract void onLocateClick();

        public abstract void onSaveClick();  // 保存地块

        public abstract void onColorSelected(int i);

        public abstract void onBackToLocation();

        public abstract void onRepeal() ;

        public abstract void onClearMap() ;

        public abstract void onCameraChange(CameraPosition cameraPosition);

        /**
         * The int index travels with each point so the presenter can tell which outline vertex a
         * moved, drawn or dragged position belongs to.
         */
        public abstract void onMarkerMoved(LatLng latLng, int index);

        public abstract void onDrawPoint(LatLng latLng, int index);

        public abstract void onMapClick(LatLng latLng);

        public abstract void onDragPoint(LatLng latLng, int index);

        public abstract void onSearchTipSelected(Tip tip);

        public abstract void onCenterTipToggle(boolean isChecked);
    }

    //view
    interface FarmlandMapView extends BaseView2 {

        void displayBottomTipView(boolean flag);

        void displayTopArea(boolean visibility);

        void showColorAndCoverageView(boolean visibility, boolean b);

        void hideSelectColorPop();

        void forceLayerRefreshTargetPosition();

        void showColorView(int color);

        void removeAnnulusOverlay(AnnulusOverlay annulusOverlay);

        Marker drawMarker(@NonNull LatLng latLng, @NonNull Bitmap defaultIcon);

        /**
         * anchorU and anchorV are passed through as the marker's anchor; the shorter overload
         * leaves the anchor choice to the view.
         */
        Marker drawMarker(@NonNull LatLng latLng, @NonNull Bitmap defaultIcon, float anchorU, float anchorV);

        void refreshMapCoverage(int type);

        /**
         * getMapZoom returns a float while setMapZoom takes an int. Writing a zoom read here back
         * through setMapZoom needs a narrowing cast, which drops the fraction: (int) 16.7f is 16.
         */
        float getMapZoom();

        void displaySaveView(boolean visibility);

        void setDrawOrDivideViewContent(int mapDrawMethod, int visibility);

        void showCenterTipView(boolean visibility);

        void showDrawBaseLandView(boolean visibility);

        void showBottomTipText(int strId);

        /**
         * Returns the created Polygon, so the caller keeps a handle to the overlay it just added.
         */
        Polygon addPolygonOverlay(List<LatLng> leagueSets, int colorID, int fillColorId, int tag);

        Polyline addLineOverlay(List<LatLng> points, int coloId, int width, boolean isDottedLine);

        void setMapZoom(int zoom);

        AnnulusOverlay addAnnulusOverlay(AnnulusOverlay.Builder builder);

        /**
         * This overload passes a duration along with the builder; the one-argument form leaves
         * timing to the view.
         */
        AnnulusOverlay addAnnulusOverlay(AnnulusOverlay.Builder builder, int duration);

        void showMapCoverageView(int visibility, int drawableId);

        void showMapGuidePopup(boolean flag);

        void showMapCoverage(int i);

        void moveToCenter(@NonNull LatLng nextPoint);

        void setMapLocation(LatLng latLng);

        void showSearchText(@NonNull String tip);

        void showBackToLocationView(boolean visibility);

        void showRepealView(boolean visibility);

        void refreshView();

        void showSelectColorPop(List<String> colors);

        void showSearchTextView(boolean visibility);

        void moveToCoordinate(double latitude, double longitude);

        void refreshSelectedColor(String color);

        void showSelectMapCoveragePop(boolean visibility);

        void clearLayer();

        void clearMapView();

        void finishAty();

    }
}
