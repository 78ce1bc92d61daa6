/*
 * Holds one image's evaluation; every field has a default, so missing keys still deserialize.
 */
package com.ralmetro.api

import kotlinx.serialization.Serializable

@Serializable
data class ProfileImageEvaluationResult(
    val index: Int = 0,
    val result: Boolean = false,
    val reason: String = "",
    val selected: Boolean = false,
    val subject: String = ""
)
