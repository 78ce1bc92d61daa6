/*
 * Records short MP4 segments for motion photos, with H.264 video drawn from a persistent input
 * surface and AAC audio from the microphone. A segment moves through prepareForSession, start, and
 * then stopAndTakeFile or stopAndDiscard. Each stop releases the MediaRecorder and resets the
 * prepared and started flags, so the next segment needs a new prepareForSession. The input surface
 * is created once and outlives every recorder, so the camera can keep rendering into the same
 * surface across segments. Only release() frees that surface.
 */
package com.gardarex.camera.manager

import android.content.Context
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Build
import android.view.Surface
import com.gardarex.camera.utils.TakePhotoUtils
import com.obtara.common.log.CommonLog
import java.io.File

class MotionPhotoRollingRecorder(private val context: Context) {

    private var recorder: MediaRecorder? = null
    private var currentFile: File? = null
    /**
     * Survives each recorder's reset and release, and only release() frees it.
     */
    private var persistentSurface: Surface? = null
    private var prepared = false
    private var started = false

    /**
     * Reading this creates the surface on demand and returns null if creation fails.
     */
    val surface: Surface?
        get() = ensurePersistentSurface()

    val isStarted: Boolean
        get() = started

    /**
     * Returns true at once if already prepared, without applying the new size or orientation.
     * Otherwise it clears any leftover recorder and file. On any exception it deletes the partial
     * file and returns false.
     */
    fun prepareForSession(videoWidth: Int, videoHeight: Int, orientationHint: Int): Boolean {
        if (prepared) return true

        stopAndDeleteCurrentFile()

        return try {
            // Returning here happens before any file or recorder exists, so there is nothing to
            // clean up.
            val inputSurface = ensurePersistentSurface() ?: return false
            val file = TakePhotoUtils.createMotionSegmentFile()
            val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                @Suppress("DEPRECATION")
                MediaRecorder()
            }

            // Fields are assigned before configuring so the catch path can release this recorder
            // and delete the file.
            recorder = mediaRecorder
            currentFile = file
            // MediaRecorder requires sources before the output format, encoders and size after it,
            // and the input surface set before prepare().
            mediaRecorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setVideoSource(MediaRecorder.VideoSource.SURFACE)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(file.absolutePath)
                setInputSurface(inputSurface)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setVideoSize(videoWidth, videoHeight)
                setVideoFrameRate(VIDEO_FRAME_RATE)
                // 2,000,000 bits per second is about 250 KB of video per second of recording.
                setVideoEncodingBitRate(VIDEO_BIT_RATE)
                setAudioEncodingBitRate(AUDIO_BIT_RATE)
                setAudioSamplingRate(AUDIO_SAMPLE_RATE)
                setOrientationHint(orientationHint)
                prepare()
            }
            prepared = true
            CommonLog.d(TAG, "motion rolling recorder prepared: ${file.absolutePath}, size=${videoWidth}x$videoHeight")
            true
        } catch (e: Exception) {
            CommonLog.e(TAG, "prepare motion rolling recorder failed", e)
            stopAndDeleteCurrentFile()
            false
        }
    }

    /**
     * Needs a successful prepareForSession first. A failed start tears everything down, so the
     * caller must prepare again.
     */
    fun start(): Boolean {
        if (started) return true

        val mediaRecorder = recorder ?: return false
        if (!prepared) return false

        return try {
            mediaRecorder.start()
            started = true
            CommonLog.d(TAG, "motion rolling recorder started: ${currentFile?.absolutePath}")
            true
        } catch (e: Exception) {
            CommonLog.e(TAG, "start motion rolling recorder failed", e)
            stopAndDeleteCurrentFile()
            false
        }
    }

    /**
     * Ownership of the returned file passes to the caller, and nulling currentFile keeps later
     * cleanup from deleting it. For example, a 10,000-byte file is below the 16,384-byte minimum,
     * so it is deleted and null is returned.
     */
    fun stopAndTakeFile(): File? {
        val file = currentFile
        stopRecorder()
        currentFile = null

        // length() is 0 for a missing file, so a missing file is treated as too small.
        return if (file != null && file.length() > MIN_VIDEO_BYTES) {
            CommonLog.d(TAG, "motion rolling recorder stopped: ${file.name}, bytes=${file.length()}")
            file
        } else {
            CommonLog.d(TAG, "motion rolling file ignored: ${file?.name}, bytes=${file?.length()}")
            file?.delete()
            null
        }
    }

    fun stopAndDiscard() {
        stopAndDeleteCurrentFile()
    }

    /**
     * After this the surface getter creates a new persistent surface on next access.
     */
    fun release() {
        stopAndDeleteCurrentFile()
        try {
            persistentSurface?.release()
        } catch (e: Exception) {
            CommonLog.e(TAG, "release motion persistent surface failed", e)
        }
        persistentSurface = null
    }

    private fun stopAndDeleteCurrentFile() {
        val file = currentFile
        stopRecorder()
        currentFile = null
        file?.delete()
    }

    private fun ensurePersistentSurface(): Surface? {
        persistentSurface?.let { return it }
        return try {
            MediaCodec.createPersistentInputSurface().also { persistentSurface = it }
                .also { CommonLog.d(TAG, "motion persistent input surface created") }
        } catch (e: Exception) {
            CommonLog.e(TAG, "create motion persistent input surface failed", e)
            null
        }
    }

    /**
     * stop() is called only after a successful start, and a failed stop is logged so that reset
     * and release still run. Clearing the flags forces the next segment through prepareForSession.
     */
    private fun stopRecorder() {
        val mediaRecorder = recorder ?: return
        try {
            if (started) {
                mediaRecorder.stop()
            }
        } catch (e: Exception) {
            CommonLog.e(TAG, "stop motion rolling recorder failed", e)
        }

        try {
            mediaRecorder.reset()
            mediaRecorder.release()
        } catch (e: Exception) {
            CommonLog.e(TAG, "release motion rolling recorder failed", e)
        }

        recorder = null
        prepared = false
        started = false
    }

    private companion object {
        const val TAG = "MotionPhotoRollingRecorder"
        const val VIDEO_BIT_RATE = 2_000_000
        const val VIDEO_FRAME_RATE = 30
        const val AUDIO_BIT_RATE = 128_000
        const val AUDIO_SAMPLE_RATE = 44_100
        const val MIN_VIDEO_BYTES = 16L * 1024L
    }
}
