/*
 * Route paths and argument keys for the image and recognition result pages of the Flutter
 * container.
 */
package com.gardarex.base.constants

object FlutterContainerConstants {

    const val ROUTE_RECOGNITION_RESULT = "/recognition/result"
    const val ROUTE_IMAGE_RESULT = "/image/result"

    /**
     * These values are the literal argument-map keys. ARG_SOURCE_PAGE uses snake_case, unlike the
     * camelCase keys around it, so each key must be copied exactly.
     */
    const val ARG_IMAGE_PATH = "imagePath"
    const val ARG_IMAGE_RESULT_MODE = "mode"
    const val ARG_IMAGE_RESULT_PREVIEW_TOP = "previewTop"
    const val ARG_SOURCE_PAGE = "source_page"
    const val ARG_RECOGNITION_IMAGE_PATH = "recognitionImagePath"
    const val ARG_RECOGNITION_STYLE = "style"
    const val ARG_RECOGNITION_DETECTED = "detected"
    const val ARG_RECOGNITION_ERROR_CODE = "errorCode"
    const val ARG_RECOGNITION_MESSAGE = "message"
    const val ARG_RECOGNITION_ERROR_HANDLED_BY_FLUTTER = "errorHandledByFlutter"

    /**
     * Keys for the camera session id and the filter fields.
     */
    const val ARG_CAMERA_SESSION_ID = "cameraSessionId"
    const val ARG_FILTER_TITLE = "filterTitle"
    const val ARG_FILTER_IS_VIP = "filterIsVip"
    const val ARG_FILTER_FREE_START_AT = "filterFreeStartAt"
    const val ARG_FILTER_FREE_END_AT = "filterFreeEndAt"
}
