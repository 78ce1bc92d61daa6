/*
 * Raises a window's screen brightness and later puts it back. adjustBrightness records the window
 * value once before the first change and skips the change when system brightness already exceeds
 * the target. restoreOriginalBrightness reapplies the recorded value or hands control back to the
 * system. resetOriginalBrightness clears the record so the next adjustment captures a new
 * baseline.
 */
package com.gardarex.base.manager

import android.content.Context
import android.provider.Settings
import android.view.Window
import android.view.WindowManager
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.BaseUtil

/**
 * 屏幕亮度管理器
 *
 * 提供屏幕亮度调整和恢复功能。
 */
class BrightnessManager(
    private val window: Window,
    private val context: Context = BaseUtil.getApp()
) {

  companion object {
    private const val TAG = "BrightnessManager"
  }

  /**
   * 原始亮度值（Window 级别）
   */
  private var originalBrightness: Float? = null

  /**
   * 获取当前 Window 亮度值
   */
  fun getCurrentBrightness(): Float {
    return window.attributes.screenBrightness
  }

  /**
   * 获取原始亮度值
   */
  fun getOriginalBrightness(): Float? {
    return originalBrightness
  }

  /**
   * 保存原始亮度
   */
  fun saveOriginalBrightness() {
    // Only the first call records a value, so repeated adjustments keep the value from before any
    // adjustment rather than an already raised one.
    if (originalBrightness == null) {
      originalBrightness = getCurrentBrightness()
      CommonLog.d(TAG, "save original brightness: $originalBrightness")
    }
  }

  /**
   * 调整屏幕亮度
   *
   * @param targetBrightness 目标亮度 (0.0 - 1.0)
   */
  fun adjustBrightness(targetBrightness: Float) {
    saveOriginalBrightness()

    // 如果系统亮度足够，不调整 Window 亮度
    val systemBrightness = getSystemBrightness()
    // System brightness uses a 0-255 scale, so a 0.5 target is skipped when the system value
    // exceeds 127.5, e.g. 200. A target of 0 or below always proceeds, and a failed read (-1)
    // never causes a skip.
    if (targetBrightness > 0 && systemBrightness > 255 * targetBrightness) {
      CommonLog.d(TAG, "system brightness is enough, skip adjust")
      return
    }

    // 避免重复设置
    if (getCurrentBrightness() == targetBrightness) {
      return
    }

    setBrightnessDirectly(targetBrightness)
  }

  /**
   * 恢复原始亮度
   */
  fun restoreOriginalBrightness() {
    // No record, or a negative one, means the window was following the system, so -1 is restored
    // to let the system setting apply again.
    if (originalBrightness == null || originalBrightness!! < 0) {
      // 跟随系统
      setBrightnessDirectly(-1f)
    } else {
      if (getCurrentBrightness() != originalBrightness) {
        setBrightnessDirectly(originalBrightness!!)
      }
    }
  }

  /**
   * 重置原始亮度记录
   */
  fun resetOriginalBrightness() {
    originalBrightness = null
  }

  /**
   * 直接设置 Window 亮度
   *
   * @param brightness 亮度值 (-1 表示跟随系统, 0.0-1.0 表示具体亮度)
   */
  private fun setBrightnessDirectly(brightness: Float) {
    val params = window.attributes
    params.screenBrightness = brightness
    // The window applies the change only when its attributes are reassigned.
    window.attributes = params
  }

  /**
   * 获取系统亮度
   *
   * @return 系统亮度 (0 - 255)
   */
  private fun getSystemBrightness(): Int {
    var systemBrightness = -1
    try {
      systemBrightness = Settings.System.getInt(
          context.contentResolver,
          Settings.System.SCREEN_BRIGHTNESS
      )
    } catch (e: Settings.SettingNotFoundException) {
      // 忽略异常
    }
    return systemBrightness
  }
}
