/*
 * Sets up an activity in a fixed order on creation: ARouter injection, the content view from
 * initRootView, the view model from createViewModel, then the initView, initObserve, initListener
 * and initData hooks. A subclass must override initRootView, because the default null fails the
 * check that follows.
 */
package com.obtara.common.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState
import com.obtara.common.ext.getVmClazz

/**
 * base activity
 */
abstract class BaseVmActivity<VM : BaseViewModel<out IUiState, out IUiIntent>> :
    AppCompatActivity() {

    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        // Throws IllegalArgumentException when initRootView returns null, before any content view
        // is set.
        val content = requireNotNull(initRootView()) { "DataBinding must be init." }
        setContentView(content)
        initViewModel()
        require(::viewModel.isInitialized) {
            "ViewModel must be init."
        }
        initView()
        initObserve()
        initListener()
        initData()
    }

    open fun initRootView(): View? {
        return null
    }
    abstract fun initView()
    open fun initObserve() {}
    abstract fun initListener()
    abstract fun initData()


    private fun initViewModel() {
        viewModel = createViewModel()
    }

    /**
     * Scoped to this activity, so the provider returns the same instance across configuration
     * changes; override this to use another owner or factory.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun createViewModel(): VM =
        ViewModelProvider(this).get(getVmClazz(this))

    override fun onDestroy() {
        super.onDestroy()
    }
}
