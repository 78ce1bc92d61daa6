package com.gardarex.base.widget.effect

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gardarex.base.bean.EffectsItemModel

/**
 * 美颜 ViewHolder 基类
 */
abstract class BaseBeautyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Every concrete holder must supply this model; null while nothing is selected.
     */
    abstract fun getLastData(): EffectsItemModel?
}
