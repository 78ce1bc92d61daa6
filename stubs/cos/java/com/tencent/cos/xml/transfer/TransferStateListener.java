// Stand-in for Tencent COS's com.tencent.cos.xml.transfer.TransferStateListener (the COS SDK is not served).
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
