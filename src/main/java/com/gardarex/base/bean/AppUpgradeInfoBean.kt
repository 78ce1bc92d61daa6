/*
 * Serializable app upgrade descriptor; every field has a default, so JSON lacking any key still
 * decodes.
 */
package com.gardarex.base.bean

import kotlinx.serialization.Serializable

@Serializable
data class AppUpgradeInfoBean(
    val title: String = "",
    val apkUrl: String = "",
    val content: String = "",
    val force: Boolean = false,
    val version: String = ""
)
