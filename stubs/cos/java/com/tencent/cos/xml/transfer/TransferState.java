// Stand-in for Tencent COS's com.tencent.cos.xml.transfer.TransferState (the COS SDK is not served).
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    PAUSED,
    RESUMED_WAITING,
    COMPLETED,
    CANCELED,
    FAILED,
    UNKNOWN
}
