/*
 * Shows a preview header whose save and delete icons report a PhotoMenuType to one shared
 * callback. The back icon calls its own callback, or else finishes the hosting Activity. Clicks
 * are wired once in init through onSingleClick and read the listener properties when tapped, so
 * listeners set later still take effect.
 */
package com.ralmetro.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ralmetro.album.databinding.ViewTopBarBinding
import com.ralmetro.bean.PhotoMenuType
import com.obtara.common.ext.hide
import com.obtara.common.ext.onSingleClick

class PreviewTopBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding = ViewTopBarBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    var onBackClickListener: (() -> Unit)? = null

    var clickListener: ((PhotoMenuType) -> Unit)? = null

    /**
     * The JvmName keeps this function's JVM signature apart from the setter generated for the
     * clickListener property, which has the same name and parameter type.
     */
    @JvmName("onMenuClick")
    fun setClickListener(listener: (PhotoMenuType) -> Unit) {
        clickListener = listener
    }

    @JvmName("onBackClick")
    fun setOnBackClickListener(listener: () -> Unit) {
        onBackClickListener = listener
    }

    init {
        binding.imgSave.onSingleClick {
            clickListener?.invoke(PhotoMenuType.SAVE)
        }
        binding.imgDelete.onSingleClick {
            clickListener?.invoke(PhotoMenuType.DELETE)
        }

        binding.ivBack.onSingleClick {
            // With no back listener, the view only finishes the context when that context is an
            // Activity; for any other context the tap does nothing.
            if (onBackClickListener != null){
                onBackClickListener?.invoke()
            }else{
                if (context is Activity) {
                    context.finish()
                }
            }
        }
    }

    fun updateIndex(currentPosition: Int, totalCount: Int) {
        // The position is zero-based, so position 0 with a total of 5 shows "1/5".
        binding.tvCenter.text = "${currentPosition + 1}/$totalCount"
    }

    fun hideSaveButton() {
        binding.imgSave.hide()
    }
}
