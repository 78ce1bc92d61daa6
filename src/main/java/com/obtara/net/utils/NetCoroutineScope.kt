package com.obtara.net.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine scope for requests. An error of its block goes to the [catch] handler, or, without
 * one, is shown through [TipUtils]; [finally] runs once the block has ended either way. With a
 * lifecycle owner it is cancelled when the owner reaches the given event.
 */
open class NetCoroutineScope(
    lifecycleOwner: LifecycleOwner? = null,
    lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : CoroutineScope {

    private var catchBlock: (CoroutineScope.(Throwable) -> Unit)? = null
    private var finallyBlock: (CoroutineScope.(Throwable?) -> Unit)? = null

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable -> handleError(throwable) }

    override val coroutineContext: CoroutineContext = dispatcher + SupervisorJob() + exceptionHandler

    init {
        lifecycleOwner?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == lifeEvent) {
                    source.lifecycle.removeObserver(this)
                    cancel()
                }
            }
        })
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): NetCoroutineScope {
        launch {
            var error: Throwable? = null
            try {
                block()
            } catch (e: Throwable) {
                error = e
                throw e
            } finally {
                finallyBlock?.invoke(this, error)
            }
        }
        return this
    }

    /** Handles the block's errors instead of the default tip. */
    fun catch(block: CoroutineScope.(Throwable) -> Unit): NetCoroutineScope {
        catchBlock = block
        return this
    }

    /** Runs after the block, with its error or null. */
    fun finally(block: CoroutineScope.(Throwable?) -> Unit): NetCoroutineScope {
        finallyBlock = block
        return this
    }

    internal fun cancelScope() = cancel()

    protected open fun handleError(e: Throwable) {
        if (e is CancellationException) return
        val handler = catchBlock
        if (handler != null) handler(this, e) else TipUtils.showError(e)
    }
}
