/*
 * Applies one retouch history entry to the photo view: a null entry restores the original source
 * photo, and any other entry loads its result bitmap and hands it to the view and to
 * staticPhotoBeautyManager. After each suspending bitmap load, the generation passed in is
 * compared with applyResultGeneration. On a mismatch the call only refreshes the undo/redo button
 * state and stops, so a result that arrives late cannot overwrite a newer apply. The watermark is
 * turned on only for remote result URLs while viewModel.isAppReviewing is true.
 */
package com.ralmetro.activity.retouch

import com.obtara.common.ext.hide
import com.obtara.common.ext.show

internal suspend fun AIRetouchActivity.applyRetouchResultSuspend(
    item: RetouchHistoryItem?,
    generation: Long
) {
    // A null item means no retouch step is active, so the view falls back to the original photo.
    if (item == null) {
        if (generation != applyResultGeneration) {
            updateUndoRedoButtonState()
            return
        }
        dataBinding.progressBar.hide()
        dataBinding.photoView.setWatermarkEnabled(false)
        dataBinding.photoView.showOriginal()
        dataBinding.photoView.clearEditBitmap()
        // A blank source path skips the reload, so the beauty manager keeps whatever source bitmap
        // it already had.
        val sourcePath = viewModel.sourcePhotoPath.takeIf { it.isNotBlank() }
        if (sourcePath != null) {
            val bitmap = loadRetouchBitmap(sourcePath)
            // The load suspends, so the generation is checked again before the beauty manager is
            // touched.
            if (generation != applyResultGeneration) {
                updateUndoRedoButtonState()
                return
            }
            bitmap?.let { staticPhotoBeautyManager.setSourceBitmap(it) }
        }
        updateUndoRedoVisibility()
        updateUndoRedoButtonState()
        return
    }

    // 本地效果结果，或当前 resultUrl 的原图已加载过时，不显示全屏加载圈
    val shouldShowApplyResultLoading = !item.isLocalEffectResult && !hasLoadedRetouchBitmapSource(item.resultUrl)
    if (shouldShowApplyResultLoading) {
        dataBinding.progressBar.show()
    }
    val bitmap = loadRetouchBitmap(item.resultUrl)
    if (generation != applyResultGeneration) {
        // 已有新的 apply 在执行，丢弃本次结果
        updateUndoRedoButtonState()
        return
    }
    // A failed load leaves the current image on screen and only clears the spinner.
    if (bitmap == null) {
        dataBinding.progressBar.hide()
        updateUndoRedoButtonState()
        return
    }
    if (!item.isLocalEffectResult) {
        // 远程结果且处于应用审核期间时显示水印
        dataBinding.photoView.updateBackgroundImage(bitmap, item.resultUrl.isRemoteUrl() && viewModel.isAppReviewing)
    } else {
        dataBinding.photoView.setWatermarkEnabled(item.resultUrl.isRemoteUrl() && viewModel.isAppReviewing)
    }
    staticPhotoBeautyManager.setSourceBitmap(bitmap,item.localEffectConfig)

    // The spinner may also have been shown by an older call, so always hide it.
    dataBinding.progressBar.hide()
    // 撤销 apply 之后立即评估按钮状态
    updateUndoRedoVisibility()
    updateUndoRedoButtonState()
}
