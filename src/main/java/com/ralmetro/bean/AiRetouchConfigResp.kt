package com.ralmetro.bean

import kotlinx.serialization.Serializable

/**
 * AI修图功能配置响应
 */
@Serializable
data class AiRetouchConfigResp(
    val sections: List<AiRetouchTab> = emptyList()
)
