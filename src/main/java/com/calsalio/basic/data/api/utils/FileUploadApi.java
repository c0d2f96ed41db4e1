package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.model.ApiResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Multipart uploads and streamed downloads.
 */
public interface FileUploadApi {

    /**
     * @return the envelope; its data (the stored file's address) as text
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadFilesWithParts(@Path(encoded = true, value = "path") String path, @Part List<MultipartBody.Part> parts);

    /** Downloads url without buffering the body in memory. */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

    /** Same as {@link #download(String)}, as an Observable. */
    @Streaming
    @GET
    Observable<ResponseBody> Rxdownload(@Url String url);
}
