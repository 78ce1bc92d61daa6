// Stand-in for BRV's com.drake.brv.utils setModels (BRV is not served): replaces the models of the list's
// BindingAdapter.
package com.drake.brv.utils

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setModels(models: List<Any?>?) {
    bindingAdapter.models = models
}
