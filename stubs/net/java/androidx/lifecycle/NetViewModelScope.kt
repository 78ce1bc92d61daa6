// Stand-in for the Net library's androidx.lifecycle.scopeNetLife ViewModel extension (the Net library
// is not served): runs the block in the project's com.obtara.net.utils.NetCoroutineScope (errors go
// to its catch handler or are shown as a tip) and cancels it when the ViewModel is cleared.
@file:JvmName("NetViewModelScope")

package androidx.lifecycle

import com.obtara.net.utils.NetCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

fun ViewModel.scopeNetLife(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: suspend CoroutineScope.() -> Unit,
): NetCoroutineScope {
    val scope = NetCoroutineScope(dispatcher = dispatcher)
    addCloseable(AutoCloseable { scope.cancel() })
    return scope.launch(block)
}
