/*
 * Turns Retrofit response bodies from the WeChat API into the requested type with Gson, or into a
 * thrown ResultException when the body carries a failure code. Each converter made by the factory
 * reads the body once as text. It parses that text with org.json only to inspect "errcode", then
 * deserializes the same text either into WXErrorResponse or into the type Retrofit asked for. A
 * body that is not a JSON object ends as null.
 */
package com.calsalio.thirdlogin.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.thirdlogin.model.exception.ResultException;
import com.calsalio.thirdlogin.model.exception.WXErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 *
 * json转bean的Converter.Factory<br/>
 */
public class WXConverterFactory extends Converter.Factory{

    public static WXConverterFactory create3() {
        return new WXConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit){

        // Claims every response type, so it applies to all services of a Retrofit it is registered
        // on ahead of other converter factories.
        return new WXResponseConverter<>(type);
    }

    private class WXResponseConverter<T> implements Converter<ResponseBody,T> {
        /**
         * Final, transient and static fields are skipped, so such fields in the target type stay
         * at their defaults after parsing.
         */
        private Gson gson;
        private Type type;

        public WXResponseConverter(Type type) {
            if (gson == null) {
                gson = new GsonBuilder()
                        .excludeFieldsWithModifiers( Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                        .serializeNulls()
                        .create();
            }
            this.type = type;

        }


        @Override
        public T convert(ResponseBody value) throws IOException
        {

            // Consumes and closes the body; the string is kept so it can be parsed twice.
            String response = value.string();
            try
            {
                JSONObject resObj = new JSONObject(response);
                // WeChat reports a failure as an object carrying a non-zero "errcode" and
                // "errmsg" (some successful answers carry errcode 0).
                boolean isException= resObj.optInt("errcode", 0) != 0;
                // A missing key counts as 0, so {"access_token":"a"} goes to the success branch,
                // while {"errcode":1,"errmsg":"x"} throws ResultException(1,"x").
                if(isException){

                    WXErrorResponse errorObj =gson.fromJson(response,WXErrorResponse.class);
                    throw new ResultException(errorObj.getErrcode(),errorObj.getErrmsg());


                }else{

                    return gson.fromJson(response,type);
                }


            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Only reached when the text is not a JSON object, after printing the parse error.
            return null;

        }

    }



}
