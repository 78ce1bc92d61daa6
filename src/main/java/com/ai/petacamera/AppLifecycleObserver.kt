/*
 * Writes a debug log line for every lifecycle event it receives. PetaApplication registers it with
 * ProcessLifecycleOwner, so the events track the whole app process rather than one activity.
 */
package com.ai.petacamera

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.orhanobut.logger.Logger

/**
 * App生命周期观察者
 *
 * @property TAG String
 */
class AppLifecycleObserver: LifecycleEventObserver {
    /**
     * Passed to Logger.t on every call so that all of these lines share one tag and can be
     * filtered together.
     */
    private val TAG: String = "AppLifecycleObserver"

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                Logger.t(TAG).d("App create")
            }
            Lifecycle.Event.ON_START -> {
                Logger.t(TAG).d("App start")
            }
            Lifecycle.Event.ON_RESUME -> {
                Logger.t(TAG).d("App resume")
            }
            Lifecycle.Event.ON_PAUSE -> {
                Logger.t(TAG).d("App pause")
            }
            Lifecycle.Event.ON_STOP -> {
                Logger.t(TAG).d("App stop")
            }
            Lifecycle.Event.ON_DESTROY -> {
                Logger.t(TAG).d("App destroy")
            }
            Lifecycle.Event.ON_ANY -> {
                Logger.t(TAG).d("App on any")
            }
        }
    }
}
