// Stand-in for the phone's cameras under Robolectric (the host has none): a back camera "0" and a front
// camera "1" (registered in robolectric.properties). Robolectric's own camera shadows open the device and
// configure the session; here the session sends frames of stubs/start/data/camera.jpg, laid down as the
// sensor sees it, in YUV_420_888 to the ImageReaders its requests target: about ten a second (by the
// looper clock) while a repeating request runs, and one for each capture, whose result carries plain
// exposure values. For the live photo it stands in for the video encoder too: a MediaRecorder on the
// codec's persistent input surface writes the frames sent there as a clip, which a MediaExtractor serves.
package start

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.impl.CameraCaptureSessionImpl
import android.hardware.camera2.impl.CameraDeviceImpl
import android.media.Image
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Range
import android.util.Rational
import android.util.Size
import android.view.Surface
import backend.BackendServer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.shadows.TotalCaptureResultBuilder
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Collections
import java.util.WeakHashMap

/** The camera service: two cameras, added when the app first asks for them. */
@Implements(CameraManager::class)
class ShadowCameras : ShadowCameraManager() {

    @Implementation
    override fun getCameraIdList(): Array<String> {
        if (super.getCameraIdList().isEmpty()) {
            addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK))
            addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT))
        }
        return super.getCameraIdList()
    }

    @Implementation
    override fun getCameraCharacteristics(cameraId: String): CameraCharacteristics {
        getCameraIdList()
        return super.getCameraCharacteristics(cameraId)
    }

    private fun characteristics(facing: Int): CameraCharacteristics {
        val back = facing == CameraMetadata.LENS_FACING_BACK
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val shadow = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
        shadow.set(CameraCharacteristics.LENS_FACING, facing)
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation(back))
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, back)
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, Range(-12, 12))
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, Rational(1, 6))
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES,
            intArrayOf(CameraMetadata.CONTROL_AF_MODE_AUTO, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE))
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1)
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1)
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(ImageFormat.YUV_420_888, Size(640, 480)).build())
        return characteristics
    }

    companion object {
        fun sensorOrientation(back: Boolean) = if (back) 90 else 270
    }
}

/** A capture session of the stand-in cameras: frames go to the ImageReaders its requests target. */
@Implements(value = CameraCaptureSessionImpl::class, isInAndroidSdk = false)
class ShadowCameraSession : ShadowCameraCaptureSessionImpl() {

    @RealObject
    private lateinit var session: CameraCaptureSessionImpl

    @Volatile private var repeating: CaptureRequest? = null
    @Volatile private var closed = false
    private var ticking = false

    @Implementation
    override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        repeating = request
        val target = handler ?: Handler(Looper.myLooper() ?: Looper.getMainLooper())
        if (!ticking) {
            ticking = true
            target.post(object : Runnable {
                override fun run() {
                    val current = repeating
                    if (closed || current == null) {
                        ticking = false
                        return
                    }
                    send(current)
                    target.postDelayed(this, FRAME_MILLIS)
                }
            })
        }
        return 1
    }

    @Implementation
    override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        val target = handler ?: Handler(Looper.myLooper() ?: Looper.getMainLooper())
        target.post {
            if (closed) return@post
            val result = TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.LENS_APERTURE, 1.8f)
                .set(CaptureResult.SENSOR_EXPOSURE_TIME, 10_000_000L)
                .set(CaptureResult.SENSOR_SENSITIVITY, 100)
                .set(CaptureResult.LENS_FOCAL_LENGTH, 4.25f)
                .build()
            callback?.onCaptureCompleted(session, request, result)
            send(request)
        }
        return 1
    }

    @Implementation
    protected fun stopRepeating() {
        repeating = null
    }

    @Implementation
    protected fun abortCaptures() = Unit

    @Implementation
    override fun close() {
        closed = true
        repeating = null
        super.close()
    }

    private fun send(request: CaptureRequest) {
        val device = ReflectionHelpers.getField<CameraDeviceImpl>(session, "mDeviceImpl")
        val back = device?.id != "1"
        for (surface in request.targets) {
            ShadowClipRecorder.recorders[surface]?.offer(ShadowCameras.sensorOrientation(back))
            val reader = ShadowFrameReader.readers[surface] ?: continue
            Shadow.extract<ShadowFrameReader>(reader).offer(ShadowCameras.sensorOrientation(back))
        }
    }

    companion object {
        private const val FRAME_MILLIS = 100L
    }
}

/** An ImageReader fed by the stand-in cameras: it keeps the latest frame and tells its listener. */
@Implements(ImageReader::class)
class ShadowFrameReader {

