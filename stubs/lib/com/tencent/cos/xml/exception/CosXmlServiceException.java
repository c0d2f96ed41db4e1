// Stand-in for Tencent COS / qcloud-foundation (com.tencent.cos.xml.exception.CosXmlServiceException): an error answer from the storage service.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
