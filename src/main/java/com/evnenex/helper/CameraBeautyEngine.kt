/*
 * Feeds camera frames into the GPU pipeline and shows the result in a GPUPixelView, with the view
 * sink mirrored at construction for front cameras. setSinkDataType moves the LUT filter's output
 * between the view sink and a raw RGBA sink, and getRgbData reads from the raw sink.
 */
package com.evnenex.helper

import com.evnenex.gpupixel.GPUPixelSinkRawData
import com.evnenex.gpupixel.GPUPixelSinkView
import com.evnenex.gpupixel.GPUPixelSourceRawData
import com.evnenex.gpupixel.GPUPixelView

class CameraBeautyEngine(
    val gpuPixelView: GPUPixelView,
    val isFrontCamera: Boolean = true
) : BaseBeautyEngine() {

    private val rawSourceData = GPUPixelSourceRawData.Create()

    override val sourceData: GPUPixelSourceRawData get() {
        return rawSourceData
    }

    private val viewSinkData = GPUPixelSinkView.Create(gpuPixelView)

    override val sinkData: GPUPixelSinkView get() {
        return viewSinkData
    }

    //  rgba原始数据输出
    val sinkRawData = GPUPixelSinkRawData.Create()

    init {
        setMirror(isFrontCamera)
    }

    override fun release() {
        super.release()
        sourceData.Destroy()
        sinkData.Destroy()
        sinkRawData.Destroy()
    }

    fun processData(
        rotatedData: ByteArray,
        outWidth: Int,
        outHeight: Int,
        bytesPerRow: Int,
        frameTypeRgba: Int
    ) {

        // The stride is computed as outWidth * 4 instead of being taken from bytesPerRow, and
        // frameTypeRgba is not passed on.
        sourceData.ProcessData(rotatedData, outWidth, outHeight, outWidth * 4, 0)
    }


    fun setMirror(frontCamera: Boolean) {
        sinkData.SetMirror(frontCamera)
    }


    /**
     * Raw mode skips face detection and sends LUT output to sinkRawData. Stream mode reverses this
     * and clears the raw sink's cached buffer so an old frame is not read back later.
     */
    fun setSinkDataType(isStream: Boolean = true) {
        // 切换到原始数据输出
        if (!isStream) {
            sourceData.SetSkipInternalFaceDetection(true)
            mLUTFilter.RemoveSink(sinkData)
            mLUTFilter.AddSink(sinkRawData)
        } else {
            mLUTFilter.RemoveSink(sinkRawData)
            sinkRawData.ClearBufferCache()
            mLUTFilter.AddSink(sinkData)
            sourceData.SetSkipInternalFaceDetection(false)
        }
    }


    // 获取原始数据， rgba格式
    fun getRgbData(): ByteArray {
        // Returns whatever the raw sink last produced, which only changes while
        // setSinkDataType(false) is in effect.
        return sinkRawData.GetRgbaBuffer()
    }
}
