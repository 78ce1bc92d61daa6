/*
 * Drives a bottom panel that edits either filters or beauty effects, chosen by setFilterType, over
 * the shared EffectParamManager state. Choices made in the inner main view arrive in
 * onEffectSelected, which decides whether the external BeautySliderView shows progress.
 * lastProgressModel records the item the slider shows, so restoreSliderIfNeeded can reopen it.
 * selectedFilterModel and isVip feed the membership banner, and every state change ends by
 * refreshing it. Reset and clear-all go through a confirmation dialog, then update
 * EffectParamManager, the main view, the slider, the banner and resetListener in that order.
 * Detaching releases the main view and drops the slider, so setSliderView must be called again
 * after re-attach.
 */
package com.gardarex.base.widget.effect

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import com.gardarex.base.R
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.beauty.EffectParamManager
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.VipPurchaseScene
import com.gardarex.base.databinding.ViewBeautyApitionBinding
import com.gardarex.base.dialog.CommonTipsDialog
import com.gardarex.base.widget.FilterMembershipBannerSize

class BeautyOpitionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout.
     */
    private val binding: ViewBeautyApitionBinding =
        ViewBeautyApitionBinding.inflate(LayoutInflater.from(context), this, true)

    var closeListener: (() -> Unit)? = null
    var resetListener: ((Boolean) -> Unit)? = null
    var albumClickListener: (() -> Unit)? = null
    /**
     * Receives the panel height to use after the banner appears or disappears, only in filter
     * mode.
     */
    var onFilterMembershipBannerHeightChanged: ((Int) -> Unit)? = null
    private var isFilter = false
    private var isVip = false
    private var menuData: List<EffectsItemModel> = emptyList()
    /**
     * The item whose progress the slider shows; null means the slider should stay hidden on
     * restore.
     */
    private var lastProgressModel: EffectsItemModel? = null
    /**
     * Read only in filter mode, and only to decide what the membership banner shows.
     */
    private var selectedFilterModel: EffectsItemModel? = null
    private var sliderView: BeautySliderView? = null
    /**
     * Set on detach so onAttachedToWindow rebuilds the main view only after a real release, not on
     * first attach.
     */
    private var mainViewReleased = false

    init {
        binding.filterMembershipBanner.setSize(FilterMembershipBannerSize.LARGE)
        binding.beautyMainView.setBounceEnabled(true)

        binding.albumItem.setOnClickListener { albumClickListener?.invoke() }
        binding.btnCollapse.setOnClickListener { closeListener?.invoke() }
        binding.tvReset.setOnClickListener {
            showConfirmDialog(resetConfirmMessageRes()) {
                resetDefaultEffects()
            }
        }

        binding.beautyMainView.apply {
            // Clearing lastProgressModel here keeps restoreSliderIfNeeded from reopening a slider
            // the main view closed.
            hideProgressBar = {
                lastProgressModel = null
                sliderView?.hideProgress()
            }

            effectManager = EffectParamManager

            effectResultListener = { model ->
                onEffectSelected(model)
            }

            clearClickListener = ::confirmClearAll
        }

        binding.filterMembershipBanner.apply {
            onPurchaseClick = {
                NativeToFlutterBridge.openVipPurchaseDialog(VipPurchaseScene.MEMBER_FILTER)
            }
            // Example: baseHeight 400 and expandedSpace 120 give 520 when the banner shows and 280
            // when it hides; coerceAtLeast(0) stops a negative height if expandedSpace exceeds the
            // base.
            onVisibilityChanged = setOnVisibilityChanged@{ visible ->
                if (!this@BeautyOpitionView.isFilter) {
                    return@setOnVisibilityChanged
                }
                // Before the first layout height is 0, so the measured height is used instead.
                val baseHeight = this@BeautyOpitionView.height.takeIf { it > 0 }
                    ?: this@BeautyOpitionView.measuredHeight
                val banner = binding.filterMembershipBanner
                val expandedSpace = banner.expandedSpace()
                val targetHeight = if (visible) {
                    baseHeight + expandedSpace
                } else {
                    baseHeight - expandedSpace
                }
                onFilterMembershipBannerHeightChanged?.invoke(targetHeight.coerceAtLeast(0))
            }
        }
    }

    /**
     * Filter mode shows the album entry and hides reset; beauty mode does the reverse.
     */
    fun setFilterType(isFilter: Boolean) {
        this.isFilter = isFilter
        binding.tvReset.isVisible = !isFilter
        binding.albumItem.isVisible = isFilter
        binding.beautyMainView.setFilterType(isFilter)
        sliderView?.setFilterType(isFilter)
        refreshFilterMembershipBanner()
    }

    fun setMainData(data: List<EffectsItemModel>) {
        // An empty list is ignored, so this call can never clear menuData.
        if (data.isEmpty()) return
        menuData = data
        binding.beautyMainView.setData(data)
        // Matches the applied filter's effectName against child item keys to restore the banner's
        // selection.
        selectedFilterModel = findFilterModel(EffectParamManager.getFilter()?.effectName)
        refreshFilterMembershipBanner()
    }

    fun setSelectedCategoryIndex(index: Int) {
        binding.beautyMainView.setSelectedCategoryIndex(index)
    }

    fun setSliderView(sliderView: BeautySliderView) {
        this.sliderView = sliderView
    }

    /**
     * In filter mode the main view's last data becomes both the slider item and the banner
     * selection. The slider is rebound before showing, because detaching nulled its dot callback.
     */
    fun restoreSliderIfNeeded() {
        binding.beautyMainView.syncSelectedEffect()
        if (isFilter) {
            val lastData = binding.beautyMainView.getLastData()
            lastProgressModel = lastData
            // Fall back to the currently applied filter for the banner only
            selectedFilterModel = lastData
                ?: findFilterModel(EffectParamManager.getFilter()?.effectName)
            refreshFilterMembershipBanner()
        }
        // Nothing was adjustable, so the slider is left as it is.
        val progressModel = lastProgressModel ?: return

        bindSliderForCurrentPanel()
        sliderView?.showProgress(progressModel)
    }

    fun setAlbumThumbnail(uri: Uri?, animate: Boolean = false) {
        binding.albumItem.setAlbumThumbnail(uri, animate)
    }

    fun setFilterMembershipStatus(isVip: Boolean) {
        this.isVip = isVip
        refreshFilterMembershipBanner()
    }

    /**
     * With no live activity the action runs at once without asking, so reset and clear still work.
     */
    private fun showConfirmDialog(contentRes: Int, onConfirm: () -> Unit) {
        val activity = findAppCompatActivity()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            onConfirm()
            return
        }

        CommonTipsDialog(activity) {
            it.buildTitle { title -> title.text = context.getString(R.string.base_hint) }
            it.buildContent { content -> content.text = context.getString(contentRes) }
            // onConfirm is wired only to the right button.
            it.setRightBtnClick { onConfirm() }
        }.show()
    }

    /**
     * Unwraps ContextWrapper layers through baseContext until it reaches an AppCompatActivity;
     * returns null if the chain ends without one.
     */
    private fun findAppCompatActivity(): AppCompatActivity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is AppCompatActivity) {
                return current
            }
            current = current.baseContext
        }
        return current as? AppCompatActivity
    }

    /**
     * Unlike clear-all, this installs the defaults built from menuData after clearing. With an
     * empty menuData there are no defaults to install, so it returns without changing anything.
     */
    private fun resetDefaultEffects() {
        if (menuData.isEmpty()) return

        if (isFilter) {
            EffectParamManager.clearFilter()
            EffectParamManager.initDefaultFilters(menuData)
            selectedFilterModel = findFilterModel(EffectParamManager.getFilter()?.effectName)
        } else {
            EffectParamManager.clearAllBeautyParams()
            EffectParamManager.initDefaultBeautyParams(menuData)
        }
        // Runs after the defaults are installed so the rebuilt parameter set is what gets applied.
        EffectParamManager.updateAllEffect()

        binding.beautyMainView.notifyEffectChanged()
        lastProgressModel = null
        sliderView?.hideProgress()
        refreshFilterMembershipBanner()
        // Tells the listener which mode was reset, after all local UI is in sync.
        resetListener?.invoke(isFilter)
    }

    /**
     * Removes effects without installing defaults. updateAllEffect is called only in the beauty
     * branch.
     */
    private fun clearAllEffects() {
        if (isFilter) {
            EffectParamManager.clearFilter()
            selectedFilterModel = null
        } else {
            EffectParamManager.clearAllBeautyParams()
            EffectParamManager.updateAllEffect()
        }
        binding.beautyMainView.notifyEffectChanged()
        lastProgressModel = null
        sliderView?.hideProgress()
        refreshFilterMembershipBanner()
        resetListener?.invoke(isFilter)
    }

    /**
     * In filter mode the banner follows the selection first, and a clear item counts as no filter.
     * Then a clear item clears, an item with child items or a non-adjustable item hides the
     * slider, and an adjustable item opens it.
     */
    private fun onEffectSelected(model: EffectsItemModel) {
        if (isFilter) {
            selectedFilterModel = if (model.isClear) null else model
            refreshFilterMembershipBanner()
        }
        when {
            model.isClear -> clearSelectedEffect(model)
            model.items.isNotEmpty() -> {
                lastProgressModel = null
                sliderView?.hideProgress()
            }
            model.canAdjustProgress() -> {
                lastProgressModel = model
                bindSliderForCurrentPanel()
                sliderView?.showProgress(model)
            }
            else -> {
                lastProgressModel = null
                sliderView?.hideProgress()
            }
        }
    }

    /**
     * In filter mode the whole filter is dropped; in beauty mode only the group this model belongs
     * to is reset.
     */
    private fun clearSelectedEffect(model: EffectsItemModel) {
        lastProgressModel = null
        sliderView?.hideProgress()
        if (isFilter) {
            EffectParamManager.clearFilter()
            selectedFilterModel = null
        } else {
            EffectParamManager.resetGroupEffect(model)
        }
        binding.beautyMainView.notifyEffectChanged()
        refreshFilterMembershipBanner()
    }

    private fun resetConfirmMessageRes(): Int {
        return if (isFilter) {
            R.string.camera_filter_reset_confirm
        } else {
            R.string.camera_beauty_reset_confirm
        }
    }

    private fun clearConfirmMessageRes(): Int {
        return if (isFilter) {
            R.string.camera_filter_clear_confirm
        } else {
            R.string.camera_beauty_clear_confirm
        }
    }

    /**
     * Forwards dot-visibility changes from the slider to the main view; the callback is set again
     * each time because detaching nulls it.
     */
    private fun bindSliderForCurrentPanel() {
        sliderView?.setFilterType(isFilter)
        sliderView?.onDotChanged = { model, visible ->
            binding.beautyMainView.notifyDotChanged(model, visible)
        }
    }

    private fun refreshFilterMembershipBanner() {
        // Beauty mode always passes null, so the banner never reflects a beauty item.
        binding.filterMembershipBanner.update(if (isFilter) selectedFilterModel else null, isVip)
    }

    /**
     * Searches only the child items of each menu entry and returns the first key match. A null or
     * blank key gives null without searching.
     */
    private fun findFilterModel(key: String?): EffectsItemModel? {
        if (key.isNullOrBlank()) return null
        return menuData.asSequence()
            .flatMap { it.items.asSequence() }
            .firstOrNull { it.key == key }
    }

    /**
     * Also handed back to the main view on re-attach, since detaching clears the main view's clear
     * listener.
     */
    private fun confirmClearAll() {
        showConfirmDialog(clearConfirmMessageRes()) {
            clearAllEffects()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!mainViewReleased) return
        mainViewReleased = false
        binding.beautyMainView.clearClickListener = ::confirmClearAll
        if (menuData.isNotEmpty()) {
            binding.beautyMainView.setData(menuData)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.beautyMainView.release()
        mainViewReleased = true
        binding.beautyMainView.clearClickListener = null
        albumClickListener = null
        sliderView?.onDotChanged = null
        // Dropping the reference means the slider is not touched again until setSliderView is
        // called.
        sliderView = null
    }
}
