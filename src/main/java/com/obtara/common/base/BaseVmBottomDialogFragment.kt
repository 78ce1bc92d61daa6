package com.obtara.common.base

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState

/**
 * base bottom-sheet DialogFragment: a [BaseVmDialogFragment] whose dialog is a bottom sheet
 */
abstract class BaseVmBottomDialogFragment<VM : BaseViewModel<out IUiState, out IUiIntent>> :
    BaseVmDialogFragment<VM>() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)
}
