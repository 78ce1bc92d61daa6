package com.melvono.fusion

import android.app.Application
import com.melvono.fusion.container.FusionActivity
import com.melvono.fusion.navigator.FusionRouteDelegate
import io.flutter.embedding.engine.FlutterEngine

/**
 * Description: Entry of Fusion. Holds the default engine that every container shares, the route
 * delegate and the engine binding, and knows the open containers.
 */
object Fusion {

    lateinit var delegate: FusionRouteDelegate
        private set

    var engineBinding: FusionEngineBinding? = null
        private set

    private var defaultEngine: FlutterEngine? = null

    /** Open containers, the top one last. */
    internal val containers = mutableListOf<FusionActivity>()

    /**
     * Creates the default engine and binds it. [delegate] opens the pages that Flutter asks for.
     */
    fun install(application: Application, delegate: FusionRouteDelegate) {
        this.delegate = delegate
        val engine = FlutterEngine(application)
        defaultEngine = engine
        engineBinding = FusionEngineBinding(engine)
    }

    fun getDefaultEngine(): FlutterEngine? = defaultEngine

    internal fun topContainer(): FusionActivity? = containers.lastOrNull()
}
