/*
 * Defines the view, presenter and model roles for the list of pest descriptions attached to one
 * image. The model fetches that list by device IMEI and image id in a single request. The view
 * shows the result through appendPestDescList, toggles the empty view and reports errors as text.
 */
package com.ixdaro.device.contract;

import com.ixdaro.device.bean.PlantLightPestDescBean;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * <pre>
 *     desc   : 害虫描述列表契约类
 * </pre>
 */
public interface PestDescListContract {

    interface PestDescListView extends BaseView2 {

        /**
         * This is the only way the view receives items. A refresh therefore relies on the
         * implementation clearing the old rows before it appends the new ones.
         */
        void appendPestDescList(@NotNull List<PlantLightPestDescBean> data);

        void hideEmptyView();

        void showEmptyView();

        void hideLoading();

        void showErrorMessage(@NotNull String message);

        void refreshComplete();
    }

    abstract class Presenter extends BasePresenter<PestDescListView> {

        public abstract void loadPestDescList();

        public abstract void refreshPestDescList();

    }

    interface PestDescListModel2 extends BaseModel {
        /**
         * Takes both the IMEI and the image id. The whole list arrives in one call, with no page
         * arguments.
         */
        void getPestDescList(
                String imei,
                int imageId,
                @NotNull Observable.Transformer<List<PlantLightPestDescBean>,List<PlantLightPestDescBean>> observable,
                @NotNull RequestCallback<List<PlantLightPestDescBean>> callback
        );
    }
}
