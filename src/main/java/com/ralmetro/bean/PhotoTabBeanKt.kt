/*
 * The type strings that PhotoTabBean compares its type against for isSystem and isSticker.
 */
package com.ralmetro.bean

const val TAB_SYSTEM = "system"

const val TAB_STICKER = "sticker"
