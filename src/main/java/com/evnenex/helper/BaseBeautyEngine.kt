/*
 * Builds a GPU filter chain between a subclass-supplied source and sink (source → skin beauty →
 * makeup → face reshape → LUT → sink) and routes effect values, face landmarks and skin masks to
 * the matching stage. setUp must run before frames flow, and release unlinks the chain (if linked)
 * and destroys the owned filters. One LUT stage is shared by plain colour filters and camera
 * filters. A camera-style filter can be spliced in after the LUT stage, and lastFilterData lets an
 * unchanged LUT path skip reloading.
 */
package com.evnenex.helper

import android.util.Log
import com.evnenex.gpupixel.FaceDetector
import com.evnenex.gpupixel.GPUPixelFilter
import com.evnenex.gpupixel.GPUPixelSink
import com.evnenex.gpupixel.GPUPixelSource
import com.evnenex.gpupixel.GPUPixelSourceRawData
import com.evnenex.gpupixel.SelfieSegmenter

abstract class BaseBeautyEngine {

    abstract val sourceData: GPUPixelSource

    abstract val sinkData: GPUPixelSink

    private val mBeautyFilter: GPUPixelFilter = GPUPixelFilter.Create("BeautyFaceFilter")  // 美肤滤镜组
    private val mFaceReshapeFilter: GPUPixelFilter = GPUPixelFilter.Create("FaceReshapeFilter")  // 人脸变形滤镜组
    private val mFaceMakeupFilterGroup: GPUPixelFilter = GPUPixelFilter.Create("FaceMakeupFilterGroup") // 人脸美妆滤镜
    val mLUTFilter: GPUPixelFilter = GPUPixelFilter.Create("LUTFilter") // LUT滤镜（滤镜和特效共用这个滤镜）

    /**
     * Created lazily by getCameraFilterByName and placed between mLUTFilter and the sink; null
     * until a mapped camera effect is chosen.
     */
    private var cameraFilter: GPUPixelFilter? = null // 相机滤镜
    var currentCameraFilterName: String = ""  // 当前使用的相机滤镜名称

    /**
     * updateFilter compares its normalFilterLutPath to skip reloading the same LUT; long press and
     * camera selection set it to null so the next plain filter reloads.
     */
    private var lastFilterData: EffectData? = null // 上一次滤镜

    /**
     * Keeps setUp from linking the chain twice and tells release whether there is anything to
     * unlink.
     */
    private var isSetUp = false

    val TAG = javaClass.simpleName

    // 相机滤镜类型映射
    private val cameraFilterTypeMap: Map<String, String> = mapOf(
        "4S" to "IPhone4SFilter",
        "Nokia" to "NokiaFilter",
        "LOMO" to "LomoFilter",
        "Fino35" to "Fino35Filter",
        "Q10" to "Q10Filter",
        "CCD" to "CCDFilter",
        "HDC" to "HDCFilter",
        "fuji_c200" to "FujiC200Filter",
        "fuji_x" to "FujiXFilter",
        "pola" to "PolaFilter",
        "fuji_mini8" to "FujiMini8Filter",
        "fuji_nn" to "FujiNnFilter",
        "Dclassic" to "DClassicFilter",
        "NT16" to "Nt16Filter",
        "lucky26" to "NewYearFilter"
    )

    /**
     * The AddSink order fixes the processing order: makeup runs before reshape, and the LUT runs
     * last before the sink.
     */
    fun setUp() {
        if (isSetUp) return
        sourceData.AddSink(mBeautyFilter)
        mBeautyFilter.AddSink(mFaceMakeupFilterGroup)
        mFaceMakeupFilterGroup.AddSink(mFaceReshapeFilter)
        mFaceReshapeFilter.AddSink(mLUTFilter)
        mLUTFilter.AddSink(sinkData)
        isSetUp = true
    }

    /**
     * Detector, segmenter and interval only reach a raw-data source; any other source type ignores
     * these calls.
     */
    fun bindFaceDetector(detector: FaceDetector) {
        (sourceData as? GPUPixelSourceRawData)?.SetFaceDetector(detector)
    }

    open fun bindSelfieSegmenter(segmenter: SelfieSegmenter) {
        (sourceData as? GPUPixelSourceRawData)?.SetSelfieSegmenter(segmenter)
    }

