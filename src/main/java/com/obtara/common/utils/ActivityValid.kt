@file:JvmName("ActivityValid")

package com.obtara.common.utils

import android.app.Activity

/**
 * Property form of [isValid]: false for null, or for an activity that is already finishing.
 */
val Activity?.isValid: Boolean
    get() = isValid()
