/*
 * Declares the contract between the add-farmland screen and its presenter: the presenter loads
 * crop options, and the view renders them and draws shapes on the AMap map.
 */
package com.calsalio.agriculture.clientg.farmland.contract;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tortanex.arouter.bean.CropChoiceBean;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

import java.util.List;
import java.util.Map;

public interface AddFarmlandContractG {

    abstract class Presenter extends BasePresenter<AddFarmlandView> {

        public abstract void loadCropOptions();
    }

    interface AddFarmlandView extends BaseView2 {
        /**
         * Receives the top-level choices plus three maps from a choice string to its
         * CropChoiceBean lists; alignLabelRight sets how labels are aligned.
         */
        void showCropChoices(List<String> choices,
                             Map<String, List<CropChoiceBean>> item1Map,
                             Map<String, List<CropChoiceBean>> item2Map,
                             Map<String, List<CropChoiceBean>> item3Map,
                             boolean alignLabelRight);

        /**
         * Returns the Polygon it added to the map, so the caller holds a handle to that shape.
         */
        Polygon addPolygonOverlay(List<LatLng> latLngs,
                                  int borderColor,
                                  int borderWidth,
                                  int fillColor);
    }
}
