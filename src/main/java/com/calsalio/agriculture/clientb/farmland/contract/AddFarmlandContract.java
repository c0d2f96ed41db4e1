/*
 * Declares the presenter and view pair for adding a farmland. The presenter exposes a single save
 * action, and the view draws polygon overlays on the map and shows crop choice lists made of a key
 * list and three maps from string keys to crop choices.
 */
package com.calsalio.agriculture.clientb.farmland.contract;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tortanex.arouter.bean.CropChoiceBean;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

import java.util.List;
import java.util.Map;

public interface AddFarmlandContract {

    abstract class Presenter extends BasePresenter<AddFarmlandView> {


        /**
         * save takes no arguments, so whatever it saves must already be held by the presenter
         * before it is called.
         */
        public abstract void save() ;
    }

    //view
    interface AddFarmlandView extends BaseView2 {

        /**添加多边形*/
        Polygon addPolygonOverlay(List<LatLng> leagueSets, int colorID, int fillColorId, int tag);

        void showCropChoiceLists(List<String> keys,
                                 Map<String, List<CropChoiceBean>> datas,
                                 Map<String, List<CropChoiceBean>> selKeyCrops,
                                 Map<String, List<CropChoiceBean>> existCrops,
                                 boolean isMaxEnabled);
    }
}
