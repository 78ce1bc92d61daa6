/*
 * Prepares the beauty renderer for whichever camera, front or back, is active when called.
 */
package com.gardarex.camera.activity

/** 按当前前/后置摄像头准备美颜渲染器。*/
internal suspend fun prepareBeautyRenderer(handler: CameraEventHandler) {
    handler.renderer.prepare(handler.cameraManager.isFrontCamera)
}
