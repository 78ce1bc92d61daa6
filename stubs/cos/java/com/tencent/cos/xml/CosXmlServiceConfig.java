// Stand-in for Tencent COS's com.tencent.cos.xml.CosXmlServiceConfig (the COS SDK is not served): region,
// scheme and an optional host for reading objects over HTTP.
package com.tencent.cos.xml;

import android.net.Uri;

public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;
    private final Uri host;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
        this.host = builder.host;
    }

    public String getRegion() {
        return region;
    }

    public boolean isHttps() {
        return https;
    }

    public Uri getHost() {
        return host;
    }

    public static class Builder {
        private String region;
        private boolean https = true;
        private Uri host;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setHost(Uri host) {
            this.host = host;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
