/*
 * Base for plain fragments with a view model and a data-binding type. It builds the root view from
 * the binding and logs, rather than throws, if that fails.
 */
package com.obtara.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState
import com.obtara.common.ext.inflateWithGeneric
import com.obtara.common.log.CommonLog

abstract class BaseFragment<VM : BaseViewModel<out IUiState, out IUiIntent>, VB : ViewDataBinding> : BaseVmFragment<VM>() {

    lateinit var dataBinding : VB

    override fun initRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            dataBinding = inflateWithGeneric(this,layoutInflater,container,false)
            return dataBinding.root
        } catch (e: Exception) {
            e.printStackTrace()
            CommonLog.e(javaClass.simpleName, "initRootView, ${e.message}")
        }
        // After a failure the fragment gets no view and dataBinding stays unset, so any later read
        // of it throws UninitializedPropertyAccessException.
        return null
    }
}
