// Stand-in for Tencent COS's com.tencent.cos.xml.exception.CosXmlClientException (the COS SDK is not served):
// a failure on this side (bad arguments, local files, the connection).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
