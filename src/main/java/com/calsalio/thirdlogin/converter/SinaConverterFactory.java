/*
 * Turns Retrofit response bodies from the Weibo API into the requested type with Gson, or into a
 * thrown ResultException when the body reports an error. Retrofit asks responseBodyConverter for
 * one converter per return type. Each converter reads the whole body as text, checks it with
 * org.json, then deserializes it into SinaErrorResponse or into the target type. A body that is
 * not a JSON object yields null rather than an exception.
 */
package com.calsalio.thirdlogin.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.thirdlogin.model.exception.ResultException;
import com.calsalio.thirdlogin.model.exception.SinaErrorResponse;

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
public class SinaConverterFactory extends Converter.Factory{

    /**
     * Returns a new factory on each call; the factory has no fields, so one instance can serve
     * several Retrofit builders.
     */
    public static SinaConverterFactory create2() {
        return new SinaConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit){

        // Accepts every type, so if this factory is registered before other converter factories it
        // handles all response bodies of that Retrofit.
        return new SinaResponseConverter<>(type);
    }

    private class SinaResponseConverter<T> implements Converter<ResponseBody,T> {
        /**
         * Gson skips final, transient and static fields and writes nulls when serializing; only
         * deserialization is used here.
         */
        private Gson gson;
        private Type type;

        public SinaResponseConverter(Type type) {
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

            // string() reads and closes the body, so it can be read only once; the same text is
            // parsed twice below.
            String response = value.string();
            try
            {
                JSONObject resObj = new JSONObject(response);
                // Only the presence of the "error_code" key decides: {"error_code":1,"error":"x"}
                // throws ResultException(1,"x"), even if other fields are present.
                boolean isException= resObj.has("error_code");
                if(isException){

                    SinaErrorResponse errorObj =gson.fromJson(response,SinaErrorResponse.class);
                    throw new ResultException(Integer.valueOf(errorObj.getError_code()),errorObj.getError());


                }else{

                    return gson.fromJson(response,type);
                }

            } catch (JSONException e)
            {
                e.printStackTrace();

            }
            // Reached only when the text is not a JSON object, for example a top-level array or an
            // HTML page, after the stack trace is printed.
            return null;

        }

    }



}