    fun setDetectInterval(interval: Int) {
        (sourceData as? GPUPixelSourceRawData)?.SetDetectInterval(interval)
    }

    /**
     * The same landmark array goes to all three face stages so their effects line up; the LUT
     * stage does not receive it.
     */
    fun setLandmarks(landmarks: FloatArray) {
        Log.d(TAG,"setLandmarks:${landmarks.size}")
        mFaceMakeupFilterGroup.SetProperty("face_landmark", landmarks)
        mFaceReshapeFilter.SetProperty("face_landmark", landmarks)
        mBeautyFilter.SetProperty("face_landmark", landmarks)
    }

    /**
     * The mask goes only to the beauty and reshape stages, not to makeup.
     */
    fun setSkinMask(maskData: ByteArray, width: Int, height: Int) {
        mBeautyFilter.SetSkinMask(maskData, width, height)
        mFaceReshapeFilter.SetSkinMask(maskData, width, height)
    }

    /**
     * 设置美妆效果
     *
     */
    fun updateAllBeautyEffect(datas: List<EffectData>, isLongPress: Boolean = false) {
        Log.d(TAG,"updateAllBeautyEffect")
        datas.forEach {
            updateSingleBeautyEffect(it, isLongPress)
        }
    }

    /**
     * A long press forces the value to 0 so holding shows the face without this effect. Types
     * other than beauty, reshape and makeup are ignored.
     */
    fun updateSingleBeautyEffect(param: EffectData, isLongPress: Boolean = false) {
        var realValue = param.realValue
        if (isLongPress) {
            realValue = 0f
        }
        val effectType = EffectType.fromValue(param.filterType)

        // 配置需要对比按下和弹起的效果，设置为需要属性名称
        val propertyName = param.effectName
        Log.d(TAG,"propertyName: $propertyName, realValue:$realValue,effectType:$effectType")
        when (effectType) {
            EffectType.beauty -> {
                mBeautyFilter.SetProperty(propertyName, realValue)
            }

            EffectType.reshape -> {
                mFaceReshapeFilter.SetProperty(propertyName, realValue)
            }

            EffectType.makeup -> {
                mFaceMakeupFilterGroup.SetProperty(propertyName, realValue)
            }
            else -> {

            }
        }
    }

    /**
     * Slider value is divided by 10, so 8 becomes intensity 0.8.
     */
    fun updateFilterIntensity(value: Float) {
        mLUTFilter.setIntensity(value / 10)

    }

    /**
     * LUT滤镜
     *
     */
    fun updateFilter(param: EffectData?, isLongPress: Boolean = false) {
        // 清除相机滤镜
        clearCameraFilter()
        var realValue: Float
        var lutPath: String?
        param?.let {
            realValue = param.lutValue
            lutPath = param.normalFilterLutPath
            Log.d(TAG,"updateFilter:lastFilterData:$lastFilterData $isLongPress ,lutPath:$lutPath,realValue:$realValue")
            if (isLongPress) {
                // A long press drops the LUT and forgets lastFilterData so the next call reloads it.
                mLUTFilter.clearLutPath()
                lastFilterData = null
            } else {
                // Changing only the intensity of the same filter skips setLutPath, e.g. path A at
                // 0.5 then A at 0.9 reloads nothing.
                if (lastFilterData?.normalFilterLutPath != lutPath) {
                    mLUTFilter.setLutPath(lutPath)
                }
                mLUTFilter.setIntensity(realValue)
                lastFilterData = param
            }
        } ?: run {
            // A null param clears the LUT and sets lastFilterData back to null.
            mLUTFilter.clearLutPath()
            lastFilterData = param
        }
    }

    /**
     * Only disables the effect; the filter stays linked between the LUT stage and the sink.
     */
    fun clearCameraFilter() {
        cameraFilter?.let {
            it.clearEffect()
        }
    }

