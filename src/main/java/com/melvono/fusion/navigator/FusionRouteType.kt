package com.melvono.fusion.navigator

/**
 * Description: Page type
 */
enum class FusionRouteType {
    /**
     * Flutter page
     */
    FLUTTER,

    /**
     * Flutter page with a shell.
     * The shell is opened through the route delegate.
     */
    FLUTTER_WITH_CONTAINER,

    /**
     * Native page.
     */
    NATIVE,

    /**
     * Adaptive page type.
     */
    ADAPTION
}
