/*
 * Retrofit form-post declarations for the QR-code endpoints; both send a field map to the path
 * given at call time and decode the reply as an ApiResult of String.
 */
package com.calsalio.hetloginbizsdk.api.qrcode;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface QrCodeService {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postQrCode(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postQrCodeLogin(@Path("path") String path, @FieldMap Map<String, String> map);
}
