/*
 * Holds the frame boundaries, timing and display values for a red packet animation, and rejects
 * inconsistent values at construction with IllegalArgumentException.
 */
package com.ralvatec.ai

data class RedPacketConfig(
  val startFrame: Int,
  val loopStartFrame: Int,
  val openingStartFrame: Int,
  val endFrame: Int,
  val contentRevealProgress: Double,
  val countdownSeconds: Int,
  val contentAnimationMillis: Long,
  val contentTopFactor: Double,
  val amount: String
) {
  init {
    // Frames must be ordered start <= loopStart < openingStart < end, where an endFrame of -1
    // skips the end check.
    require(
      startFrame >= 0 &&
        startFrame <= loopStartFrame &&
        loopStartFrame < openingStartFrame &&
        (
          endFrame == -1 ||
            openingStartFrame < endFrame
        )
    )
    require(
      contentRevealProgress.isFinite() &&
        contentRevealProgress in 0.0..1.0 &&
        countdownSeconds > 0
    )
    require(contentAnimationMillis > 0)
    require(contentTopFactor.isFinite() && contentTopFactor >= 0.0)
    require(amount.isNotBlank())
  }
}
