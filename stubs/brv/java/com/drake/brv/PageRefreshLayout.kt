// Stand-in for BRV's com.drake.brv.PageRefreshLayout (BRV is not served): a layout around a list that pages
// it (index counts from 1, refresh goes back to the first page, scrolling to the end asks for the next one)
// and shows StateConfig's loading, empty and error views over the list.
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.statelayout.StateConfig

open class PageRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** The page being loaded or last loaded; 1 is the first. */
    var index = startIndex
        private set

    var enableRefresh = true
    var enableLoadMore = true

    /** True while a page is being loaded. */
    var loading = false
        private set

    private var hasMore = true
    private var onRefresh: (PageRefreshLayout.() -> Unit)? = null
    private var onLoadMore: (PageRefreshLayout.() -> Unit)? = null
    private var stateView: View? = null
    private var errorShown = false

    /** The list inside: the first RecyclerView found among the descendants. */
    val rv: RecyclerView?
        get() = findList(this)

    private fun findList(group: ViewGroup): RecyclerView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child === stateView) continue
            if (child is RecyclerView) return child
            if (child is ViewGroup) findList(child)?.let { return it }
        }
        return null
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!recyclerView.canScrollVertically(1) && (dy > 0 || dx > 0)) loadMore()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        rv?.addOnScrollListener(scrollListener)
    }

    /** What loads a page; it reads [index]. It also loads the next pages unless onLoadMore is set. */
    fun onRefresh(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        onRefresh = block
        return this
    }

    fun onLoadMore(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        onLoadMore = block
        return this
    }

    /** Loads the first page again. */
    fun refresh() {
        if (errorShown && !refreshEnableWhenError) return
        index = startIndex
        hasMore = true
        loading = true
        onRefresh?.invoke(this)
    }

    private fun loadMore() {
        if (!enableLoadMore || loading || !hasMore || stateView != null) return
        val block = onLoadMore ?: onRefresh ?: return
        index++
        loading = true
        block.invoke(this)
    }

    /**
     * Puts a loaded page in the list: the first page replaces the models, later pages are appended. Shows the
     * empty view when [isEmpty] says so, the list otherwise.
     */
    fun addData(
        data: List<Any?>?,
        adapter: BindingAdapter? = null,
        isEmpty: () -> Boolean = { data.isNullOrEmpty() },
        hasMore: BindingAdapter.() -> Boolean = { true },
    ) {
        val target = adapter ?: rv?.bindingAdapter ?: return
        if (index == startIndex) target.models = data else target.addModels(data)
        if (isEmpty()) {
            showEmpty()
            finish(true, false)
        } else {
            showContent(target.hasMore())
        }
    }

    /** Ends the current load; a failed one keeps the page index for a retry. */
    fun finish(success: Boolean = true, hasMore: Boolean = true) {
        if (!success && index > startIndex) index--
        this.hasMore = success && hasMore
        loading = false
    }

    fun showLoading(tag: Any? = null, refresh: Boolean = true) {
        val view = showState(StateConfig.loadingLayout) ?: return
        StateConfig.notifyLoading(view, tag)
        if (refresh) refresh()
    }

    fun showEmpty(tag: Any? = null) {
        showState(StateConfig.emptyLayout)
        loading = false
    }

    /** Shows the error view; unless refreshEnableWhenError, only its retry views load again. */
    fun showError(tag: Any? = null) {
        showState(StateConfig.errorLayout)
        errorShown = true
        finish(false)
    }

    fun showContent(hasMore: Boolean = true, tag: Any? = null) {
        stateView?.let { removeView(it) }
        stateView = null
        errorShown = false
        rv?.visibility = View.VISIBLE
        finish(true, hasMore)
    }

    private fun showState(layout: Int): View? {
        if (layout == View.NO_ID || layout == 0) return null
        stateView?.let { removeView(it) }
        errorShown = false
        val view = LayoutInflater.from(context).inflate(layout, this, false)
        StateConfig.retryIds.forEach { id ->
            view.findViewById<View>(id)?.setOnClickListener { showLoading() }
        }
        addView(view)
        stateView = view
        rv?.visibility = View.INVISIBLE
        return view
    }

    companion object {
        /** The first page's index. */
        var startIndex = 1

        /** Whether refresh() still loads while the error view shows. */
        var refreshEnableWhenError = true
    }
}
