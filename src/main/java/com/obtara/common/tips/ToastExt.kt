@file:JvmName("ToastExt")

package com.obtara.common.tips

/** Shows this text as a short toast. */
fun CharSequence.toast(tag: Any? = null) {
    toast(msg = this, tag = tag)
}
