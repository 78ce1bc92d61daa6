/*
 * Each scene's value is the string sent as the scene argument.
 */
package com.gardarex.base.channel

enum class VipPurchaseScene(val value: String) {
    MEMBER_TEMPLATE("photo"),
    MEMBER_FILTER("filter"),
    MEMBER_RETOUCH("retouch")
}
