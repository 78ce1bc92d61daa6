/*
 * Copies the video track and, when present, the audio track of MP4 files into one new MP4 through
 * MediaMuxer. merge joins several files end to end, and trimLast keeps only the tail of one file.
 * Both first ask findTrackFormats for the formats of the output tracks, because the muxer needs
 * every track added before start(). They then call copyTrack once per track per file, which
 * rebases sample times onto a continuous timeline from a given offset. Each returns the resulting
 * duration in microseconds, or 0 when input is too small, has no video, or throws, and a throw
 * deletes the output file.
 */
package com.gardarex.camera.manager

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.obtara.common.log.CommonLog
import java.io.File
import java.nio.ByteBuffer
import kotlin.math.max

/**
 * 动态照片分段视频合并工具。
 *
 * 该工具负责把多个 `.mp4` 片段复制到同一个 muxer 输出文件中。
 */
internal object MotionPhotoVideoMerger {

    private const val TAG = "MotionPhotoVideoMerger"
    /**
     * Lower bound for the sample buffer; copyTrack uses the larger of this and the track's
     * max-input-size.
     */
    private const val DEFAULT_BUFFER_SIZE = 1024 * 1024

    /**
     * 文件大小不超过该值的片段视为无效片段。
     */
    private const val MIN_SEGMENT_BYTES = 8 * 1024L
    /**
     * Minimum advance of the merge timeline per segment, so a segment whose copy yields 0 still
     * takes 100_000 us. Example: segment durations 0 and 2_000_000 give offsets 0 and 100_000 and
     * a total of 2_100_000.
     */
    private const val MIN_SEGMENT_DURATION_US = 100_000L
    /**
     * Floor for a copied track's reported duration once at least one sample was written, so a
     * single-sample track still counts as nonzero.
     */
    private const val MIN_TRACK_DURATION_US = 33_333L

