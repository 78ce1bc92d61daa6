/*
 * Singleton that listens to the device light sensor, compares each lux reading with a threshold to
 * derive a night flag, and pushes both values to registered listeners. init must run before
 * startSensor: init looks up the sensor once, and startSensor registers only when a sensor exists.
 * Adding a listener does not start the sensor, but removing the last listener stops it.
 * suppressNonNightTransition keeps the night flag set for a time window even when readings rise
 * above the threshold.
 */
package com.gardarex.base.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.obtara.common.log.CommonLog

/**
 * 光线传感器管理类
 * 用于检测环境光线强度，提供给需要根据环境光线变化的模块使用
 */
object LightSensorManager : SensorEventListener {
    private const val TAG = "LightSensorManager"

    // 夜晚阈值
    private var nightThreshold = 30f
    // 在此时间之前，忽略从夜晚到非夜晚的转换
    private var suppressNonNightUntil: Long = 0L

    /**
     * 当前环境光强度
     */
    var currentLightLevel = 0f
        private set

    /**
     * 是否为夜晚
     */
    var isNight = false
        private set

    /**
     * 亮度变化监听器列表
     */
    private val listeners = mutableListOf<LightSensorListener>()

    private var sensorManager: SensorManager? = null
    private var lightSensor: Sensor? = null
    /**
     * Tracks whether this object is registered with the sensor manager, so repeated startSensor or
     * stopSensor calls return early.
     */
    private var isRegistered = false

    /**
     * 初始化传感器
     */
    fun init(context: Context) {
        // Later calls are ignored, even with another context. If the service lookup returned null,
        // a later init will try again.
        if (sensorManager != null) {
            return
        }

        sensorManager = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)

        if (lightSensor == null) {
            CommonLog.w(TAG, "设备不支持光线传感器")
        } else {
            CommonLog.d(TAG, "光线传感器初始化成功")
        }
    }

    /**
     * 注册监听器
     */
    fun registerListener(listener: LightSensorListener) {
        synchronized(listeners) {
            // Duplicates are ignored. A new listener is called at once with the last known values,
            // which are 0 and false before any reading arrives.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
                CommonLog.d(TAG, "注册监听器，当前监听器数量: ${listeners.size}")

                // 立即回调当前状态
                listener.onLightLevelChanged(currentLightLevel, isNight)
            }
        }
    }

    /**
     * 取消注册监听器
     */
    fun unregisterListener(listener: LightSensorListener) {
        synchronized(listeners) {
            listeners.remove(listener)
            CommonLog.d(TAG, "取消注册监听器，当前监听器数量: ${listeners.size}")

            // 如果没有监听器，停止传感器
            if (listeners.isEmpty()) {
                // This runs while the listeners lock is held. It is also reached when an unknown
                // listener is removed from an empty list; stopSensor then returns early if the
                // sensor is not registered.
                stopSensor()
            }
        }
    }

    /**
     * 启动传感器
     */
    fun startSensor() {
        if (isRegistered) {
            CommonLog.d(TAG, "传感器已经启动")
            return
        }

        if (lightSensor != null) {
            sensorManager?.registerListener(
                this,
                lightSensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
            isRegistered = true
            CommonLog.d(TAG, "启动光线传感器")
        } else {
            CommonLog.w(TAG, "光线传感器不可用，无法启动")
        }
    }

    /**
     * 停止传感器
     */
    fun stopSensor() {
        if (!isRegistered) {
            CommonLog.d(TAG, "传感器未启动")
            return
        }

        sensorManager?.unregisterListener(this)
        isRegistered = false
        CommonLog.d(TAG, "停止光线传感器")
    }

    /**
     * 设置夜晚阈值
     */
    fun setNightThreshold(threshold: Float) {
        nightThreshold = threshold
    }

    /**
     * 在指定时间内抑制从夜晚到非夜晚的转换
     *
     * @param duration 持续时间，默认 3000 ms
     */
    fun suppressNonNightTransition(duration: Long = 3000) {
        suppressNonNightUntil = System.currentTimeMillis() + duration
        CommonLog.d(TAG, "开始抑制非夜晚转换，持续 ${duration}ms")
    }

    /**
     * 获取夜晚阈值
     */
    fun getNightThreshold() = nightThreshold

    /**
     * 传感器数据变化回调
     */
    override fun onSensorChanged(event: SensorEvent?) {
        event?.let {
            if (it.sensor?.type == Sensor.TYPE_LIGHT) {
                // For a light sensor, values[0] is the ambient light in lux.
                currentLightLevel = it.values[0]
                val previousIsNight = isNight

                // 判断是否为夜晚
                val currentNight = currentLightLevel < nightThreshold
                // Suppression applies only to a night-to-day change within the window: isNight is
                // true, the reading is at or above the threshold, and now is before
                // suppressNonNightUntil. Example: with threshold 30, a reading of 50 taken one
                // second after a 3000 ms suppression starts keeps night. Day-to-night changes are
                // never delayed.
                val suppressNonNightTransition = isNight
                    && !currentNight
                    && System.currentTimeMillis() < suppressNonNightUntil
                // While suppressing, !currentNight is true, so isNight stays true.
                isNight = if (suppressNonNightTransition) !currentNight else currentNight

                if (suppressNonNightTransition) {
                    CommonLog.d(TAG, "抑制期内忽略非夜晚检测，光线强度: $currentLightLevel lux")
                }

                CommonLog.d(TAG, "光线强度: $currentLightLevel lux, 是否夜晚: $isNight")

                // 通知所有监听器
                synchronized(listeners) {
                    listeners.forEach { listener ->
                        listener.onLightLevelChanged(currentLightLevel, isNight)
                    }

                    // 如果夜晚状态发生变化，额外通知
                    if (previousIsNight != isNight) {
                        listeners.forEach { listener ->
                            listener.onNightModeChanged(isNight)
                        }
                    }
                }
            }
        }
    }

    /**
     * 传感器精度变化回调
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        CommonLog.d(TAG, "传感器精度变化: $accuracy")
    }

    /**
     * 光线监听器接口
     */
    interface LightSensorListener {
        /**
         * 光线强度变化回调
         * @param lightLevel 当前光线强度（lux）
         * @param isNight 是否为夜晚
         */
        fun onLightLevelChanged(lightLevel: Float, isNight: Boolean) {}

        /**
         * 夜晚模式变化回调
         * @param isNight 是否为夜晚
         */
        fun onNightModeChanged(isNight: Boolean) {}
    }
}
