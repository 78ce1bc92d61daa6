package com.obtara.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState
import com.obtara.common.ext.getVmClazz
import com.obtara.common.log.CommonLog

/**
 * base bottom-sheet DialogFragment
 */
abstract class BaseVmBottomDialogFragment<VM : BaseViewModel<out IUiState, out IUiIntent>> :
    BottomSheetDialogFragment() {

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
        return requireNotNull(initRootView(inflater, container, savedInstanceState)) {
            "DataBinding must be inited."
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        CommonLog.i(javaClass.simpleName, "onAttach")
        activity = context as AppCompatActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonLog.i(javaClass.simpleName, "onViewCreated,savedInstanceState is null ${savedInstanceState == null}")
        viewModel = createViewModel()
        require(::viewModel.isInitialized) {
            "ViewModel must be inited."
        }
        initView()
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
        CommonLog.i(javaClass.simpleName, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        CommonLog.i(javaClass.simpleName, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CommonLog.i(javaClass.simpleName, "onDestroyView")

    }

    override fun onDetach() {
        super.onDetach()
        CommonLog.i(javaClass.simpleName, "onDetach")
    }
}
