/*
 * Converts a raw HTTP body straight into T with no envelope or code check. A String target gets
 * the body text unchanged. Any other target is parsed by Gson, using type if set and otherwise
 * clazz. Read and parse failures are rethrown as ApiException instead of being returned.
 */
package com.calsalio.http.result;

import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import rx.functions.Func1;

/**
 * <p>描述：结果解析转化类</p>
 */
public class FreeResultFunc<T> implements Func1<ResponseBody, T> {
    private static final String TAG = "FreeResultFunc";

    protected Class<T> clazz;
    protected Type type;

    private static final int SUCCESS_CODE = 0;

    public FreeResultFunc(Class<T> clazz) {
        this.clazz = clazz;
    }

    public FreeResultFunc(Type type) {
        this.type = type;
    }

    @Override
    public T call(ResponseBody responseBody) {
        String result;

        try {
            // Reads the body once; this text is the only copy used by both branches below.
            result = responseBody.string();
            Logc.print("===>>>result, " + result);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure becomes an ApiException with code SUCCESS_CODE (0) and a generic
            // message.
            throw new ApiException(SUCCESS_CODE, "未知错误");
        }

        // clazz is null when the Type constructor was used, so a String Type still goes through
        // Gson.
        if (clazz != null && clazz.equals(String.class)) {
            return (T) result;
        }

        T data = null;
        try {
            if (type != null) {
                data = GsonUtil.getInstance().getGson().fromJson(result, type);
            } else {
                data = GsonUtil.getInstance().toObject(result, clazz);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Malformed JSON becomes an ApiException, with the same code 0 as the read failure
            // above.
            throw new ApiException(SUCCESS_CODE, "json解析错误");
        }
        return data;
    }
}
