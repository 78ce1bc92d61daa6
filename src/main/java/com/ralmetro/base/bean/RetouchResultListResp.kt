package com.ralmetro.base.bean

import kotlinx.serialization.Serializable

/**
 * 任务结果列表响应。
 *
 * @property total 结果总数。
 * @property items 结果记录列表。
 */
@Serializable
data class RetouchResultListResp(
    val total: Int = 0,
    val items: List<RetouchResultItem> = emptyList()
)
