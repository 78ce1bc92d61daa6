/*
 * Builds a dialog fragment whose view and view model come from subclass hooks, logging its
 * lifecycle steps through CommonLog. onAttach stores the host as an AppCompatActivity, onCreate
 * runs ARouter injection, and onCreateView takes its view from initRootView. onViewCreated then
 * creates the view model and calls initView, initData, initObserve and initListener in that order.
 * Because viewModel is first set in onViewCreated, subclasses must not read it from onCreate or
 * onCreateView.
 */
package com.obtara.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState
import com.obtara.common.ext.getVmClazz
import com.obtara.common.log.CommonLog

/**
 * base DialogFragment
 */
abstract class BaseVmDialogFragment<VM : BaseViewModel<out IUiState, out IUiIntent>> :
    DialogFragment() {

    /**
     * Assigned in onAttach, so reading it before attachment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: AppCompatActivity
    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonLog.i(javaClass.simpleName, "onCreate")
        ARouter.getInstance().inject(this)
    }

    open fun initRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = null

    abstract fun initView()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        CommonLog.i(javaClass.simpleName, "onCreateView ,savedInstanceState is null ${savedInstanceState == null}")
        // A subclass that keeps the default initRootView gets null here and fails with
        // IllegalArgumentException.
        return requireNotNull(initRootView(inflater, container, savedInstanceState)) {
            "DataBinding must be inited."
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        CommonLog.i(javaClass.simpleName, "onAttach")
        // The cast throws ClassCastException if the host context is not an AppCompatActivity.
        activity = context as AppCompatActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonLog.i(javaClass.simpleName, "onViewCreated,savedInstanceState is null ${savedInstanceState == null}")
        // Runs on every view creation, but the fragment-scoped provider returns the existing
        // instance while the fragment lives, so a recreated dialog view keeps its state.
        viewModel = createViewModel()
        require(::viewModel.isInitialized) {
            "ViewModel must be inited."
        }
        initView()
        // Unlike BaseVmActivity, data loading here starts before observers and listeners are
        // attached.
        initData()
        initObserve()
        initListener()
    }

    open fun initObserve() {}
    abstract fun initListener()
    abstract fun initData()

    @Suppress("UNCHECKED_CAST")
    protected open fun createViewModel(): VM =
        ViewModelProvider(this).get(getVmClazz(this))

    override fun onResume() {
        super.onResume()
        CommonLog.i(javaClass.simpleName, "onResume")
    }

    override fun onStop() {
        super.onStop()
        CommonLog.i(javaClass.simpleName, "onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        CommonLog.i(javaClass.simpleName, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CommonLog.i(javaClass.simpleName, "onDestroy")

    }

    override fun onDetach() {
        super.onDetach()
        CommonLog.i(javaClass.simpleName, "onDetach")
    }
}
