/*
 * Holds storage access credentials with default values and copies them into a TokenBean for the
 * cloud library.
 */
package com.gardarex.base.bean

import com.obtara.cloud.core.bean.TokenBean

data class OssTokenResp(
    val accessKeyId: String = "",
    val accessKeySecret: String = "",
    val securityToken: String = "",
    val expiration: String = "",
    val expireAt: String = "0",
    val bucket: String = "",
    val endpoint: String = "",
    val filePrefix: String = "",
    val domain: String = "",
    val region: String = ""
) {
    /**
     * The endpoint and the expiration string are not copied; the bean's expiration is taken from
     * expireAt instead.
     */
    fun toTokenBean(): TokenBean {
        val bean = TokenBean()
        bean.accessKeyId = accessKeyId
        bean.accessKeySecret = accessKeySecret
        bean.securityToken = securityToken
        bean.bucket = bucket
        // A non-numeric expireAt such as "abc" gives 0 instead of throwing, while "1700" becomes
        // 1700L.
        bean.expiration = expireAt.toLongOrNull() ?: 0L
        bean.filePrefix = filePrefix
        bean.domain = domain
        bean.region = region
        return bean
    }
}
