/*
 * Holds the current user id; an empty id means nobody is logged in.
 */
package com.gardarex.base.manager

/**
 * 账号状态管理
 *
 * 维护当前登录用户信息，供原生能力按账号隔离数据时复用
 */
object AccountManager {
    var userId: String = ""
        @JvmStatic set

    @JvmStatic
    fun isAlreadyLogin(): Boolean {
        return userId.isNotEmpty()
    }
}
