/*
 * Shows one page of a retouch panel: an AI tab becomes a horizontal list of AI effect cards, and
 * any other tab becomes a BeautyCategoryView of local effects, placed in the layout's content
 * container. setTab resets all page state and builds that content. Detaching empties the
 * container, and the next attach rebuilds it from the same tab. AI card selection lives in
 * selectedAiEffectItem and is redrawn with per-position item updates. On local tabs, the selected
 * model that can adjust progress drives the shared edit action bar, whose onDotChanged callback is
 * pointed at the active category view each time the bar is shown.
 */
package com.ralmetro.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.databinding.ItemFilterLineBinding
import com.gardarex.base.widget.BounceRecyclerView
import com.gardarex.base.widget.effect.BeautyCategoryView
import com.gardarex.base.widget.effect.IEffectManager
import com.ralmetro.album.R
import com.ralmetro.album.databinding.ItemAiRetouchEffectBinding
import com.ralmetro.album.databinding.LayoutAiRetouchTabPageBinding
import com.ralmetro.bean.AiRetouchEffectItem
import com.ralmetro.bean.AiRetouchPanelTab
import com.ralmetro.bean.STYLE_FILTER_EFFECT
import com.obtara.common.ext.getDp
import com.obtara.common.ext.onSingleClick
import com.obtara.common.glide.load
import java.lang.reflect.InvocationTargetException
import kotlin.text.isNullOrBlank

class AiRetouchTabPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent true, so the page layout becomes this FrameLayout's child.
     */
    private val binding = LayoutAiRetouchTabPageBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Only createLocalEffectsView adds to this list, and only setTab clears it just before
     * building, so it holds at most one entry.
     */
    private val localCategoryViews = mutableListOf<LocalCategoryViewState>()
    /**
     * Compared by equality in onBind to decide which card is drawn as selected.
     */
    private var selectedAiEffectItem: AiRetouchEffectItem? = null
    private var effectManager: IEffectManager? = null
    private var editActionBar: AiRetouchEditActionBar? = null
    /**
     * Holds the model shown on the progress bar and is reset to null wherever the bar is hidden.
     */
    private var lastProgressModel: EffectsItemModel? = null
    /**
     * Kept so onAttachedToWindow can rebuild the page after a detach.
     */
    private var currentTab: AiRetouchPanelTab? = null

    var onEffectSelected: (AiRetouchEffectItem) -> Unit = {}
    var onLocalEffectSelected: (EffectsItemModel) -> Unit = {}
    /**
     * Receives null when the clear entry of the filter tab is chosen.
     */
    var onLocalFilterSelected: (EffectsItemModel?) -> Unit = {}

    /**
     * The manager is also pushed into category views that already exist, so a page built before
     * this call still reaches it; until then every effectManager and editActionBar call is
     * skipped.
     */
    fun bindLocalEffectControls(
        editActionBar: AiRetouchEditActionBar,
        effectManager: IEffectManager,
    ) {
        this.editActionBar = editActionBar
        this.effectManager = effectManager
        localCategoryViews.forEach { state ->
            state.categoryView.effectManager = effectManager
        }
    }

    /**
     * State is reset before the null check, so passing null leaves an empty page with the progress
     * bar hidden.
     */
    fun setTab(tab: AiRetouchPanelTab?, initialSelectedAbilityKey: String? = null) {
        lastProgressModel = null
        editActionBar?.hideProgress()
        localCategoryViews.clear()
        selectedAiEffectItem = null
        binding.contentContainer.removeAllViews()
        currentTab = tab

        tab ?: return
        onTabSelected(tab)

        val contentView = when {
            tab.isAiTab -> createAiEffectsView(
                context,
                tab.aiItems,
                tab.style,
            )

            else -> createLocalEffectsView(context, tab)
        }
        binding.contentContainer.addView(
            contentView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        // The key is matched only against AiRetouchEffectItem models, so on a local tab or with an
        // unknown key nothing is selected; a match also fires onEffectSelected.
        if (!initialSelectedAbilityKey.isNullOrBlank()) {
            selectAiEffect(initialSelectedAbilityKey)
        }
    }

    /**
     * Rebuilds only when the container is empty, as after onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val tab = currentTab ?: return
        if (binding.contentContainer.childCount > 0) return
        // setTab clears the selection, so it is saved here and restored afterwards. The list binds
        // later, so the restored card is highlighted without firing onEffectSelected again.
        val previousItem = selectedAiEffectItem
        setTab(tab)
        selectedAiEffectItem = previousItem
    }

    override fun onDetachedFromWindow() {
        // The content is dropped on detach and rebuilt from the current tab when the page is
        // attached again.
        binding.contentContainer.removeAllViews()
        super.onDetachedFromWindow()
    }

    /**
     * Only local tabs switch the manager's effect scope, keyed by tab.key, and this runs before
     * their category view is created.
     */
    private fun onTabSelected(tab: AiRetouchPanelTab) {
        lastProgressModel = null
        editActionBar?.hideProgress()
        if (!tab.isAiTab) {
            effectManager?.switchEffectScope(tab.key)
        }
    }

    private fun createAiEffectsView(
        context: Context,
        effects: List<AiRetouchEffectItem>,
        style: Int,
    ): RecyclerView {
        // Filter style uses item_filter_line with 10dp top padding. Any other style uses
        // item_ai_retouch_effect.
        val isFilterStyle = style == STYLE_FILTER_EFFECT
        val selectedColor = ColorStateList.valueOf(context.getColor(R.color.brand_color))
        val normalTextColor = context.getColor(R.color.color_333333)
        val selectedTextColor = context.getColor(R.color.brand_color)

        return BounceRecyclerView(context).apply {
            clipToPadding = false
            if (isFilterStyle) setPadding(0, getDp(10), 0, 0)
            linear(orientation = RecyclerView.HORIZONTAL).divider {
                startVisible = true
                endVisible = true
                setDivider(8, true)
            }.setup {
                addType<AiRetouchEffectItem>(if (isFilterStyle) com.gardarex.base.R.layout.item_filter_line else R.layout.item_ai_retouch_effect)
                onBind {
                    val model: AiRetouchEffectItem = getModel()
                    val isSelected = model == selectedAiEffectItem

                    if (isFilterStyle) {
                        // Reuse the holder's binding, or bind the item view once and keep it
                        val binding = if (viewBinding == null) {
                            try {
                                (ItemFilterLineBinding::class.java.getMethod("bind", View::class.java)
                                    .invoke(null, itemView) as? ItemFilterLineBinding).also { viewBinding = it }
                            } catch (e: InvocationTargetException) {
                                null
                            }
                        } else {
                            viewBinding as? ItemFilterLineBinding
                        }
                        if (binding != null) {
                            binding.imageDemo.imageTintList = null
                            binding.imageDemo.load(model.coverUrl)
                            binding.beautyName.text = model.name
                            binding.beautyName.background = BottomRoundedDrawable.fromArgbColor(model.textBackgroundColor, getDp(4).toFloat())
                            binding.selectView.visibility = if (isSelected) View.VISIBLE else View.GONE
                            // A limited-free item shows the commercial badge and hides the VIP
                            // badge even when memberOnly is true. For example, memberOnly true
                            // with limited free shows only the commercial badge.
                            binding.commercialBadge.visibility = if (model.isLimitedFree()) View.VISIBLE else View.GONE
                            binding.commercialBadgeText.text = if (model.isLimitedFree()) context.getString(R.string.ai_retouch_limited_free) else null
                            binding.vipBadge.visibility = if (model.memberOnly && !model.isLimitedFree())
                                View.VISIBLE else View.GONE
                            // this@apply passes this list, so selection updates reach the list
                            // that was clicked.
                            binding.root.onSingleClick { selectAiEffect(this@apply, model) }
                        }
                    } else {
                        val binding = if (viewBinding == null) {
                            try {
                                (ItemAiRetouchEffectBinding::class.java.getMethod("bind", View::class.java)
                                    .invoke(null, itemView) as? ItemAiRetouchEffectBinding).also { viewBinding = it }
                            } catch (e: InvocationTargetException) {
                                null
                            }
                        } else {
                            viewBinding as? ItemAiRetouchEffectBinding
                        }
                        if (binding != null) {
                            binding.imgEffect.load(model.coverUrl)
                            // The default style marks selection by tinting the cover and the title
                            // with the brand colour.
                            binding.imgEffect.imageTintList = if (isSelected) selectedColor else null
                            binding.tvTitle.setTextColor(if (isSelected) selectedTextColor else normalTextColor)
                            binding.vipBadge.visibility = if (model.memberOnly && !model.isLimitedFree())
                                View.VISIBLE else View.GONE
                            binding.root.onSingleClick { selectAiEffect(this@apply, model) }
                        }
                    }
                }
            }
            models = effects
        }
    }

    /**
     * Redraws both the old and the new card before notifying. Clicking the selected card again
     * still fires onEffectSelected, but only one row is redrawn.
     */
    private fun selectAiEffect(recyclerView: RecyclerView, model: AiRetouchEffectItem) {
        val previousItem = selectedAiEffectItem
        selectedAiEffectItem = model
        notifyAiEffectSelectionChanged(recyclerView, previousItem, model)
        onEffectSelected(model)
    }

    /**
     * Returns false when the container has no RecyclerView or no AI item has the key.
     */
    private fun selectAiEffect(effectKey: String): Boolean {
        val recyclerView = binding.contentContainer.children
            .filterIsInstance<RecyclerView>()
            .firstOrNull() ?: return false
        val model = recyclerView.models
            ?.filterIsInstance<AiRetouchEffectItem>()
            ?.firstOrNull { it.key == effectKey }
            ?: return false

        selectAiEffect(recyclerView, model)
        return true
    }

    /**
     * Does nothing if nothing is selected, and never calls onEffectSelected.
     */
    fun clearAiEffectSelection() {
        val previousItem = selectedAiEffectItem ?: return
        selectedAiEffectItem = null
        binding.contentContainer.children
            .filterIsInstance<RecyclerView>()
            .firstOrNull()
            ?.let { notifyAiEffectSelectionChanged(it, previousItem) }
    }

    /**
     * Positions are found with indexOf, which compares by equality. Null entries and items missing
     * from the list are skipped, and distinct stops a double update when the old and new items are
     * equal.
     */
    private fun notifyAiEffectSelectionChanged(
        recyclerView: RecyclerView,
        vararg changedItems: AiRetouchEffectItem?,
    ) {
        val items = recyclerView.models
            ?.filterIsInstance<AiRetouchEffectItem>()
            .orEmpty()
        changedItems
            .filterNotNull()
            .distinct()
            .forEach { item ->
                val position = items.indexOf(item)
                if (position >= 0) {
                    recyclerView.adapter?.notifyItemChanged(position)
                }
            }
    }

    /**
     * The manager is copied in only if it is already bound; a tab keyed FILTER is treated as the
     * filter tab.
     */
    private fun createLocalEffectsView(
        context: Context,
        tab: AiRetouchPanelTab,
    ): BeautyCategoryView {
        return BeautyCategoryView(context).apply {
            this@AiRetouchTabPageView.effectManager?.let { effectManager = it }
            setBounceEnabled(true)
            val isFilterTab = tab.key == FILTER_TAB_KEY
            localCategoryViews += LocalCategoryViewState(this, isFilterTab)

            onItemClickListener = { model ->
                onLocalEffectSelected(model)
                handleLocalEffectSelected(model, isFilterTab, this)
            }
            setData(tab.toBeautyCategory(), isFilterTab)
            setPadding(0, getDp(10), 0, 0)
            // Posted, so the progress sync runs after setTab has added this view to the container.
            post {
                syncSelectedLocalEffectProgress(this, isFilterTab)
            }
        }
    }

    /**
     * Every category view re-syncs its selection. If any of them has an adjustable selected model,
     * the bar stays shown, rebound to the last such view; otherwise the bar is hidden.
     */
    fun syncLocalEffectSelection() {
        if (localCategoryViews.isEmpty()) {
            editActionBar?.hideProgress()
            return
        }
        var hasSelectedProgress = false
        localCategoryViews.forEach { state ->
            state.categoryView.syncSelectedEffect()
            val hasProgress = syncSelectedLocalEffectProgress(
                state.categoryView,
                state.isFilter,
            )
            hasSelectedProgress = hasSelectedProgress || hasProgress
        }
        if (!hasSelectedProgress) {
            lastProgressModel = null
            editActionBar?.hideProgress()
        }
    }

    /**
     * Returns false, leaving the bar untouched, when the view has no last data or that model
     * cannot adjust progress. A filter tab also reports the model through onLocalFilterSelected.
     */
    private fun syncSelectedLocalEffectProgress(
        categoryView: BeautyCategoryView,
        isFilterTab: Boolean,
    ): Boolean {
        val selectedModel = categoryView.getLastData()?.takeIf { it.canAdjustProgress() }
            ?: return false
        lastProgressModel = selectedModel
        editActionBar?.setFilterType(isFilterTab)
        editActionBar?.onDotChanged = { model, isDragEnd ->
            categoryView.notifyDotChanged(model, isDragEnd)
        }
        editActionBar?.showProgress(selectedModel, false)
        if (isFilterTab) {
            onLocalFilterSelected(selectedModel)
        }
        return true
    }

    /**
     * The filter callback fires first, with null for the clear entry. The branches are then
     * checked in order: clear, entries with sub-items, adjustable models, and anything else.
     */
    private fun handleLocalEffectSelected(
        model: EffectsItemModel,
        isFilterTab: Boolean,
        categoryView: BeautyCategoryView,
    ) {
        if (isFilterTab) {
            onLocalFilterSelected(if (model.isClear) null else model)
        }
        when {
            // On a filter tab the whole filter is cleared; on other tabs the group is reset using
            // the clear model. The category view then redraws.
            model.isClear -> {
                lastProgressModel = null
                editActionBar?.hideProgress()
                if (isFilterTab) {
                    effectManager?.clearFilter()
                } else {
                    effectManager?.resetGroupEffect(model)
                }
                categoryView.notifyEffectChanged()
            }

            // Entries that hold sub-items get no progress bar.
            model.items.isNotEmpty() -> {
                lastProgressModel = null
                editActionBar?.hideProgress()
            }

            // The bar's drag callback is rebound to this category view each time, because the bar
            // is shared.
            model.canAdjustProgress() -> {
                lastProgressModel = model
                editActionBar?.setFilterType(isFilterTab)
                editActionBar?.onDotChanged = { pointModel, isDragEnd ->
                    categoryView.notifyDotChanged(pointModel, isDragEnd)
                }
                editActionBar?.showProgress(model)
            }

            else -> {
                lastProgressModel = null
                editActionBar?.hideProgress()
            }
        }
    }

    /**
     * Pairs a category view with its filter flag so syncLocalEffectSelection can redo the progress
     * sync.
     */
    private data class LocalCategoryViewState(
        val categoryView: BeautyCategoryView,
        val isFilter: Boolean,
    )

    companion object {
        /**
         * Tab key that marks a local tab as the filter tab.
         */
        private const val FILTER_TAB_KEY = "FILTER"
    }
}
