/*
 * Base for bottom dialog fragments that pair a view model type with a data-binding type, and
 * supply the root view by creating that binding when the parent class asks for it.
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

abstract class BaseBottomDialogFragment<VM : BaseViewModel<out IUiState, out IUiIntent>, VB : ViewDataBinding> :
    BaseVmBottomDialogFragment<VM>() {

    /**
     * Set in initRootView, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var dataBinding: VB

    override fun initRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = inflateWithGeneric(this, layoutInflater, container, false)
        return dataBinding.root
    }
}