    /**
     * 裁剪单个完整 `.mp4` 文件的最后 [durationUs] 微秒。
     */
    fun trimLast(sourceFile: File, outputFile: File, durationUs: Long, orientationHint: Int): Long {
        // Missing or tiny sources return 0 before any muxer or output file is created.
        if (!sourceFile.exists() || sourceFile.length() <= MIN_SEGMENT_BYTES) {
            return 0
        }

        var muxer: MediaMuxer? = null
        var muxerStarted = false
        return try {
            val trackFormats = findTrackFormats(listOf(sourceFile))
            // Without a video track nothing is written and the output file is left untouched.
            val videoFormat = trackFormats.videoFormat ?: return 0
            val sourceDurationUs = videoFormat.readDurationUs()
            // Example: a 3_000_000 source with durationUs 1_500_000 starts at the last video sync
            // frame at or before 1_500_000. A durationUs larger than the source starts at 0.
            val startUs = findVideoSyncTimeUs(sourceFile, (sourceDurationUs - durationUs).coerceAtLeast(0L))
            // A format without a duration key gives sourceDurationUs 0, so startUs becomes 0 and
            // every sample is copied with no upper bound.
            val endUs = if (sourceDurationUs > 0) {
                sourceDurationUs
            } else {
                Long.MAX_VALUE
            }

            CommonLog.d(
                TAG,
                "trim motion video: source=${sourceFile.name}:${sourceFile.length()}, " +
                    "sourceDurationUs=$sourceDurationUs, startUs=$startUs, endUs=$endUs"
            )

            muxer = MediaMuxer(outputFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer!!.setOrientationHint(orientationHint)

            val outputVideoTrack = muxer!!.addTrack(videoFormat)
            val outputAudioTrack = trackFormats.audioFormat?.let { muxer!!.addTrack(it) }
            muxer!!.start()
            muxerStarted = true

            val videoDuration = copyTrack(
                segment = sourceFile,
                mimePrefix = "video/",
                muxer = muxer!!,
                outputTrack = outputVideoTrack,
                segmentOffsetUs = 0L,
                startUs = startUs,
                endUs = endUs
            )
            // Audio uses the same window, but copyTrack drops audio before startUs and rebases
            // each track to its own first written sample, so both tracks start at 0 in the output.
            val audioDuration = outputAudioTrack?.let { audioTrack ->
                copyTrack(
                    segment = sourceFile,
                    mimePrefix = "audio/",
                    muxer = muxer!!,
                    outputTrack = audioTrack,
                    segmentOffsetUs = 0L,
                    startUs = startUs,
                    endUs = endUs
                )
            } ?: 0L

            // The longer of the two tracks is the trimmed length; an empty output file turns the
            // result into 0.
            val totalDuration = max(videoDuration, audioDuration)
            if (outputFile.length() > 0) totalDuration else 0L
        } catch (e: Exception) {
            CommonLog.e(TAG, "trim motion photo video failed", e)
            // A partial output from a failed run is removed so callers never see a half-written
            // file.
            outputFile.delete()
            0
        } finally {
            // stop() is only valid after start(), so it is skipped when the exception came before
            // start().
            if (muxerStarted && muxer != null) {
                try {
                    muxer.stop()
                } catch (e: Exception) {
                    CommonLog.e(TAG, "stop motion photo trim muxer failed", e)
                }
            }
            muxer?.release()
        }
    }

    /**
     * 按传入的 [segments] 顺序把视频轨与音频轨复制到 [outputFile]。
     *
     * 该方法不会裁剪片段内容，只会把原片段改写为连续时间轴。
     *
     * @return 合并后的视频总时长（微秒）
     */
    fun merge(segments: List<File>, outputFile: File, orientationHint: Int = 0): Long {
        // 过滤空片段和无效片段。
        val usableSegments = segments.filter { it.exists() && it.length() > MIN_SEGMENT_BYTES }
        CommonLog.d(
            TAG,
            "merge motion video segments=${usableSegments.map { "${it.name}:${it.length()}" }}"
        )
        // With no usable segment the method returns before creating the output file.
        if (usableSegments.isEmpty()) return 0

        var muxer: MediaMuxer? = null
        var muxerStarted = false
        // Start of the next segment on the output timeline; after the loop it is also the returned
        // total.
        var nextOffsetUs = 0L

        return try {
            // The formats come from the first readable segment that has video, and every later
            // segment is written into tracks created from them.
            val trackFormats = findTrackFormats(usableSegments)
            val videoFormat = trackFormats.videoFormat ?: return 0

            muxer = MediaMuxer(outputFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer!!.setOrientationHint(orientationHint)

            // Muxer 必须先添加所有输出轨道，然后调用 start()。
            val outputVideoTrack = muxer!!.addTrack(videoFormat)
            val outputAudioTrack = trackFormats.audioFormat?.let { muxer!!.addTrack(it) }
            muxer!!.start()
            muxerStarted = true

            // Segments are copied strictly in list order, and each segment's video and audio both
            // start at the current nextOffsetUs.
            usableSegments.forEach { segment ->
                val videoDuration = copyTrack(
                    segment = segment,
                    mimePrefix = "video/",
                    muxer = muxer!!,
                    outputTrack = outputVideoTrack,
                    segmentOffsetUs = nextOffsetUs
                )
                val audioDuration = outputAudioTrack?.let { audioTrack ->
                    copyTrack(
                        segment = segment,
                        mimePrefix = "audio/",
                        muxer = muxer!!,
                        outputTrack = audioTrack,
                        segmentOffsetUs = nextOffsetUs
                    )
                } ?: 0L
                // Example: video 1_980_000 and audio 2_010_000 move the offset by 2_010_000, so
                // the next segment starts after the longer track.
                val segmentDuration = max(videoDuration, audioDuration)
                // 每段在输出时间轴上至少占用 MIN_SEGMENT_DURATION_US。
                nextOffsetUs += max(segmentDuration, MIN_SEGMENT_DURATION_US)
            }

            if (outputFile.length() > 0) nextOffsetUs else 0
        } catch (e: Exception) {
            CommonLog.e(TAG, "merge motion photo video failed", e)
            outputFile.delete()
            0
        } finally {
            if (muxerStarted && muxer != null) {
                try {
                    muxer.stop()
                } catch (e: Exception) {
                    CommonLog.e(TAG, "stop motion photo muxer failed", e)
                }
            }
            muxer?.release()
        }
    }

    /**
     * Scans segments in order and returns the first video and audio formats of the first segment
     * that opens and has video. Failing segments are logged and skipped. Audio is taken only from
     * that same segment, so it can be null even when later segments contain audio.
     */
    private fun findTrackFormats(segments: List<File>): TrackFormats {
        segments.forEach { segment ->
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(segment.absolutePath)
                var videoFormat: MediaFormat? = null
                var audioFormat: MediaFormat? = null
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val mime = format.getString(MediaFormat.KEY_MIME).orEmpty()
                    // Only the first video and the first audio track of a file are kept; further
                    // tracks are ignored.
                    if (mime.startsWith("video/") && videoFormat == null) {
                        videoFormat = format
                    } else if (mime.startsWith("audio/") && audioFormat == null) {
                        audioFormat = format
                    }
                }
                if (videoFormat != null) {
                    return TrackFormats(videoFormat = videoFormat, audioFormat = audioFormat)
                }
            } catch (e: Exception) {
                CommonLog.e(TAG, "read motion segment format failed", e)
            } finally {
                extractor.release()
            }
        }
        return TrackFormats(videoFormat = null, audioFormat = null)
    }

