// The host's part of the program's start, under Robolectric (the Android host): it launches the
// activities that the app starts, pauses, stops and destroys them as Android would, hands activity
// results back, runs the main looper with the background work, and finds and draws views. Used by
// StartProgram and by the tests; all the work is done by the app's own classes.
package start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import io.flutter.app.DartApp
import io.flutter.plugin.common.MethodChannel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

class Host(private val log: (String) -> Unit = { println("[host] $it") }) {

    private class Entry(val controller: ActivityController<out Activity>, val requestCode: Int, val caller: Activity?)

    private val stack = mutableListOf<Entry>()
    private var toastsSeen = 0

    val app: Application get() = RuntimeEnvironment.getApplication()

    val top: Activity? get() = stack.lastOrNull()?.controller?.get()

    /** Launches the app's launcher activity, as the home screen would, once the process made its manifest providers. */
    fun launch(): Activity {
        // Android creates the manifest's content providers as the process starts (androidx.startup's
        // runs the app's initializers); Robolectric leaves that to the host.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        val intent = requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        start(intent, -1, null)
        settle()
        return requireNotNull(top)
    }

    /** Starts an activity for [intent] from outside the app (a deep link, say). */
    fun open(intent: Intent) {
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null)
        settle()
    }

    /** Runs the main looper until it is idle, then starts, finishes and resumes what the app asked for. */
    fun settle() {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!step()) {
                reportToasts()
                return
            }
        }
        reportToasts()
    }

    /** Lets the main looper's clock and the background threads run for [millis]. */
    fun run(millis: Long) {
        until(millis) { false }
    }

    /**
     * Lets the main looper's clock run by [stepMillis] a round, with the background threads, until [done]
     * holds or [timeoutMillis] pass; whether it held.
     */
    fun until(timeoutMillis: Long = 5_000, stepMillis: Long = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            if (System.currentTimeMillis() >= end) return false
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
            settle()
        }
        return true
    }

    /** Changes the device's font scale, as the system's font-size setting does: the application gets the new configuration. */
    fun fontScale(scale: Float) {
        RuntimeEnvironment.setFontScale(scale)
        app.onConfigurationChanged(Configuration(Resources.getSystem().configuration))
        settle()
    }

    /** The answer of a native handler to a Dart-side call; [answered] is false while none came. */
    data class Reply(
        val answered: Boolean = false,
        val value: Any? = null,
        val errorCode: String? = null,
        val errorMessage: String? = null,
        val notImplemented: Boolean = false
    ) {
        override fun toString() = when {
            !answered -> "no answer yet"
            notImplemented -> "not implemented"
            errorCode != null -> "error $errorCode $errorMessage"
            else -> value.toString()
        }
    }

    /**
     * Calls a native handler as the Dart side does, then settles and waits up to [waitMillis] for the
     * answer, unless the call opened a screen (that waits for the user); a later answer goes to [later].
     */
    fun callNative(channel: String, method: String, arguments: Any? = null, waitMillis: Long = 0,
                   later: ((Reply) -> Unit)? = null): Reply {
        var reply = Reply()
        var returned = false
        fun answer(value: Reply) {
            reply = value
            if (returned) later?.invoke(value)
        }
        val screen = top
        requireNotNull(DartApp.current) { "the engine is not running" }
            .callNative(channel, method, arguments, object : MethodChannel.Result {
                override fun success(result: Any?) = answer(Reply(true, value = result))
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                    answer(Reply(true, errorCode = errorCode, errorMessage = errorMessage))
                override fun notImplemented() = answer(Reply(true, notImplemented = true))
            })
        settle()
        val end = System.currentTimeMillis() + waitMillis
        while (!reply.answered && System.currentTimeMillis() < end && top === screen) run(20)
        returned = true
        return reply
    }

    fun back() {
        @Suppress("DEPRECATION")
        top?.onBackPressed()
        settle()
    }

    /** The showing dialog's view, or else the top activity's window. */
    fun rootView(): View? {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            return dialog.window?.decorView
        }
        return top?.window?.decorView
    }

    fun findView(idName: String): View? {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        if (id == 0) return null
        return rootView()?.findViewById(id) ?: top?.window?.decorView?.findViewById(id)
    }

    /** Clicks the view with that id name, or its [child]th child (from 0). */
    fun click(idName: String, child: Int? = null): Boolean {
        val found = findView(idName) ?: return false
        val view = if (child == null) found else (found as? android.view.ViewGroup)?.getChildAt(child) ?: return false
        val clicked = view.performClick()
        settle()
        return clicked
    }

    fun text(idName: String): CharSequence? = (findView(idName) as? TextView)?.text

    /** Clicks the shown view whose text is [text] (or the clickable view holding it), as a finger would. */
    fun tap(text: String): Boolean {
        fun find(view: View): View? = when {
            !view.isShown -> null
            view is TextView && view.text.toString() == text -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var view = rootView()?.let(::find)
        while (view != null && !view.isClickable) view = view.parent as? View
        val clicked = view?.performClick() == true
        settle()
        return clicked
    }

    /** Draws the top window (the dialog on top, if one shows) into a PNG file. */
    fun png(file: File) {
        val view = requireNotNull(rootView()) { "no window to draw" }
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        if (view.width == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, width, height)
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        log("saved ${file.path} (${width}x$height)")
    }

    /** One round of the activity manager's work; false when there was nothing to do. */
    private fun step(): Boolean {
        val topActivity = top
        if (topActivity != null) {
            val forResult = shadowOf(topActivity).nextStartedActivityForResult
            if (forResult != null) {
                shadowOf(app).nextStartedActivity // the same start, seen by the application
                if (forResult.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                    allow(topActivity, forResult.intent)
                    return true
                }
                start(forResult.intent, forResult.requestCode, topActivity)
                return true
            }
        }
        val started = shadowOf(app).nextStartedActivity
        if (started != null) {
            start(started, -1, null)
            return true
        }
        val finished = stack.lastOrNull { it.controller.get().isFinishing } ?: return false
        finish(finished)
        return true
    }

    /** Answers Android's permission prompt as a user who taps "Allow". */
    private fun allow(activity: Activity, request: Intent) {
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).orEmpty()
        shadowOf(app).grantPermissions(*names)
        log("permissions allowed: ${names.joinToString()}")
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
    }

    private fun start(intent: Intent, requestCode: Int, caller: Activity?) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.let {
            android.content.ComponentName(it.packageName, it.name)
        }
        if (component == null) {
            log("no activity for $intent")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<out Activity>
        // A finishing activity is never reused: CLEAR_TOP then starts a new instance.
        val existing = stack.indexOfFirst { it.controller.get().javaClass == cls && !it.controller.get().isFinishing }
        if (existing >= 0 && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            while (stack.size > existing + 1) {
                stack.last().controller.get().finish()
                finish(stack.last())
            }
            val controller = stack[existing].controller
            log("activity ${cls.simpleName} gets ${describe(intent)}")
            controller.newIntent(intent)
            controller.resume()
            return
        }
        stack.lastOrNull()?.controller?.pause()
        log("activity opened: ${cls.simpleName} ${describe(intent)}")
        val controller = Robolectric.buildActivity(cls, intent.setComponent(component))
        stack.add(Entry(controller, requestCode, caller))
        controller.setup()
        stack.getOrNull(stack.size - 2)?.controller?.stop()
    }

    private fun finish(entry: Entry) {
        val activity = entry.controller.get()
        val wasTop = stack.last() === entry
        stack.remove(entry)
        entry.controller.pause().stop().destroy()
        log("activity closed: ${activity.javaClass.simpleName}")
        if (entry.caller != null && entry.requestCode >= 0 && !entry.caller.isDestroyed) {
            val shadow = shadowOf(activity)
            shadowOf(entry.caller).callOnActivityResult(entry.requestCode, shadow.resultCode, shadow.resultIntent)
        }
        if (wasTop) {
            stack.lastOrNull()?.controller?.let { it.restart(); it.resume() }
        }
    }

    private fun reportToasts() {
        val toasts: List<Toast> = shadowOf(app).shownToasts
        while (toastsSeen < toasts.size) {
            val toast = toasts[toastsSeen++]
            val text = if (toast === ShadowToast.getLatestToast()) ShadowToast.getTextOfLatestToast() else null
            log("toast: ${text ?: textOf(toast.view)}")
        }
    }

    private fun textOf(view: View?): String = when (view) {
        is TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).joinToString(" ") { textOf(view.getChildAt(it)) }.trim()
        else -> ""
    }

    private fun describe(intent: Intent): String {
        val extras = intent.extras?.let { b -> b.keySet().associateWith { @Suppress("DEPRECATION") b.get(it) } }
        return listOfNotNull(intent.dataString, extras?.takeIf { it.isNotEmpty() }?.toString()).joinToString(" ")
    }
}
