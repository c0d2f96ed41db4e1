/*
 * Stand-in for the app's business backend and the account/device cloud (see Backend).
 * An error answer: the envelope {"code": code, "msg": msg} (plus optional data) the app's
 * ApiResultFunc / HeTInterceptor read.
 */
package stub.backend;

import com.google.gson.JsonElement;

public class ApiError extends RuntimeException {
    /** no accessToken sent (app: DeviceUtil NO_ACCESS_TOKEN): nothing to refresh, the call fails. */
    public static final int NO_ACCESS_TOKEN = 100010100;
    /** accessToken unknown or expired: HeTInterceptor refreshes the token and retries. */
    public static final int TOKEN_INVALID = 100010101;
    /** refresh token unknown: HeTInterceptor logs the user out. */
    public static final int TOKEN_REFRESH_FAILED = 100010102;
    /** timestamp too far from server time: data carries the server time, the app retries. */
    public static final int TIMESTAMP_ERROR = 100010104;
    /** sign wrong: the app re-signs and retries. */
    public static final int SIGN_ERROR = 100010105;
    /** a required parameter is missing or malformed. */
    public static final int PARAM_ERROR = 100010200;
    /** the account logged in on another device (user status). */
    public static final int LOGGED_IN_ELSEWHERE = 100021006;
    /** the account is not registered (DeviceShareActivity shows the message as its tip). */
    public static final int ACCOUNT_NOT_REGISTERED = 100021001;
    /** the phone number is not registered. */
    public static final int PHONE_NOT_FOUND = 100021103;
    /** wrong or expired verification code (the app shows login_error_code_100021500). */
    public static final int VERIFY_CODE_ERROR = 100021500;
    /** user does not exist. */
    public static final int USER_NOT_FOUND = 100021301;
    /** wrong password. */
    public static final int PASSWORD_ERROR = 100021304;
    /** a record named by id does not exist. */
    public static final int NOT_FOUND = 100022000;
    /** the call is not allowed for the current role. */
    public static final int FORBIDDEN = 100022001;

    public final int code;
    public final JsonElement data;

    public ApiError(int code, String msg) {
        this(code, msg, null);
    }

    public ApiError(int code, String msg, JsonElement data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    public static ApiError missing(String name) {
        return new ApiError(PARAM_ERROR, "缺少参数: " + name);
    }

    public static ApiError notFound(String what) {
        return new ApiError(NOT_FOUND, what + "不存在");
    }
}
