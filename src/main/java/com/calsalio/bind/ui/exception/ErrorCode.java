/*
 * Integer error codes that go into BindException and come back from getCode.
 */
package com.calsalio.bind.ui.exception;

public class ErrorCode {

    public static final int INVALID_QR_RULE = 1000001;

}