    /**
     * Writes every sample of the first track matching mimePrefix in the window from startUs to
     * endUs into outputTrack. Each timestamp becomes segmentOffsetUs plus its distance from the
     * first written sample. Returns the copied length in microseconds, or 0 when the track is
     * missing, no sample was written, or reading failed.
     */
    private fun copyTrack(
        segment: File,
        mimePrefix: String,
        muxer: MediaMuxer,
        outputTrack: Int,
        segmentOffsetUs: Long,
        startUs: Long = 0L,
        endUs: Long = Long.MAX_VALUE
    ): Long {
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(segment.absolutePath)
            val trackIndex = findTrackIndex(extractor, mimePrefix)
            // A missing track counts as zero length, which merge then raises to
            // MIN_SEGMENT_DURATION_US.
            if (trackIndex < 0) return 0

            val inputFormat = extractor.getTrackFormat(trackIndex)
            // 有些编码器会报告 max-input-size，MediaExtractor 读取样本时需要一次性放下整帧数据。
            val bufferSize = if (inputFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                inputFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
            } else {
                DEFAULT_BUFFER_SIZE
            }.coerceAtLeast(DEFAULT_BUFFER_SIZE)
            val buffer = ByteBuffer.allocate(bufferSize)
            val bufferInfo = MediaCodec.BufferInfo()
            // -1 marks that no sample has been written yet; the first written sample sets the base
            // for rebasing.
            var firstSampleUs = -1L
            var lastSampleUs = 0L
            var sampleCount = 0

            extractor.selectTrack(trackIndex)
            // With startUs 0 no seek is made and reading starts at the first sample.
            if (startUs > 0L) {
                // 先 seek 到 startUs 之前的关键帧，再按 startUs 过滤音频样本。
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            }
            while (true) {
                val sampleSize = extractor.readSampleData(buffer, 0)
                if (sampleSize < 0) break
                val sourceSampleUs = extractor.sampleTime
                // Samples after endUs stop the copy; with the default Long.MAX_VALUE this never
                // happens.
                if (sourceSampleUs > endUs) break
                // Only audio samples before startUs are dropped. Video samples are kept from the
                // sync frame the seek landed on, and in trimLast startUs is already a video sync
                // time.
                if (sourceSampleUs < startUs) {
                    if (mimePrefix.startsWith("audio/")) {
                        extractor.advance()
                        continue
                    }
                }
                if (firstSampleUs < 0) {
                    firstSampleUs = sourceSampleUs
                }
                // 每个片段独立提取时 sampleTime 都从接近 0 开始，需要减去片段首帧并叠加累计偏移，
                // 才能拼成连续时间轴。
                val ptsUs = segmentOffsetUs + sourceSampleUs - firstSampleUs
                // Sample flags are passed through so sync frames stay marked in the output.
                bufferInfo.set(0, sampleSize, ptsUs, extractor.sampleFlags)
                muxer.writeSampleData(outputTrack, buffer, bufferInfo)
                sampleCount++
                lastSampleUs = sourceSampleUs - firstSampleUs
                extractor.advance()
            }
            // Example: samples from 1_000_000 to 2_900_000 in a track whose duration is 3_000_000
            // give max(1_900_000, 2_000_000, 33_333) = 2_000_000.
            if (sampleCount > 0) {
                // 取样本跨度、轨道 durationUs 减去首样本时间、MIN_TRACK_DURATION_US 中的最大值。
                max(lastSampleUs, max(inputFormat.readDurationUs() - firstSampleUs, MIN_TRACK_DURATION_US))
            } else {
                0L
            }
        } catch (e: Exception) {
            CommonLog.e(TAG, "copy motion segment track failed", e)
            // Samples already written before the failure stay in the muxer; only the returned
            // length drops to 0.
            0L
        } finally {
            extractor.release()
        }
    }

    /**
     * Returns the time of the video sync frame at or before timeUs, or timeUs itself when there is
     * no video or the seek finds no sample. It has no catch, so open errors reach trimLast's
     * handler.
     */
    private fun findVideoSyncTimeUs(file: File, timeUs: Long): Long {
        // Zero or negative times come back unchanged without opening the file.
        if (timeUs <= 0L) return timeUs
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(file.absolutePath)
            val trackIndex = findTrackIndex(extractor, "video/")
            if (trackIndex < 0) return timeUs
            extractor.selectTrack(trackIndex)
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            // sampleTime is -1 when the seek lands past the last sample, so the requested time is
            // used instead.
            extractor.sampleTime.takeIf { it >= 0L } ?: timeUs
        } finally {
            extractor.release()
        }
    }

    /**
     * Index of the first track whose MIME type starts with mimePrefix, or -1 when none does.
     */
    private fun findTrackIndex(extractor: MediaExtractor, mimePrefix: String): Int {
        for (i in 0 until extractor.trackCount) {
            val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).orEmpty()
            if (mime.startsWith(mimePrefix)) return i
        }
        return -1
    }

    private fun MediaFormat.readDurationUs(): Long {
        // A missing duration reads as 0, which trimLast treats as unknown and copyTrack lets
        // MIN_TRACK_DURATION_US or the sample span outweigh.
        return if (containsKey(MediaFormat.KEY_DURATION)) getLong(MediaFormat.KEY_DURATION) else 0L
    }

    /**
     * A null videoFormat means no segment could be used; a null audioFormat means the output gets
     * no audio track.
     */
    private data class TrackFormats(
        val videoFormat: MediaFormat?,
        val audioFormat: MediaFormat?
    )

}
