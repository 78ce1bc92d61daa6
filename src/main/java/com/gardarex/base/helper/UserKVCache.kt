/*
 * Stores and reads values in the native key-value store under keys suffixed with
 * AccountManager.userId, so each account has its own entries; the suffix is read on every call, so
 * changing the user switches key spaces.
 */
package com.gardarex.base.helper

import com.gardarex.base.manager.AccountManager
import com.obtara.common.serialize.serialize.Serialize
import com.obtara.common.serialize.serialize.deserialize
import com.obtara.common.serialize.serialize.serialize

/**
 * 按当前登录用户隔离原生 KV 缓存
 *
 * 设计目标：
 * - 自动按 userId 分隔缓存，避免多账号数据串号
 * - 继续复用原生现有 Serialize + MMKV 能力，不改底层存储实现
 */
object UserKVCache {
    @JvmStatic
    inline fun <reified T : Any> get(key: String, default: T): T {
        // Falls back to default whenever deserialize returns null, including for a key never
        // written for this user.
        return Serialize.mmkv.deserialize(T::class.java, buildStoreKey(key)) ?: default
    }

    @JvmStatic
    fun <T : Any> set(key: String, value: T) {
        serialize(buildStoreKey(key) to value)
    }

    @JvmStatic
    fun buildStoreKey(key: String): String {
        // Key "theme" with userId "42" gives "theme42"; with no user logged in the key is
        // unchanged.
        return "$key${AccountManager.userId}"
    }

    @JvmStatic
    fun normalizeStoreKey(storeKey: String): String {
        val userId = AccountManager.userId
        if (userId.isEmpty()) return storeKey
        // Any key ending with the user id is stripped, e.g. "theme42" becomes "theme".
        return if (storeKey.endsWith(userId)) storeKey.removeSuffix(userId) else storeKey
    }

    @JvmStatic
    fun isUserStoreKey(storeKey: String): Boolean {
        val userId = AccountManager.userId
        return userId.isNotEmpty() && storeKey.endsWith(userId)
    }
}
