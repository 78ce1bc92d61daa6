package com.obtara.cloud.core

/**
 * 云存储类型
 */
enum class CloudType {
    /**
     * Each value picks its matching manager pair in CloudManager.
     */
    ALI,//阿里云
    TENCENT,//腾讯云
}
