package com.melvono.fusion.navigator

/**
 * Description: Entry to the page open of Flutter and native.
 */
interface FusionRouteDelegate {
    /**
     * Open the Flutter page.
     * [name] page path
     * [args] arguments for opening the page
     */
    fun pushFlutterRoute(name: String, args: Map<String, Any?>?)

    /**
     * Open the native page.
     * [name] page path
     * [args] arguments for opening the page
     */
    fun pushNativeRoute(name: String, args: Map<String, Any?>?)
}
