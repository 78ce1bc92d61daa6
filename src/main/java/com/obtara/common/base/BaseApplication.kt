package com.obtara.common.base

import android.app.Application
import com.obtara.common.utils.BaseUtil

/**
 * Application base of the libraries: makes the app reachable through BaseUtil as soon as it is
 * created, before subclasses run their own init.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        BaseUtil.init(this)
    }
}
