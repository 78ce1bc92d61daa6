package com.obtara.common.serialize.serialize

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.obtara.common.utils.BaseUtil
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A key-value store kept in the app's private files, so values persist across restarts.
 * Strings and primitives are stored as they are; a Double, or any other Serializable (as Base64 of its
 * serialized form), is stored as a string with a private-use prefix.
 */
class KVStore(private val name: String) {

    private val prefs: SharedPreferences
        get() = BaseUtil.getApp().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun encode(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Double -> editor.putString(key, DOUBLE_PREFIX + value)
            is Serializable -> editor.putString(key, OBJECT_PREFIX + toBase64(value))
            else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass.name}")
        }
        editor.apply()
    }

    fun <T> decode(clazz: Class<T>, key: String): T? {
        val raw = prefs.all[key] ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = (clazz as Class<Any>).kotlin.javaObjectType
        val value: Any? = when {
            raw is String && raw.startsWith(OBJECT_PREFIX) && type != String::class.java ->
                fromBase64(raw.substring(OBJECT_PREFIX.length))
            raw is String && raw.startsWith(DOUBLE_PREFIX) && type == java.lang.Double::class.java ->
                raw.substring(DOUBLE_PREFIX.length).toDoubleOrNull()
            else -> raw
        }
        @Suppress("UNCHECKED_CAST")
        return if (type.isInstance(value)) value as T else null
    }

    private fun toBase64(value: Serializable): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    private fun fromBase64(text: String): Any? = try {
        ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }
    } catch (e: Exception) {
        null
    }

    private companion object {
        const val OBJECT_PREFIX = "\uE000obj:"
        const val DOUBLE_PREFIX = "\uE000dbl:"
    }
}

object Serialize {
    /** The app-wide default store. */
    @JvmStatic
    val mmkv: KVStore by lazy { KVStore("mmkv.default") }
}

/** Reads [key] from this store as [clazz]; null when absent or of another type. */
fun <T> KVStore.deserialize(clazz: Class<T>, key: String): T? = decode(clazz, key)

inline fun <reified T> KVStore.deserialize(key: String): T? = deserialize(T::class.java, key)

@JvmName("deserializeFrom")
inline fun <reified T> deserialize(kv: KVStore, key: String): T? = kv.deserialize(T::class.java, key)

/** Writes each pair into the default store; a null value removes its key. */
fun serialize(vararg pairs: Pair<String, Any?>) {
    pairs.forEach { (key, value) -> Serialize.mmkv.encode(key, value) }
}
