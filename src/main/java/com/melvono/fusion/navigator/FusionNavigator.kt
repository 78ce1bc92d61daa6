package com.melvono.fusion.navigator

import com.melvono.fusion.Fusion

/**
 * Description: Proxy to route between native and Flutter
 * e.g.push page, pop page.
 */
object FusionNavigator {
    /**
     * Push a new page and open it.
     * [routeName] page path
     * [routeArgs] arguments for opening the page
     * [routeType] route type
     * [FusionRouteType.FLUTTER_WITH_CONTAINER]
     * [FusionRouteType.FLUTTER]
     * [FusionRouteType.NATIVE]
     * [FusionRouteType.ADAPTION]
     */
    @JvmStatic
    @JvmOverloads
    fun push(
        routeName: String, routeArgs: Map<String, Any?>? = null,
        routeType: FusionRouteType = FusionRouteType.ADAPTION
    ) {
        // Container and native routes go through the delegate. FLUTTER and ADAPTION go to the
        // engine binding with their type kept, and do nothing while engineBinding is null.
        when (routeType) {
            FusionRouteType.FLUTTER_WITH_CONTAINER -> {
                Fusion.delegate.pushFlutterRoute(routeName, routeArgs)
            }
            FusionRouteType.NATIVE -> {
                Fusion.delegate.pushNativeRoute(routeName, routeArgs)
            }
            else -> {
                Fusion.engineBinding?.push(routeName, routeArgs, routeType)
            }
        }
    }

    /**
     * Remove the given route before showing the new route.
     * [routeName] page path
     * [routeArgs] arguments for opening the page
     */
    @JvmStatic
    @JvmOverloads
    fun replace(routeName: String, routeArgs: Map<String, Any?>? = null) {
        // Like pop, maybePop and remove below, this does nothing while there is no engine binding.
        Fusion.engineBinding?.replace(routeName, routeArgs)
    }

    /**
     * Pop the active page and close it.
     * [result] return value after popping the page
     */
    @JvmStatic
    @JvmOverloads
    fun <T> pop(result: T? = null) {
        Fusion.engineBinding?.pop(result)
    }

    /**
     *  Finish the topmost route, if possible.
     *  [result] return value after popping the page
     */
    @JvmStatic
    @JvmOverloads
    fun <T> maybePop(result: T? = null) {
        Fusion.engineBinding?.maybePop(result)
    }

    /**
     * Removes the route named routeName through the engine binding.
     */
    @JvmStatic
    fun remove(routeName: String) {
        Fusion.engineBinding?.remove(routeName)
    }
}