    @RealObject
    private lateinit var reader: ImageReader

    private var surface: Surface? = null
    private var listener: ImageReader.OnImageAvailableListener? = null
    private var handler: Handler? = null
    private var latest: Image? = null

    @Implementation
    protected fun getSurface(): Surface = synchronized(this) {
        surface ?: Surface().also {
            surface = it
            readers[it] = reader
        }
    }

    @Implementation
    protected fun setOnImageAvailableListener(listener: ImageReader.OnImageAvailableListener?, handler: Handler?) {
        synchronized(this) {
            this.listener = listener
            this.handler = if (listener == null) null else handler ?: Handler(Looper.myLooper()!!)
        }
    }

    @Implementation
    protected fun acquireLatestImage(): Image? = synchronized(this) { latest.also { latest = null } }

    @Implementation
    protected fun acquireNextImage(): Image? = acquireLatestImage()

    @Implementation
    protected fun close() {
        setOnImageAvailableListener(null, null)
        synchronized(this) { surface?.let { readers.remove(it) } }
    }

    /** A frame for a sensor turned by [sensorOrientation] arrives. */
    fun offer(sensorOrientation: Int) {
        val frame = YuvFrame(planes(reader.width, reader.height, sensorOrientation), reader.width, reader.height)
        val target: Handler
        val told: ImageReader.OnImageAvailableListener
        synchronized(this) {
            target = handler ?: return
            told = listener ?: return
            latest = frame
        }
        target.post { told.onImageAvailable(reader) }
    }

    private class YuvFrame(private val planes: Array<ByteArray>, private val w: Int, private val h: Int) : Image() {
        private val time = SystemClock.elapsedRealtimeNanos()
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getTimestamp() = time
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun close() = Unit
        override fun getPlanes(): Array<Plane> = Array(3) { i ->
            object : Plane() {
                override fun getRowStride() = if (i == 0) w else w / 2
                override fun getPixelStride() = 1
                override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(planes[i]).asReadOnlyBuffer()
            }
        }
    }

    companion object {
        val readers: MutableMap<Surface, ImageReader> = Collections.synchronizedMap(WeakHashMap())
        private val cache = mutableMapOf<Triple<Int, Int, Int>, Array<ByteArray>>()

        /** The sensor's picture as Y, U and V. */
        @Synchronized
        private fun planes(width: Int, height: Int, sensorOrientation: Int): Array<ByteArray> =
            cache.getOrPut(Triple(width, height, sensorOrientation)) {
                val sensor = sensorPicture(width, height, sensorOrientation)
                val argb = IntArray(width * height).also { sensor.getPixels(it, 0, width, 0, 0, width, height) }
                val y = ByteArray(width * height)
                val u = ByteArray(width * height / 4)
                val v = ByteArray(width * height / 4)
                for (row in 0 until height) for (col in 0 until width) {
                    val c = argb[row * width + col]
                    val r = c shr 16 and 0xFF
                    val g = c shr 8 and 0xFF
                    val b = c and 0xFF
                    y[row * width + col] = (16 + (66 * r + 129 * g + 25 * b + 128 shr 8)).toByte()
                    if (row % 2 == 0 && col % 2 == 0) {
                        val i = row / 2 * (width / 2) + col / 2
                        u[i] = (128 + (-38 * r - 74 * g + 112 * b + 128 shr 8)).toByte()
                        v[i] = (128 + (112 * r - 94 * g - 18 * b + 128 shr 8)).toByte()
                    }
                }
                arrayOf(y, u, v)
            }

        /** The picture as the sensor sees it: turned back by [sensorOrientation] and fitted to [width] x [height]. */
        fun sensorPicture(width: Int, height: Int, sensorOrientation: Int): Bitmap {
            val bytes = BackendServer.dataFile("start", "camera.jpg").readBytes()
            val picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            val sensor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val turned = sensorOrientation % 180 != 0
            val pw = if (turned) picture.height else picture.width
            val ph = if (turned) picture.width else picture.height
            val scale = maxOf(width / pw.toFloat(), height / ph.toFloat())
            val matrix = Matrix().apply {
                postTranslate(-picture.width / 2f, -picture.height / 2f)
                postRotate(-sensorOrientation.toFloat())
                postScale(scale, scale)
                postTranslate(width / 2f, height / 2f)
            }
            Canvas(sensor).drawBitmap(picture, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
            return sensor
        }
    }
}

/** The video codec's persistent input surface: a plain Surface, which the stand-in recorder reads frames from. */
@Implements(MediaCodec::class)
class ShadowVideoCodec : ShadowMediaCodec() {

