/*
 * Converts a response body without Gson: with no type given it returns the body text itself, and
 * with a type it parses the text with org.json into a plain ApiResult. The unchecked casts to T
 * mean the call site must declare String or ApiResult to avoid a ClassCastException. Unlike the
 * Gson converter, no result code is checked and no token is stored.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.HttpErrorCode;
import com.calsalio.basic.model.ApiResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private Type apiResultObjectType;

    JsonResponseBodyConverter(){

    }

    /**
     * Missing keys leave the ApiResult defaults; data is read with getString, so it is kept as
     * text. A code that cannot be read as an int makes getInt throw JSONException, which convert
     * reports as PARSE_ERROR with the body attached.
     */
    private   ApiResult parseApiResult(String apiResultObjectValue) throws  JSONException{
        if(TextUtils.isEmpty(apiResultObjectValue))
            return null;
        {
            JSONObject object=new JSONObject(apiResultObjectValue);
            ApiResult apiResult=new ApiResult<>();
            if(object.has("code")){
                apiResult.setCode(object.getInt("code"));
            }
            if(object.has("data")){
                apiResult.setData(object.getString("data"));
            }
            if(object.has("msg")){
                apiResult.setMsg(object.getString("msg"));
            }
            return apiResult;
        }

    }

    public JsonResponseBodyConverter(Type apiResultObjectType) {
        super();
        this.apiResultObjectType=apiResultObjectType;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Only whether a type was given picks the path.
        if(null!=apiResultObjectType){
            String  apiResultObjectValue=value.string();
            if(!TextUtils.isEmpty(apiResultObjectValue)){
                try {
                    ApiResult result= parseApiResult(apiResultObjectValue);
                    return (T)result;
                } catch (JSONException e) {
                    //异常处理
                    ApiException exception=new ApiException(HttpErrorCode.PARSE_ERROR,e.getMessage());
                    exception.setDisplayMessage(e.getMessage()+":"+apiResultObjectValue);
                    throw exception;
                }
            }
            // An empty body returns the empty string, not an ApiResult, even when a type was
            // given.
            return (T)apiResultObjectValue;
        }


        return (T)value.string();
    }
}
