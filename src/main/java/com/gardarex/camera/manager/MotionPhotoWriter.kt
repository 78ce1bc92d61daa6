/*
 * Turns a saved JPEG into a motion photo by splicing an XMP APP1 segment into its header and
 * appending the video bytes at the end. writeMotionPhoto checks the inputs, asks
 * findXmpInsertOffset where the segment goes and has buildXmp and writeXmpSegment produce it. The
 * whole result is written to a sibling .tmp file that is then renamed over the photo. Photo and
 * video are both read fully into memory at once.
 */
package com.gardarex.camera.manager

import com.obtara.common.log.CommonLog
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 动态照片写入：把视频片段接在 JPEG 之后，并在 JPEG 中写入描述该视频的 XMP（MotionPhoto 格式 v1）。
 */
object MotionPhotoWriter {

    private const val TAG = "MotionPhotoWriter"
    /**
     * The namespace identifier with its NUL terminator opens the payload of an XMP APP1 segment
     * and counts toward the segment length.
     */
    private val XMP_HEADER = "http://ns.adobe.com/xap/1.0/\u0000".toByteArray(Charsets.UTF_8)

    /**
     * Rewrites [photoFile] in place as JPEG + XMP + [videoFile]'s bytes. Returns false, leaving the
     * photo as it was, when the photo is not a JPEG, the video is empty or the write fails.
     */
    fun writeMotionPhoto(photoFile: File, videoFile: File, presentationTimestampUs: Long): Boolean {
        return try {
            val jpeg = photoFile.readBytes()
            val video = videoFile.readBytes()
            // Four bytes is the least this check accepts; masking with 0xFF turns the signed bytes
            // into 0..255 so they compare with the FF D8 start-of-image marker.
            if (video.isEmpty() || jpeg.size < 4 ||
                (jpeg[0].toInt() and 0xFF) != 0xFF || (jpeg[1].toInt() and 0xFF) != 0xD8
            ) {
                return false
            }
            val insertAt = findXmpInsertOffset(jpeg)
            // Capacity is both files plus 1024 bytes of room for the XMP segment; the stream grows
            // if the segment is larger.
            val output = ByteArrayOutputStream(jpeg.size + video.size + 1024)
            // The JPEG is split at the offset: its leading bytes, then the new segment, then the
            // rest unchanged, then the video.
            output.write(jpeg, 0, insertAt)
            writeXmpSegment(output, buildXmp(video.size, presentationTimestampUs))
            output.write(jpeg, insertAt, jpeg.size - insertAt)
            output.write(video)
            val tempFile = File(photoFile.parentFile, photoFile.name + ".tmp")
            tempFile.writeBytes(output.toByteArray())
            // When the rename fails the temp file is deleted and this method leaves the photo as
            // it was.
            if (!tempFile.renameTo(photoFile)) {
                tempFile.delete()
                return false
            }
            true
        } catch (e: Exception) {
            CommonLog.e(TAG, "write motion photo failed", e)
            false
        }
    }

    /**
     * The XMP segment goes after SOI and the APP0/APP1 (JFIF/EXIF) segments that lead the file.
     */
    private fun findXmpInsertOffset(jpeg: ByteArray): Int {
        // Scanning starts after the two-byte SOI. Each length is big-endian and counts its own two
        // bytes but not the marker, hence 2 + length; an APP0 at offset 2 with length 16 moves
        // offset to 20.
        var offset = 2
        while (offset + 4 <= jpeg.size && (jpeg[offset].toInt() and 0xFF) == 0xFF) {
            val marker = jpeg[offset + 1].toInt() and 0xFF
            // Any other marker, such as a quantisation table, ends the scan, so the XMP lands
            // before it.
            if (marker != 0xE0 && marker != 0xE1) break
            val length = ((jpeg[offset + 2].toInt() and 0xFF) shl 8) or (jpeg[offset + 3].toInt() and 0xFF)
            offset += 2 + length
        }
        // A length running past the end would push offset beyond the array; clamping keeps it a
        // valid split point.
        return offset.coerceAtMost(jpeg.size)
    }

    private fun buildXmp(videoLength: Int, presentationTimestampUs: Long): String {
        // The video item's Length is its exact byte count, matching the bytes appended last, so a
        // reader can locate the video by counting back from the end of the file.
        return """<x:xmpmeta xmlns:x="adobe:ns:meta/" x:xmptk="Adobe XMP Core 5.1.0-jc003">
<rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#">
<rdf:Description rdf:about=""
 xmlns:GCamera="http://ns.google.com/photos/1.0/camera/"
 xmlns:Container="http://ns.google.com/photos/1.0/container/"
 xmlns:Item="http://ns.google.com/photos/1.0/container/item/"
 GCamera:MotionPhoto="1"
 GCamera:MotionPhotoVersion="1"
 GCamera:MotionPhotoPresentationTimestampUs="$presentationTimestampUs">
<Container:Directory>
<rdf:Seq>
<rdf:li rdf:parseType="Resource"><Container:Item Item:Mime="image/jpeg" Item:Semantic="Primary" Item:Length="0" Item:Padding="0"/></rdf:li>
<rdf:li rdf:parseType="Resource"><Container:Item Item:Mime="video/mp4" Item:Semantic="MotionPhoto" Item:Length="$videoLength" Item:Padding="0"/></rdf:li>
</rdf:Seq>
</Container:Directory>
</rdf:Description>
</rdf:RDF>
</x:xmpmeta>"""
    }

    private fun writeXmpSegment(output: ByteArrayOutputStream, xmp: String) {
        val body = xmp.toByteArray(Charsets.UTF_8)
        // The length field counts its own 2 bytes, the 29-byte header and the body, but not FF E1,
        // and must stay within 16 bits. A 700-byte body gives 731, written as bytes 0x02 and 0xDB,
        // since write(Int) keeps only the low eight bits.
        val segmentLength = 2 + XMP_HEADER.size + body.size
        output.write(0xFF)
        output.write(0xE1)
        output.write(segmentLength shr 8)
        output.write(segmentLength and 0xFF)
        output.write(XMP_HEADER)
        output.write(body)
    }
}
