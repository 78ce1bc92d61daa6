/*
 * Derives device identifiers: a whitespace-free model name, an MD5-hashed ID built from the
 * serial, Build field lengths and ANDROID_ID, and a random UUID persisted on first use. The
 * ANDROID_ID lookup needs BaseUtil.init to have run.
 */
package com.obtara.common.utils

import android.os.Build
import android.provider.Settings

import com.orhanobut.logger.Logger
import com.obtara.common.serialize.KVCache
import com.obtara.common.serialize.serialize.Serialize
import com.obtara.common.serialize.serialize.deserialize

import java.util.UUID

/**
 * 手机设备信息工具类
 */
object DevicesUtils {

    @JvmStatic
    val model: String
        get() {
            var model = Build.MODEL ?: return ""
            model = model.trim { it <= ' ' }
            // For example, "Pixel 7 Pro" becomes "Pixel7Pro".
            return model.replace("\\s*".toRegex(), "")
        }

    /**
     * This is "35" followed by the last digit of each of 13 Build field lengths; for example, a
     * 12-character BOARD adds 2. It is computed once when the object loads.
     */
    private val M_SZ_DEV_ID_SHORT = "35" +
            Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10 //13 digits

    @JvmStatic
    val deviceId: String
        get() {
            var serial: String? = null
            try {
                serial = if (AndroidVersion.atLeast(26)) {
                    Build.getSerial()
                } else {
                    Build::class.java.getField("SERIAL")[null].toString()
                }
            } catch (e: Exception) {
                // Any failure, such as a SecurityException, is logged and the serial falls back to
                // "unknown".
                Logger.e(e,"getDeviceId")
            }

            val m_szLongID = (serial ?: "unknown") + androidId
            // Both String hash codes are widened to Long to form the UUID.
            val uuid = UUID(M_SZ_DEV_ID_SHORT.hashCode().toLong(), m_szLongID.hashCode().toLong()).toString()
            return MD5Utils.md5(uuid)
        }

    @JvmStatic
    val uuid: String
        get() {
            var uuid = Serialize.mmkv.deserialize(String::class.java, "key_uuid") ?: ""
            // An empty or missing stored value triggers a new random UUID, which is saved through
            // KVCache under the same key.
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString()
                KVCache.set("key_uuid", uuid)
            }
            return uuid
        }


    @JvmStatic
    val androidId: String
        get() = Settings.Secure.getString(BaseUtil.app.contentResolver, Settings.Secure.ANDROID_ID)
}
