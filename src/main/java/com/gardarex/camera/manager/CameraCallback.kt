/*
 * Default-empty callbacks for the camera's init result and frame delivery, so implementers
 * override only the events they need.
 */
package com.gardarex.camera.manager

import com.gardarex.camera.bean.ImageFrameData

interface CameraCallback {
    /**
     * 初始化成功
     */
    fun onCameraInitSuccess() {}

    /**
     * 相机初始化失败
     */
    fun onCameraError(error: Throwable) {}

    /**
     * 照片帧数
     */
    fun onSaveFramePhoto(imageData: ImageFrameData) {}

    /**
     * 预览帧数
     */
    fun onPreviewFrame(imageData: ImageFrameData) {}

    /**
     * 图像分析帧数
     */
    fun onImageAnalysis(imageData: ImageFrameData) {}
}
