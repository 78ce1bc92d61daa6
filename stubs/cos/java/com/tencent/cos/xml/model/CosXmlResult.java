// Stand-in for Tencent COS's com.tencent.cos.xml.model.CosXmlResult (the COS SDK is not served): the outcome
// of a finished request.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode = 200;
    public String accessUrl;
    public String eTag;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{httpCode=" + httpCode + ", accessUrl=" + accessUrl + ", eTag=" + eTag + "}";
    }
}
