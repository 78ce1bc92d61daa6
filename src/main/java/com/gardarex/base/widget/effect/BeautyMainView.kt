/*
 * Shows an effects panel as a horizontal ViewPager2 of category pages driven by a tab row, rebuilt
 * from the stored menu list whenever data, filter mode or bounce mode changes. setupViewPager
 * creates a fresh adapter, binds the tabs and swaps in one page-change callback. On page
 * selection, that callback switches the engine's effect scope and replays the page's last selected
 * effect to effectResultListener, or else hides the progress bar. Other public methods forward to
 * the adapter at the current page index, and release unregisters the callback and drops the
 * adapter and data.
 */
package com.gardarex.base.widget.effect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.databinding.ViewBeautyMainBinding
import com.gardarex.base.utils.ViewUtil
import com.obtara.common.ext.getDp

/**
 * 美颜/滤镜面板主视图
 *
 * 由一个横向 ViewPager2（内容区，随一级菜单切换变化）
 * 以及一行 XTabLayout（一级菜单）组成。
 */
class BeautyMainView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding: ViewBeautyMainBinding
    private var pageAdapter: BeautyViewPagerAdapter? = null
    /**
     * Kept so the filter and bounce setters can rebuild; while empty, those setters only store
     * their flag, which takes effect on the next setData.
     */
    private var menuData: List<EffectsItemModel> = emptyList()
    // ViewPager 外层页变化回调注册引用，release 时反注册
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    //是否是滤镜
    private var isFilter = false
    //是否回弹
    private var bounceEnabled: Boolean = false

    /** 底层特效引擎管理器：
     *  用于在 VP2 切大类时同步通知 effectManager.switchEffectScope 切换特效作用域 */
    var effectManager: IEffectManager? = null

    /** 清除按钮点击回调 */
    var clearClickListener: (() -> Unit)? = null

    /** 一级菜单切换时需要隐藏 progressBar 的回调 */
    var hideProgressBar: (() -> Unit)? = null

    /** 有效果点击回传 */
    var effectResultListener: ((EffectsItemModel) -> Unit)? = null

    init {
        binding = ViewBeautyMainBinding.inflate(LayoutInflater.from(context), this, true)
        this.orientation = VERTICAL

        binding.imgClear.setOnClickListener {
            clearClickListener?.invoke()
        }
    }

    /**
     * An unchanged value returns early, so no rebuild resets the pages.
     */
    fun setFilterType(isFilter: Boolean) {
        if (this.isFilter == isFilter) {
            return
        }
        this.isFilter = isFilter
        if (menuData.isNotEmpty()) {
            setupViewPager(menuData)
        }
    }

    fun setBounceEnabled(enabled: Boolean) {
        if (this.bounceEnabled == enabled) {
            return
        }
        this.bounceEnabled = enabled
        if (menuData.isNotEmpty()) {
            setupViewPager(menuData)
        }
    }

    /**
     * 构建一级菜单和二级面板，并绑定联动逻辑
     */
    fun setData(data: List<EffectsItemModel>) {
        this.menuData = data
        setupViewPager(data)
    }

    /**
     * 通知当前页面板更新特效 UI
     */
    fun notifyEffectChanged() {
        pageAdapter?.notifyEffectChanged(binding.viewPager.currentItem)
    }

    fun syncSelectedEffect() {
        pageAdapter?.syncSelectedEffect(binding.viewPager.currentItem)
    }

    fun setSelectedCategoryIndex(index: Int) {
        val adapter = binding.viewPager.adapter ?: return
        // Clamps to valid pages: with 3 pages, 5 becomes 2 and -1 becomes 0; with no pages the
        // upper bound is lifted to 0, giving 0.
        val safeIndex = index.coerceIn(0, (adapter.itemCount - 1).coerceAtLeast(0))
        binding.viewPager.setCurrentItem(safeIndex, false)
        // The scope is switched directly here, not left only to the page callback.
        switchEffectScope(menuData, safeIndex)
    }

    /**
     * 通知当前页指定位置 item 的红点变化
     */
    fun notifyDotChanged(model: EffectsItemModel, oldShowDot: Boolean) {
        pageAdapter?.notifyDotChanged(binding.viewPager.currentItem, model, oldShowDot)
    }

    /**
     * 获取最后一次选中的数据
     */
    fun getLastData(): EffectsItemModel? {
        // Null when there is no adapter or no view holder for the current page.
        return pageAdapter?.getViewHolderAt(binding.viewPager.currentItem)?.getLastData()
    }

    /**
     * 释放资源
     */
    fun release() {
        // 反注册外层 ViewPager2 页变化回调
        pageChangeCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        pageAdapter?.release()
        pageAdapter = null
        menuData = emptyList()
        // effectManager, hideProgressBar and effectResultListener are left set.
        binding.viewPager.adapter = null
        clearClickListener = null
    }

    private fun setupViewPager(data: List<EffectsItemModel>) {
        // 反注册上一次的页变化回调，避免多次调用累积多个 callback
        pageChangeCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Swiping is off, so pages change only through the tabs or setSelectedCategoryIndex.
        binding.viewPager.isUserInputEnabled = false
        // Keeps every page's holder alive so getViewHolderAt can return its last data after
        // switching; at least 1 because ViewPager2 rejects 0.
        binding.viewPager.offscreenPageLimit = data.size.coerceAtLeast(1)

        val adapter = BeautyViewPagerAdapter(data, isFilter, bounceEnabled) { model ->
            effectResultListener?.invoke(model)
        }
        pageAdapter = adapter
        binding.viewPager.adapter = adapter
        // Applies the scope for the starting page, since the callback is registered only
        // afterwards.
        switchEffectScope(data, binding.viewPager.currentItem)

        with(ViewUtil) {
            binding.tabLayout.bindData(
            binding.viewPager,
            data.map { it.title },
            false,
            14f,
            15.getDp(),
            false
        )
        }

        // 外层 ViewPager 页变化：同步本页最后一次效果的回传 & 隐藏加载菊花
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            // Uses this call's data and adapter captured by the closure, not the fields.
            override fun onPageSelected(position: Int) {
                switchEffectScope(data, position)
                val lastData = adapter.getViewHolderAt(position)?.getLastData()
                val listener = effectResultListener
                // The effect is replayed only when both a last selection and a listener exist;
                // otherwise the progress bar is hidden.
                if (lastData != null && listener != null) {
                    listener.invoke(lastData)
                } else {
                    hideProgressBar?.invoke()
                }
            }
        }.also { binding.viewPager.registerOnPageChangeCallback(it) }
    }

    private fun switchEffectScope(data: List<EffectsItemModel>, position: Int) {
        // In filter mode the engine scope is never switched.
        if (isFilter) return
        val item = data.getOrNull(position) ?: return
        // The key falls back from id to key to the index, so a page at position 2 with blank id
        // and key yields "2".
        val key = item.id.ifBlank { item.key.ifBlank { position.toString() } }
        effectManager?.switchEffectScope(key)
    }
}
