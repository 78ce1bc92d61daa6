/*
 * Shows one beauty category as a list inside a full-size, unclipped FrameLayout. All list work is
 * delegated to a BeautyRvHelper that this view owns and drives. The view passes along data, the
 * click callback and the effect manager, and forwards change, selection-sync and dot
 * notifications. The helper is cancelled whenever the view is detached.
 */
package com.gardarex.base.widget.effect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.databinding.ViewBeautyCategoryBinding

/**
 * 美颜分类视图
 * 展示某个美颜分类下的美颜项列表
 */
class BeautyCategoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ViewBeautyCategoryBinding = 
        ViewBeautyCategoryBinding.inflate(LayoutInflater.from(context), this, true)
    
    private val rvHelper: BeautyRvHelper = BeautyRvHelper()
    
    var onItemClickListener: ((EffectsItemModel) -> Unit)? = null
        set(value) {
            field = value
            // The setter forwards the callback to the helper; this field only keeps a copy for the
            // getter.
            rvHelper.onItemClickListener = value
        }

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Disabling clipping lets children draw outside this view's own bounds and padding.
        clipChildren = false
        clipToPadding = false
        setBounceEnabled(false)
    }

    /**
     * This property has no backing field; both reading and writing go straight to rvHelper.
     */
    var effectManager: IEffectManager
        get() = rvHelper.effectManager
        set(value) {
            rvHelper.effectManager = value
        }

    fun setBounceEnabled(enabled: Boolean) {
        binding.recyclerView.overScrollMode = if (enabled) {
            View.OVER_SCROLL_IF_CONTENT_SCROLLS
        } else {
            View.OVER_SCROLL_NEVER
        }
    }

    fun setData(menuData: EffectsItemModel, isFilter: Boolean) {
        // Each call hands the RecyclerView, the category model and the filter flag to
        // rvHelper.initRecyclerView.
        rvHelper.initRecyclerView(binding.recyclerView, menuData, isFilter)
    }

    fun notifyEffectChanged() {
        rvHelper.notifyEffectChanged()
    }

    fun syncSelectedEffect() {
        rvHelper.syncSelectedEffect()
    }

    fun notifyDotChanged(model: EffectsItemModel, oldShowDot: Boolean) {
        rvHelper.notifyDotChanged(model, oldShowDot)
    }

    fun getLastData(): EffectsItemModel? = rvHelper.getLastData()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching always calls rvHelper.cancel() after the superclass detach.
        rvHelper.cancel()
    }
}