    companion object {
        @JvmStatic
        @Implementation
        protected fun native_createPersistentInputSurface(): Surface =
            ReflectionHelpers.callConstructor(Class.forName("android.media.MediaCodec\$PersistentSurface")) as Surface
    }
}

/**
 * A MediaRecorder fed through its input surface by the stand-in cameras, in place of the device's video
 * encoder: each frame that a request sends to the surface is laid down as a JPEG of the sensor's picture
 * at the video size, and stop writes them, one after another, to the output file (a clip without sound:
 * the host has no microphone), and keeps where each frame starts and when it came for the extractor.
 */
@Implements(MediaRecorder::class)
class ShadowClipRecorder : ShadowMediaRecorder() {

    private val frames = ByteArrayOutputStream()
    private val starts = mutableListOf<Int>()
    private val times = mutableListOf<Long>()
    private var recording = false

    @Implementation
    protected fun setInputSurface(surface: Surface) {
        recorders[surface] = this
    }

    @Implementation
    override fun start() {
        super.start()
        synchronized(this) { recording = true }
    }

    @Implementation
    override fun stop() {
        super.stop()
        val file = File(outputPath)
        synchronized(this) {
            recording = false
            file.writeBytes(frames.toByteArray())
            val format = MediaFormat.createVideoFormat("video/mjpeg", videoWidth, videoHeight)
            format.setLong(MediaFormat.KEY_DURATION, if (times.isEmpty()) 0 else times.last() - times.first())
            clips[file.absolutePath] = Clip(format, starts.toList(), times.map { it - times.first() })
        }
    }

    /** A frame for a sensor turned by [sensorOrientation] arrives. */
    fun offer(sensorOrientation: Int) {
        val frame = jpeg(videoWidth, videoHeight, sensorOrientation)
        synchronized(this) {
            if (!recording) return
            starts += frames.size()
            times += SystemClock.uptimeMillis() * 1000
            frames.write(frame)
        }
    }

    /** A recorded clip: its format, and where each frame starts in the file and when it came, in microseconds. */
    class Clip(val format: MediaFormat, val starts: List<Int>, val times: List<Long>)

    companion object {
        val recorders: MutableMap<Surface, ShadowClipRecorder> = Collections.synchronizedMap(WeakHashMap())
        val clips: MutableMap<String, Clip> = Collections.synchronizedMap(mutableMapOf())
        private val cache = mutableMapOf<Triple<Int, Int, Int>, ByteArray>()

        @Synchronized
        private fun jpeg(width: Int, height: Int, sensorOrientation: Int): ByteArray =
            cache.getOrPut(Triple(width, height, sensorOrientation)) {
                val out = ByteArrayOutputStream()
                ShadowFrameReader.sensorPicture(width, height, sensorOrientation).compress(Bitmap.CompressFormat.JPEG, 80, out)
                out.toByteArray()
            }
    }
}

/** MediaExtractor over the stand-in recorder's clips: one video track whose samples are the file's frames, each a sync frame. */
@Implements(MediaExtractor::class)
class ShadowClipExtractor {

    private var clip: ShadowClipRecorder.Clip? = null
    private var file: File? = null
    private val bytes by lazy { file!!.readBytes() } // read once a sample is asked for, not for the format alone
    private var sample = 0

    @Implementation
    protected fun setDataSource(path: String) {
        clip = ShadowClipRecorder.clips[File(path).absolutePath] ?: throw IOException("not a recorded clip: $path")
        file = File(path)
    }

    @Implementation
    protected fun getTrackCount(): Int = if (clip == null) 0 else 1

    @Implementation
    protected fun getTrackFormat(index: Int): MediaFormat = MediaFormat(clip!!.format)

    @Implementation
    protected fun selectTrack(index: Int) = Unit

    @Implementation
    protected fun seekTo(timeUs: Long, mode: Int) {
        sample = clip!!.times.indexOfLast { it <= timeUs }.coerceAtLeast(0)
    }

    @Implementation
    protected fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
        val starts = clip!!.starts
        if (sample >= starts.size) return -1
        val size = (starts.getOrNull(sample + 1) ?: bytes.size) - starts[sample]
        buffer.clear()
        buffer.position(offset)
        buffer.put(bytes, starts[sample], size)
        buffer.limit(offset + size).position(offset)
        return size
    }

    @Implementation
    protected fun getSampleTime(): Long = clip!!.times.getOrElse(sample) { -1L }

    @Implementation
    protected fun getSampleFlags(): Int = if (sample < clip!!.times.size) MediaExtractor.SAMPLE_FLAG_SYNC else -1

    @Implementation
    protected fun advance(): Boolean = ++sample < clip!!.times.size
}
