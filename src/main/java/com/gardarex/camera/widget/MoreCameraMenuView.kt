/*
 * Shows a hidden overlay holding a grid list of four camera setting items (flash, grid line, auto
 * save, night fill) and reports each change to its caller. The four states are read from
 * CameraConfigCache when the view is built. A tap on an item advances the matching state, rewrites
 * that item's model through the matching update*UI helper, saves the new value to the cache, calls
 * the listener and then rebinds the row. A caller shows the view, can slide the menu down with
 * updateTopMargin, and an ACTION_DOWN outside llMoreMenu hides it again.
 */
package com.gardarex.camera.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.gardarex.base.utils.springAnimation
import com.gardarex.camera.R
import com.gardarex.camera.constants.PreviewAspectRatio
import com.gardarex.camera.databinding.ItemCameraMenuBinding
import com.gardarex.camera.databinding.ViewMoreCameraMenuBinding
import com.gardarex.camera.manager.CameraConfigCache
import com.obtara.common.ext.dp
import com.obtara.common.ext.grid
import com.obtara.common.ext.hide
import com.obtara.common.ext.onSingleClick
import com.obtara.common.log.CommonLog

class MoreCameraMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in init before initMenuRv runs, because initMenuRv reads binding.rvMenu.
     */
    val binding: ViewMoreCameraMenuBinding

    /**
     * Called after an outside ACTION_DOWN has already set the view invisible.
     */
    var onDissMissListener: (() -> Unit)? = null

    // 点击外部时，是否拦截这个事件
    var shouldConsumeOutsideTouch: ((MotionEvent) -> Boolean)? = null

    /**
     * Each of these listeners gets the new value only after it has been saved to
     * CameraConfigCache.
     */
    var onFlashClickListener: ((FlashModel) -> Unit)? = null
    var onNightClickListener: ((NightModel) -> Unit)? = null
    var onGridClickListener: ((Boolean) -> Unit)? = null
    var onAutoSaveClickListener: ((Boolean) -> Unit)? = null

    var onRatioClickListener: ((PreviewAspectRatio) -> Unit)? = null

    /**
     * These fields must stay declared above init: Kotlin runs property initializers and init
     * blocks in source order, and initMenuRv reads these fields through the update*UI helpers.
     */
    private var isGridEnabled = CameraConfigCache.getGridLine()
    private var isAutoSaveEnabled = CameraConfigCache.getAutoSave()
    private var flashStatus = CameraConfigCache.getFlashModel()
    private var nightStatus = CameraConfigCache.getNightModel()

    init {
        val inflater = LayoutInflater.from(context)
        binding = ViewMoreCameraMenuBinding.inflate(inflater, this, true)
        initMenuRv()
        hide()
    }


    /**
     * Builds the models in display order flash, grid, autoSave, night; each update*UI call fills
     * in the icon from the current state before the list is bound, so the 0 passed for the grid
     * and autoSave icons is always overwritten.
     */
    private fun initMenuRv() {
        val list = mutableListOf<CameraMenuModel>()
        list.add(updateFlashUI(CameraMenuModel(CameraMenuType.flash, title = context.getString(R.string.camera_flash))))
        list.add(updateGridUI(CameraMenuModel(CameraMenuType.grid, 0, context.getString(R.string.camera_grid_line))))
        list.add(updateAutoSaveUI(CameraMenuModel(CameraMenuType.autoSave, 0, context.getString(R.string.camera_auto_save))))
        list.add(updateNightUI(CameraMenuModel(CameraMenuType.night, title = context.getString(R.string.camera_night_fill))))
        val view = this@MoreCameraMenuView
        binding.rvMenu.apply {
            grid(4)
            // With no item animator, notifyItemChanged rebinds a row without the default change
            // crossfade.
            itemAnimator = null
            setup {
                addType<CameraMenuModel> { R.layout.item_camera_menu }
                onBind {
                    val item = getModel<CameraMenuModel>()
                    val itemBinding = getBinding<ItemCameraMenuBinding>()
                    itemBinding.tvName.text = item.title
                    itemBinding.ivIcon.setImageResource(item.icon)
                    itemBinding.ivIcon.isSelected = item.isSelected
                    // The listener is set again on every bind and captures the model bound at that
                    // moment, so the click*() call changes that same object in place.
                    itemBinding.root.onSingleClick {
                        itemBinding.ivIcon.springAnimation()
                        when (item.type) {
                            CameraMenuType.grid -> {
                                view.clickGrid(item)
                            }

                            CameraMenuType.flash -> {
                                view.clickFlash(item)
                            }

                            CameraMenuType.night -> {
                                view.clickNight(item)
                            }

                            CameraMenuType.autoSave -> {
                                view.clickAutoSave(item)
                            }

                        }
                        // Runs after the click*() call has changed the model, so rebinding this
                        // position shows the new icon and isSelected.
                        this@setup.notifyItemChanged(modelPosition)
                    }
                }
            }
        }.setModels(list)
    }

    companion object {
        const val TAG = "MoreCameraMenuView"
        private const val MENU_TOP_SPACING_DP = 12
    }

    /**
     * Animates llMoreMenu's top margin to topMargin plus 12dp over 150 ms; for example, topMargin
     * 100 px at density 2 gives a target of 124 px, and if the margin is already 124 the method
     * returns without starting an animator. llMoreMenu must have FrameLayout.LayoutParams, or the
     * cast throws.
     */
    fun updateTopMargin(topMargin: Int) {
        val targetMargin = topMargin + MENU_TOP_SPACING_DP.dp
        val currentMargin = binding.llMoreMenu.layoutParams.let { it as FrameLayout.LayoutParams }.topMargin
        CommonLog.d("currentMargin = $currentMargin, targetMargin = $targetMargin")
        if (currentMargin == targetMargin) {
            return
        }

        ValueAnimator.ofInt(currentMargin, targetMargin).apply {
            duration = 150
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animator ->
                val value = animator.animatedValue as Int
                binding.llMoreMenu.apply {
                    val layoutParams = layoutParams as FrameLayout.LayoutParams
                    layoutParams.topMargin = value
                    // Assigning the params back calls requestLayout; changing the field alone
                    // would not trigger a new layout.
                    this.layoutParams = layoutParams
                }
            }
        }.start()
    }


    /**
     * Order: advance the state, update the model, save, then notify; the row itself is redrawn
     * afterwards by notifyItemChanged in the click handler.
     */
    private fun clickFlash(model: CameraMenuModel) {
        flashStatus = flashStatus.next()
        updateFlashUI(model)
        CameraConfigCache.saveFlashModel(flashStatus)
        onFlashClickListener?.invoke(flashStatus)
    }

    private fun clickNight(model: CameraMenuModel) {
        // Cycles AUTO to ON, ON to OFF and OFF back to AUTO.
        nightStatus = when (nightStatus) {
            NightModel.AUTO -> NightModel.ON
            NightModel.ON -> NightModel.OFF
            NightModel.OFF -> NightModel.AUTO
        }
        updateNightUI(model)
        CameraConfigCache.saveNightModel(nightStatus)
        onNightClickListener?.invoke(nightStatus)
    }

    private fun clickGrid(model: CameraMenuModel) {
        isGridEnabled = !isGridEnabled
        updateGridUI(model)
        CameraConfigCache.saveGridLine(isGridEnabled)
        onGridClickListener?.invoke(isGridEnabled)
    }

    private fun clickAutoSave(model: CameraMenuModel) {
        isAutoSaveEnabled = !isAutoSaveEnabled
        updateAutoSaveUI(model)
        CameraConfigCache.saveAutoSave(isAutoSaveEnabled)
        onAutoSaveClickListener?.invoke(isAutoSaveEnabled)
    }

    /**
     * Sets both isSelected and the icon from the state and returns the same model, so initMenuRv
     * can call it inline.
     */
    private fun updateGridUI(model: CameraMenuModel = CameraMenuModel()): CameraMenuModel {
        model.isSelected = isGridEnabled
        model.icon = if (isGridEnabled) R.drawable.ic_grid_on else R.drawable.ic_grid_off
        return model
    }

    private fun updateAutoSaveUI(model: CameraMenuModel = CameraMenuModel()): CameraMenuModel {
        model.isSelected = isAutoSaveEnabled
        model.icon = if (isAutoSaveEnabled) R.drawable.ic_auto_save_on else R.drawable.ic_auto_save_off
        return model
    }

    /**
     * Sets only the icon; isSelected keeps whatever the model already holds.
     */
    private fun updateFlashUI(model: CameraMenuModel = CameraMenuModel()): CameraMenuModel {
        when (flashStatus) {
            FlashModel.OFF -> {
                model.icon = R.drawable.ic_flash_off
            }

            FlashModel.ON -> {
                model.icon = R.drawable.ic_flash_on
            }
        }
        return model
    }

    private fun updateNightUI(model: CameraMenuModel = CameraMenuModel()): CameraMenuModel {
        when (nightStatus) {
            NightModel.OFF -> {
                model.icon = R.drawable.ic_night_off
            }

            NightModel.ON -> {
                model.icon = R.drawable.ic_night_on
            }

            NightModel.AUTO -> {
                model.icon = R.drawable.ic_night_auto
            }
        }
        return model
    }

    /**
     * Only ACTION_DOWN is checked, and touches inside llMoreMenu reach the children as usual. A
     * down outside hides the view and reports dismissal, then returns the callback's answer, or
     * false when no callback is set; false lets the parent offer the touch to views below, while
     * true keeps the gesture here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        CommonLog.d(TAG, "dispatchTouchEvent: ${ev.action}")
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Compares the raw screen coordinates with llMoreMenu's on-screen bounds, edges
            // included.
            if (!ev.isEventInView(binding.llMoreMenu)) {
                isVisible = false
                onDissMissListener?.invoke()
                return (shouldConsumeOutsideTouch?.invoke(ev)) == true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
