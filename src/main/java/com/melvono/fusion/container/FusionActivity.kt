package com.melvono.fusion.container

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melvono.fusion.Fusion
import com.melvono.fusion.handler.FusionMessengerHandler
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.android.RenderMode

/**
 * Description: Container of Flutter pages on the default engine. It opens on the route of its
 * intent (ROUTE_NAME, or the activity's ROUTE_NAME meta-data), keeps the history of its pages, and
 * binds the channels of a [FusionMessengerHandler] while it is the top container.
 */
open class FusionActivity : AppCompatActivity() {

    internal val history = mutableListOf<Map<String, Any?>>()

    private var flutterView: FlutterView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = FlutterView(this, getRenderMode())
        flutterView = view
        setContentView(view)
        Fusion.containers.add(this)
        openRoute(intent)
        bindChannels()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        history.clear()
        openRoute(intent)
    }

    override fun onResume() {
        super.onResume()
        // A container that comes back to the top takes the channels back.
        if (Fusion.containers.lastOrNull() !== this) {
            Fusion.containers.remove(this)
            Fusion.containers.add(this)
        }
        if (channelOwner !== this) {
            bindChannels()
        }
        flutterView?.showRoute(history.lastOrNull()?.get("name") as? String)
    }

    override fun onDestroy() {
        if (channelOwner === this) {
            (this as? FusionMessengerHandler)?.releaseFlutterChannel()
            channelOwner = null
        }
        Fusion.containers.remove(this)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (history.size > 1) {
            Fusion.engineBinding?.pop<Any>(null)
            flutterView?.showRoute(history.lastOrNull()?.get("name") as? String)
        } else {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    /** The pages of this container, the top one last; each is a map of name and arguments. */
    fun history(): List<Map<String, Any?>> = history.toList()

    open fun getRenderMode(): RenderMode = RenderMode.surface

    fun isTransparent(): Boolean =
        intent?.getStringExtra(EXTRA_BACKGROUND_MODE) == BACKGROUND_MODE_TRANSPARENT

    private fun openRoute(intent: Intent?) {
        val name = intent?.getStringExtra(EXTRA_ROUTE_NAME) ?: routeFromManifest() ?: "/"
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val arguments = (intent?.getSerializableExtra(EXTRA_ROUTE_ARGUMENTS) as? Map<String, Any?>)
            ?: intent?.extras?.let { extras ->
                extras.keySet().filter { it !in OWN_EXTRAS }.associateWith { extras.get(it) }
            }
        history.add(mapOf("name" to name, "arguments" to arguments))
        Fusion.engineBinding?.announce("open", name, arguments)
        flutterView?.showRoute(name)
    }

    private fun routeFromManifest(): String? {
        val info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(EXTRA_ROUTE_NAME)
    }

    private fun bindChannels() {
        val engine = Fusion.getDefaultEngine() ?: return
        (channelOwner as? FusionMessengerHandler)?.releaseFlutterChannel()
        (this as? FusionMessengerHandler)?.configureFlutterChannel(engine.dartExecutor.binaryMessenger)
        channelOwner = this
    }

    private companion object {
        val OWN_EXTRAS = setOf(EXTRA_ROUTE_NAME, EXTRA_ROUTE_ARGUMENTS, EXTRA_BACKGROUND_MODE, EXTRA_BACKGROUND_COLOR)

        /** The container whose channels are bound; the engine has one handler a channel. */
        var channelOwner: FusionActivity? = null
    }
}