    /**
     * 相机滤镜
     *
     */
    fun updateCameraFilter(param: EffectData?, isLongPress: Boolean = false) {
        // 清除相机滤镜
        clearCameraFilter()
        param?.let {
            if (!isLongPress) {
                // "lucky26" uses the fixed path camera_lut/CCD at full intensity 1; other names
                // get their path from EffectName and intensity effectValue/10.
                val isNewYear = param.effectName == "lucky26"
                var lutPath = if (isNewYear) "camera_lut/CCD" else EffectName.getCameraLutPath(param.effectName)
                Log.d(TAG,"updateCameraFilter:${param.effectName},isLongPress:$isLongPress,lutPath:$lutPath,lutValue:${param.effectValue}")
                mLUTFilter.setLutPath(lutPath)
                if (isNewYear) mLUTFilter.setIntensity(1f) else mLUTFilter.setIntensity(param.effectValue / 10)
                getCameraFilterByName(param.effectName)?.let {
                    it.enableEffect()
                }
                // The camera LUT has replaced the plain one, so a later updateFilter must reload
                // its path even if it matches the last one.
                lastFilterData = null
            } else {
                // The camera effect was already disabled above, so a long press also drops the
                // LUT.
                mLUTFilter.clearLutPath()
            }
        }
    }

    /** 根据名称创建对应滤镜 */
    fun getCameraFilterByName(name: String): GPUPixelFilter? {
        // An empty or unmapped name returns null and leaves the chain unchanged; the same name
        // reuses the existing filter.
        if (name.isEmpty()) return null
        val typeName = cameraFilterTypeMap[name] ?: return null
        if (currentCameraFilterName == name && cameraFilter != null) return cameraFilter
        // 销毁旧滤镜
        cameraFilter?.let {
            // The old filter is unlinked from the LUT stage before it is destroyed.
            mLUTFilter.RemoveSink(it)
            it.Destroy()
            Log.d(TAG, "销毁旧相机滤镜: $currentCameraFilterName")
        }
        val newFilter = GPUPixelFilter.Create(typeName)
        // Replaces the direct LUT → sink link with LUT → camera filter → sink.
        mLUTFilter.RemoveSink(sinkData)
        mLUTFilter.AddSink(newFilter)
        newFilter?.AddSink(sinkData)
        cameraFilter = newFilter
        cameraFilter!!.enableEffect()
        cameraFilter = newFilter
        currentCameraFilterName = name
        Log.d(TAG, "创建相机滤镜: $name")
        return newFilter
    }

    /**
     * 清除美妆效果
     */
    fun clearAllBeautys() {
        Log.d(TAG, "clearAllBeautys")
        // Sends "reset" to the three face stages only; the LUT and camera filters keep their
        // state.
        mBeautyFilter.SetProperty("reset", 1.0f)
        mFaceReshapeFilter.SetProperty("reset", 1.0f)
        mFaceMakeupFilterGroup.SetProperty("reset", 1.0f)
    }

    /**
     * 清除特效
     */
    fun clearAllFilters(containsFilter: Boolean = true) {
        // With containsFilter false, the LUT and camera intensities are left as they are.
        clearAllBeautys()
        if(containsFilter) {
            mLUTFilter.SetProperty("intensity", 0f)
            cameraFilter?.SetProperty("intensity", 0f)
        }
    }

    fun allBeautyEnable(enable: Boolean) {
        val enableFloat = if(enable) 1.0f else  0f
        Log.d(TAG,"allBeautyEnable:$enable,$enableFloat")
        // Maps the flag to 1.0 or 0.0 on the three face stages; the LUT and camera filters are not
        // toggled.
        mBeautyFilter.SetProperty("enabled", enableFloat)
        mFaceReshapeFilter.SetProperty("enabled", enableFloat)
        mFaceMakeupFilterGroup.SetProperty("enabled", enableFloat)
    }

    /**
     * Unlinks only if setUp ran, but destroys the filters either way; this class never recreates
     * the val filters.
     */
    open fun release() {
        if (isSetUp) {
            sourceData.RemoveSink(mBeautyFilter)
            mBeautyFilter.RemoveSink(mFaceMakeupFilterGroup)
            mFaceMakeupFilterGroup.RemoveSink(mFaceReshapeFilter)
            mFaceReshapeFilter.RemoveSink(mLUTFilter)
            mLUTFilter.RemoveSink(sinkData)
            isSetUp = false
        }

        mBeautyFilter.Destroy()
        mFaceMakeupFilterGroup.Destroy()
        mFaceReshapeFilter.Destroy()
        mLUTFilter.Destroy()

        cameraFilter?.Destroy()

        // With this null, a later getCameraFilterByName builds a new filter instead of returning
        // the destroyed one.
        cameraFilter = null
    }
}
