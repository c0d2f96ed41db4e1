// Stand-in for the QQ OpenSDK (com.tencent.tauth.UiError): an error an SDK call reports.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", errorDetail=" + errorDetail + "}";
    }
}
