/*
 * Supplies a RecyclerView adapter with one full-size BeautyCategoryView page per menu item. Every
 * page gets the same bounce setting, isFilter flag and click callback. The last holder bound at
 * each position is tracked, so callers can send effect, selection and dot updates to that page.
 * Positions with no tracked holder are ignored.
 */
package com.gardarex.base.widget.effect

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gardarex.base.bean.EffectsItemModel

class BeautyViewPagerAdapter(
    private val menuItems: List<EffectsItemModel>,
    private val isFilter: Boolean,
    private val bounceEnabled: Boolean,
    private val onItemClick: (EffectsItemModel) -> Unit
) : RecyclerView.Adapter<BaseBeautyViewHolder>() {

    /**
     * Last holder bound at each position. Entries are overwritten on rebind, dropped when their
     * holder is rebound at another position, and cleared by release.
     */
    private val viewHolders = mutableMapOf<Int, BaseBeautyViewHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBeautyViewHolder {
        val categoryView = BeautyCategoryView(parent.context)
        // MATCH_PARENT in both directions makes each category page fill the pager.
        categoryView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        categoryView.setBounceEnabled(bounceEnabled)
        return CategoryViewHolder(categoryView)
    }

    override fun onBindViewHolder(holder: BaseBeautyViewHolder, position: Int) {
        viewHolders.values.remove(holder)
        // Entries stay after a holder is recycled, until it is bound again or release runs.
        viewHolders[position] = holder
        (holder as? CategoryViewHolder)?.categoryView?.let { view ->
            view.setData(menuItems[position], isFilter)
            view.onItemClickListener = onItemClick
        }
    }

    override fun getItemCount(): Int = menuItems.size

    /**
     * Null if nothing has been bound at the position or after release.
     */
    fun getViewHolderAt(position: Int): BaseBeautyViewHolder? = viewHolders[position]

    fun notifyEffectChanged(position: Int) {
        (viewHolders[position] as? CategoryViewHolder)?.categoryView?.notifyEffectChanged()
    }

    fun syncSelectedEffect(position: Int) {
        (viewHolders[position] as? CategoryViewHolder)?.categoryView?.syncSelectedEffect()
    }

    fun notifyDotChanged(position: Int, model: EffectsItemModel, oldShowDot: Boolean) {
        (viewHolders[position] as? CategoryViewHolder)?.categoryView?.notifyDotChanged(model, oldShowDot)
    }

    fun release() {
        viewHolders.clear()
    }

    class CategoryViewHolder(val categoryView: BeautyCategoryView) : BaseBeautyViewHolder(categoryView) {
        /**
         * Delegates to the category view.
         */
        override fun getLastData(): EffectsItemModel? = categoryView.getLastData()
    }
}
