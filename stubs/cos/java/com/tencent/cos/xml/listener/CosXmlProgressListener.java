// Stand-in for Tencent COS's com.tencent.cos.xml.listener.CosXmlProgressListener (the COS SDK is not served):
// bytes done and bytes in all.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
