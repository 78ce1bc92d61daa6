/*
 * Base for dialog fragments that pair a view model type with a data-binding type. It creates the
 * binding to serve as the root view and clears the dialog window's own background.
 */
package com.obtara.common.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState
import com.obtara.common.ext.inflateWithGeneric

abstract class BaseDialogFragment<VM : BaseViewModel<out IUiState, out IUiIntent>, VB : ViewDataBinding>() :
    BaseVmDialogFragment<VM>() {

    lateinit var dataBinding: VB

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The window can be null, hence the safe call; a transparent background leaves only
            // the layout's own drawing visible around the content.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun initRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is stored before its root is returned, so subclasses can reach views through
        // dataBinding afterwards.
        dataBinding = inflateWithGeneric(this, layoutInflater, container, false)
        return dataBinding.root
    }
}
