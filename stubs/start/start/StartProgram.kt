// The program's start under Robolectric (the Android host): boots PetaApplication, launches
// MainActivity and plays the Dart side from the script named by -Dstart.script (README: "The start").
package start

import io.flutter.app.DartApp
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    private val host = Host()

    @Test
    fun start() {
        val script = File(requireNotNull(System.getProperty("start.script")) { "-Dstart.script names the script" })
        // The device's shared storage (the gallery is its DCIM/Camera) is a folder that outlives the run.
        val storage = File(System.getProperty("java.io.tmpdir"), "peta-storage").apply { deleteRecursively(); mkdirs() }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        host.launch()
        for (raw in script.readLines()) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            play(line)
        }
    }

    private fun play(line: String) {
        val parts = line.split(Regex("\\s+"), limit = 3)
        val arg = parts.getOrNull(1)
        val rest = parts.getOrNull(2)
        when (parts[0]) {
            "flutter" -> call("pica/flutter_to_native", arg!!, json(rest))
            "proxy" -> call("com.lm.http.proxy", arg!!, json(rest))
            "native-route" -> call("fusion_channel", "push", mapOf("name" to arg, "arguments" to json(rest), "type" to "NATIVE"))
            "flutter-route" -> call("fusion_channel", "push",
                mapOf("name" to arg, "arguments" to json(rest), "type" to "FLUTTER_WITH_CONTAINER"))
            "deeplink" -> host.open(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(arg)))
            "click" -> println(if (host.click(arg!!, rest?.toInt())) "clicked $arg ${rest.orEmpty()}" else "no clickable view $arg")
            "text" -> println("text $arg: ${host.text(arg!!)}")
            "tap" -> println(if (host.tap(line.substringAfter(' '))) "tapped ${line.substringAfter(' ')}" else "nothing to tap")
            "back" -> host.back()
            "config" -> if (arg == "fontScale") host.fontScale(rest!!.toFloat()) else error("unknown configuration: $line")
            "run" -> host.run((arg!!.toDouble() * 1000).toLong())
            "image" -> image(local(arg!!), rest ?: "Camera")
            "grant" -> shadowOf(host.app).grantPermissions(arg!!)
            "allow" -> println(if (host.top?.let(MediaStoreImages::allowTrash) == true) "allowed" else "nothing to allow").also { host.settle() }
            "state" -> dart().state[arg!!] = json(rest) ?: rest.orEmpty()
            "png" -> host.png(local(arg!!))
            else -> error("unknown step: $line")
        }
    }

    private fun call(channel: String, method: String, arguments: Any?) {
        println("reply $method: ${host.callNative(channel, method, arguments, waitMillis = 10_000) { println("reply $method (later): $it") }}")
    }

    /** A path as given, a relative one taken from where ./start runs. */
    private fun local(path: String): File =
        File(path).let { if (it.isAbsolute) it else File(System.getProperty("start.dir", "."), path) }

    private var images = 0

    /** Puts a copy of [file] into [folder] on the device and into its media store, newest last. */
    private fun image(file: File, folder: String) {
        if (images++ == 0) MediaStoreImages.install()
        val path = MediaStoreImages.put(file.name, folder.hashCode().toLong(), folder, images.toLong(), from = file)
        println("image $path")
    }

    private fun dart(): DartApp = requireNotNull(DartApp.current) { "the engine is not running" }

    /** JSON text to maps, lists and plain values, as Dart's codec hands them over. */
    private fun json(text: String?): Any? {
        if (text.isNullOrBlank()) return null
        return plain(JSONArray("[$text]").get(0))
    }

    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
