package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

/**
 * 重绘溢出响应
 */
@Serializable
data class RetouchOverflowResp(
    val total: Int = 0,
    val chainIds: List<String> = emptyList()
)
