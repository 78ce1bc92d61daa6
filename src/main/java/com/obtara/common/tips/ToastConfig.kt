/*
 * Holds the state the toast functions share: the application context set by initialize, the toast
 * now showing and the factory that builds each one. A null factory passed to initialize keeps the
 * current one.
 */
package com.obtara.common.tips

import android.app.Application
import android.content.Context
import android.widget.Toast
import com.obtara.common.tips.interfaces.ToastFactory

object ToastConfig {
    internal lateinit var context: Context

    internal var toast: Toast? = null
    @JvmField
    var toastFactory: ToastFactory = ToastFactory.DEFAULT_2

    @JvmStatic
    @JvmOverloads
    fun initialize(application: Application, toastFactory: ToastFactory? = null) {
        context = application
        toastFactory?.also {
            this.toastFactory = it
        }
    }

    @JvmStatic
    fun cancel() {
        toast?.cancel()
    }
}
