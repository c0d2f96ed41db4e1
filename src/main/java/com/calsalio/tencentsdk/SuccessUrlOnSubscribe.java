/*
 * Emits the public URL of a finished upload and then completes. getCosHost picks the host from the
 * listener's flags and from the login state at emission time, and the object key follows after a
 * slash.
 */
package com.calsalio.tencentsdk;

import rx.Observable;
import rx.Subscriber;

class SuccessUrlOnSubscribe implements Observable.OnSubscribe<String> {

    final UploadResultListener listener;

    SuccessUrlOnSubscribe(UploadResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        String url = listener.manager.getCosHost(listener.useTest, listener.useHost) + "/" + listener.key;
        subscriber.onNext(url);
        subscriber.onCompleted();
    }
}
