/*
 * Turns a raw HTTP body into an ApiResult for an RxJava map step. The body is read once as text. A
 * String target goes through extractData, which accepts two envelope shapes. Any other target goes
 * through parseApiResult, then a code check, then Gson on the data field. JSON and I/O failures
 * are caught, and their message is put into msg.
 */
package com.calsalio.http.result;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

public class ApiResultFunc<T> implements Func1<ResponseBody, ApiResult<T>> {
    private static final String TAG = "ApiResultFunc";

    /**
     * Only one of clazz2 and type2 is set, depending on which constructor was used. The Type
     * constructor leaves clazz2 null, so even a String type takes the Gson path.
     */
    protected Class<T> clazz2;
    protected Type type2;
    private static final int SUCCESS_CODE = 0;
    private static final int ERROR_CODE_DEFAULT = -1;

    public ApiResultFunc(Class<T> clazz) {
        this.clazz2 = clazz;
    }

    public ApiResultFunc(Type type) {
        this.type2 = type;
    }

    @Override
    public ApiResult<T> call(ResponseBody responseBody) {
        ApiResult<T> apiResult = new ApiResult<>();
        Logc.print("===>>>result, responseBody: " + responseBody);

        try {
            // The body text is read once here and reused below, since an OkHttp body can be
            // consumed only once.
            String json = responseBody.string();

            Logc.debug(TAG, "===>>>result, clazz: " + clazz2);
            Logc.debug(TAG, "===>>>result, responseBody.string(): " + json);

            // String branch: code is forced to 0 and msg is left unset. For example,
            // {"code":0,"data":"abc"} gives data "abc", and {"status":true,"info":"x"} gives "x".
            if (clazz2 != null && clazz2.equals(String.class)) {
                Logc.debug(TAG, "======>>>>>>call, 0, 0");
                String data = extractData(json);
                Logc.debug(TAG, "======>>>>>>call, 0, 1");
                apiResult.setCode(0);

                apiResult.setData((T) data);
            } else {
                // A body without "code" gets -1 from parseApiResult, so it fails the check below
                // just like an explicit error code.
                ApiResult<String> baseApiResult = parseApiResult(json);
                if (baseApiResult.getCode() != SUCCESS_CODE) {
                    Logc.debug(TAG, "======>>>>>>call, 1, code: " + baseApiResult.getCode());
                    // checkLogin only logs and never changes the outcome; the ApiException is
                    // thrown either way.
                    checkLogin(baseApiResult.getCode());
                    throw new ApiException(baseApiResult.getCode(), baseApiResult.getMsg());
                }

                Logc.debug(TAG, "======>>>>>>call, 2, code: " + baseApiResult.getCode());

                apiResult.setMsg(baseApiResult.getMsg());
                apiResult.setCode(baseApiResult.getCode());

                // type2 wins when both are available; otherwise clazz2 drives the conversion. Gson
                // parses the data string that parseApiResult kept as text.
                if (type2 != null) {
                    T data = GsonUtil.getInstance().getGson().fromJson(baseApiResult.getData(), type2);
                    apiResult.setData(data);
                } else {
                    T data = GsonUtil.getInstance().toObject(baseApiResult.getData(), clazz2);
                    apiResult.setData(data);
                }
            }
        } catch (JSONException e) {
            Logc.error(TAG, Logc.formatThrowable(e, "JSONException"));
            apiResult.setMsg(e.getMessage());
        } catch (JsonSyntaxException e) {
            Logc.error(TAG, Logc.formatThrowable(e, "JsonSyntaxException"));
            apiResult.setMsg(e.getMessage());
        } catch (IOException e) {
            Logc.error(TAG, Logc.formatThrowable(e, "IOException"));
            apiResult.setMsg(e.getMessage());
        }
        return apiResult;
    }

    /**
     * Logs only when the code matches and the user looks logged in, meaning a token is present and
     * a user model exists.
     */
    private void checkLogin(int code) {
        if (code == 100010110) {
            if (TokenManager.getInstance().isLogin() && HetUserManager.getInstance().getUserModel() != null) {
                Logc.print("==================>>>>>>>>>>>>>>>>>>>>>>>checkLogin, no login, code: " + code);
            }
        }
    }

    // Accepts either a {code, data, msg} or a {status, info} response and returns its payload.
    private String extractData(String json) throws JSONException {
        String data;
        JSONObject jsonObject = new JSONObject(json);
        // The "code" shape is checked first, so a body with both "code" and "status" is judged by
        // "code". A code of 0 with no "data" yields an empty string, not an error.
        if (jsonObject.has("code")) {
            int code = jsonObject.getInt("code");
            if (code == SUCCESS_CODE) {
                if (jsonObject.has("data")) {
                    data = jsonObject.getString("data");
                } else {
                    data = "";
                }
            } else if (jsonObject.has("msg")) {
                // A nonzero code carries the server's "msg" into the ApiException. Without "msg",
                // a generic message is used.
                throw new ApiException(code, jsonObject.getString("msg"));
            } else {
                Logc.error(TAG, "===>>>未知错误, response: json: " + json);
                throw new ApiException(code, "未知错误");
            }
        } else if (jsonObject.has("status")) {
            // In the "status" shape, false always fails with code -1, since this shape carries no
            // code of its own.
            boolean status = jsonObject.getBoolean("status");
            if (status) {
                if (jsonObject.has("info")) {
                    data = jsonObject.getString("info");
                } else {
                    data = "";
                }
            } else {
                Logc.error(TAG, "===>>>未知错误, response: json: " + json);
                throw new ApiException(ERROR_CODE_DEFAULT, "未知错误");
            }
        } else {
            Logc.error(TAG, "===>>>未知错误, no code, no status, response: json: " + json);
            throw new ApiException(ERROR_CODE_DEFAULT, "未知错误");
        }
        return data;
    }

    /**
     * Copies code, data and msg as plain strings. A nested data object comes back from getString
     * as its JSON text, ready for Gson.
     */
    private ApiResult<String> parseApiResult(String json) throws JSONException {
        ApiResult<String> apiResult = new ApiResult<>();
        if (TextUtils.isEmpty(json)) {
            // An empty body yields null rather than a result object.
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);

        if (jsonObject.has("code")) {
            int code = jsonObject.getInt("code");
            apiResult.setCode(code);
        } else {
            apiResult.setCode(ERROR_CODE_DEFAULT);
        }

        if (jsonObject.has("data")) {
            String data = jsonObject.getString("data");
            apiResult.setData(data);
        }

        if (jsonObject.has("msg")) {
            String msg = jsonObject.getString("msg");
            apiResult.setMsg(msg);
        }
        return apiResult;
    }
}
