/*
 * Retrofit interface with one call. It sends a form-encoded POST to a URL given per call through
 * @Url, with the map entries as form fields, and yields the raw response body as an Observable.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.http;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * HTTP interface of a device's own access point: the router credentials are posted as a form to
 * the module's receive page.
 */
public interface ApiApService {

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> doPostForAp(@Url String path, @FieldMap Map<String, String> query);
}
