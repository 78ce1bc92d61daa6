package com.gardarex.base.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Drops the fragments' saved state when an activity saves its instance state, so that an activity
 * rebuilt after the process was killed makes its fragments anew instead of restoring stale ones.
 */
object SaveInstanceStateHelper : Application.ActivityLifecycleCallbacks {

    private val FRAGMENT_STATE_KEYS = arrayOf("android:support:fragments", "android:fragments")

    /** Where AndroidX activities keep their saved-state registry, fragments among it. */
    private const val SAVED_STATE_REGISTRY_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"

    fun register(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        val registry = outState.getBundle(SAVED_STATE_REGISTRY_KEY)
        FRAGMENT_STATE_KEYS.forEach {
            outState.remove(it)
            registry?.remove(it)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
