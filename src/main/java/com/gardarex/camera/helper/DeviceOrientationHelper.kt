/*
 * Tracks which way the device is held and fires an auto-scan callback by reading the rotation
 * vector sensor. Each sensor event becomes a rotation matrix, is remapped to the current screen
 * rotation and turned into pitch and roll. Pitch and roll update the stored orientation at most
 * once per throttle window. Pitch is also checked on every event against the auto-scan window.
 * startListening registers the sensor; stopListening unregisters it and clears the auto-scan
 * timer.
 */
package com.gardarex.camera.helper

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import android.view.WindowManager
import com.gardarex.camera.manager.CameraConfigCache
import com.gardarex.camera.utils.DeviceOrientation
import com.obtara.common.log.CommonLog
import kotlin.math.abs

/**
 * 设备方向帮助类 管理设备方向监听，包括方向计算和自动扫描触发
 */
class DeviceOrientationHelper(context: Context) : SensorEventListener {
    private val appContext = context.applicationContext
    /**
     * Lazy, so the system service is looked up only when listening starts or stops.
     */
    private val sensorManager by lazy {
        appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    /**
     * May be null on devices without this sensor; startListening then only logs and isListening
     * stays false.
     */
    private val rotationVectorSensor by lazy {
        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    }

    /**
     * Reused scratch buffer holding the 3x3 matrix from getRotationMatrixFromVector before it is
     * remapped.
     */
    private val remappedRotationMatrix = FloatArray(9)
    /**
     * Azimuth, pitch and roll in radians from getOrientation; only indexes 1 and 2 are read.
     */
    private val orientationAngles = FloatArray(3)

    /**
     * Keeps startListening and stopListening idempotent, so the listener is never registered
     * twice.
     */
    private var isListening = false
    private var currentDeviceOrientation: DeviceOrientation = DeviceOrientation.PORTRAIT
    /**
     * Time of the last event allowed to change the orientation, used for throttling.
     */
    private var lastOrientationUpdateTime = 0L

    // 自动扫描相关
    private var autoScanStartTime = 0L
    /**
     * True once pitch has entered the scan range and the hold timer is running.
     */
    private var isInAutoScanCondition = false
    /**
     * Triggers since pitch last left the range, capped by MAX_TRIGGER_TIMES.
     */
    private var triggeredTimes = 0

    val currentOrientation: DeviceOrientation
        get() = currentDeviceOrientation

    private var autoScanTriggerListener: (() -> Unit)? = null

    fun setAutoScanTriggerListener(listener: (() -> Unit)?) {
        autoScanTriggerListener = listener
    }

    /**
     * 开始监听设备方向
     */
    fun startListening() {
        if (isListening) {
            return
        }
        rotationVectorSensor?.let { sensor ->
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
            isListening = true
        } ?: run {
            CommonLog.e(TAG, "rotation vector sensor is unavailable")
        }
    }

    /**
     * 停止监听设备方向
     */
    fun stopListening() {
        if (!isListening) {
            return
        }
        // Removes this listener from every sensor; triggeredTimes is left as is.
        sensorManager.unregisterListener(this)
        isListening = false
        resetAutoScanState()
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type != Sensor.TYPE_ROTATION_VECTOR) {
            return
        }
        // 限流：根据实际需求调整
        val currentTime = System.currentTimeMillis()
        // Example: last update at 1000 ms, event at 1400 ms gives 400, not over 500, so the
        // orientation stays; an event at 1501 ms updates it.
        val shouldUpdateDeviceOrientation = currentTime - lastOrientationUpdateTime > MIN_UPDATE_INTERVAL_MS
        // The auto-scan check runs on every event regardless of the throttle, so hold time is
        // measured at full sensor rate.
        updateDeviceOrientation(event.values, shouldUpdateDeviceOrientation)

        if (shouldUpdateDeviceOrientation) {
            lastOrientationUpdateTime = currentTime
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * 计算设备朝向角度
     */
    private fun updateDeviceOrientation(rotationVector: FloatArray, updateLandscape: Boolean) {
        try {
            SensorManager.getRotationMatrixFromVector(remappedRotationMatrix, rotationVector)
            // Remapping makes pitch and roll relative to how the screen is currently rotated, not
            // to the raw device axes.
            val adjustedMatrix = remapRotationMatrixByDisplay(remappedRotationMatrix)
            SensorManager.getOrientation(adjustedMatrix, orientationAngles)

            // Index 1 is pitch; converted to degrees for the thresholds below.
            val pitch = Math.toDegrees(orientationAngles[1].toDouble()).toFloat()
            val roll = Math.toDegrees(orientationAngles[2].toDouble()).toFloat()

            if (updateLandscape) {
                val newOrientation = getDeviceRotationFromOrientation(pitch, roll)
                if (newOrientation != DeviceOrientation.UNKNOWN) {
                    currentDeviceOrientation = newOrientation
                }
            }

            // 检查自动扫描
            checkAutoScan(pitch.toDouble())

        } catch (e: Exception) {
            // A failing event is dropped; the orientation and auto-scan state keep their previous
            // values.
            CommonLog.e(TAG, "calculate device orientation error: ${e.message}")
        }
    }

    /**
     * 根据显示方向映射旋转矩阵
     */
    private fun remapRotationMatrixByDisplay(rotationMatrix: FloatArray): FloatArray {
        val adjustedMatrix = FloatArray(9)
        when (getDisplayRotation()) {
            // Camera-style axes for the natural rotation; the other branches swap axes so the same
            // angles follow the rotated screen.
            Surface.ROTATION_0 -> SensorManager.remapCoordinateSystem(
                rotationMatrix,
                SensorManager.AXIS_X,
                SensorManager.AXIS_Z,
                adjustedMatrix
            )

            Surface.ROTATION_90 -> SensorManager.remapCoordinateSystem(
                rotationMatrix,
                SensorManager.AXIS_Z,
                SensorManager.AXIS_MINUS_X,
                adjustedMatrix
            )

            Surface.ROTATION_180 -> SensorManager.remapCoordinateSystem(
                rotationMatrix,
                SensorManager.AXIS_MINUS_X,
                SensorManager.AXIS_MINUS_Z,
                adjustedMatrix
            )

            Surface.ROTATION_270 -> SensorManager.remapCoordinateSystem(
                rotationMatrix,
                SensorManager.AXIS_MINUS_Z,
                SensorManager.AXIS_X,
                adjustedMatrix
            )
        }
        return adjustedMatrix
    }

    private fun getDisplayRotation(): Int {
        val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.defaultDisplay.rotation
    }

    /**
     * 根据设备方向角度获取设备朝向
     */
    private fun getDeviceRotationFromOrientation(pitch: Float, roll: Float): DeviceOrientation {
        // Portrait: north/south 在 ±45° 以内
        return when {
            // Order matters: roll 140 with pitch 10 matches PORTRAIT_INVERTED here before the
            // 60..150 landscape range is tried. Roll 20 with pitch 10 gives PORTRAIT, and roll 100
            // gives LANDSCAPE_RIGHT.
            abs(roll) < 45 && abs(pitch) < 45 -> DeviceOrientation.PORTRAIT
            abs(roll) > 135 && abs(pitch) < 45 -> DeviceOrientation.PORTRAIT_INVERTED
            // Landscape: 左/右倾斜在 ±(60-150°) 以内
            roll in 60.0..150.0 && abs(pitch) < 45 -> DeviceOrientation.LANDSCAPE_RIGHT
            // Gaps such as roll 50, or any |pitch| of 45 or more, keep the current orientation.
            roll in -150.0..-60.0 && abs(pitch) < 45 -> DeviceOrientation.LANDSCAPE_LEFT
            else -> currentDeviceOrientation
        }
    }

    /**
     * 检查是否满足自动扫描条件
     */
    private fun checkAutoScan(degree: Double) {
        // The setting is read on every event; turning it off clears the timer and count, so
        // re-enabling starts fresh.
        if (!CameraConfigCache.getAutoScan()) {
            resetAutoScanState()
            triggeredTimes = 0
            return
        }

        // With target 0 and threshold 15, pitch from -15 to 15 degrees is in range and 16 is not.
        val isInScanRange = abs(degree - TARGET_PITCH) <= PITCH_THRESHOLD

        // With a cap of 1, the listener fires once per stay in range and re-arms only after pitch
        // leaves it.
        if (triggeredTimes >= MAX_TRIGGER_TIMES) {
            // 已触发，等待离开范围后重置计数
            if (!isInScanRange) {
                triggeredTimes = 0
            }
            return
        }

        if (isInScanRange) {
            // 保持在扫描范围内
            if (!isInAutoScanCondition) {
                // 第一次进入范围
                isInAutoScanCondition = true
                // Entry only starts the timer; the trigger needs a later in-range event.
                autoScanStartTime = System.currentTimeMillis()
            } else {
                // 检查是否达到持续时间
                if (System.currentTimeMillis() - autoScanStartTime >= AUTO_SCAN_DURATION_MS) {
                    // Example: entry at 0 ms, event at 300 ms waits, event at 520 ms fires and the
                    // timer resets.
                    autoScanTriggerListener?.invoke()
                    triggeredTimes++
                    resetAutoScanState()
                }
            }
        } else {
            // 离开范围，重置状态
            resetAutoScanState()
            triggeredTimes = 0
        }
    }

    /**
     * Clears only the timer; callers reset triggeredTimes themselves where needed.
     */
    private fun resetAutoScanState() {
        autoScanStartTime = 0L
        isInAutoScanCondition = false
    }

    private companion object {
        const val TAG = "DeviceOrientationHelper"
        /**
         * Throttle window for orientation changes.
         */
        const val MIN_UPDATE_INTERVAL_MS = 500L
        /**
         * How long pitch must stay in range before triggering.
         */
        const val AUTO_SCAN_DURATION_MS = 500L
        const val MAX_TRIGGER_TIMES = 1
        const val TARGET_PITCH = 0
        const val PITCH_THRESHOLD = 15.0
    }
}
