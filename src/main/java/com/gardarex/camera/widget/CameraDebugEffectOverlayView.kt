/*
 * Shows a full-screen debug panel listing the current beauty scope, each beauty parameter and the
 * filter parameter, with progress and SDK values. show makes the view visible at once. Then, in
 * the owner's lifecycle coroutine scope, it loads a key-to-title map from the camera effect config
 * and caches it in effectTitleMap before rendering text read from EffectParamManager. Tapping
 * outside the panel hides it again.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.beauty.EffectParam
import com.gardarex.base.beauty.EffectParamManager
import com.gardarex.camera.R
import com.gardarex.camera.helper.CameraFlutterConfigLoader
import com.obtara.common.ext.getDp
import java.util.Locale
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

class CameraDebugEffectOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var effectTitleMap: Map<String, String> = emptyMap()
    private val contentText: AppCompatTextView

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.camera_debug_effect_overlay))
        // Being clickable and focusable keeps touches on the overlay from reaching views beneath
        // it, and the overlay starts hidden until show is called.
        isClickable = true
        isFocusable = true
        visibility = GONE

        val scrollView = ScrollView(context).apply {
            setBackgroundResource(R.drawable.camera_debug_effect_panel_bg)
            clipToPadding = false
            // A clickable panel consumes its own taps, so only taps outside it reach the overlay's
            // hide listener.
            isClickable = true
            setPadding(16.getDp(), 16.getDp(), 16.getDp(), 16.getDp())
        }

        contentText = AppCompatTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.camera_text_dark))
            textSize = 13f
            setLineSpacing(4.getDp().toFloat(), 1f)
        }

        scrollView.addView(
            contentText,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
        )
        addView(
            scrollView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
                marginStart = 24.getDp()
                marginEnd = 24.getDp()
            },
        )

        setOnClickListener { hide() }
    }

    fun show(owner: LifecycleOwner) {
        visibility = VISIBLE
        // The text is filled in asynchronously, so until the coroutine finishes the panel shows
        // whatever text it held before. The job is cancelled when the owner's lifecycle is
        // destroyed.
        owner.lifecycleScope.launch {
            ensureEffectTitleMap()
            contentText.text = buildDebugEffectText()
        }
    }

    fun hide() {
        visibility = GONE
    }

    // Loads the effect key -> title mapping once from the camera effect config.
    private suspend fun ensureEffectTitleMap() {
        // An empty map counts as not loaded, so a config with no titled items is read again on
        // every show.
        if (effectTitleMap.isNotEmpty()) {
            return
        }

        val effectConfig = CameraFlutterConfigLoader.preloadCameraEffectConfig(context)
        val allEffects = mutableMapOf<String, String>()
        effectConfig.beauties.forEach { putEffectTitles(allEffects, it) }
        effectConfig.filters.forEach { putEffectTitles(allEffects, it) }
        effectTitleMap = allEffects
    }

    /**
     * Walks the item tree depth-first and records items whose key and title are both non-blank.
     * Because filters are walked after beauties, a filter sharing a key with a beauty overwrites
     * the beauty's title.
     */
    private fun putEffectTitles(target: MutableMap<String, String>, item: EffectsItemModel) {
        if (item.key.isNotBlank() && item.title.isNotBlank()) {
            target[item.key] = item.title
        }
        item.items.forEach { child ->
            putEffectTitles(target, child)
        }
    }

    /**
     * Reads the scope and parameters from EffectParamManager at call time, so each show reflects
     * the current state.
     */
    private fun buildDebugEffectText(): String {
        val scope = EffectParamManager.getBeautyScope()
        val beautyParams = EffectParamManager.getAllBeautyEffectParams()
        val filterParam = EffectParamManager.getFilter()

        return buildString {
            appendLine("当前类型：${beautyScopeLabel(scope)}")
            appendLine()
            appendLine("美颜：")
            if (beautyParams.isEmpty()) {
                appendLine("  无")
            } else {
                beautyParams.forEach { param ->
                    appendLine(formatEffectParam(param))
                }
            }
            appendLine()
            appendLine("滤镜：")
            if (filterParam == null) {
                appendLine("  无")
            } else {
                appendLine(formatEffectParam(filterParam))
            }
        }
    }

    private fun beautyScopeLabel(scope: String): String {
        return when (scope) {
            "cat" -> context.getString(R.string.camera_debug_effect_cat)
            "dog" -> context.getString(R.string.camera_debug_effect_dog)
            else -> context.getString(R.string.camera_debug_effect_unknown)
        }
    }

    private fun formatEffectParam(param: EffectParam): String {
        val title = effectTitle(param.effectName)
        return "$title，进度值：${formatFloat(param.effectProgress)}，sdk值：${formatFloat(param.effectValue)}"
    }

    private fun effectTitle(key: String): String {
        // A key with no config entry, which is every key when loading produced nothing, falls back
        // to the unknown label.
        return effectTitleMap[key] ?: context.getString(R.string.camera_debug_effect_unknown)
    }

    /**
     * Near-integers print without decimals, and other values print with one decimal in US locale
     * so the separator is a dot. For example, 3.004 rounds to 3 and prints "3", while 2.46 is 0.46
     * away from 2 and prints "2.5".
     */
    private fun formatFloat(value: Float): String {
        val rounded = value.roundToInt()
        return if (abs(value - rounded.toFloat()) < 0.01f) {
            rounded.toString()
        } else {
            String.format(Locale.US, "%.1f", value)
        }
    }
}
