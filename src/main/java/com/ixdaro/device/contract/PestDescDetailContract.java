/*
 * Defines the view, presenter and model roles for one pest description's detail page. loadPestDesc
 * fills the view, whose image and link methods accept null. finishAty lets the presenter close the
 * screen. The model role declares no methods.
 */
package com.ixdaro.device.contract;

import com.ixdaro.device.bean.PlantLightPestDescBean;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 *     desc   : 害虫描述详情契约类
 * </pre>
 */
public interface PestDescDetailContract {

    interface PestDescDetailView extends BaseView2 {

        void showPestName(String name);

        void showPestImage(@Nullable String url);

        void showInsectName(String name);

        void showPestDesc(@NotNull PlantLightPestDescBean bean);

        void showPestUrl(@Nullable String url);

        void finishAty();
    }

    abstract class Presenter extends BasePresenter<PestDescDetailView> {
        public abstract void loadPestDesc();
    }

    interface PestDescDetailModel extends BaseModel {
    }
}
