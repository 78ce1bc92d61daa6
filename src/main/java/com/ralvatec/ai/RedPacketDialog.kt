/*
 * Shows a full-screen, non-cancelable red packet over a PAG animation whose frame is chosen by
 * RedPacketTimeline from the time since show. On every animation frame, the ticker asks the
 * timeline for a frame, draws it, and reports it back. A tap on the root requests the opening only
 * while the timeline allows it. Once the timeline says to reveal, the amount and button fade in
 * and a one-second countdown starts. Either the button or a countdown reaching 0 calls collect,
 * which hands the packet view to RedPacketCollectAnimation; that animation's finish dismisses the
 * dialog and then calls onSuccess.
 */
package com.ralvatec.ai

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.libpag.PAGFile
import org.libpag.PAGView
import kotlin.math.roundToInt

/**
 * The red packet reward: the PAG animation plays its intro, then loops until the packet is tapped;
 * opening plays to the end, revealing the amount with a countdown and a button. The button, or the
 * end of the countdown, collects: the packet flies to the target ([RedPacketCollectAnimation]) and
 * the dialog closes with [onSuccess].
 */
class RedPacketDialog(
    activity: Activity,
    private val pagFile: PAGFile,
    private val config: RedPacketConfig,
    private val closeConfig: RedPacketCloseConfig,
    private val ticketThumbnail: Bitmap,
    private val capturedTicket: Bitmap,
    private val onRedEnvelopeOpen: () -> Unit,
    private val onCollectButtonTap: () -> Unit,
    private val onSuccess: () -> Unit,
) : Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

    /**
     * Frames per second of the composition.
     */
    private val frameRate = pagFile.frameRate().toDouble()
    /**
     * duration() is in microseconds. For example, 2,500,000 at 24 fps is 2.5 s × 24 = 60 frames. A
     * value that rounds to 0 is raised to 1.
     */
    private val frameCount = (pagFile.duration() * frameRate / 1_000_000).roundToInt().coerceAtLeast(1)
    private val timeline = RedPacketTimeline(config, frameRate, frameCount)
    /**
     * The root gets a fixed resource id.
     */
    private val root = FrameLayout(activity).apply { id = com.ai.petacamera.R.id.redPacketRoot }
    private val pagView = PAGView(activity).apply { composition = pagFile }
    private val amountView = TextView(activity).apply {
        text = config.amount
        textSize = 40f
        setTextColor(Color.rgb(0xE5, 0x2E, 0x2E))
        gravity = Gravity.CENTER
    }
    private val countdownView = TextView(activity).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }
    private val useButton = TextView(activity).apply {
        id = com.ai.petacamera.R.id.redPacketCollect
        setText(com.ai.petacamera.R.string.red_packet_collect)
        textSize = 18f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        background = ColorDrawable(Color.rgb(0xE5, 0x2E, 0x2E))
        setOnClickListener { collect() }
    }
    private val content = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        // The amount and countdown stay hidden until renderFrame fades them in at the reveal.
        alpha = 0f
        addView(amountView)
        addView(countdownView)
    }
    private val handler = Handler(Looper.getMainLooper())
    private var startedAt = 0L
    private var revealed = false
    private var collectAnimation: RedPacketCollectAnimation? = null
    /**
     * Counts down from the configured seconds. It is only started at the reveal.
     */
    private var secondsLeft = config.countdownSeconds

    /**
     * The animator's value is never read. It only serves as an endless per-frame callback that
     * drives renderFrame for as long as the dialog shows.
     */
    private val ticker = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1_000
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { renderFrame() }
    }

    /**
     * With 3 seconds, it shows 3s, 2s, 1s and 0s one second apart, then collects, about 3 seconds
     * after the reveal.
     */
    private val countdown = object : Runnable {
        override fun run() {
            countdownView.text = "${secondsLeft}s"
            if (secondsLeft <= 0) {
                collect()
                return
            }
            secondsLeft--
            handler.postDelayed(this, 1_000)
        }
    }

    init {
        // Back presses and outside touches cannot close the dialog, so it ends only through
        // collect.
        setCancelable(false)
        root.addView(pagView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Size 0x0 until the first layout. placeContent then gives the button its real size and
        // place.
        root.addView(useButton, FrameLayout.LayoutParams(0, 0))
        useButton.visibility = android.view.View.INVISIBLE
        // Taps that miss the button reach the root. They are ignored until the timeline reports
        // that it can open.
        root.setOnClickListener {
            if (timeline.canOpen) {
                timeline.requestOpen()
                onRedEnvelopeOpen()
            }
        }
        // Runs on every root layout change, because the button's size and margin depend on the
        // root's size.
        root.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> placeContent() }
        setContentView(root)
    }

    override fun show() {
        super.show()
        // Elapsed time is measured from when the window is shown, so the intro starts at frame 0
        // then.
        startedAt = SystemClock.uptimeMillis()
        ticker.start()
    }

    override fun dismiss() {
        // Stops every source of later callbacks before the window goes, so nothing updates the
        // views after dismissal.
        ticker.cancel()
        handler.removeCallbacks(countdown)
        collectAnimation?.cancel()
        collectAnimation = null
        super.dismiss()
    }

    private fun renderFrame() {
        val elapsed = SystemClock.uptimeMillis() - startedAt
        val frame = timeline.frameAt(elapsed)
        // Maps the frame to progress from 0 to 1. For example, frame 30 of 60 gives 30/59 ≈ 0.508.
        // A one-frame file always shows progress 0.
        pagView.progress = if (frameCount > 1) frame.toDouble() / (frameCount - 1) else 0.0
        pagView.flush()
        // The timeline learns what was actually drawn, which its later frame choices and open or
        // collect checks can use.
        timeline.didRender(frame, elapsed)
        // The revealed flag makes the reveal run at most once, whatever shouldRevealContent
        // returns on later frames.
        if (!revealed && timeline.shouldRevealContent(frame)) {
            revealed = true
            useButton.visibility = android.view.View.VISIBLE
            content.animate().alpha(1f).setDuration(config.contentAnimationMillis).start()
            useButton.alpha = 0f
            useButton.animate().alpha(1f).setDuration(config.contentAnimationMillis).start()
            handler.post(countdown)
        }
    }

    /** Places the amount by contentTopFactor and the button by its factors, relative to the root. */
    private fun placeContent() {
        // translationY moves the content without a new layout pass, so it cannot retrigger the
        // layout listener. For example, a 2340 px root with a factor of 0.3 puts the content 702
        // px down.
        content.translationY = (root.height * config.contentTopFactor).toFloat()
        // The button's height also scales with the root's width. For example, on a 1080 px wide
        // root, factors of 0.5 and 0.15 give a 540 x 162 button.
        val params = FrameLayout.LayoutParams(
            (root.width * closeConfig.useButtonWidthFactor).roundToInt(),
            (root.width * closeConfig.useButtonHeightFactor).roundToInt(),
            Gravity.CENTER_HORIZONTAL
        ).apply { topMargin = (root.height * closeConfig.useButtonTopFactor).roundToInt() }
        // Laying out again only when the place changed keeps this listener from looping.
        val current = useButton.layoutParams as FrameLayout.LayoutParams
        if (current.width != params.width || current.height != params.height || current.topMargin != params.topMargin) {
            useButton.layoutParams = params
        }
    }

    private fun collect() {
        // The button and the countdown can both call collect. The animation check keeps a second
        // call from starting another collect, and a call is ignored while the timeline disallows
        // collecting.
        if (!timeline.canCollect || collectAnimation != null) return
        handler.removeCallbacks(countdown)
        onCollectButtonTap()
        // The amount and button vanish at once, so only the packet takes part in the fly-out.
        content.alpha = 0f
        useButton.visibility = android.view.View.INVISIBLE
        // onFinished clears collectAnimation before calling dismiss, so dismiss does not cancel
        // the animation that is finishing. onSuccess runs after the dialog is closed.
        collectAnimation = RedPacketCollectAnimation(
            root = root,
            packet = pagView,
            config = closeConfig,
            thumbnail = ticketThumbnail,
            ticket = capturedTicket,
            onCollectStarted = {},
            onFinished = {
                collectAnimation = null
                dismiss()
                onSuccess()
            },
        ).also { it.start() }
    }
}
