// Stand-in for StateLayout's com.drake.statelayout.StateConfig (StateLayout is not served): the app-wide
// layouts of the empty, error and loading states, the ids of the views that retry, and what runs when the
// loading state shows.
package com.drake.statelayout

import android.view.View
import androidx.annotation.LayoutRes

object StateConfig {
    /** View.NO_ID means no layout for that state. */
    @LayoutRes
    var emptyLayout: Int = View.NO_ID

    @LayoutRes
    var errorLayout: Int = View.NO_ID

    @LayoutRes
    var loadingLayout: Int = View.NO_ID

    /** Ids of views in the empty and error layouts that start loading again when clicked. */
    var retryIds: IntArray = IntArray(0)
        private set

    internal var onLoading: (View.(tag: Any?) -> Unit)? = null

    fun setRetryIds(vararg ids: Int) {
        retryIds = ids
    }

    /** Runs each time a loading view shows, with the loading view as receiver. */
    fun onLoading(block: View.(tag: Any?) -> Unit) {
        onLoading = block
    }

    /** Calls the onLoading block for [view], when one is set. */
    fun notifyLoading(view: View, tag: Any?) {
        onLoading?.invoke(view, tag)
    }
}
