package com.obtara.common.serialize

import com.obtara.common.serialize.serialize.Serialize
import com.obtara.common.serialize.serialize.serialize

/**
 * Shortcuts to the default store of [Serialize].
 */
object KVCache {

    @JvmStatic
    fun <T : Any> set(key: String, value: T?) {
        serialize(key to value)
    }
}
