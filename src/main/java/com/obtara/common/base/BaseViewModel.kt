/*
 * Keeps a single UI state, a stream of one-off events and a queue of intents for a view model.
 * Subclasses give the starting state and an intent handler, and intents sent through sendUiIntent
 * reach handleIntent one at a time, in order.
 */
package com.obtara.common.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * description: 只支持单个uiState
 */
abstract class BaseViewModel<S : IUiState, I : IUiIntent> : ViewModel() {

    /**
     * 保持单个UiState
     */
    private val _uiStateFlow: MutableStateFlow<S> = MutableStateFlow(initUiState())
    val uiStateFlow: StateFlow<S> = _uiStateFlow

    /**
     * 事件订阅
     */
    private val _uiSharedFlow = MutableSharedFlow<Any>()
    val uiSharedFlow: SharedFlow<Any> = _uiSharedFlow

    /**
     * 意图订阅，与拦截
     */
    private val _uiIntentFlow = Channel<I>()
    val uiIntentFlow = _uiIntentFlow.receiveAsFlow()

    init {
        // Runs after the flows above are initialized; receiveAsFlow gives each intent to only this
        // one loop.
        viewModelScope.launch {
            uiIntentFlow.collect { handleIntent(it) }
        }
    }

    /**
     * 初始化ui State
     */
    protected abstract fun initUiState(): S

    /**
     * 处理意图
     */
    protected abstract fun handleIntent(intent: I)

    /**
     * 恢复UiState
     */
    fun clearUiState() {
        _uiStateFlow.value = initUiState()
    }

    fun sendUiState(copy: S.() -> S) {
        _uiStateFlow.update {
            copy(_uiStateFlow.value)
        }
    }

    fun emitUiEvent(event: Any) {
        viewModelScope.launch {
            // With no replay, events emitted while nothing collects are dropped.
            _uiSharedFlow.emit(event)
        }
    }

    fun sendUiIntent(uiIntent: I) {
        viewModelScope.launch {
            // The unbuffered channel's send suspends until the loop takes the intent, so it runs
            // in a coroutine rather than in the caller.
            _uiIntentFlow.send(uiIntent)
        }
    }
}
