/*
 * Chooses, for each Retrofit method type, how response bodies are decoded and how request bodies
 * are encoded, all backed by one Gson instance fixed at creation. Response types are tested in
 * order: plain String first, then exactly ApiResult<String>. Every other type falls through to a
 * Gson TypeAdapter that is looked up once, when the converter is built. Request bodies always go
 * through that adapter and are sent as UTF-8 JSON.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import com.calsalio.basic.model.ApiResult;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters of the basic library. Responses: a String is the raw body text; an
 * {@code ApiResult<String>} keeps its data as JSON text (JsonResponseBodyConverter); any other type
 * is read with Gson, and an ApiResult whose code is not OK becomes an ApiException
 * (GsonResponseBodyConverter). Request bodies are written as JSON.
 */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Content type of every request body this factory creates.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Rejects null up front, so a missing Gson fails at setup rather than on the first request.
     */
    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return new JsonResponseBodyConverter<String>();
        }
        // Only the exact ApiResult<String> matches here; ApiResult<Foo>, a raw ApiResult or
        // ApiResult<Object> all take the Gson path below.
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Type[] args = p.getActualTypeArguments();
            if (p.getRawType() == ApiResult.class && args.length == 1 && args[0] == String.class) {
                return new JsonResponseBodyConverter<ApiResult<String>>(type);
            }
        }
        // The adapter is resolved once per converter, so type problems that Gson can detect show
        // up when Retrofit builds the call rather than on each response.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    private static final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        @SuppressWarnings("unchecked")
        GsonRequestBodyConverter(Gson gson, TypeAdapter<?> adapter) {
            this.gson = gson;
            this.adapter = (TypeAdapter<T>) adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // JSON is written into an in-memory okio Buffer through a UTF-8 writer. Closing the
            // JsonWriter closes and flushes the OutputStreamWriter, so every byte reaches the
            // buffer before it is read out as a ByteString; reading it before the close could give
            // a truncated body.
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }
}
