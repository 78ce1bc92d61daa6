/*
 * Holds ten mutable settings with empty-string or zero defaults, serializable through
 * kotlinx.serialization; a Parcelable round trip writes one int and yields a default-valued
 * instance.
 */
package com.obtara.cloud.core.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class TokenBean() : Parcelable {

    var accessKeyId: String = ""
    var accessKeySecret: String = ""
    var securityToken: String = ""
    var expiration: Long = 0L
    var bucket: String = ""
    var endpoint: String = ""
    var filePrefix: String = ""
    var domain: String = ""
    var region: String = ""
    var appId: String = ""


    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; the properties are not carried across.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<TokenBean> {
        override fun createFromParcel(parcel: Parcel): TokenBean {
            // Consumes the int from writeToParcel so the parcel position moves past this object;
            // the returned bean keeps every default.
            parcel.readInt()
            return TokenBean()
        }

        override fun newArray(size: Int): Array<TokenBean?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TokenBean> = Creator()
    }


}
