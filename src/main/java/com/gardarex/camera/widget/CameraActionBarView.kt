/*
 * Top action bar that forwards clicks on the album, fun-shoot, filter and beauty entries to
 * optional listeners and switches between a dark and a white style for icons and text. The style
 * starts dark. syncOverlayStyle compares this bar's on-screen position with a preview view. It
 * turns the white style on when the bar's bottom edge lies above the preview's bottom edge.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gardarex.base.utils.setDrawableTop
import com.gardarex.camera.R
import com.gardarex.camera.databinding.ViewCameraActionBarBinding

/**
 * 拍摄页顶部操作栏组件。
 */
class CameraActionBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** 点击相册时回调。 */
    var onAlbumClickListener: (() -> Unit)? = null

    /** 点击斗拍/趣拍时回调。 */
    var onFunShootClickListener: (() -> Unit)? = null

    /** 点击滤镜时回调。 */
    var onFilterClickListener: (() -> Unit)? = null

    /** 点击美颜时回调。 */
    var onBeautyClickListener: (() -> Unit)? = null

    /**
     * Declared before the init block, so the inflated child views exist when init applies the
     * style and attaches listeners.
     */
    private val binding = ViewCameraActionBarBinding.inflate(LayoutInflater.from(context), this, true)

    private var overlayStyleEnabled = false

    /**
     * Lazy list of the labels whose text color follows the overlay style; the album entry is
     * styled through albumText, while its click goes to albumItem.
     */
    private val actionItems: List<TextView> by lazy {
        listOf(
            binding.albumText,
            binding.funShootItem,
            binding.filterItem,
            binding.beautyItem,
        )
    }

    init {
        // Applies the dark style at construction, so icons and colors are set even if
        // syncOverlayStyle is never called.
        setOverlayStyle(enabled = false)
        binding.albumItem.setOnClickListener { onAlbumClickListener?.invoke() }
        binding.funShootItem.setOnClickListener { onFunShootClickListener?.invoke() }
        binding.filterItem.setOnClickListener { onFilterClickListener?.invoke() }
        binding.beautyItem.setOnClickListener { onBeautyClickListener?.invoke() }
    }

    /**
     * 设置相册缩略图。
     */
    fun setAlbumThumbnail(uri: Uri?, animate: Boolean = false) {
        binding.albumIcon.setAlbumThumbnail(uri, animate)
    }

    /**
     * 获取相册缩略图锚点视图。
     */
    fun getAlbumThumbnailAnchorView(): View = binding.albumIcon

    /**
     * 根据与预览视图的布局关系同步覆盖样式。
     */
    fun syncOverlayStyle(previewView: View) {
        setOverlayStyle(isOverlappingVertically(previewView))
    }

    /**
     * 在覆盖预览时切换亮色文字与图标。
     */
    private fun setOverlayStyle(enabled: Boolean) {
        overlayStyleEnabled = enabled
        val textColor = context.getColor(if (enabled) R.color.camera_white else R.color.camera_text_dark)
        binding.albumIcon.setDefaultIcon(if (enabled) R.drawable.ic_album_white else R.drawable.ic_album)
        binding.funShootItem.setDrawableTop(if (enabled) R.drawable.ic_doupai_white else R.drawable.ic_doupai)
        binding.filterItem.setDrawableTop(if (enabled) R.drawable.ic_filter_white else R.drawable.ic_filter)
        binding.beautyItem.setDrawableTop(if (enabled) R.drawable.ic_beauty_white else R.drawable.ic_beauty)
        actionItems.forEach { it.setTextColor(textColor) }
    }

    /**
     * 判断当前视图是否与目标视图在垂直方向发生重叠。
     */
    private fun isOverlappingVertically(target: View): Boolean {
        // A view that is not laid out yet has zero height, so it counts as not overlapping and the
        // dark style is chosen.
        if (height <= 0 || target.height <= 0) {
            return false
        }
        val actionBarTop = IntArray(2)
        val previewTop = IntArray(2)
        getLocationOnScreen(actionBarTop)
        target.getLocationOnScreen(previewTop)
        // Compares bottom edges in screen pixels. For example, a bar at y 0 with height 120
        // against a preview at y 80 with height 1600 gives 120 < 1680, which is true. The result
        // is true whenever the bar's bottom edge is above the preview's bottom edge.
        return actionBarTop[1] + height < previewTop[1] + target.height
    }
}
