/*
 * Drives the pest identification camera screen. It takes images from the file manager or a picker,
 * runs the model's recognizePest on raw image bytes, and asks the view to crop the picture into a
 * fixed crop_image.jpeg path. init must run first, since identify uses the model it creates. Both
 * paths that lead to cropping build the output Uri the same way, and both show a toast and log
 * when either Uri is missing.
 */
package com.calsalio.identify.mvp.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.manager.FileManager;
import com.calsalio.identify.R;
import com.calsalio.identify.mvp.contract.PestIdentificationContract;
import com.calsalio.identify.mvp.model.PestIdentificationModel;
import com.calsalio.log.Logc;

import java.io.File;

public class PestIdentificationPresenter extends PestIdentificationContract.Presenter {

    private PestIdentificationModel model;

    /**
     * Starts false, is flipped by each onCropFinished call, and is passed to setLoading.
     */
    private boolean flashOn = false;

    @Override
    public void onActivityResult(Intent data) {

    }

    @Override
    public void openCamera() {

        // Nothing is shown when the file manager returns an empty image path.
        String cropImagePath = FileManager.getInstance().getImagePath();

        if (!TextUtils.isEmpty(cropImagePath)) {
            getView().showResult(cropImagePath);
        }
    }

    @Override
    public void onImageSelected(Uri inImageUri) {

        Uri outImageUri = null;
        // The crop output always uses this fixed file name from the file manager.
        String cropImagePath = FileManager.getInstance().getFilePath("crop_image.jpeg");
        if (!TextUtils.isEmpty(cropImagePath)) {
            outImageUri = Uri.fromFile(new File(cropImagePath));
        }

        if (inImageUri != null && outImageUri != null) {
            getView().showCropImages(inImageUri, outImageUri);
        } else {
            getView().showShortToast(R.string.str_save_image_file_fail);
            Logc.error("===>>>data: " + inImageUri +
                    ", outImageUri: " + outImageUri);
        }
    }

    @Override
    public void identify(byte[] imageData, int width, int height) {
        // The model's success string is used as a file path and turned into the Uri that the crop
        // reads from.
        model.recognizePest(imageData, width, height,
                getView().getTransformer(), new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        getView().hideLoadingView();

                        Uri inImageUri = FileManager.getInstance().getFileUri(getView().getContext(), s);
                        Uri outImageUri = null;
                        String cropImagePath = FileManager.getInstance().getFilePath("crop_image.jpeg");

                        // The camera is disabled on both success and error.
                        getView().setCameraEnabled(false);
                        if (!TextUtils.isEmpty(cropImagePath)) {
                            outImageUri = Uri.fromFile(new File(cropImagePath));
                        }

                        if (inImageUri != null && outImageUri != null) {
                            getView().showCropImages(inImageUri, outImageUri);
                        } else {
                            getView().showShortToast(R.string.str_save_image_file_fail);
                            Logc.error("===>>>inImageUri: " + inImageUri + ", outImageUri: " + outImageUri);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getView().setCameraEnabled(false);
                        getView().hideLoadingView();
                        // Any recognition failure shows the same save-failure toast.
                        getView().showShortToast(R.string.str_save_image_file_fail);
                    }

                    @Override
                    public void onStart() {
                        getView().showLoadingView();
                    }
                });
    }

    @Override
    public void onCropFinished() {
        // The first call passes true, the second false, and so on alternately.
        flashOn = !flashOn;
        getView().setLoading(flashOn);
    }

    @Override
    public void init() {
        model = new PestIdentificationModel();
    }

    @Override
    public void destroy() {

    }
}
