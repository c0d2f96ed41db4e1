// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.exception.WeiboException).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public static final int CODE_NOT_INSTALLED = -2;
    private final int code;

    public WeiboException(String message) {
        this(-1, message);
    }

    public WeiboException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
