/*
 * Declares the MVP contract for pest recognition on a physical lamp: the model interface and the
 * presenter base add no members of their own, and the view shows a pest description list, a
 * no-data state, an error message and a loading indicator.
 */
package com.ixdaro.device.contract;

import com.ixdaro.device.bean.PlantLightPestDescBean;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.IBaseView;

import java.util.List;

/**
 * 物理灯虫情识别
 */
public interface PlantLightPestDiscernContract {
    interface PlantPestDiscernModel extends BaseModel {

    }


    abstract class Presenter extends BasePresenter<PlantPestDiscernView> {

    }


    interface PlantPestDiscernView extends IBaseView {
        void showPestList(List<PlantLightPestDescBean> data);
        void showNoData();
        void showError(String message);
        void showLoading();
        void hideLoading();
    }
}
