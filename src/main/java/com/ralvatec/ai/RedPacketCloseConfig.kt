/*
 * Builds the red packet close animation settings from a Flutter method call and validates them in
 * init. Each field except sessionID is read through number(), which requires the key to be present
 * and the value to be finite. A missing key or a failed check throws IllegalArgumentException, so
 * a constructed instance only holds values that passed the checks.
 */
package com.ralvatec.ai

import io.flutter.plugin.common.MethodCall

class RedPacketCloseConfig(call: MethodCall) {
    val sessionID: Int
    val targetX: Float
    val targetY: Float
    val collapseMillis: Long
    val flightMillis: Long
    val flightIntervalMillis: Long
    val flightCount: Int
    val thumbnailWidthFactor: Float
    val ticketWidthFactor: Float
    val useButtonTopFactor: Float
    val useButtonWidthFactor: Float
    val useButtonHeightFactor: Float

    init {
        sessionID = requireNotNull(call.argument<Number>("sessionID")).toInt()
        targetX = call.number("targetX")
        targetY = call.number("targetY")
        // Durations and the count arrive as Float and are truncated, so 2.9 becomes 2 and 0.5
        // becomes 0, which the checks below reject.
        collapseMillis = call.number("collapseMillis").toLong()
        flightMillis = call.number("flightMillis").toLong()
        flightIntervalMillis = call.number("flightIntervalMillis").toLong()
        flightCount = call.number("flightCount").toInt()
        thumbnailWidthFactor = call.number("thumbnailWidthFactor")
        ticketWidthFactor = call.number("ticketWidthFactor")
        useButtonTopFactor = call.number("useButtonTopFactor")
        useButtonWidthFactor = call.number("useButtonWidthFactor")
        useButtonHeightFactor = call.number("useButtonHeightFactor")

        // flightCount also sets how many image views the collect animation adds: flightCount - 1
        // tickets plus one thumbnail.
        require(
            collapseMillis > 0L &&
                flightMillis > 0L &&
                flightIntervalMillis > 0L &&
                flightCount in 1..100
        )
        // Width factors are fractions of the root width and must lie in (0, 1]; 0 passes the range
        // test but fails the second test.
        require(
            thumbnailWidthFactor in 0f..1f && thumbnailWidthFactor > 0f &&
                ticketWidthFactor in 0f..1f && ticketWidthFactor > 0f
        )
        require(
            useButtonTopFactor >= 0f &&
                useButtonWidthFactor > 0f &&
                useButtonHeightFactor > 0f
        )
    }

    private fun MethodCall.number(key: String): Float {
        val value = requireNotNull(argument<Number>(key)).toFloat()
        require(value.isFinite())
        return value
    }
}
