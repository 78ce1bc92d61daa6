// Stand-in for Tencent ASR's com.tencent.aai.exception.ServerException (the speech SDK is not served): a
// failure reported by the recognition service.
package com.tencent.aai.exception;

public class ServerException extends Exception {
    public final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }
}
