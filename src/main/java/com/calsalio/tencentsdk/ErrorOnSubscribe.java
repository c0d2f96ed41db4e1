/*
 * Turns an upload failure into an Observable error: each subscription calls onError once, passing
 * the client exception when there is one and otherwise the service exception.
 * UploadResultListener.onFail creates it and observes it on the main thread.
 */
package com.calsalio.tencentsdk;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;

import rx.Observable;
import rx.Subscriber;

class ErrorOnSubscribe implements Observable.OnSubscribe<String> {

    final UploadResultListener listener;

    final CosXmlClientException clientException;

    final CosXmlServiceException serviceException;

    ErrorOnSubscribe(UploadResultListener listener, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        this.listener = listener;
        this.clientException = clientException;
        this.serviceException = serviceException;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        // If both exceptions are null, onError receives null.
        Object err = clientException == null ? serviceException : clientException;
        subscriber.onError((Throwable) err);
    }
}
