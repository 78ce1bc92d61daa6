/*
 * A tab with a display name, a type string and a drawable icon resource, which can be passed in a
 * Parcel or serialized.
 */
package com.ralmetro.bean

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class PhotoTabBean(
    val name: String,
    val type: String,
    @DrawableRes val icon: Int
) : Parcelable {
    /**
     * Exact, case-sensitive string match; any other type leaves both flags false.
     */
    val isSystem: Boolean
        get() = this.type == TAB_SYSTEM
    val isSticker: Boolean
        get() = this.type == TAB_STICKER
}
