/*
 * Defines the view, presenter and model roles for the paged list of insect lamp images. The
 * presenter's load and refresh methods drive showImageList or appendImageList, enableLoadMore and
 * the loading and empty states. The model fetches one filtered page of images and deletes an image
 * by its id.
 */
package com.ixdaro.device.contract;

import com.ixdaro.device.bean.PlantLightImageBean;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.http.bean.PagerListBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * <pre>
 *     desc   : 图片列表契约类
 * </pre>
 */
public interface ImageListContract {

    interface ImageListView extends BaseView2 {

        void showImageList(@NotNull List<PlantLightImageBean> data);

        /**
         * Adds items below the ones already shown. showImageList, by contrast, replaces the whole
         * list.
         */
        void appendImageList(@NotNull List<PlantLightImageBean> data);

        void enableLoadMore(boolean enable);

        void showLoading();

        void refreshComplete();

        void hideLoading();

        void showEmptyView();

        void showImageDetail(PlantLightImageBean item);
    }

    abstract class Presenter extends BasePresenter<ImageListView> {

        public abstract void loadImageList();

        public abstract void refreshImageList();

        public abstract void onImageClick(PlantLightImageBean item);

        /**
         * Receives the item and its adapter position, so the row can be removed at that position
         * once deletion succeeds.
         */
        public abstract void onDeleteImage(PlantLightImageBean item, int position);

    }

    interface ImageListModel2 extends BaseModel {
        /**
         * Unlike GreenHouseTaskModel.getTaskList, this method takes page before pageSize. For
         * example, (2, 10) asks for the second page of ten items. The three trailing strings set a
         * time range and an insect name filter for the request.
         */
        void getImageList(
                String deviceAuth, int page, int pageSize, String startTime, String endTime, String insectName,
                Observable.Transformer<PagerListBean<PlantLightImageBean>,PagerListBean<PlantLightImageBean>>observable,
                @NotNull RequestCallback<PagerListBean<PlantLightImageBean>> callback);

        /**
         * Removes an image by its numeric id, not by its list position, and reports the result as
         * a String.
         */
        void deleteImage(
                int id, @NotNull Observable.Transformer<String, String> observable, @NotNull RequestCallback<String> callback
        );
    }
}
