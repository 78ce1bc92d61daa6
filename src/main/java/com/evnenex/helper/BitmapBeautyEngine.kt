/*
 * Runs one still Bitmap through the GPU beauty pipeline and returns the result as a new Bitmap.
 * setBitmap copies the pixels into a byte array and records the size, so it must run before
 * getBeautyBitmap. getBeautyBitmap may first shrink that data for the active camera filter. It may
 * also send a 512x512 copy to the bound selfie segmenter. It then pushes the data into the
 * raw-data source and reads the RGBA output back from the raw-data sink. release destroys the
 * source and the sink after the base class has released.
 */
package com.evnenex.helper

import android.graphics.Bitmap
import android.util.Log
import com.evnenex.gpupixel.GPUPixelSinkRawData
import com.evnenex.gpupixel.GPUPixelSourceRawData
import com.evnenex.gpupixel.SelfieSegmenter
import java.nio.ByteBuffer

class BitmapBeautyEngine : BaseBeautyEngine() {
    private val rawSourceData = GPUPixelSourceRawData.Create()

    override val sourceData: GPUPixelSourceRawData get() {
        return rawSourceData
    }

    private val rawSinkData = GPUPixelSinkRawData.Create()

    override val sinkData: GPUPixelSinkRawData get() {
        return rawSinkData
    }

    // 存储当前加载的图片数据，用于后续处理（resize + rgba data）
    private lateinit var rgbaData: ByteArray

    /**
     * The original Bitmap is kept because the segmentation path scales from it rather than from
     * rgbaData.
     */
    private var bitmap: Bitmap? = null

    private var imageWidth = 0
    private var imageHeight = 0

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // The buffer holds four bytes per pixel, so 1080x1920 needs 8,294,400 bytes;
        // copyPixelsToBuffer throws if the bitmap's pixel data does not fit.
        val buffer = ByteBuffer.allocate(bitmap.width * bitmap.height * 4)
        bitmap.copyPixelsToBuffer(buffer)
        // array() returns the buffer's backing array, so rgbaData is that storage and not a second
        // copy.
        rgbaData = buffer.array()

