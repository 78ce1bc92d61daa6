/*
 * Snapshot of a local edit: the base image URL, one beauty scope with its params, and an optional
 * filter.
 */
package com.ralmetro.activity.retouch

import com.gardarex.base.beauty.EffectParam

data class RetouchLocalEffectConfig(
    val baseUrl: String = "",
    val beautyScopeKey: String = "",
    val beautyParams: List<EffectParam> = emptyList(),
    val filterParam: EffectParam? = null
)
