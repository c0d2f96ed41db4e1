/*
 * Carries the backend error code twice: it is passed to the ApiException constructor and also kept
 * in its own errCode field, which getErrCode and toString use.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

/**
 * The backend answered with an error code (an ApiResult whose code is not OK). errCode is the
 * server's code and getMessage() its msg.
 */
public class ServerException extends ApiException {

    private final int errCode;

    public ServerException(int errCode, String message) {
        super(errCode, message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return "ServerException{errCode=" + errCode + ", message=" + getMessage() + '}';
    }
}