        imageWidth = bitmap.width
        imageHeight = bitmap.height
    }

    /**
     * 根据当前相机ID检查并处理 resize
     * 使用 ImageResizeUtil 中定义的机型尺寸要求
     * @param rgbaData 原始 RGBA 数据
     * @param imageWidth 原始图片宽度
     * @param imageHeight 原始图片高度
     * @return Triple<处理后的数据, 处理后的宽度, 处理后的高度>
     */
    private fun resizeRgbaDataIfNeeded(rgbaData: ByteArray, imageWidth: Int, imageHeight: Int): Triple<ByteArray, Int, Int> {
        // Any exception during resizing falls back to the unscaled input, so a failed resize never
        // stops the rest of getBeautyBitmap.
        try {
            // 使用基类方法获取当前相机filter对应的名称
            val cameraKey = currentCameraFilterName

            // An empty key means no camera filter is active, and the data goes through at its
            // original size.
            if (cameraKey.isEmpty()) {
                Log.d(TAG, "无相机滤镜，跳过 resize")
                return Triple(rgbaData, imageWidth, imageHeight)
            }

            // 记录开始时间
            val startTime = System.currentTimeMillis()
            // resizeIfNeeded returns null for keys without a size rule, such as CCD, so only its
            // listed keys are ever shrunk.
            val result = resizeIfNeeded(rgbaData, imageWidth, imageHeight, cameraKey)
            // 计算耗时
            val endTime = System.currentTimeMillis()
            val duration = endTime - startTime

            return if (result != null) {
                Log.d(TAG, "resize 完成 - cameraKey: $cameraKey, 原始: ${imageWidth}x${imageHeight}, 缩放后: ${result.width}x${result.height}, 耗时: ${duration}ms")
                Triple(result.data, result.width, result.height)
            } else {
                Log.d(TAG, "cameraKey: $cameraKey 不需要 resize")
                Triple(rgbaData, imageWidth, imageHeight)
            }
        } catch (e: Exception) {
            Log.e(TAG, "resize 失败: ${e.message}", e)
            return Triple(rgbaData, imageWidth, imageHeight)
        }
    }

    /**
     * Holds its own reference so getBeautyBitmap can call the segmenter directly; it stays null
     * until bindSelfieSegmenter runs.
     */
    private var boundSegmenter: SelfieSegmenter? = null

    /**
     * 绑定人像分割器。
     * @param segmenter SelfieSegmenter 实例
     */
    override fun bindSelfieSegmenter(segmenter: SelfieSegmenter) {
        this.boundSegmenter = segmenter
        super.bindSelfieSegmenter(segmenter)
    }

    /**
     * 获取处理后的 Bitmap
     */
    fun getBeautyBitmap(hasSegmenter: Boolean = false, segmentWaitMs: Long = 500L): Bitmap? {
        if (!::rgbaData.isInitialized) {
            Log.e(TAG, "getBeautyBitmap called before setBitmap")
            return null
        }

        val processStart = System.currentTimeMillis()
        // Everything below uses the possibly resized width and height, so the stride is rebuilt
        // from processWidth and not from imageWidth.
        val (processData, processWidth, processHeight) = resizeRgbaDataIfNeeded(rgbaData, imageWidth, imageHeight)
        val stride = processWidth * 4

        // ---- 等待分割器就绪，并分发 512x512 的异步分割任务 ----
        if (hasSegmenter && boundSegmenter != null) {
            var t = System.currentTimeMillis()
            // Blocks until the segmenter is ready or the segmentWaitMs timeout passes, before any
            // frame is sent to it.
            boundSegmenter!!.waitUntilReady(segmentWaitMs.toInt())
            Log.d(TAG, "waitUntilReady: ${System.currentTimeMillis() - t}ms")

            t = System.currentTimeMillis()
            // The segmenter input is always 512x512, scaled from the original bitmap whatever its
            // aspect ratio and whatever resize was applied above.
            val segmentBitmap = Bitmap.createScaledBitmap(bitmap!!, 512, 512, true)
            val buffer = ByteBuffer.allocate(512 * 512 * 4)
            segmentBitmap.copyPixelsToBuffer(buffer)
            val rgbaForSegment = buffer.array()
            // createScaledBitmap can return the same object when no scaling is needed, so only a
            // distinct copy is recycled; recycling the caller's bitmap would break later calls.
            if (segmentBitmap !== bitmap) segmentBitmap.recycle()
            Log.d(TAG, "scaleForSegment: ${System.currentTimeMillis() - t}ms")

            t = System.currentTimeMillis()
            // The mask is requested asynchronously, and the source is then told to skip its own
            // segmentation so the work is not done twice.
            boundSegmenter!!.segmentAsync(rgbaForSegment, 512, 512, 512 * 4)
            Log.d(TAG, "segmentAsync dispatch: ${System.currentTimeMillis() - t}ms")

            // Source 侧跳过内部人像分割
            sourceData.SetSkipInternalSegmentation(true)
        } else {
            // Clears the flag so a skip set by an earlier call with a segmenter does not carry
            // over to this one.
            sourceData.SetSkipInternalSegmentation(false)
        }

        // ---- GPU 管线处理 ----
        var t = System.currentTimeMillis()
        sourceData.ProcessData(processData, processWidth, processHeight, stride, 0)
        Log.d(TAG, "ProcessData: ${System.currentTimeMillis() - t}ms")

        t = System.currentTimeMillis()
        // The output size comes from the sink, not from processWidth and processHeight. A null
        // buffer or an empty buffer both give a null result.
        val rgbaBuffer = sinkData.GetRgbaBuffer() ?: return null

        if (rgbaBuffer.isNotEmpty()) {
            // ARGB_8888 matches the four bytes per pixel of the sink buffer, and
            // copyPixelsFromBuffer copies those bytes in order.
            val outBitmap = Bitmap.createBitmap(sinkData.GetWidth(), sinkData.GetHeight(), Bitmap.Config.ARGB_8888)
            outBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgbaBuffer))
            Log.d(TAG, "readback+bitmap: ${System.currentTimeMillis() - t}ms")
            Log.d(TAG, "getBeautyBitmap total: ${System.currentTimeMillis() - processStart}ms")
            return outBitmap
        } else {
            Log.d(TAG, "getBeautyBitmap total (no output): ${System.currentTimeMillis() - processStart}ms")
            return null
        }
    }

    override fun release() {
        super.release()
        sourceData.Destroy()
        sinkData.Destroy()
    }
}
