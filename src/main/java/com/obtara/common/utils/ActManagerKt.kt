/*
 * Treats an activity as usable only when it is non-null and not finishing.
 */
@file:JvmName("ActManagerKt")

package com.obtara.common.utils

import android.app.Activity

fun Activity?.isValid(): Boolean {
    return this != null && !isFinishing
}
