/*
 * Carries a request failure as an unchecked exception holding msg, the text returned by
 * getMessage(); displayMessage, a detail string with a message and code suffix; code, a category
 * from HttpErrorCode or a server result code; and httpcode for HTTP statuses. handleException maps
 * any Throwable from a request to one of these, choosing code and msg by the throwable's type.
 * isOk decides which server codes the Gson converter accepts.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.net.R;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 异常类
 *
 */

public class ApiException extends RuntimeException {


    public int code;
    /**
     * Set only by the HttpException branch of handleException; zero otherwise.
     */
    public int httpcode;

    public String displayMessage;

    public int getCode() {
        return code;
    }

    public  String msg;

    public ApiException(String detailMessage){
        super(detailMessage);
    }

      public ApiException(String detailMessage, Throwable throwable) {
        super(detailMessage,throwable);
    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Returns msg rather than the superclass message, so the three constructors that leave msg
     * null report null here.
     */
    @Override
    public String getMessage() {
        return msg;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        // The suffix uses msg and code as they are at call time. With msg "m" and code 1002, "d"
        // becomes "d(message:m,code:1002)"; with an empty or null msg it becomes "d(code:1002)".
        this.displayMessage = displayMessage+"("+(TextUtils.isEmpty(getMessage())?"":("message:"+getMessage()+","))+"code:"+getCode()+")";
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code=code;
        // msg is set before setDisplayMessage, so the suffix holds the throwable's message. A
        // ConnectException "refused" with code 1002 gives
        // "refused,throwable=java.net.ConnectException: refused(message:refused,code:1002)"; later
        // msg changes in handleException leave it as is.
        this.msg=throwable.getMessage();
        setDisplayMessage(throwable.getMessage()+",throwable="+throwable.toString());
    }

    public ApiException(int code,String throwable) {
        super(throwable);
        this.code=code;
        // setDisplayMessage runs before msg is set, so code 5 with "x" gives "detail:x(code:5)";
        // the converters then overwrite it.
        setDisplayMessage("detail:"+throwable);
        this.msg=throwable;
    }
    /**
     * @return true 为不报错code且提示msg
     */
    public static boolean isPublicIgnoreCode(int code){
        // Listed codes pass isOk and go through the Gson converter like success.
        switch (code){
            case 100010101:
            case 100010102:
            case 100010104:
            case 100010105:
            case 100021006:
            case 100022006:
            case 100022000:
            case 100022001:
                return true;
        }
        return false;
    }
    public static boolean isSucessCode(int code){
        return 0==code;
    }

    public static boolean isOk(int code){
        return  isSucessCode(code)||isPublicIgnoreCode(code);
    }

    /**
     * 处理正常数据之外的异常
     */
    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            String errorBody="";
            String rawBody="";
            String url="";
            // The three reads share one try, so the first that throws leaves itself and the ones
            // after it as empty strings.
            try {
                errorBody=httpException.response().errorBody().string();
                rawBody=httpException.response().raw().toString();
                url=httpException.response().raw().request().url().toString();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ex = new ApiException(e,com.calsalio.basic.data.http.retrofit2.exception.HttpErrorCode.HTTP_ERROR);
            ex.setDisplayMessage(url+","+rawBody+","+errorBody);
            ex.httpcode = httpException.code();

            // Every status, listed or not, ends with msg set to SERVER_ERROR_TRY; the exact status
            // stays in httpcode and the details in displayMessage.
            switch (httpException.code()) {
                case HttpErrorCode.HttpStatusCode.UNAUTHORIZED:
                    ex.msg=HttpErrorCode.HttpStatusCode.UNAUTHORIZED_STRING;
                    ex.msg=HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case HttpErrorCode.HttpStatusCode.FORBIDDEN:
                    ex.msg=HttpErrorCode.HttpStatusCode.FORBIDDEN_STRING;
                    ex.msg=HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case HttpErrorCode.HttpStatusCode.NOT_FOUND:
                    ex.msg=HttpErrorCode.HttpStatusCode.NOT_FOUND_STRING;
                    ex.msg=HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case HttpErrorCode.HttpStatusCode.REQUEST_TIMEOUT:
                    ex.msg=HttpErrorCode.HttpStatusCode.REQUEST_TIMEOUT_STRING;
                    ex.msg=HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case HttpErrorCode.HttpStatusCode.INTERNAL_SERVER_ERROR:
                    ex.msg=HttpErrorCode.HttpStatusCode.INTERNAL_SERVER_ERROR_STRING;
                    ex.msg=HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case HttpErrorCode.HttpStatusCode.BAD_GATEWAY:
                    ex.msg=HttpErrorCode.HttpStatusCode.BAD_GATEWAY_STRING;
                    ex.msg=HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case HttpErrorCode.HttpStatusCode.SERVICE_UNAVAILABLE:
                    ex.msg=HttpErrorCode.HttpStatusCode.SERVICE_UNAVAILABLE_STRING;
                    ex.msg=HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case HttpErrorCode.HttpStatusCode.GATEWAY_TIMEOUT:
                    ex.msg=HttpErrorCode.HttpStatusCode.GATEWAY_TIMEOUT_STRING;
                    ex.msg=HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                default:
                    ex.msg=HttpErrorCode.HttpStatusCode.UNKNOW_STRING;
                    ex.msg=HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
            }
            return ex;
        }
        else if (e instanceof ApiException) {     //服务器返回的错误
            ex = (ApiException) e;
            // 缺少access token
            if(ex.getCode()== 100010100){
                ex.msg=AppNetDelegate.getAppContext().getString(R.string.common_basic_no_access_token);
            }
            return ex;
        }
        else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException || e instanceof EOFException) {   //解析数据错误
            // EOFException, as the Gson converter forwards on an empty body, counts as a parse
            // error, and msg ends as SERVER_ERROR_TRY.
            ex = new ApiException(e, HttpErrorCode.PARSE_ERROR);
            ex.msg=HttpErrorCode.PARSE_ERROR_STRING;
            ex.msg=HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
            return ex;
        }
        else if (e instanceof ConnectException) {   //网络连接失败
            ex = new ApiException(e, HttpErrorCode.NETWORD_ERROR);
            ex.msg=HttpErrorCode.NETWORD_ERROR_STRING;
            return ex;
        }else if(e instanceof SSLHandshakeException){  //证书出错
            ex = new ApiException(e, HttpErrorCode.SSL_ERROR);
            ex.msg=HttpErrorCode.SSL_ERROR_STRING;
            return ex;
        }else if(e instanceof ConnectTimeoutException){  //连接超时
        // Connect and read timeouts both map to TIMEOUT_ERROR with the same text.
        ex = new ApiException(e, HttpErrorCode.TIMEOUT_ERROR);
        ex.msg=HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING;
        return ex;
        }
        else if (e instanceof SocketTimeoutException) {   //接受超时
            ex = new ApiException(e, HttpErrorCode.TIMEOUT_ERROR);
            ex.msg=HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING;
            return ex;
        } else if (e instanceof UnknownHostException) {   //没有网络
            ex = new ApiException(e, HttpErrorCode.NETWORD_ERROR);
            ex.msg=HttpErrorCode.NETWORD_ERROR_STRING;
            return ex;
        } else {                                        //未知错误
            ex = new ApiException(e, HttpErrorCode.UNKNOWN);
            ex.msg=HttpErrorCode.UNKNOWN_STRING;
            // Only this branch rebuilds displayMessage after changing msg, giving the unknown
            // text, ",e=" and the throwable, then "(message:" with that text and ",code:1000)".
            ex.setDisplayMessage(ex.msg+",e="+e.toString());
            return ex;
        }
    }
}
