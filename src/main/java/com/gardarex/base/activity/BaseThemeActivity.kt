/*
 * Base activity that applies status and navigation bar styling on every resume, pins the font
 * scale to 1 and hides the soft keyboard when a touch lands outside the focused EditText. Android
 * 15 and above go through EdgeToEdgeHelper, using the three overridable defaults for colors and
 * icon tone. Older versions use ImmersionBar with transparent bars. Subclasses override those
 * defaults rather than setStaturBarConfig itself.
 */
package com.gardarex.base.activity

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.view.MotionEvent
import android.widget.EditText
import androidx.databinding.ViewDataBinding
import com.gardarex.base.R
import com.gardarex.base.helper.EdgeToEdgeHelper
import com.gardarex.base.tracker.PicaPageViewTracker
import com.obtara.common.base.BaseActivity
import com.obtara.common.base.BaseViewModel
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState
import com.obtara.common.statusbar.ImmersionBar
import com.obtara.common.utils.SoftKeyboardUtils

abstract class BaseThemeActivity<VM : BaseViewModel<out IUiState, out IUiIntent>, VB : ViewDataBinding> :
    BaseActivity<VM, VB>() {


    open fun setStaturBarConfig() {
        // Below Android 15 the color and icon overrides are not read; bars are always transparent
        // with light status text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ImmersionBar.with(this,false)?.apply {
                statusBarColor(R.color.transparent)
                navigationBarColor(R.color.transparent)
                statusBarDarkFont(false)
                transparentNavigationBar()
                init()
            }
        }else{
            if (defaultDarkIcons()){
                EdgeToEdgeHelper.enableWithLightContentAndColor(
                    this,
                    defaultStatusBarColor(),
                    defaultNavigationBarColor())
            }else{
                EdgeToEdgeHelper.enableWithDarkContentAndColor(
                    this,
                    defaultStatusBarColor(),
                    defaultNavigationBarColor())
            }
        }
    }

    open fun defaultStatusBarColor(): Int {
        return R.color.transparent
    }

    open fun defaultNavigationBarColor(): Int {
        return R.color.transparent
    }

    //适用于Android 15
    open fun defaultDarkIcons(): Boolean {
        return true
    }


    // 点击非EditText导致软键盘隐藏
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked. Raw screen coordinates are compared with the EditText's
        // global visible rect, and the event still reaches super so the tapped view gets it.
        if (ev.action== MotionEvent.ACTION_DOWN){
            currentFocus?.run {
                if (this is EditText){
                    val rect = Rect().apply {
                        getGlobalVisibleRect(this)
                    }
                    if (!rect.contains(ev.rawX.toInt(),ev.rawY.toInt())){
                        clearFocus()
                        SoftKeyboardUtils.hideSoftInput(this)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Ignores the system font size. For example, a fontScale of 1.3 is copied into a new
     * Configuration set to 1.0. When the scale is already 1 the original resources are returned,
     * avoiding a new context.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration  = resources.configuration
        if (configuration.fontScale == 1f) return  resources
        val newConfiguration = Configuration(configuration)
        newConfiguration.fontScale = 1f
        return createConfigurationContext(newConfiguration).resources
    }

    /**
     * Bar styling is reapplied on each resume, so returning from another screen restores this
     * activity's bars.
     */
    override fun onResume() {
        super.onResume()
        setStaturBarConfig()
        PicaPageViewTracker.trackIfMapped(this)
    }

    override fun initView() {
    }

}
