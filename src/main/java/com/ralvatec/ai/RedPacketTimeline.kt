/*
 * Steps an animation through phases: INTRO plays from startFrame and LOOPING replays from
 * loopStartFrame, both ending at openingStartFrame, then OPENING runs to the end frame and
 * FINISHED holds it. Callers pair each frameAt, which picks a frame for the elapsed time, with
 * didRender, which confirms the drawn frame, and phase changes wait on that confirmation.
 */
package com.ralvatec.ai

import kotlin.math.floor

class RedPacketTimeline(
  private val config: RedPacketConfig,
  private val frameRate: Double,
  frameCount: Int
) {
  /**
   * An endFrame of -1 resolves to the last frame, so a frameCount of 60 gives 59.
   */
  private val resolvedEndFrame: Int = if (config.endFrame == -1) frameCount - 1 else config.endFrame
  var phase: Phase = Phase.INTRO
    private set
  var frame: Int = config.startFrame
    private set
  private var startedAt = 0.0
  private var endRenderedAt: Long? = null
  private var loopStartRendered = false
  private var openingStartPending = false

  init {
    require(
      frameRate.isFinite() &&
        frameRate > 0 &&
        frameCount > 0 &&
        config.openingStartFrame < resolvedEndFrame &&
        resolvedEndFrame < frameCount
    )
  }

  val canOpen: Boolean get() = phase != Phase.OPENING && phase != Phase.FINISHED
  val canCollect: Boolean get() = phase == Phase.OPENING || phase == Phase.FINISHED
  private val start: Int get() = when (phase) {
    Phase.INTRO -> config.startFrame
    Phase.LOOPING -> config.loopStartFrame
    Phase.OPENING, Phase.FINISHED -> config.openingStartFrame
  }
  private val end: Int get() = when (phase) {
    Phase.OPENING, Phase.FINISHED -> resolvedEndFrame
    Phase.INTRO, Phase.LOOPING -> config.openingStartFrame
  }

  fun requestOpen() {
    if (!canOpen) return
    phase = Phase.OPENING
    frame = config.openingStartFrame
    openingStartPending = true
    endRenderedAt = null
  }

  fun frameAt(elapsedMillis: Long): Int {
    if (phase == Phase.FINISHED) return end
    // Holds the opening start frame until didRender confirms it, which also sets the opening's
    // time origin.
    if (openingStartPending) return frame

    // Once the segment's last frame has been shown, restart from the loop segment.
    endRenderedAt?.let { renderedAt ->
      val segmentMillis = (end - start + 1) * 1_000.0 / frameRate
      // The restart waits for the full segment duration or the end frame's render time, whichever
      // is later; frames 10..19 at 20 fps last 500 ms.
      val completionMillis = maxOf(startedAt + segmentMillis, renderedAt.toDouble())
      if (elapsedMillis + 1e-6 >= completionMillis) {
        phase = Phase.LOOPING
        startedAt = completionMillis
        endRenderedAt = null
      }
    }

    // The small epsilon absorbs floating-point error so a time exactly on a frame boundary counts
    // as reaching that frame.
    val elapsedFrames = floor((elapsedMillis - startedAt) * frameRate / 1_000 + 1e-7).toInt()
    frame = (start + elapsedFrames).coerceIn(start, end)
    // Intro cannot pass loopStartFrame until that frame has been rendered once, so it does not run
    // past the loop entry before it is drawn.
    if (phase == Phase.INTRO && !loopStartRendered) frame = minOf(frame, config.loopStartFrame)
    return frame
  }

  fun didRender(renderedFrame: Int, elapsedMillis: Long) {
    if (renderedFrame != frame) return
    if (frame == config.loopStartFrame) loopStartRendered = true
    if (openingStartPending) {
      openingStartPending = false
      startedAt = elapsedMillis.toDouble()
    }
    if (frame != end) return
    when (phase) {
      Phase.OPENING -> phase = Phase.FINISHED
      Phase.INTRO, Phase.LOOPING, Phase.FINISHED -> if (endRenderedAt == null) endRenderedAt = elapsedMillis
    }
  }

  fun shouldRevealContent(renderedFrame: Int): Boolean {
    if (phase == Phase.FINISHED) return true
    if (phase != Phase.OPENING) return false
    // Progress is the fraction of the opening segment reached, so an opening of 30..50 at frame 40
    // gives 0.5.
    val progress = (renderedFrame - config.openingStartFrame).toDouble() /
      (resolvedEndFrame - config.openingStartFrame)
    return progress >= config.contentRevealProgress
  }

  enum class Phase { INTRO, LOOPING, OPENING, FINISHED }
}
