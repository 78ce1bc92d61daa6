/*
 * Holds one photo's id, file path, selection flag, optional content Uri and optional thumbnail
 * path, and exposes them through PhotoGridItem as derived URLs and ids. kotlinx serialization
 * skips contentUri, while parceling keeps it, because createFromParcel reads fields in the same
 * order that writeToParcel writes them.
 */
package com.gardarex.base.photo

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class PhotoItem(
    var id: String = "",
    var path: String = "",
    override var isSelected: Boolean = false,
    @Transient var contentUri: Uri? = null,
    var thumbnailPath: String? = null,
) : Parcelable, PhotoGridItem {

    /**
     * An empty or null thumbnailPath falls back to path, so thumbnailPath "" with path "/a.jpg"
     * yields "/a.jpg".
     */
    override val thumbnailUrl: String
        get() = thumbnailPath?.takeIf { it.isNotEmpty() } ?: path

    override val originalUrl: String
        get() = path

    override val retouchClientPhotoId: String
        get() = clientPhotoId

    val clientPhotoId: String
        get() = id

    /**
     * The stored content Uri; after serialization, which drops it, the id when that is one.
     */
    @JvmName("resolveContentUri")
    fun getContentUri(): Uri? = contentUri ?: id.takeIf { it.startsWith("content://") }?.let(Uri::parse)

    override val sourcePhotoItem: PhotoItem
        get() = this

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoItem> {
            override fun createFromParcel(parcel: Parcel): PhotoItem {
                // The order is id, path, selection as an int, Uri, then thumbnail path; id and
                // path are asserted non-null, so a parcel missing either throws here.
                return PhotoItem(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readParcelable(PhotoItem::class.java.classLoader),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<PhotoItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(path)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeParcelable(contentUri, flags)
        dest.writeString(thumbnailPath)
    }
}
