/*
 * Receives the COS result of one upload started by TencentManager.uploadWithCredential and
 * forwards it to the caller's subscriber on the main thread. It keeps that upload's flags and
 * object key so SuccessUrlOnSubscribe can build the URL later, while failures go through
 * ErrorOnSubscribe. With a null subscriber the result is only logged.
 */
package com.calsalio.tencentsdk;

import com.calsalio.log.Logc;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class UploadResultListener implements CosXmlResultListener {

    final TencentManager manager;

    final Subscriber subscriber;

    final boolean useTest;

    final boolean useHost;

    final String key;

    UploadResultListener(TencentManager manager, Subscriber subscriber, boolean useTest, boolean useHost, String key) {
        this.manager = manager;
        this.subscriber = subscriber;
        this.useTest = useTest;
        this.useHost = useHost;
        this.key = key;
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        // Uses the client exception's toString when there is one, else the service exception's
        // message; if both are null this line throws NullPointerException before anything reaches
        // the subscriber.
        String error = clientException == null ? serviceException.getMessage() : clientException.toString();
        Logc.log("Failed: " + error);
        if (subscriber != null) {
            Observable observable = Observable.create(new ErrorOnSubscribe(this, clientException, serviceException));
            // The error is created on an io thread but delivered on the main thread, so the
            // subscriber may touch the UI.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        Logc.log("Success: " + result.printResult());
        if (subscriber != null) {
            Observable observable = Observable.create(new SuccessUrlOnSubscribe(this));
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }
}
