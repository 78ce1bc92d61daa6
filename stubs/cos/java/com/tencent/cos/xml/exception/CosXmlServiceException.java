// Stand-in for Tencent COS's com.tencent.cos.xml.exception.CosXmlServiceException (the COS SDK is not
// served): a failure reported by the store (no such key, HTTP error, expired credentials).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final int statusCode;
    private final String errorCode;

    public CosXmlServiceException(int statusCode, String errorCode, String message) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
