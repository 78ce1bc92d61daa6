package com.obtara.common.base

import android.view.View
import androidx.databinding.ViewDataBinding
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState
import com.obtara.common.ext.inflateWithGeneric

/**
 * An activity whose content is the data binding named by its second type argument.
 */
abstract class BaseActivity<VM : BaseViewModel<out IUiState, out IUiIntent>, VB : ViewDataBinding> :
    BaseVmActivity<VM>() {

    lateinit var dataBinding: VB

    override fun initRootView(): View? {
        dataBinding = inflateWithGeneric(this, layoutInflater, null, false)
        dataBinding.lifecycleOwner = this
        return dataBinding.root
    }
}
