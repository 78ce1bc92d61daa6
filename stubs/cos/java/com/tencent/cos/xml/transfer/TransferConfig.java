// Stand-in for Tencent COS's com.tencent.cos.xml.transfer.TransferConfig (the COS SDK is not served): when an
// upload goes in parts, and the part size.
package com.tencent.cos.xml.transfer;

/**
 * Unless simple upload is forced, files above divisionForUpload bytes go in parts of
 * sliceSizeForUpload bytes.
 */
public class TransferConfig {
    final boolean forceSimpleUpload;
    final long sliceSizeForUpload;
    final long divisionForUpload;

    private TransferConfig(Builder builder) {
        this.forceSimpleUpload = builder.forceSimpleUpload;
        this.sliceSizeForUpload = builder.sliceSizeForUpload;
        this.divisionForUpload = builder.divisionForUpload;
    }

    public static class Builder {
        private boolean forceSimpleUpload = false;
        private long sliceSizeForUpload = 1024 * 1024;
        private long divisionForUpload = 2 * 1024 * 1024;

        public Builder setForceSimpleUpload(boolean forceSimpleUpload) {
            this.forceSimpleUpload = forceSimpleUpload;
            return this;
        }

        public Builder setSliceSizeForUpload(long sliceSizeForUpload) {
            this.sliceSizeForUpload = sliceSizeForUpload;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
