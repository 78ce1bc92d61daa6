// Stand-in for the Dart app's answers on pica/native_to_flutter (the Dart code is not in this repo):
// `request` goes over HTTP to the backend stand-in (host "api") and comes back as the data of its
// reply, or as an error; login comes from the Dart state "loggedIn"; billing stands unpaid (isVip is
// false); the storage token points at the storage stand-in served by the backend; camera configs come
// from stubs/dart/data/camera.json; stickers are kept in memory; pet detection finds a pet where
// something stands out from the image's background; recognition and the beauty recommendation are
// plain stand-ins that only check that the file is an image.
package dart

import android.os.Handler
import android.os.Looper
import backend.BackendServer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class NativeToFlutterAnswers(
    private val state: Map<String, Any>,
    private val backendUrl: String,
    private val log: (String) -> Unit,
) : MethodChannel.MethodCallHandler {

    private val main = Handler(Looper.getMainLooper())
    private val io = Executors.newCachedThreadPool { Thread(it, "dart-io").apply { isDaemon = true } }
    private val data = JSONObject(BackendServer.dataFile("dart", "camera.json").readText())
    private val stickers = mutableListOf<Map<String, String>>()
    private var nextSticker = 1

    private val loggedIn get() = state["loggedIn"] == true

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "request" -> request(call, result)
            "isLoggedIn" -> result.success(loggedIn)
            "openLoginEntry" -> openLoginEntry(result)
            // Billing stands unpaid: nobody is a member here.
            "isVip" -> result.success(false)
            "getMemberCreditDiscountRate" -> result.success(data.getDouble("memberCreditDiscountRate"))
            "getOssToken" -> result.success(ossToken(call.argument<Any>("module")))
            "track", "openVipPurchaseDialog", "openPointsRechargeDialog", "redPacketOpened",
            "redPacketCollectStarted" -> result.success(null)
            "getCameraFilters" -> result.success(plain(data.getJSONArray("filters")))
            "getCameraBeauties" -> result.success(plain(data.getJSONObject("beauties")))
            "getCameraAttentions" -> result.success(attentions())
            "addStickerImage" -> result.success(addSticker(call.argument("imagePath")))
            "getStickerImages" -> result.success(synchronized(stickers) { stickers.reversed() })
            "deleteStickerImages" -> result.success(deleteStickers(call.argument<List<*>>("ids").orEmpty()))
            "detectImage" -> {
                val pet = showsPet(call.argument("imagePath"))
                result.success(mapOf("hasCat" to pet, "hasDog" to false, "hasFace" to false))
            }
            "recognizePet" -> result.success(recognizePet(call))
            "recommendBeauty" -> result.success(recommendBeauty(call.argument("imagePath")))
            else -> result.notImplemented()
        }
    }

    private fun openLoginEntry(result: MethodChannel.Result) {
        log("open login entry")
        result.success(null)
    }

    /** The Dart side's HTTP client: off the platform thread, the answer posted back to it. */
    private fun request(call: MethodCall, result: MethodChannel.Result) {
        val host = call.argument<String>("host")
        val path = call.argument<String>("path").orEmpty()
        val method = call.argument<String>("method") ?: "GET"
        val params = call.argument<Map<*, *>>("params").orEmpty()
        val defaultFailMessage = call.argument<String>("defaultFailMessage")?.takeIf { it.isNotBlank() }
        if (host != "api") {
            result.error(REQUEST_FAILED, defaultFailMessage, "unknown host $host")
            return
        }
        val token = if (loggedIn) "stand-in" else null
        io.execute {
            val answer: (MethodChannel.Result) -> Unit = try {
                val (status, body) = http(method, path, params, token)
                val reply = JSONObject(body)
                when {
                    reply.optInt("code", -1) == 0 -> { r -> r.success(plain(reply.opt("data"))) }
                    status == 401 -> {
                        // The Dart side sends the user to log in and has shown the reason itself.
                        log("open login entry")
                        val handled: (MethodChannel.Result) -> Unit =
                            { r -> r.error(REQUEST_HANDLED, reply.optString("message"), null) }
                        handled
                    }
                    else -> { r -> r.error(REQUEST_FAILED, reply.optString("message"), reply.opt("code")) }
                }
            } catch (e: Exception) {
                { r -> r.error(REQUEST_FAILED, defaultFailMessage, e.toString()) }
            }
            main.post { answer(result) }
        }
    }

    private fun http(method: String, path: String, params: Map<*, *>, token: String?): Pair<Int, String> {
        val query = if (method == "GET" && params.isNotEmpty()) {
            "?" + params.entries.joinToString("&") { (k, v) ->
                URLEncoder.encode("$k", "UTF-8") + "=" + URLEncoder.encode("${v ?: ""}", "UTF-8")
            }
        } else {
            ""
        }
        val connection = URL(backendUrl + path + query).openConnection() as HttpURLConnection
        connection.requestMethod = method
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (method != "GET") {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(JSONObject(params).toString().toByteArray()) }
        }
        val status = connection.responseCode
        val stream = if (status < 400) connection.inputStream else connection.errorStream
        return status to stream.use { it.readBytes().decodeToString() }
    }

    /** A token for the storage stand-in: uploads land in ${cos.root}/<bucket>/<prefix><name>. */
    private fun ossToken(module: Any?): Map<String, String> {
        val expireAt = System.currentTimeMillis() / 1000 + 3600
        return mapOf(
            "accessKeyId" to "stand-in-id",
            "accessKeySecret" to "stand-in-secret",
            "securityToken" to "stand-in-token",
            "expiration" to java.time.Instant.ofEpochSecond(expireAt).toString(),
            "expireAt" to expireAt.toString(),
            "bucket" to BUCKET,
            "endpoint" to backendUrl,
            "filePrefix" to "module$module/",
            "domain" to "$backendUrl/cos/$BUCKET",
            "region" to "loopback",
        )
    }

    private fun attentions(): Any? {
        val attentions = plain(data.getJSONObject("attentions")) as Map<*, *>
        return attentions.mapValues { (_, items) ->
            (items as List<*>).map { item -> (item as Map<*, *>) + ("audio" to backendUrl + item["audio"]) }
        }
    }

    private fun addSticker(imagePath: String?): Map<String, String> {
        synchronized(stickers) {
            val sticker = mapOf("id" to "sticker-${nextSticker++}", "path" to imagePath.orEmpty())
            stickers += sticker
            return sticker
        }
    }

    private fun deleteStickers(ids: List<*>): List<String> = synchronized(stickers) {
        val gone = stickers.filter { it["id"] in ids }
        stickers.removeAll(gone)
        gone.map { it.getValue("id") }
    }

    private fun recognizePet(call: MethodCall): Map<String, Any?> {
        val detected = isImage(call.argument("recognitionImagePath") ?: call.argument("imagePath"))
        return mapOf(
            "detected" to detected,
            "species" to if (detected) "cat" else null,
            "model" to call.argument<Any>("model"),
            "message" to if (detected) null else "no pet found",
        )
    }

    /** The data file's cat beauties at their default values, with its first filter. */
    private fun recommendBeauty(imagePath: String?): Map<String, Any?> {
        if (!isImage(imagePath)) return mapOf("detected" to false, "hasFace" to false, "message" to "no pet found")
        val beauties = data.getJSONObject("beauties").getJSONArray("cat")
        val filter = data.getJSONArray("filters").getJSONObject(0)
        return mapOf(
            "detected" to true,
            "hasFace" to false,
            "species" to "cat",
            "recommendations" to (0 until beauties.length()).map { i ->
                val item = beauties.getJSONObject(i)
                (plain(item) as Map<*, *>) + ("value" to item.getDouble("defaultValue"))
            },
            "filter" to mapOf("title" to filter.getString("title"), "key" to filter.getString("key"),
                "value" to filter.getDouble("defaultValue")),
        )
    }

    /**
     * Whether the image shows something that stands out from its background, taken as the pet: at
     * least 2% of its pixels far from the colour of its top-left corner. A blank photo shows none.
     */
    private fun showsPet(path: String?): Boolean {
        val image = path?.takeIf(::isImage)?.let { runCatching { ImageIO.read(File(it)) }.getOrNull() } ?: return false
        val background = image.getRGB(0, 0)
        fun distance(rgb: Int) = (0..16 step 8).sumOf { Math.abs((rgb shr it and 0xFF) - (background shr it and 0xFF)) }
        val standing = (0 until image.height).sumOf { y -> (0 until image.width).count { x -> distance(image.getRGB(x, y)) > 60 } }
        return standing * 50 >= image.width * image.height
    }

    /** A JPEG, PNG or WebP file, by its first bytes. */
    private fun isImage(path: String?): Boolean {
        val file = path?.let(::File)?.takeIf { it.isFile } ?: return false
        val head = file.inputStream().use { it.readNBytes(12) }
        fun starts(vararg bytes: Int) = head.size >= bytes.size && bytes.indices.all { head[it] == bytes[it].toByte() }
        return starts(0xFF, 0xD8) || starts(0x89, 0x50, 0x4E, 0x47) ||
            (starts(0x52, 0x49, 0x46, 0x46) && head.size >= 12 && String(head, 8, 4) == "WEBP")
    }

    companion object {
        const val CHANNEL = "pica/native_to_flutter"
        private const val BUCKET = "pica-uploads"
        private const val REQUEST_FAILED = "native_request_failed"
        private const val REQUEST_HANDLED = "native_request_handled"

        /** JSON values as Dart's codec hands them over: maps, lists and plain values. */
        fun plain(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
            JSONObject.NULL -> null
            else -> value
        }
    }
}
