/*
 * Wraps a native pet-beauty engine in a Kotlin API. A native handle created in init receives live
 * camera frames, effect and filter settings, and still images, and most public calls do nothing or
 * return null once release has run. The still paths (processBitmap, cutoutSticker and photo edit
 * sessions) turn a Bitmap into tightly packed RGBA bytes and call native code that returns the
 * output size packed into one Long; the RGBA result is then turned back into an ARGB_8888 Bitmap.
 * Async variants run on one daemon worker thread and hand results to the main thread. Cutouts
 * first try ML Kit subject segmentation, which is prewarmed and module-installed in the
 * background, and fall back to the native-only cutout. Shared scratch buffers sit behind separate
 * locks, and release tears everything down, destroying the native instance last under frameLock.
 */
package com.evnenex.pet

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.moduleinstall.InstallStatusListener
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions
import com.evnenex.gpupixel.GPUPixel
import com.evnenex.gpupixel.GPUPixelView
import java.io.File
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

/**
 * The constructor is private, so instances come only from create. Implementing
 * DefaultLifecycleObserver lets attachToLifecycle tie stop and release to the owner's destruction.
 */
class PetBeautySDK private constructor(context: Context) : DefaultLifecycleObserver {
    /**
     * Holds the application context, so this long-lived object does not keep an Activity alive; it
     * is used for the Play services check and the module install client.
     */
    private val appContext = context.applicationContext
    /**
     * Lets postToMain and postSessionToMain deliver worker-thread results on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One thread runs all async still jobs and ML Kit prewarm in submission order, so a long
     * cutout delays a queued prewarm. After release calls shutdownNow, execute throws
     * RejectedExecutionException, which every submitter catches.
     */
    private val stillExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "PetBeautyStill").apply { isDaemon = true }
    }
    /**
     * Holds the native handles of open edit sessions. Membership decides whether
     * destroyPhotoEditSessionHandle frees a handle, so each handle is destroyed at most once,
     * whether release or the session object gets there first.
     */
    private val photoEditSessions = Collections.synchronizedSet(mutableSetOf<Long>())
    /**
     * Guards the three snapshot scratch fields below, which captureSnapshot reuses across calls to
     * avoid allocating per capture.
     */
    private val snapshotScratchLock = Any()
    /**
     * Filled by nativeGetSnapshotSize with the width at index 0 and the height at index 1.
     */
    private val snapshotSizeScratch = IntArray(2)
    private var snapshotRgbaScratch = ByteArray(0)
    private var snapshotArgbScratch = IntArray(0)
    /**
     * Guards the still scratch buffers and mlKitSegmenter. It is held for the whole native call,
     * so processBitmap and cutoutSticker never run concurrently.
     */
    private val stillScratchLock = Any()
    /**
     * Input RGBA, output RGBA and the ARGB int buffer are shared by processBitmap, cutoutSticker
     * and tryMlKitCutout.
     */
    private var stillInputRgbaScratch = ByteArray(0)
    private var stillOutputRgbaScratch = ByteArray(0)
    private var stillArgbScratch = IntArray(0)
    /**
     * The native engine instance, valid from init until release passes it to nativeDestroy.
     */
    private val nativeHandle: Long
    /**
     * Volatile so that a release on one thread is seen by worker threads and by the checks at the
     * top of the public calls.
     */
    @Volatile private var released = false
    /**
     * Serialises processFrame against nativeDestroy in release. A frame that has entered the lock
     * finishes before destruction, and a frame that enters afterwards sees released and returns.
     */
    private val frameLock = Any()
    /**
     * Created lazily by getOrCreateMlKitSegmenterLocked and closed in release; read and written
     * only under stillScratchLock.
     */
    private var mlKitSegmenter: SubjectSegmenter? = null
    /**
     * Once non-null it disables ML Kit for the life of this instance: both prewarm and
     * tryMlKitCutout return early when it is set.
     */
    @Volatile private var mlKitUnavailableReason: String? = null
    /**
     * Set once the segmenter's init task succeeds; it then stops any further prewarm attempts.
     */
    @Volatile private var mlKitPrewarmReady = false
    /**
     * Prevents overlapping prewarm runs. finishMlKitPrewarm clears it on each terminal path of the
     * prewarm chain.
     */
    @Volatile private var mlKitPrewarmInFlight = false
    /**
     * elapsedRealtime of the last prewarm start, used for the retry throttle; 0 means no attempt
     * yet.
     */
    @Volatile private var mlKitLastPrewarmAttemptMs = 0L

    init {
        // 先初始化 GPUPixel 原生库，再创建原生实例。
        GPUPixel.Init(context)
        nativeHandle = nativeCreate()
        // getExternalFilesDir returns null when external storage is unavailable, so assets are
        // then looked up under the internal files directory instead, always in the gpupixel/pet
        // subfolder.
        val externalPetsDir = context.getExternalFilesDir(null)?.absolutePath ?: context.filesDir.absolutePath
        val assetsDir = File(externalPetsDir, "gpupixel/pet").absolutePath

        // On init failure the native instance is destroyed before throwing, so a failed
        // construction does not leak it; the exception reaches the caller of create.
        if (!nativeInit(nativeHandle, assetsDir)) {
            nativeDestroy(nativeHandle)
            throw IllegalStateException("Pet facade init failed (assets at $assetsDir)")
        }
        // Starts the ML Kit preparation at construction, so a later cutout is more likely to find
        // the segmenter ready.
        prewarmMlKitSubjectSegmenter()
    }

    companion object {
        private const val TAG = "PetBeautySDK"

        /**
         * Pixel-format codes passed to the native frame and still calls.
         */
        private const val FORMAT_RGBA = 0
        private const val FORMAT_BGRA = 1
        /**
         * Default cap on an image's longer side; scaleBitmapIfNeeded also uses it when the caller
         * passes a non-positive maxLongSide.
         */
        private const val DEFAULT_STILL_MAX_LONG_SIDE = 1920
        /**
         * How long a cutout blocks waiting for ML Kit before falling back to the native-only
         * cutout.
         */
        private const val MLKIT_CUTOUT_TIMEOUT_MS = 2500L
        /**
         * 5 × 60,000 = 300,000 ms, the minimum gap between unforced prewarm attempts.
         */
        private const val MLKIT_PREWARM_RETRY_INTERVAL_MS = 5 * 60_000L

        @JvmStatic
        fun create(context: Context): PetBeautySDK {
            // May throw IllegalStateException from init when native setup fails.
            return PetBeautySDK(context.applicationContext)
        }

        /**
         * JNI bridge. Every call except nativeCreate and nativeDestroyStillEditSession takes the
         * engine handle returned here.
         */
        @JvmStatic external fun nativeCreate(): Long
        @JvmStatic external fun nativeDestroy(handle: Long)
        @JvmStatic external fun nativeInit(handle: Long, assetsDir: String): Boolean
        @JvmStatic external fun nativeAttachPreviewView(handle: Long, view: GPUPixelView?)
        @JvmStatic external fun nativeStart(handle: Long)
        @JvmStatic external fun nativeStop(handle: Long)
        @JvmStatic external fun nativeSetEffect(handle: Long, effectId: Int, intensity: Float)
        @JvmStatic external fun nativeSetEffectsEnabled(handle: Long, enabled: Boolean)
        @JvmStatic external fun nativeSetStillHumanBeautyEnabled(handle: Long, enabled: Boolean)
        @JvmStatic external fun nativeSetMirror(handle: Long, mirror: Boolean)
        @JvmStatic external fun nativeSetFilter(handle: Long, name: String, intensity: Float)
        @JvmStatic external fun nativeClearFilter(handle: Long)
        @JvmStatic external fun nativeSetSpeciesMode(handle: Long, mode: Int)
        @JvmStatic external fun nativeResetTrackingState(handle: Long)
        @JvmStatic external fun nativeProcessFrame(
            handle: Long, data: ByteArray, width: Int, height: Int, format: Int
        )
        @JvmStatic external fun nativeProcessFrameWithStride(
            handle: Long, data: ByteArray, width: Int, height: Int, format: Int, stride: Int
        )
        /**
         * A false result makes captureSnapshot hand back null without touching its buffers.
         */
        @JvmStatic external fun nativeGetSnapshotSize(handle: Long, outSize: IntArray): Boolean
        @JvmStatic external fun nativeSnapshot(handle: Long, out: ByteArray): Long
        @JvmStatic external fun nativeGetDebugSnapshot(
            handle: Long, ints: IntArray, floats: FloatArray
        ): Boolean
        /**
         * The still functions that return Long pack the output width into the high 32 bits and the
         * height into the low 32 bits; 0 signals failure.
         */
        @JvmStatic external fun nativeProcessStillFrame(
            handle: Long, data: ByteArray, width: Int, height: Int, format: Int, stride: Int, out: ByteArray
        ): Long
        @JvmStatic external fun nativeProcessStillCutout(
            handle: Long, data: ByteArray, width: Int, height: Int, format: Int, stride: Int, out: ByteArray
        ): Long
        @JvmStatic external fun nativeProcessStillCutoutWithAlpha(
            handle: Long, data: ByteArray, width: Int, height: Int, format: Int, stride: Int, alpha: ByteArray, out: ByteArray
        ): Long
        /**
         * Returns a session handle, or 0 on failure, which beginPhotoEditSession turns into null.
         */
        @JvmStatic external fun nativeBeginStillEditSession(
            handle: Long, data: ByteArray, width: Int, height: Int, format: Int, stride: Int
        ): Long
        @JvmStatic external fun nativeRenderStillEditSession(
            handle: Long, sessionHandle: Long
        ): Boolean
        @JvmStatic external fun nativeDestroyStillEditSession(sessionHandle: Long)
    }

    fun attachToLifecycle(owner: LifecycleOwner) {
        // Has no released check; after release the observer is still registered, but the calls it
        // makes are then no-ops.
        owner.lifecycle.addObserver(this)
    }

    fun attachPreviewView(view: GPUPixelView?) {
        if (released) return
        nativeAttachPreviewView(nativeHandle, view)
    }

    fun start() {
        if (released) return
        nativeStart(nativeHandle)
        // Also retries ML Kit prewarm on each start, subject to the in-flight flag and the
        // five-minute throttle.
        prewarmMlKitSubjectSegmenter()
    }

    fun stop() {
        if (released) return
        nativeStop(nativeHandle)
    }

    fun setEffect(effect: PetEffect, intensity: Float) {
        if (released) return
        nativeSetEffect(nativeHandle, effect.id, intensity)
    }

    fun setEffectsEnabled(enabled: Boolean) {
        if (released) return
        nativeSetEffectsEnabled(nativeHandle, enabled)
    }

    fun setStillHumanBeautyEnabled(enabled: Boolean) {
        if (released) return
        nativeSetStillHumanBeautyEnabled(nativeHandle, enabled)
    }

    fun setMirror(mirror: Boolean) {
        if (released) return
        nativeSetMirror(nativeHandle, mirror)
    }

    @JvmOverloads
    fun setFilter(name: String, intensity: Float = 1f) {
        if (released) return
        // Intensity is clamped before crossing to native, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        nativeSetFilter(nativeHandle, name, intensity.coerceIn(0f, 1f))
    }

    fun clearFilter() {
        if (released) return
        nativeClearFilter(nativeHandle)
    }

    fun setSpeciesMode(mode: PetSpeciesMode) {
        if (released) return
        nativeSetSpeciesMode(nativeHandle, mode.value)
    }

    fun resetTrackingState() {
        if (released) return
        nativeResetTrackingState(nativeHandle)
    }

    /**
     * Frames must be tightly packed at width * 4 bytes per row, because no stride is passed; use
     * the bytesPerRow overload for padded buffers.
     */
    fun processFrame(data: ByteArray, width: Int, height: Int, bgra: Boolean = false) {
        synchronized(frameLock) {
            if (released) return
            nativeProcessFrame(nativeHandle, data, width, height, if (bgra) FORMAT_BGRA else FORMAT_RGBA)
        }
    }

    fun processRgbaFrame(data: ByteArray, width: Int, height: Int) {
        processFrame(data, width, height, bgra = false)
    }

    fun processBgraFrame(data: ByteArray, width: Int, height: Int) {
        processFrame(data, width, height, bgra = true)
    }

    /**
     * For BGRA buffers whose rows carry padding; bytesPerRow is passed to native exactly as given.
     */
    fun processBgraFrame(data: ByteArray, width: Int, height: Int, bytesPerRow: Int) {
        if (released) return
        nativeProcessFrameWithStride(nativeHandle, data, width, height, FORMAT_BGRA, bytesPerRow)
    }

    /**
     * Reads native debug state into fixed arrays and maps them by position into PetDebugSnapshot.
     * It returns null only when the native call reports failure and ints[9] shows nothing
     * detected, so a failed call with a detection still yields a snapshot.
     */
    fun getDebugSnapshot(): PetDebugSnapshot? {
        if (released) return null
        val ints = IntArray(10)
        // 52 floats = 4 leading scalars plus 24 keypoints × 2 coordinates, which start at index 4.
        val floats = FloatArray(52)
        val ok = nativeGetDebugSnapshot(nativeHandle, ints, floats)
        val anyDetected = ints[9] != 0
        if (!ok && !anyDetected) return null
        val keypoints = ArrayList<PetKeypoint>(24)
        val stateMask = ints[6]
        // Bit i of stateMask marks keypoint i visible. For example, mask 0b101 marks keypoints 0
        // and 2, and keypoint 5 reads floats[14] and floats[15].
        for (i in 0 until 24) {
            val base = 4 + i * 2
            val visible = (stateMask and (1 shl i)) != 0
            keypoints.add(PetKeypoint(floats[base], floats[base + 1], visible))
        }
        return PetDebugSnapshot(
            PetSpecies.fromValue(ints[0]),
            PetSpeciesMode.fromValue(ints[1]),
            PetSpecies.fromValue(ints[2]),
            ints[3] != 0,
            floats[0],
            floats[1],
            floats[2],
            floats[3],
            ints[4] != 0,
            ints[5],
            stateMask,
            keypoints,
            ints[7],
            ints[8],
            anyDetected
        )
    }

    /**
     * Synchronous: it scales, converts, runs the native still pipeline and rebuilds a Bitmap,
     * blocking the caller for the whole native call. It returns null after release, for a recycled
     * input, on size overflow or when native returns 0.
     */
    @JvmOverloads
    fun processBitmap(
        bitmap: Bitmap,
        maxLongSide: Int = DEFAULT_STILL_MAX_LONG_SIDE
    ): Bitmap? {
        if (released || bitmap.isRecycled) return null
        // Scaling happens outside the lock. The finally block recycles the scaled copy on every
        // exit path but never the caller's own bitmap.
        val scaled = scaleBitmapIfNeeded(bitmap, maxLongSide)
        try {
            return synchronized(stillScratchLock) {
                // Overflow guards: for example, 1920x1080 gives 2,073,600 pixels and 8,294,400
                // RGBA bytes, both of which fit in Int.
                val rgbaSize = checkedRgbaByteCount(scaled.width, scaled.height)
                    ?: return@synchronized null
                val pixelCount = checkedPixelCount(scaled.width, scaled.height)
                    ?: return@synchronized null
                stillInputRgbaScratch = ensureByteCapacity(stillInputRgbaScratch, rgbaSize)
                // The output buffer is sized like the input, so native output is expected to fit
                // in width * height * 4 bytes of the scaled input.
                stillOutputRgbaScratch = ensureByteCapacity(stillOutputRgbaScratch, rgbaSize)
                stillArgbScratch = ensureIntCapacity(stillArgbScratch, pixelCount)
                bitmapToRgba(scaled, stillInputRgbaScratch, stillArgbScratch)
                val packedSize = nativeProcessStillFrame(
                    nativeHandle,
                    stillInputRgbaScratch,
                    scaled.width,
                    scaled.height,
                    FORMAT_RGBA,
                    scaled.width * 4,
                    stillOutputRgbaScratch
                )
                if (packedSize == 0L) {
                    null
                } else {
                    // 原生返回值：高 32 位为宽，低 32 位为高
                    val width = (packedSize ushr 32).toInt()
                    val height = (packedSize and 0xFFFF_FFFFL).toInt()
                    // The ARGB scratch is regrown for the native output size, which is read from
                    // packedSize rather than assumed equal to the input size.
                    stillArgbScratch = ensureIntCapacity(stillArgbScratch, width * height)
                    rgbaToBitmap(stillOutputRgbaScratch, width, height, stillArgbScratch)
                }
            }
        } finally {
            if (scaled !== bitmap) {
                scaled.recycle()
            }
        }
    }

    /**
     * Opens a native edit session on a scaled copy of the bitmap. It allocates its own RGBA buffer
     * instead of the shared scratch, so it does not take stillScratchLock.
     */
    @JvmOverloads
    fun beginPhotoEditSession(
        bitmap: Bitmap,
        maxLongSide: Int = DEFAULT_STILL_MAX_LONG_SIDE
    ): PetPhotoEditSession? {
        if (released || bitmap.isRecycled) return null
        val scaled = scaleBitmapIfNeeded(bitmap, maxLongSide)
        val rgba = bitmapToRgba(scaled)
        val handle = nativeBeginStillEditSession(
            nativeHandle,
            rgba,
            scaled.width,
            scaled.height,
            FORMAT_RGBA,
            scaled.width * 4
        )
        // The scaled copy is recycled as soon as native has taken the pixels, whether or not the
        // session opened.
        if (scaled !== bitmap) {
            scaled.recycle()
        }
        if (handle == 0L) return null
        // release may have run during the native call. This handle is not yet in
        // photoEditSessions, so release could not have freed it, and it is destroyed here instead.
        if (released) {
            nativeDestroyStillEditSession(handle)
            return null
        }
        // Registering the handle lets release destroy the session if the caller never closes it.
        photoEditSessions.add(handle)
        return PetPhotoEditSession(this, handle)
    }

    /**
     * The work runs on stillExecutor, so the bitmap is read later on the worker thread. The
     * callback runs on the main thread, immediately if the caller is already on it and the SDK is
     * released or the bitmap is recycled.
     */
    @JvmOverloads
    fun beginPhotoEditSessionAsync(
        bitmap: Bitmap,
        maxLongSide: Int = DEFAULT_STILL_MAX_LONG_SIDE,
        callback: (PetPhotoEditSession?) -> Unit
    ) {
        if (released || bitmap.isRecycled) {
            postSessionToMain(callback, null)
            return
        }
        try {
            stillExecutor.execute {
                postSessionToMain(callback, beginPhotoEditSession(bitmap, maxLongSide))
            }
        } catch (e: RejectedExecutionException) {
            Log.w(TAG, "beginPhotoEditSessionAsync rejected", e)
            postSessionToMain(callback, null)
        }
    }

    /**
     * Tries the ML Kit mask first and falls back to the native-only cutout. stillScratchLock is
     * held throughout, including the ML Kit wait of up to 2500 ms, so other still work waits
     * behind it.
     */
    @JvmOverloads
    fun cutoutSticker(
        bitmap: Bitmap,
        maxLongSide: Int = DEFAULT_STILL_MAX_LONG_SIDE
    ): Bitmap? {
        if (released || bitmap.isRecycled) return null
        val scaled = scaleBitmapIfNeeded(bitmap, maxLongSide)
        try {
            return synchronized(stillScratchLock) {
                val rgbaSize = checkedRgbaByteCount(scaled.width, scaled.height)
                    ?: return@synchronized null
                val pixelCount = checkedPixelCount(scaled.width, scaled.height)
                    ?: return@synchronized null
                stillInputRgbaScratch = ensureByteCapacity(stillInputRgbaScratch, rgbaSize)
                stillOutputRgbaScratch = ensureByteCapacity(stillOutputRgbaScratch, rgbaSize)
                stillArgbScratch = ensureIntCapacity(stillArgbScratch, pixelCount)
                bitmapToRgba(scaled, stillInputRgbaScratch, stillArgbScratch)
                // tryMlKitCutout reads stillInputRgbaScratch and writes stillOutputRgbaScratch. If
                // it returns null, the native fallback below reuses the same input bytes without
                // converting the bitmap again.
                val mlKitBitmap = tryMlKitCutout(
                    bitmap = scaled,
                    inputRgba = stillInputRgbaScratch,
                    outputRgba = stillOutputRgbaScratch
                )
                if (mlKitBitmap != null) {
                    mlKitBitmap
                } else {
                    val packedSize = nativeProcessStillCutout(
                        nativeHandle,
                        stillInputRgbaScratch,
                        scaled.width,
                        scaled.height,
                        FORMAT_RGBA,
                        scaled.width * 4,
                        stillOutputRgbaScratch
                    )
                    if (packedSize == 0L) {
                        null
                    } else {
                        val width = (packedSize ushr 32).toInt()
                        val height = (packedSize and 0xFFFF_FFFFL).toInt()
                        // Native output dimensions are validated separately, since they come from
                        // packedSize and not from the scaled input.
                        val outputPixelCount = checkedPixelCount(width, height)
                            ?: return@synchronized null
                        stillArgbScratch = ensureIntCapacity(stillArgbScratch, outputPixelCount)
                        rgbaToBitmap(stillOutputRgbaScratch, width, height, stillArgbScratch)
                    }
                }
            }
        } finally {
            if (scaled !== bitmap) {
                scaled.recycle()
            }
        }
    }

    @JvmOverloads
    fun cutoutStickerAsync(
        bitmap: Bitmap,
        maxLongSide: Int = DEFAULT_STILL_MAX_LONG_SIDE,
        callback: (Bitmap?) -> Unit
    ) {
        // The same pattern as beginPhotoEditSessionAsync, with the result delivered through
        // postToMain.
        if (released || bitmap.isRecycled) {
            postToMain(callback, null)
            return
        }
        try {
            stillExecutor.execute {
                postToMain(callback, cutoutSticker(bitmap, maxLongSide))
            }
        } catch (e: RejectedExecutionException) {
            Log.w(TAG, "cutoutStickerAsync rejected", e)
            postToMain(callback, null)
        }
    }

    @JvmOverloads
    fun processBitmapAsync(
        bitmap: Bitmap,
        maxLongSide: Int = DEFAULT_STILL_MAX_LONG_SIDE,
        callback: (Bitmap?) -> Unit
    ) {
        if (released || bitmap.isRecycled) {
            postToMain(callback, null)
            return
        }
        try {
            stillExecutor.execute {
                postToMain(callback, processBitmap(bitmap, maxLongSide))
            }
        } catch (e: RejectedExecutionException) {
            Log.w(TAG, "processBitmapAsync rejected", e)
            postToMain(callback, null)
        }
    }

    /**
     * Synchronous despite the callback: the callback runs on the calling thread before this method
     * returns, with null on any failure.
     */
    fun captureSnapshot(callback: (Bitmap?) -> Unit) {
        if (released) {
            callback(null)
            return
        }
        var bitmap: Bitmap? = null
        synchronized(snapshotScratchLock) {
            // The size is queried first so the RGBA scratch can be sized before nativeSnapshot
            // fills it.
            if (nativeGetSnapshotSize(nativeHandle, snapshotSizeScratch)) {
                val width = snapshotSizeScratch[0]
                val height = snapshotSizeScratch[1]
                val rgbaSize = checkedRgbaByteCount(width, height)
                val pixelCount = checkedPixelCount(width, height)
                if (rgbaSize == null || pixelCount == null) {
                    Log.w(TAG, "captureSnapshot invalid size ${width}x$height")
                } else {
                    // Only this allocation is guarded against OutOfMemoryError; returning from the
                    // lock leaves bitmap null, so the callback gets null.
                    try {
                        snapshotRgbaScratch = ensureByteCapacity(snapshotRgbaScratch, rgbaSize)
                    } catch (e: OutOfMemoryError) {
                        Log.e(TAG, "captureSnapshot allocation failed for ${width}x$height", e)
                        return@synchronized
                    }
                    val packedSize = nativeSnapshot(nativeHandle, snapshotRgbaScratch)
                    if (packedSize != 0L) {
                        // The final width and height come from nativeSnapshot's return value, not
                        // from the earlier size query.
                        val outWidth = (packedSize ushr 32).toInt()
                        val outHeight = (packedSize and 0xFFFF_FFFFL).toInt()
                        val outputPixelCount = checkedPixelCount(outWidth, outHeight)
                            ?: return@synchronized
                        snapshotArgbScratch =
                            ensureIntCapacity(snapshotArgbScratch, outputPixelCount)
                        bitmap = rgbaToBitmap(
                            snapshotRgbaScratch,
                            outWidth,
                            outHeight,
                            snapshotArgbScratch
                        )
                    }
                }
            }
        }
        callback(bitmap)
    }

    /**
     * Teardown order matters. released is set first so new calls bail out, and shutdownNow
     * interrupts the running job and drops queued ones. Open sessions are then destroyed and the
     * scratch buffers dropped. The segmenter closes under stillScratchLock, which waits for any
     * still job holding it, and the native instance is destroyed last under frameLock, after any
     * in-flight processFrame.
     */
    fun release() {
        if (released) return
        released = true
        stillExecutor.shutdownNow()
        // Copied under the set's own monitor because iterating a synchronizedSet requires it, and
        // destroyPhotoEditSessionHandle removes entries while the copy is walked.
        val sessions = synchronized(photoEditSessions) { photoEditSessions.toList() }
        sessions.forEach { destroyPhotoEditSessionHandle(it) }
        synchronized(snapshotScratchLock) {
            snapshotRgbaScratch = ByteArray(0)
            snapshotArgbScratch = IntArray(0)
        }
        synchronized(stillScratchLock) {
            try {
                // Errors from close are swallowed so the rest of teardown still runs.
                mlKitSegmenter?.close()
            } catch (_: Throwable) {
            }
            mlKitSegmenter = null
            stillInputRgbaScratch = ByteArray(0)
            stillOutputRgbaScratch = ByteArray(0)
            stillArgbScratch = IntArray(0)
        }
        synchronized(frameLock) {
            nativeDestroy(nativeHandle)
        }
    }

    /**
     * Invoked only if attachToLifecycle registered this observer.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        stop()
        release()
    }

    internal fun renderPhotoEditSession(sessionHandle: Long): Boolean {
        // Returns false after release or for the zero handle, without calling native.
        if (released || sessionHandle == 0L) return false
        return nativeRenderStillEditSession(nativeHandle, sessionHandle)
    }

    internal fun destroyPhotoEditSessionHandle(sessionHandle: Long) {
        if (sessionHandle == 0L) return
        // remove returns false for a handle that is already destroyed or unknown, which makes
        // repeated destroy calls no-ops.
        if (!photoEditSessions.remove(sessionHandle)) return
        nativeDestroyStillEditSession(sessionHandle)
    }

    /**
     * On the main thread the callback runs inline, before the caller returns; on any other thread
     * it is posted to the main looper.
     */
    private fun postToMain(callback: (Bitmap?) -> Unit, bitmap: Bitmap?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback(bitmap)
        } else {
            mainHandler.post { callback(bitmap) }
        }
    }

    /**
     * The same dispatch rule as postToMain, for session results.
     */
    private fun postSessionToMain(
        callback: (PetPhotoEditSession?) -> Unit,
        session: PetPhotoEditSession?
    ) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback(session)
        } else {
            mainHandler.post { callback(session) }
        }
    }

    @Synchronized
    private fun prewarmMlKitSubjectSegmenter(force: Boolean = false) {
        if (released || mlKitPrewarmReady || mlKitPrewarmInFlight) return
        val nowMs = SystemClock.elapsedRealtime()
        if (!force && mlKitLastPrewarmAttemptMs != 0L &&
            nowMs - mlKitLastPrewarmAttemptMs < MLKIT_PREWARM_RETRY_INTERVAL_MS
        ) {
            return
        }
        // The attempt time is stamped even if submission is then rejected, so the throttle still
        // applies.
        mlKitLastPrewarmAttemptMs = nowMs
        mlKitPrewarmInFlight = true
        try {
            stillExecutor.execute {
                prewarmMlKitSubjectSegmenterOnWorker()
            }
        } catch (e: RejectedExecutionException) {
            mlKitPrewarmInFlight = false
            Log.w(TAG, "MLKit prewarm rejected", e)
        }
    }

    /**
     * Runs on stillExecutor. It checks Play services, gets the segmenter, checks module
     * availability, installs if missing, then initialises. Each terminal outcome clears the
     * in-flight flag. Task listeners run on the main thread, so the later steps do not occupy the
     * worker.
     */
    private fun prewarmMlKitSubjectSegmenterOnWorker() {
        if (released) {
            finishMlKitPrewarm()
            return
        }
        if (mlKitUnavailableReason != null) {
            finishMlKitPrewarm()
            return
        }
        val playServicesStatus = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(appContext)
        // A non-success status is recorded as a permanent unavailable reason, so ML Kit is never
        // tried again by this instance.
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            val reason = "Google Play services unavailable ($playServicesStatus)"
            mlKitUnavailableReason = reason
            Log.i(TAG, "MLKit prewarm skipped: $reason")
            finishMlKitPrewarm()
            return
        }
        // Taken under stillScratchLock because tryMlKitCutout and release touch the same
        // mlKitSegmenter field.
        val segmenter = synchronized(stillScratchLock) {
            getOrCreateMlKitSegmenterLocked("prewarm")
        } ?: run {
            finishMlKitPrewarm()
            return
        }
        val moduleClient = try {
            ModuleInstall.getClient(appContext)
        } catch (e: Throwable) {
            Log.w(TAG, "MLKit subject module install client unavailable: ${describeThrowable(e)}", e)
            finishMlKitPrewarm()
            return
        }
        moduleClient.areModulesAvailable(segmenter)
            .addOnSuccessListener { response ->
                if (response.areModulesAvailable()) {
                    Log.i(TAG, "MLKit subject module available")
                    initializeMlKitSegmenter(segmenter)
                } else {
                    Log.i(TAG, "MLKit subject module missing; install requested")
                    // lateinit lets the listener lambda refer to itself, so it can unregister on a
                    // terminal state.
                    lateinit var listener: InstallStatusListener
                    listener = InstallStatusListener { update ->
                        // 安装状态码：3 取消，4 完成，5 失败，7 暂停
                        when (update.installState) {
                            4 -> {
                                Log.i(TAG, "MLKit subject module install completed session=${update.sessionId}")
                                moduleClient.unregisterListener(listener)
                                initializeMlKitSegmenter(segmenter)
                            }
                            3 -> {
                                Log.i(TAG, "MLKit subject module install canceled session=${update.sessionId}")
                                moduleClient.unregisterListener(listener)
                                finishMlKitPrewarm()
                            }
                            5 -> {
                                Log.w(
                                    TAG,
                                    "MLKit subject module install failed session=${update.sessionId} error=${update.errorCode}"
                                )
                                moduleClient.unregisterListener(listener)
                                finishMlKitPrewarm()
                            }
                            7 -> {
                                Log.i(TAG, "MLKit subject module install paused session=${update.sessionId}")
                                // Clears in-flight without unregistering, so a later completion
                                // update can still reach initializeMlKitSegmenter.
                                finishMlKitPrewarm()
                            }
                            else -> Unit
                        }
                    }
                    val installRequest = ModuleInstallRequest.newBuilder()
                        .addApi(segmenter)
                        .setListener(listener)
                        .build()
                    // If the modules are already installed, no status updates follow, so
                    // initialisation starts here directly; otherwise the listener decides the
                    // outcome.
                    moduleClient.installModules(installRequest)
                        .addOnSuccessListener { installResponse ->
                            if (installResponse.areModulesAlreadyInstalled()) {
                                moduleClient.unregisterListener(listener)
                                initializeMlKitSegmenter(segmenter)
                            }
                        }
                        .addOnFailureListener { e ->
                            Log.w(TAG, "MLKit subject module install request failed: ${describeThrowable(e)}", e)
                            moduleClient.unregisterListener(listener)
                            finishMlKitPrewarm()
                        }
                }
            }
            .addOnFailureListener { e ->
                Log.w(TAG, "MLKit subject module availability check failed: ${describeThrowable(e)}", e)
                finishMlKitPrewarm()
            }
    }

    /**
     * Success marks the segmenter ready permanently and ends prewarming. Failure only clears
     * in-flight, so a retry can happen once the throttle allows it.
     */
    private fun initializeMlKitSegmenter(segmenter: SubjectSegmenter) {
        segmenter.initTask
            .addOnSuccessListener {
                mlKitPrewarmReady = true
                finishMlKitPrewarm()
                Log.i(TAG, "MLKit subject segmenter ready")
            }
            .addOnFailureListener { e ->
                Log.w(TAG, "MLKit subject segmenter init failed: ${describeThrowable(e)}", e)
                finishMlKitPrewarm()
            }
    }

    @Synchronized
    private fun finishMlKitPrewarm() {
        mlKitPrewarmInFlight = false
    }

    /**
     * The caller must hold stillScratchLock. It returns the cached segmenter when one exists; a
     * creation failure sets a permanent unavailable reason and returns null.
     */
    private fun getOrCreateMlKitSegmenterLocked(reason: String): SubjectSegmenter? {
        mlKitSegmenter?.let { return it }
        return try {
            val options = SubjectSegmenterOptions.Builder()
                .enableForegroundBitmap()
                .build()
            val segmenter = SubjectSegmentation.getClient(options)
            mlKitSegmenter = segmenter
            segmenter
        } catch (e: Throwable) {
            mlKitUnavailableReason = "subject segmenter creation failed"
            Log.w(TAG, "MLKit subject segmenter creation failed for $reason: ${describeThrowable(e)}", e)
            finishMlKitPrewarm()
            null
        }
    }

    /**
     * Walks the cause chain for the first MlKitException to report its error code. Otherwise it
     * describes the top throwable, for example "TimeoutException: msg", or just "TimeoutException"
     * when the message is blank.
     */
    private fun describeThrowable(t: Throwable): String {
        var current: Throwable? = t
        while (current != null) {
            if (current is MlKitException) {
                return "MlKitException(code=${current.errorCode}, message=${current.message ?: current.javaClass.simpleName})"
            }
            current = current.cause
        }
        val message = t.message
        return if (message.isNullOrBlank()) {
            t.javaClass.simpleName
        } else {
            "${t.javaClass.simpleName}: $message"
        }
    }

    /**
     * A text match across the whole cause chain: both "optional module" and "download" must
     * appear, ignoring case, in the same message.
     */
    private fun isMlKitModuleDownloadPending(t: Throwable?): Boolean {
        var current = t
        while (current != null) {
            val message = current.message
            if (message != null &&
                message.contains("optional module", ignoreCase = true) &&
                message.contains("download", ignoreCase = true)
            ) {
                return true
            }
            current = current.cause
        }
        return false
    }

    /**
     * The caller must hold stillScratchLock, because this writes stillArgbScratch and uses the
     * shared buffers. It returns null on every failure so cutoutSticker can fall back.
     */
    private fun tryMlKitCutout(bitmap: Bitmap, inputRgba: ByteArray, outputRgba: ByteArray): Bitmap? {
        val unavailableReason = mlKitUnavailableReason
        if (unavailableReason != null) {
            Log.i(TAG, "MLKit cutout skipped: $unavailableReason")
            return null
        }
        val playServicesStatus = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(appContext)
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            val reason = "Google Play services unavailable ($playServicesStatus)"
            mlKitUnavailableReason = reason
            Log.i(TAG, "MLKit cutout skipped: $reason")
            return null
        }
        val startedAt = SystemClock.elapsedRealtime()
        val segmenter = synchronized(stillScratchLock) {
            getOrCreateMlKitSegmenterLocked("cutout")
        } ?: return null
        val result = try {
            // Tasks.await blocks up to the timeout and throws on timeout, on task failure, or when
            // called on the main thread; every case is caught below and leads to the fallback.
            Tasks.await(
                segmenter.process(InputImage.fromBitmap(bitmap, 0)),
                MLKIT_CUTOUT_TIMEOUT_MS,
                TimeUnit.MILLISECONDS
            )
        } catch (e: Throwable) {
            val elapsedMs = SystemClock.elapsedRealtime() - startedAt
            if (isMlKitModuleDownloadPending(e)) {
                Log.i(TAG, "MLKit subject module waiting for download; fallback after ${elapsedMs}ms")
                // A pending module download triggers another prewarm, still subject to the
                // throttle and the in-flight flag.
                prewarmMlKitSubjectSegmenter()
            } else {
                Log.w(TAG, "MLKit cutout failed/fallback after ${elapsedMs}ms: ${describeThrowable(e)}", e)
            }
            return null
        }
        val foreground = result.foregroundBitmap
        if (foreground == null) {
            Log.i(TAG, "MLKit cutout no foreground (${SystemClock.elapsedRealtime() - startedAt}ms)")
            return null
        }
        // The mask is brought to exactly the input size so the alpha array has one byte per input
        // pixel in the same order as inputRgba.
        val maskBitmap = if (foreground.width == bitmap.width && foreground.height == bitmap.height) {
            foreground.copy(Bitmap.Config.ARGB_8888, false)
        } else {
            Bitmap.createScaledBitmap(foreground, bitmap.width, bitmap.height, true)
        }
        val alpha = extractMlKitAlpha(maskBitmap)
        if (alpha == null) {
            Log.i(TAG, "MLKit cutout invalid alpha (${SystemClock.elapsedRealtime() - startedAt}ms)")
            if (maskBitmap !== foreground) {
                maskBitmap.recycle()
            }
            return null
        }
        // Only the copy or scaled mask is recycled; the foreground bitmap owned by the ML Kit
        // result is left alone.
        if (maskBitmap !== foreground) {
            maskBitmap.recycle()
        }
        // Native combines the ML Kit alpha with the input RGBA and writes into outputRgba.
        val packedSize = nativeProcessStillCutoutWithAlpha(
            nativeHandle,
            inputRgba,
            bitmap.width,
            bitmap.height,
            FORMAT_RGBA,
            bitmap.width * 4,
            alpha,
            outputRgba
        )
        if (packedSize == 0L) {
            Log.i(TAG, "MLKit native pipeline failed (${SystemClock.elapsedRealtime() - startedAt}ms)")
            return null
        }
        val width = (packedSize ushr 32).toInt()
        val height = (packedSize and 0xFFFF_FFFFL).toInt()
        val pixelCount = checkedPixelCount(width, height) ?: return null
        stillArgbScratch = ensureIntCapacity(stillArgbScratch, pixelCount)
        Log.i(TAG, "MLKit cutout pipeline success ${width}x${height} time=${SystemClock.elapsedRealtime() - startedAt}ms")
        return rgbaToBitmap(outputRgba, width, height, stillArgbScratch)
    }

    /**
     * Keeps the top byte of each ARGB pixel; for example, 0x80FF0000 yields 0x80 (128).
     */
    private fun extractMlKitAlpha(bitmap: Bitmap): ByteArray? {
        val pixelCount = checkedPixelCount(bitmap.width, bitmap.height) ?: return null
        val pixels = IntArray(pixelCount)
        val alpha = ByteArray(pixelCount)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (i in 0 until pixelCount) {
            alpha[i] = ((pixels[i] ushr 24) and 0xFF).toByte()
        }
        return alpha
    }

    /**
     * Returns the original bitmap when no scaling is needed, and callers compare by identity to
     * decide whether to recycle. For example, 4000x3000 with a cap of 1920 gives a scale of 0.48,
     * so 1920x1440. maxOf(1, …) keeps extreme ratios valid: 10000x2 becomes 1920x1.
     */
    private fun scaleBitmapIfNeeded(bitmap: Bitmap, maxLongSide: Int): Bitmap {
        val safeMaxLongSide = if (maxLongSide > 0) maxLongSide else DEFAULT_STILL_MAX_LONG_SIDE
        val longSide = maxOf(bitmap.width, bitmap.height)
        if (longSide <= safeMaxLongSide) return bitmap

        val scale = safeMaxLongSide.toFloat() / longSide.toFloat()
        val width = maxOf(1, (bitmap.width * scale).roundToInt())
        val height = maxOf(1, (bitmap.height * scale).roundToInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Rejects non-positive sizes and products beyond Int range; for example, 50000x50000 = 2.5e9
     * returns null.
     */
    private fun checkedPixelCount(width: Int, height: Int): Int? {
        if (width <= 0 || height <= 0) return null
        val pixelCount = width.toLong() * height.toLong()
        if (pixelCount !in 1L..Int.MAX_VALUE.toLong()) return null
        return pixelCount.toInt()
    }

    /**
     * Checks the 4-byte-per-pixel product separately: 30000x30000 = 9e8 pixels fits in Int, but
     * 3.6e9 bytes does not, so it returns null.
     */
    private fun checkedRgbaByteCount(width: Int, height: Int): Int? {
        val pixelCount = checkedPixelCount(width, height) ?: return null
        val byteCount = pixelCount.toLong() * 4L
        if (byteCount > Int.MAX_VALUE.toLong()) return null
        return byteCount.toInt()
    }

    private fun ensureByteCapacity(buffer: ByteArray, capacity: Int): ByteArray {
        // A new array is allocated whenever the size differs, so this buffer's length always
        // equals the exact RGBA byte count.
        return if (buffer.size == capacity) buffer else ByteArray(capacity)
    }

    private fun ensureIntCapacity(buffer: IntArray, capacity: Int): IntArray {
        // Only grows, so the buffer may be longer than needed; getPixels and createBitmap take
        // explicit counts, and the extra tail is ignored.
        return if (buffer.size >= capacity) buffer else IntArray(capacity)
    }

    /**
     * The allocating variant used by beginPhotoEditSession; it returns an empty array when the
     * size check fails.
     */
    private fun bitmapToRgba(bitmap: Bitmap): ByteArray {
        val rgbaSize = checkedRgbaByteCount(bitmap.width, bitmap.height) ?: return ByteArray(0)
        val pixels = IntArray(bitmap.width * bitmap.height)
        val rgba = ByteArray(rgbaSize)
        bitmapToRgba(bitmap, rgba, pixels)
        return rgba
    }

    /**
     * Unpacks each ARGB int into R, G, B, A bytes; for example, 0xFF336699 becomes 0x33, 0x66,
     * 0x99, 0xFF.
     */
    private fun bitmapToRgba(bitmap: Bitmap, rgba: ByteArray, pixels: IntArray) {
        val pixelCount = bitmap.width * bitmap.height
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (i in 0 until pixelCount) {
            val pixel = pixels[i]
            val rgbaIndex = i * 4
            rgba[rgbaIndex] = ((pixel ushr 16) and 0xFF).toByte()
            rgba[rgbaIndex + 1] = ((pixel ushr 8) and 0xFF).toByte()
            rgba[rgbaIndex + 2] = (pixel and 0xFF).toByte()
            rgba[rgbaIndex + 3] = ((pixel ushr 24) and 0xFF).toByte()
        }
    }

    /**
     * Convenience overload that allocates a fresh ARGB buffer of width * height.
     */
    private fun rgbaToBitmap(rgba: ByteArray, width: Int, height: Int): Bitmap {
        return rgbaToBitmap(rgba, width, height, IntArray(width * height))
    }

    /**
     * The inverse of bitmapToRgba: bytes 0x33, 0x66, 0x99, 0xFF become 0xFF336699. createBitmap
     * copies the ints into a new immutable bitmap, so the scratch array can be reused right away.
     */
    private fun rgbaToBitmap(
        rgba: ByteArray,
        width: Int,
        height: Int,
        pixels: IntArray
    ): Bitmap {
        val pixelCount = width * height
        for (i in 0 until pixelCount) {
            val rgbaIndex = i * 4
            val r = rgba[rgbaIndex].toInt() and 0xFF
            val g = rgba[rgbaIndex + 1].toInt() and 0xFF
            val b = rgba[rgbaIndex + 2].toInt() and 0xFF
            val a = rgba[rgbaIndex + 3].toInt() and 0xFF
            pixels[i] = (a shl 24) or (r shl 16) or (g shl 8) or b
        }
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888)
    }
}
