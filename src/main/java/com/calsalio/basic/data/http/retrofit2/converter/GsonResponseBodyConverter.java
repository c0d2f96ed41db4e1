/*
 * Turns a response body into the declared type with Gson and throws an ApiException when nothing
 * was read or when an ApiResult carries a code that ApiException.isOk rejects. A successful
 * ApiResult whose data is an AuthModel is handed to TokenManager as a side effect of conversion.
 * The body is closed in every case by the finally block, even when an exception leaves the method.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.HttpErrorCode;
import com.calsalio.basic.model.ApiResult;

import java.io.EOFException;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Gson Response转换器
 *
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T result = null;
        try {
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            result = adapter.read(jsonReader);
            if(result==null){
                throw new ApiException(HttpErrorCode.UNKNOWN, HttpErrorCode.UNKNOWN_STRING+":"+value.string());
            }
            /**截取Model中的错误code，取出重要授权相关信息**/
            if(result instanceof  ApiResult){
                ApiResult apiResult = (ApiResult)result;
                // isOk passes code 0 and the listed ignore codes. For code 5, msg "bad" and body
                // B, the display message becomes "bad:B(message:bad,code:5)".
                if(!ApiException.isOk(apiResult.getCode())){
                    ApiException exception =  new ApiException( apiResult.getCode(), apiResult.getMsg());
                    exception.setDisplayMessage(apiResult.getMsg()+":"+value.string());
                    throw exception;
                }else if(null!=apiResult.getData()&&apiResult.getData() instanceof AuthModel){
                    TokenManager.getInstance().setAuthModel((AuthModel) apiResult.getData());
                }
            }

        }catch (EOFException e){
            e.printStackTrace();
            // Only EOFException, such as from an empty body, is caught here and mapped to
            // PARSE_ERROR; other read errors propagate unchanged.
            ApiException exception = ApiException.handleException(e);
            exception.setDisplayMessage(e.getMessage()+":"+value.string());
            throw exception;
        }finally {

            value.close();
        }

        return result;
    }
}
