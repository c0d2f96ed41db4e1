/*
 * Defines the pest result screen's view, presenter and two model interfaces. The view covers the
 * image, title, result list, disease name, advice, location, feedback status, favorite state and
 * empty or error placeholders, plus switches for editing, saving, sharing and cropping. Both
 * models deliver a List of PestResultBean through a RequestCallback after a same-typed
 * transformer, but they differ in their first two arguments.
 */
package com.calsalio.identify.mvp.contract;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.amap.api.location.AMapLocation;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.identify.bean.PestResultBean;

import java.util.List;

import rx.Observable;

public interface PestIdentificationResultContract {

    interface PestIdentificationResultView extends BaseView2 {
        void showTitle(String crop);

        void showImage(Uri uri);

        void showResults(List<PestResultBean> results);

        void showDiseaseName(String diseaseName);

        void showAdvice(String advice);

        void setLoading(boolean enable);

        void setEditable(boolean enable);

        void setSaveEnabled(boolean enable);

        void setShareEnabled(boolean enable);

        void setEnabled(boolean enable);

        void showErrorMessage(int errorCode, String errorMessage);

        void hideLoadingDialog();

        void setRefreshing(boolean enable);

        void showLocation(String address);

        void setCropEnabled(boolean enable);


        void showStatus(boolean hasFeedback, String feedbackContent);

        void dismissDialog();

        void finishAty();

        void setFavorite(boolean isFavorite);

        void showMessage(String message);

        void clearResults();

        /**
         * emptyIcon must be a drawable resource id, which Android lint checks at call sites made
         * through this interface.
         */
        void showPlaceholder(int col, int row, @DrawableRes int emptyIcon, int emptyMessage);

        @Override
        void displayErrorContent(@DrawableRes int emptyIcon, @StringRes int retry, @StringRes int emptyMessage);

        /**
         * 显示空白布局
         */
        void showEmptyView();
    }

    abstract class Presenter extends BasePresenter<PestIdentificationResultView> {
        public abstract void refresh();

        public abstract void onResultClick(PestResultBean resultBean);

        /**
         * This is the only Presenter method here that returns a value rather than void.
         */
        public abstract String getDiseaseName();

        public abstract void loadData();

        public abstract void takePhoto();

        public abstract void submitFeedback();

        public abstract void onActivityResult(Intent data);
    }

    interface PestIdentificationResultModel2 extends BaseModel {
        /**
         * Takes pageNo and cycleName, where Model's same-named method takes pestType and
         * imagePath; both accept an AMapLocation.
         */
        void loadPestResults(int pageNo, String cycleName, AMapLocation location,
                             Observable.Transformer<List<PestResultBean>, List<PestResultBean>> transformer,
                             RequestCallback<List<PestResultBean>> requestListener);
    }

    /**
     * What PestIdentificationResultModel implements: uploads the image at imagePath, then asks for
     * the results of that pest type near location, which may be null.
     */
    interface Model extends BaseModel {
        void loadPestResults(int pestType, String imagePath, AMapLocation location,
                             Observable.Transformer<List<PestResultBean>, List<PestResultBean>> compose,
                             RequestCallback<List<PestResultBean>> callback);
    }
}
