/*
 * Sends a user's supplementary report for an identification result to the server: the image, the
 * diseases, and optional control methods and contact details. Parameters are collected in a
 * HetParamsMerge. The string response passes through the caller's transformer before reaching
 * onSuccess or onError.
 */
package com.calsalio.identify.mvp.model;

import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.utils.Utils;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.http.api.BaseApi;
import com.calsalio.identify.mvp.contract.SupplementPestContract;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Action1;

public class SupplementPestModel implements SupplementPestContract.Model {

    @Override
    public void addSupplement(int resultId, @NotNull String imgUrl, @NotNull String diseases,
                              @Nullable String controlMethods, @Nullable String contactDetails,
                              @NotNull Observable.Transformer<String, String> compose,
                              @NotNull RequestCallback<String> callback) {

        callback.onStart();

        HetParamsMerge merger = new HetParamsMerge();

        // The optional fields are sent only when filled in.
        if (!Utils.isEmptyString(controlMethods)) {
            merger.add("controlMethods", controlMethods);
        }

        if (!Utils.isEmptyString(contactDetails)) {
            merger.add("contactDetails", contactDetails);
        }

        // resultId ties the supplement to an earlier identification result. The request is flagged
        // for HTTPS, access token, app id and timestamp.
        merger.add("resultId", String.valueOf(resultId))
                .add("imgUrl", imgUrl)
                .add("diseases", diseases)
                .setPath("/v4/app/pest/supplement/add")
                .isHttps(true)
                .accessToken(true)
                .needAppId(true)
                .timeStamp(true);

        // The response is requested as a plain String, and any error goes straight to onError
        // without logging.
        BaseApi.getInstance()
                .tagMapClassPlain7("/v4/app/pest/supplement/add", merger.getParams(), String.class)
                .compose(compose)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        callback.onSuccess(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });
    }
}
