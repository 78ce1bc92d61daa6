// Stand-in for Tencent COS foundation's com.tencent.qcloud.core.auth.SessionQCloudCredentials (the COS SDK is
// not served): temporary credentials with the second at which they expire.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.expiredTime = expiredTime;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /** Valid when a secret id is given and the expiry (seconds) is still ahead. */
    public boolean isValid() {
        return secretId != null && !secretId.isEmpty() && expiredTime > System.currentTimeMillis() / 1000;
    }
}
