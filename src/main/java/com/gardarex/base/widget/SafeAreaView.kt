/*
 * Adds system-bar insets on top of a view's own padding, so that its content clears the status
 * bar, the navigation bar and the side bars. Construction reads the four edge switches, records
 * the padding present after inflation as the base, and registers an insets listener. That listener
 * turns each dispatch into padding through super.setPadding. Results are cached by inset value and
 * limited to one apply per 50 ms, and a delayed re-request makes sure the latest insets still get
 * applied. The edge setters and the public setPadding both clear the cache and ask for insets
 * again, so the next dispatch always recomputes.
 */
package com.gardarex.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.gardarex.base.R
import com.obtara.common.log.CommonLog

/**
 * 安全区域ViewGroup - 通用安全区域适配组件
 * 
 * 功能特性：
 * 1. 支持左右上下四边独立控制
 * 2. 兼容状态栏和导航栏（含手势导航）
 * 3. 支持Edge-to-Edge沉浸式屏幕
 * 4. 性能优化：缓存机制、防抖处理、智能更新
 * 5. 在原有padding基础上叠加安全区域距离
 * 
 * XML属性说明：
 * - safeArea_enableTopPadding: 是否启用顶部安全区域适配（默认true）
 * - safeArea_enableBottomPadding: 是否启用底部安全区域适配（默认false）
 * - safeArea_enableLeftPadding: 是否启用左侧安全区域适配（默认false）
 * - safeArea_enableRightPadding: 是否启用右侧安全区域适配（默认false）
 */
class SafeAreaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "SafeAreaView"
    }

    // 四条边的独立安全区开关
    private var enableTopPadding = true
    /**
     * This true default only holds when the view is built without an AttributeSet. When attrs are
     * present, parseAttributes falls back to false if the attribute is absent.
     */
    private var enableBottomPadding = true
    private var enableLeftPadding = false
    private var enableRightPadding = false

    // 缓存机制：避免重复计算
    private var lastStatusBarHeight = -1
    /**
     * Like lastStatusBarHeight, these start at -1, which no real inset can equal, so the first
     * dispatch always counts as a change.
     */
    private var lastNavigationBarHeight = -1
    private var lastSystemBarsLeft = -1
    private var lastSystemBarsRight = -1
    /**
     * Wall-clock time of the last dispatch that changed padding. Its starting value of 0 lets the
     * first dispatch pass the interval check, and dispatches that return early never update it.
     */
    private var lastApplyTime = 0L
    
    // 防抖时间（毫秒）
    private val minApplyInterval = 50L
    
    // 保存原始padding值（在首次应用安全区域适配前的所有四边padding）
    private var originalPaddingTop = 0
    /**
     * These bases are what the insets are added to. They are replaced only by the public
     * setPadding, never by the inset path.
     */
    private var originalPaddingBottom = 0
    private var originalPaddingLeft = 0
    private var originalPaddingRight = 0

    /**
     * Order matters here: the switches must be known and the inflated padding saved before the
     * listener can apply insets on top of it.
     */
    init {
        parseAttributes(attrs)
        saveOriginalPadding()
        setupEdgeToEdge()
    }

    /**
     * 解析XML属性
     */
    private fun parseAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SafeAreaView, 0, 0)
            try {
                enableTopPadding = typedArray.getBoolean(
                    R.styleable.SafeAreaView_safeArea_enableTopPadding, 
                    true
                )
                enableBottomPadding = typedArray.getBoolean(
                    R.styleable.SafeAreaView_safeArea_enableBottomPadding, 
                    false
                )
                enableLeftPadding = typedArray.getBoolean(
                    R.styleable.SafeAreaView_safeArea_enableLeftPadding, 
                    false
                )
                enableRightPadding = typedArray.getBoolean(
                    R.styleable.SafeAreaView_safeArea_enableRightPadding, 
                    false
                )
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * 保存原始padding值（首次应用安全区域适配前）
     */
    private fun saveOriginalPadding() {
        // Runs after the superclass constructor, so these are the XML or style paddings, not yet
        // including any inset.
        originalPaddingTop = paddingTop
        originalPaddingBottom = paddingBottom
        originalPaddingLeft = paddingStart
        originalPaddingRight = paddingEnd
    }

    /**
     * 设置Edge-to-Edge沉浸式屏幕适配
     */
    private fun setupEdgeToEdge() {
        // Returning the insets unconsumed lets the framework pass them on to the children as well.
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            applyWindowInsets(view, insets)
        }
        
        // 立即请求应用Window Insets
        requestApplyInsets()
    }

    /**
     * 清除缓存，使下一次Insets分发一定会重新计算padding
     */
    private fun invalidateInsetsCache() {
        // A status-bar cache of -1 forces needUpdate to be true, and a zero time skips the
        // interval check. The other cached edges need no reset because one mismatch is enough.
        lastStatusBarHeight = -1
        lastApplyTime = 0L
    }

    /**
     * 应用Window Insets
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val currentTime = System.currentTimeMillis()
        
        // 防抖处理：避免频繁更新
        // A dispatch inside the interval is asked for again once it ends, so the newest insets
        // still arrive.
        if (currentTime - lastApplyTime < minApplyInterval) {
            // Worked example: if the last apply was at 1000 and now is 1020, insets are requested
            // again after 30 ms, right as the window closes. This check runs before the cache
            // comparison, so unchanged insets are also re-requested once.
            postDelayed({ requestApplyInsets() }, minApplyInterval - (currentTime - lastApplyTime))
            return insets
        }
        
        // 获取系统栏信息
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        
        // 检查是否需要更新
        val needUpdate = statusBars.top != lastStatusBarHeight ||
                        navigationBars.bottom != lastNavigationBarHeight ||
                        systemBars.left != lastSystemBarsLeft ||
                        systemBars.right != lastSystemBarsRight
        
        // Identical insets leave both the padding and the interval timestamp untouched.
        if (!needUpdate) {
            return insets
        }
        
        // 更新缓存
        lastStatusBarHeight = statusBars.top
        lastNavigationBarHeight = navigationBars.bottom
        lastSystemBarsLeft = systemBars.left
        lastSystemBarsRight = systemBars.right
        lastApplyTime = currentTime
        
        // 计算最终padding：在原始padding基础上叠加安全区域距离
        val finalTopPadding = if (enableTopPadding) {
            originalPaddingTop + statusBars.top
        } else {
            originalPaddingTop
        }
        
        val finalBottomPadding = if (enableBottomPadding) {
            originalPaddingBottom + navigationBars.bottom
        } else {
            originalPaddingBottom
        }
        
        val finalLeftPadding = if (enableLeftPadding) {
            originalPaddingLeft + systemBars.left
        } else {
            originalPaddingLeft
        }
        
        val finalRightPadding = if (enableRightPadding) {
            originalPaddingRight + systemBars.right
        } else {
            originalPaddingRight
        }
        
        // 应用最终padding
        super.setPadding(finalLeftPadding, finalTopPadding, finalRightPadding, finalBottomPadding)
        
        CommonLog.d(TAG, "Edge-to-Edge适配应用 - 状态栏: ${statusBars.top}px, " +
            "导航栏: ${navigationBars.bottom}px, 最终padding: [$finalLeftPadding, $finalTopPadding, $finalRightPadding, $finalBottomPadding]")
        
        return insets
    }

    /**
     * 设置是否启用顶部安全区域适配
     */
    fun setEnableTopPadding(enable: Boolean) {
        // Acts only on a real change. The cache is cleared because the insets themselves are
        // unchanged, so needUpdate would otherwise discard the new switch.
        if (enableTopPadding != enable) {
            enableTopPadding = enable
            invalidateInsetsCache()
            requestApplyInsets()
        }
    }

    /**
     * 获取是否启用顶部安全区域适配
     */
    fun isTopPaddingEnabled(): Boolean = enableTopPadding

    /**
     * 设置是否启用底部安全区域适配
     */
    fun setEnableBottomPadding(enable: Boolean) {
        if (enableBottomPadding != enable) {
            enableBottomPadding = enable
            invalidateInsetsCache()
            requestApplyInsets()
        }
    }

    /**
     * 获取是否启用底部安全区域适配
     */
    fun isBottomPaddingEnabled(): Boolean = enableBottomPadding

    /**
     * 设置是否启用左侧安全区域适配
     */
    fun setEnableLeftPadding(enable: Boolean) {
        if (enableLeftPadding != enable) {
            enableLeftPadding = enable
            invalidateInsetsCache()
            requestApplyInsets()
        }
    }

    /**
     * 获取是否启用左侧安全区域适配
     */
    fun isLeftPaddingEnabled(): Boolean = enableLeftPadding

    /**
     * 设置是否启用右侧安全区域适配
     */
    fun setEnableRightPadding(enable: Boolean) {
        if (enableRightPadding != enable) {
            enableRightPadding = enable
            invalidateInsetsCache()
            requestApplyInsets()
        }
    }

    /**
     * 获取是否启用右侧安全区域适配
     */
    fun isRightPaddingEnabled(): Boolean = enableRightPadding

    /**
     * 重写setPadding，更新原始padding值
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // The caller's values become the new base and are shown at once without insets. The cache
        // reset plus request then adds the insets back on the next dispatch.
        originalPaddingLeft = left
        originalPaddingTop = top
        originalPaddingRight = right
        originalPaddingBottom = bottom
        
        super.setPadding(left, top, right, bottom)
        
        // 重新应用Window Insets
        invalidateInsetsCache()
        requestApplyInsets()
    }
}
