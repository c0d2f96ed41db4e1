/*
 * Defines view, presenter and model types for identifying a pest from an image. The presenter's
 * entry points take an Intent, a Uri or raw bytes with a width and height. The model turns those
 * bytes into a String delivered through a RequestCallback, and the view shows it by name alongside
 * crop images and camera and loading switches.
 */
package com.calsalio.identify.mvp.contract;

import android.content.Intent;
import android.net.Uri;

import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.tortanex.core.callback.RequestCallback;

import rx.Observable;

public interface PestIdentificationContract {

    interface PestIdentificationView extends BaseView2 {
        void showCropImages(Uri uri, Uri cropUri);

        void setCameraEnabled(boolean enable);

        void setLoading(boolean enable);

        void showResult(String name);
    }

    abstract class Presenter extends BasePresenter<PestIdentificationView> {
        public abstract void openCamera();

        public abstract void onActivityResult(Intent data);

        public abstract void onImageSelected(Uri uri);

        /**
         * Takes the same data, width and height as recognizePest, so the bytes can be passed on
         * unchanged.
         */
        public abstract void identify(byte[] data, int width, int height);

        public abstract void onCropFinished();
    }

    interface PestIdentificationModel2 extends BaseModel {
        void recognizePest(byte[] data, int width, int height, Observable.Transformer<String, String> transformer, RequestCallback<String> requestListener);
    }
}
