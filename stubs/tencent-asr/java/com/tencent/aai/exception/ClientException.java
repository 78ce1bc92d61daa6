// Stand-in for Tencent ASR's com.tencent.aai.exception.ClientException (the speech SDK is not served): a
// failure on this side (arguments, microphone, files).
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public final int code;

    public ClientException(int code, String message) {
        super(message);
        this.code = code;
    }
}
