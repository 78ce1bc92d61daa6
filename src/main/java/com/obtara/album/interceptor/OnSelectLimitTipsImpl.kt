/*
 * Turns three selector limit codes into toasts that show the configured minimum count for video,
 * audio or pictures. It returns true for those codes and false for any other.
 */
package com.obtara.album.interceptor

import android.content.Context
import com.obtara.album.R
import com.obtara.album.config.SelectorConfig
import com.obtara.album.entity.LocalMedia
import com.obtara.album.interfaces.OnSelectLimitTipsListener
import com.obtara.common.tips.toast
import com.obtara.common.utils.ResourceUtils

/**
 * @description: 自定义选择回调提示
 */
class OnSelectLimitTipsImpl : OnSelectLimitTipsListener {
    override fun onSelectLimitTips(context: Context, media: LocalMedia, config: SelectorConfig, limitType: Int): Boolean {
        // Only codes 7, 12 and 5 are answered. Context and media are not read, and each message
        // takes its number from the matching minimum field in config.
        when (limitType) {
            7 -> {
                ResourceUtils.getString(R.string.ps_video_min_limit, config.minVideoSelectNum).toast()
                return true
            }
            12 -> {
                ResourceUtils.getString(R.string.ps_audio_min_limit, config.minAudioSelectNum).toast()
                return true
            }
            5 -> {
                ResourceUtils.getString(R.string.ps_picture_min_limit, config.minSelectNum).toast()
                return true
            }
        }
        return false
    }

}
