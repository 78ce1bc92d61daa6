/*
 * Reads and writes photo metadata, partly through ExifInterface tags and partly by splicing raw
 * JPEG bytes. getExifInfo, copyAllExifData and saveExifInfoToImage work only through
 * ExifInterface. saveTc260AigcMetadataToImage builds a JSON label from a photo id, then
 * saveTc260AigcXmpToJpeg either edits the JPEG's existing XMP packet with updateTc260AigcProperty
 * or inserts a new segment made by buildXmpPacket and buildXmpSegment. readXmpAigc recovers that
 * label by plain text search over the file. The three writing entry points catch exceptions and
 * only log them.
 */
package com.gardarex.base.utils

import android.location.Location
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.gardarex.base.bean.PhotoExifInfoBean
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.BaseUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object ExifInfoUtils {

    const val TAG = "ExifInfoUtils"
    private const val TC260_NAMESPACE_URI = "http://www.tc260.org.cn/ns/AIGC/1.0/"
    /**
     * Added to rdf:Description so that the TC260 prefix on the AIGC property is bound.
     */
    private const val TC260_NAMESPACE_DECLARATION = "xmlns:TC260=\"$TC260_NAMESPACE_URI\""
    private const val CONTENT_PRODUCER_CODE = "YOUR_CONTENT_PRODUCER_CODE"
    /**
     * Starts the payload of an APP1 segment that carries XMP; its length, trailing NUL included,
     * is counted in every segment length below.
     */
    private val XMP_HEADER = "http://ns.adobe.com/xap/1.0/\u0000".toByteArray(Charsets.UTF_8)

    fun getExifInfo(photoPath: String): PhotoExifInfoBean {
        return try {
            CommonLog.d(TAG, "photoPath: $photoPath")
            val file = File(photoPath)

            // Create ExifInterface from the file
            val exif = ExifInterface(file)

            // Read various EXIF attributes
            val aperture = exif.getAttribute(ExifInterface.TAG_F_NUMBER) // 光圈
            val shutterSpeed = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) // 快门
            val focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) // 焦距
            val iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) // ISO
            val model = exif.getAttribute(ExifInterface.TAG_MODEL) // 型号

            // 打印EXIF信息
            CommonLog.d(
                TAG, "光圈: f/" + aperture +
                        ", 快门: " + shutterSpeed + " s" +
                        ", 焦距: " + focalLength + " mm" +
                        ", ISO: " + iso +
                        ",latLong: " + exif.latLong +
                        ",model:" + model
            )

            // 构造返回信息
            PhotoExifInfoBean(
                aperture ?: "",
                shutterSpeed ?: "",
                iso ?: "",
                focalLength ?: "",
                exif.latLong?.getOrNull(0),
                exif.latLong?.getOrNull(1),
                model ?: ""
            )
        } catch (e: Exception) {
            e.printStackTrace()
            CommonLog.d(TAG, "获取EXIF信息失败: " + e.message)
            // Used when the file cannot be opened or parsed, so callers get a bean instead of an
            // exception.
            PhotoExifInfoBean()
        }
    }

    /**
     * Throws if the file cannot be read, and returns null when the tag is absent.
     */
    fun readUserComment(path: String): String? {
        val exif = ExifInterface(path)
        return exif.getAttribute(ExifInterface.TAG_USER_COMMENT)
    }

    fun readImageDescription(path: String): String? {
        val exif = ExifInterface(path)
        return exif.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION)
    }

    /**
     * Reads the whole file as ISO-8859-1 so that each byte maps to one char and the tags can be
     * found without decoding errors; only the text between the first start tag and the first end
     * tag is used.
     */
    fun readXmpAigc(path: String): String? {
        val content = File(path).readText(Charsets.ISO_8859_1)
        val startTag = "<TC260:AIGC>"
        val endTag = "</TC260:AIGC>"
        val start = content.indexOf(startTag)
        val end = content.indexOf(endTag)
        // A missing start tag, a missing end tag, or an end tag before the start all give null.
        if (start < 0 || end <= start) {
            return null
        }
        // &amp; is restored last, the reverse of the escaping order in buildXmpPacket, so a stored
        // &amp;lt; comes back as &lt; and not as <.
        return content.substring(start + startTag.length, end)
            .replace("&quot;", "\"")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&amp;", "&")
    }

    /**
     * Skips with a warning when the path or the trimmed id is empty; the success log re-reads the
     * file through readXmpAigc to show what was stored.
     */
    fun saveTc260AigcMetadataToImage(imagePath: String, photoId: String) {
        val aigcPhotoId = photoId.trim()
        if (imagePath.isEmpty() || aigcPhotoId.isEmpty()) {
            CommonLog.w(TAG, "跳过保存AIGC XMP信息 imagePath=$imagePath, photoId=$photoId")
            return
        }
        try {
            val aigcJson = buildTc260AigcJson(aigcPhotoId)
            saveTc260AigcXmpToJpeg(imagePath, aigcJson)
            CommonLog.i(
                TAG,
                "保存AIGC XMP信息成功 imagePath=$imagePath, photoId=$aigcPhotoId, xmpAigc=${readXmpAigc(imagePath)}"
            )
        } catch (e: Exception) {
            CommonLog.e(TAG, "保存AIGC XMP信息失败 imagePath=$imagePath, photoId=$aigcPhotoId", e)
        }
    }

    /**
     * Producer and propagator share the same code and id; both reserved codes are the first 32 hex
     * characters of the id's SHA-256, which is its first 16 digest bytes.
     */
    private fun buildTc260AigcJson(photoId: String): String {
        val reservedCode = sha256Hex(photoId).take(32)
        return JSONObject().apply {
            put("Label", "1")
            put("ContentProducer", CONTENT_PRODUCER_CODE)
            put("ProduceID", photoId)
            put("ReservedCode1", reservedCode)
            put("ContentPropagator", CONTENT_PRODUCER_CODE)
            put("PropagateID", photoId)
            put("ReservedCode2", reservedCode)
        }.toString()
    }

    /**
     * Only files of at least 4 bytes that start with FF D8 are changed; the file is read whole,
     * rebuilt in memory and overwritten with a single write at the end.
     */
    private fun saveTc260AigcXmpToJpeg(imagePath: String, aigcJson: String) {
        val imageFile = File(imagePath)
        val imageBytes = imageFile.readBytes()
        if (imageBytes.size < 4 || imageBytes[0] != 0xFF.toByte() || imageBytes[1] != 0xD8.toByte()) {
            CommonLog.w(TAG, "跳过写入TC260 XMP，文件不是JPEG imagePath=$imagePath")
            return
        }

        val updatedXmpPacket = buildXmpPacket(aigcJson)
        val updatedXmpPayloadSize = XMP_HEADER.size + updatedXmpPacket.toByteArray(Charsets.UTF_8).size
        // The 16-bit JPEG length field also counts its own 2 bytes; for example a 29-byte header
        // plus a 65,505-byte packet gives 65,536 and is skipped.
        if (updatedXmpPayloadSize + 2 > 0xFFFF) {
            CommonLog.w(TAG, "跳过写入TC260 XMP，XMP段过大 imagePath=$imagePath, length=${updatedXmpPayloadSize + 2}")
            return
        }

        val xmpSegment = buildXmpSegment(updatedXmpPacket)
        val output = ByteArrayOutputStream(imageBytes.size + xmpSegment.size)
        // Copies the FF D8 start marker; scanning begins right after it.
        output.write(imageBytes, 0, 2)

        var offset = 2
        var writtenXmpSegment = false
        // Each segment is FF, a marker byte and a big-endian length that covers the length bytes
        // but not the marker. The new XMP goes in place of the first existing XMP APP1, or after
        // the first non-APPn segment, or before the scan data.
        while (offset + 4 <= imageBytes.size) {
            if (imageBytes[offset] != 0xFF.toByte()) {
                // Not a marker: insert the XMP segment once and copy the remaining bytes unchanged.
                if (!writtenXmpSegment) {
                    output.write(xmpSegment)
                    writtenXmpSegment = true
                }
                output.write(imageBytes, offset, imageBytes.size - offset)
                break
            }

            val marker = imageBytes[offset + 1].toInt() and 0xFF
            // End of image (D9) or start of scan (DA) ends the header area; the XMP segment is
            // written if still pending, then the rest, compressed data included, is copied
            // unchanged.
            if (marker == 0xD9 || marker == 0xDA) {
                if (!writtenXmpSegment) {
                    output.write(xmpSegment)
                    writtenXmpSegment = true
                }
                output.write(imageBytes, offset, imageBytes.size - offset)
                break
            }

            // Example: length bytes 00 10 give 16, so the segment runs from offset to offset + 18.
            val segmentLength = ((imageBytes[offset + 2].toInt() and 0xFF) shl 8) or
                (imageBytes[offset + 3].toInt() and 0xFF)
            val segmentEnd = offset + 2 + segmentLength
            // A length below 2, or one running past the end of the file, means the headers cannot
            // be walked further, so the remaining bytes are copied unchanged.
            if (segmentLength < 2 || segmentEnd > imageBytes.size) {
                if (!writtenXmpSegment) {
                    output.write(xmpSegment)
                    writtenXmpSegment = true
                }
                output.write(imageBytes, offset, imageBytes.size - offset)
                break
            }

            val isAppSegment = marker in 0xE0..0xEF
            // The XMP identifier sits right after the 4 marker and length bytes; the size check
            // keeps copyOfRange inside this segment.
            val isXmpSegment = marker == 0xE1 &&
                segmentEnd - offset >= XMP_HEADER.size + 4 &&
                imageBytes.copyOfRange(offset + 4, offset + 4 + XMP_HEADER.size)
                    .contentEquals(XMP_HEADER)

            // Once an XMP segment has been written, any later XMP APP1 is dropped, so the output
            // holds a single XMP packet.
            if (!isXmpSegment) {
                output.write(imageBytes, offset, segmentEnd - offset)
            } else if (!writtenXmpSegment) {
                val payloadStart = offset + 4 + XMP_HEADER.size
                val xmpPacket = String(imageBytes, payloadStart, segmentEnd - payloadStart, Charsets.UTF_8)
                val updatedPacket = updateTc260AigcProperty(xmpPacket, aigcJson)
                // buildXmpSegment throws if the updated packet no longer fits;
                // saveTc260AigcMetadataToImage logs the exception, and the file is not written.
                output.write(buildXmpSegment(updatedPacket))
                writtenXmpSegment = true
            }

            // The first non-APPn segment (for example a DB quantization table) has just been
            // copied, so the new segment follows it.
            if (!isAppSegment && !writtenXmpSegment) {
                output.write(xmpSegment)
                writtenXmpSegment = true
            }
            offset = segmentEnd
        }

        // Reached when fewer than 4 bytes remain before any placement point was found; the segment
        // is then appended.
        if (!writtenXmpSegment) {
            output.write(xmpSegment)
        }

        imageFile.writeBytes(output.toByteArray())
        CommonLog.i(TAG, "写入TC260 XMP成功 imagePath=$imagePath, aigc=$aigcJson")
    }

    /**
     * Builds a packet whose only property is the AIGC element; the JSON is element text, so only
     * &, < and > are escaped and quotes stay as they are.
     */
    private fun buildXmpPacket(aigcJson: String): String {
        // "&" must be escaped first; otherwise the "&" of "&lt;" and "&gt;" would be escaped
        // again.
        val escapedAigcJson = aigcJson
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
        return """
            <?xpacket begin="${"\uFEFF"}" id="W5M0MpCehiHzreSzNTczkc9d"?>
            <x:xmpmeta xmlns:x="adobe:ns:meta/">
              <rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#">
                <rdf:Description rdf:about="" $TC260_NAMESPACE_DECLARATION>
                  <TC260:AIGC>$escapedAigcJson</TC260:AIGC>
                </rdf:Description>
              </rdf:RDF>
            </x:xmpmeta>
            <?xpacket end="w"?>
        """.trimIndent()
    }

    /**
     * Example: a 1,000-byte body gives a length of 29 + 1,000 + 2 = 1,031, written as 04 07 after
     * FF E1.
     */
    private fun buildXmpSegment(xmpPacket: String): ByteArray {
        val xmpBody = xmpPacket.toByteArray(Charsets.UTF_8)
        val segmentLength = XMP_HEADER.size + xmpBody.size + 2
        require(segmentLength <= 0xFFFF) { "XMP segment too large: $segmentLength" }

        val output = ByteArrayOutputStream()
        output.write(0xFF)
        output.write(0xE1)
        output.write((segmentLength shr 8) and 0xFF)
        output.write(segmentLength and 0xFF)
        output.write(XMP_HEADER)
        output.write(xmpBody)
        return output.toByteArray()
    }

    /**
     * Replaces every AIGC element, matched lazily and across lines; otherwise inserts one as the
     * first child of the first rdf:Description, and a packet with no rdf:Description is replaced
     * by a new one.
     */
    private fun updateTc260AigcProperty(xmpPacket: String, aigcJson: String): String {
        val escapedAigcJson = aigcJson
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
        val updatedAigcProperty = "<TC260:AIGC>$escapedAigcJson</TC260:AIGC>"
        val aigcProperty = Regex("""<TC260:AIGC>.*?</TC260:AIGC>""", RegexOption.DOT_MATCHES_ALL)
        if (aigcProperty.containsMatchIn(xmpPacket)) {
            return aigcProperty.replace(xmpPacket, updatedAigcProperty)
        }

        val descriptionStart = Regex("""<rdf:Description\b([^>]*)>""").find(xmpPacket)
            ?: return buildXmpPacket(aigcJson)
        val descriptionAttributes = descriptionStart.groupValues[1]
        // The namespace is declared only when this tag does not already bind TC260, so repeated
        // saves do not duplicate it.
        val namespaceDeclaration = if (descriptionAttributes.contains("xmlns:TC260=")) {
            ""
        } else {
            " $TC260_NAMESPACE_DECLARATION"
        }
        val replacement = "<rdf:Description$descriptionAttributes$namespaceDeclaration>" +
            "\n                  $updatedAigcProperty"
        return xmpPacket.replaceRange(descriptionStart.range, replacement)
    }

    /**
     * Gives lower-case hex, two digits per byte, so 64 characters for the 32-byte digest.
     */
    private fun sha256Hex(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        return digest.joinToString(separator = "") { byte ->
            "%02x".format(Locale.US, byte)
        }
    }

    /**
     * 从原图复制所有EXIF信息到处理后的图片
     */
    fun copyAllExifData(
        targetImagePath: String = "", 
        sourceImagePath: String = "",
        sourceUri: Uri? = null
    ) {
        // Reads the source from sourceUri when it is given, otherwise from sourceImagePath; only
        // tags present in the source are written, so other target tags keep their values.
        try {
            CommonLog.d(TAG, "copyAllExifData, sourceImagePath: $sourceImagePath, targetImagePath: $targetImagePath")
            //写入源信息到生成图片
            val sourceExif = if (sourceUri != null) {
                // ExifInterface parses the stream while it is being built, so closing the stream
                // right after leaves the attributes readable.
                BaseUtil.getApp().contentResolver.openInputStream(sourceUri)?.use {
                    ExifInterface(it)
                }
            } else {
                ExifInterface(sourceImagePath)
            }
            CommonLog.d(TAG, "sourceExif: $sourceExif")

            // openInputStream can return null, which leaves nothing to copy.
            sourceExif ?: return

            val targetExif = ExifInterface(targetImagePath)

            val exifTags = listOf(
                ExifInterface.TAG_DATETIME,
                ExifInterface.TAG_DATETIME_ORIGINAL,
                ExifInterface.TAG_DATETIME_DIGITIZED,
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.TAG_MAKE,
                ExifInterface.TAG_MODEL,
                ExifInterface.TAG_SOFTWARE,
                ExifInterface.TAG_ARTIST,
                ExifInterface.TAG_COPYRIGHT,
                ExifInterface.TAG_USER_COMMENT,
                ExifInterface.TAG_IMAGE_DESCRIPTION,
                ExifInterface.TAG_GPS_LATITUDE,
                ExifInterface.TAG_GPS_LONGITUDE,
                ExifInterface.TAG_GPS_LATITUDE_REF,
                ExifInterface.TAG_GPS_LONGITUDE_REF,
                ExifInterface.TAG_GPS_ALTITUDE,
                ExifInterface.TAG_GPS_ALTITUDE_REF,
                ExifInterface.TAG_GPS_TIMESTAMP,
                ExifInterface.TAG_GPS_DATESTAMP,
                "CameraOwnerName",
                "BodySerialNumber",
                "LensMake",
                "LensModel",
                ExifInterface.TAG_FOCAL_LENGTH,
                ExifInterface.TAG_APERTURE_VALUE,
                ExifInterface.TAG_EXPOSURE_TIME, // Shutter speed
                ExifInterface.TAG_ISO_SPEED,
                ExifInterface.TAG_WHITE_BALANCE,
                ExifInterface.TAG_ISO_SPEED_RATINGS, // Additional ISO tag
                ExifInterface.TAG_F_NUMBER, // Aperture alternative
                ExifInterface.TAG_FLASH
            )

            for (tag in exifTags) {
                val value = sourceExif.getAttribute(tag)
                CommonLog.d(TAG, "复制EXIF标签: $tag, 值: $value")
                if (value != null) {
                    targetExif.setAttribute(tag, value)
                }
            }

            // Rewrites the target file; any failure here or above is only logged.
            targetExif.saveAttributes()
            CommonLog.i(TAG, "EXIF信息复制成功: $sourceImagePath -> $targetImagePath")
        } catch (e: Exception) {
            CommonLog.e(TAG, "EXIF信息复制失败", e)
        }
    }

    /**
     * 保存图片的GPS、时间及拍摄参数到EXIF
     */
    fun saveExifInfoToImage(imagePath: String, exifInfoBean: PhotoExifInfoBean) {
        // Sets all three date tags to the current local time, not a capture time, and writes the
        // bean's shooting fields as given.
        try {
            CommonLog.i(TAG, "开始保存信息到图片: $imagePath")
            CommonLog.i(TAG, exifInfoBean.toString())
            val exif = ExifInterface(imagePath)

            // 设置GPS信息
            if (exifInfoBean.latitude != null && exifInfoBean.longitude != null) {
                val location = Location("")
                location.latitude = exifInfoBean.latitude!!
                location.longitude = exifInfoBean.longitude!!
                exif.setGpsInfo(location)
            }

            // The EXIF date layout with colon separators; Locale.US keeps the digits ASCII.
            val format = "yyyy:MM:dd HH:mm:ss"
            val setDate: DateFormat = SimpleDateFormat(format, Locale.US)
            val date = setDate.format(Date())
            exif.setAttribute(ExifInterface.TAG_DATETIME, date)
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, date)
            exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, date)

            exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exifInfoBean.shutter)
            exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, exifInfoBean.iso)
            exif.setAttribute(ExifInterface.TAG_F_NUMBER, exifInfoBean.aperture)
            exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, exifInfoBean.focalLength)

            exif.setAttribute(ExifInterface.TAG_MODEL, exifInfoBean.model)
            exif.saveAttributes()
            CommonLog.i(TAG, "GPS信息保存成功")
        } catch (e: Exception) {
            CommonLog.e(TAG, "GPS信息保存失败", e)
        }
    }
}
