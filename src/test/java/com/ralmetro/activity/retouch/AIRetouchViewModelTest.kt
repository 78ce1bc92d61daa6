package com.ralmetro.activity.retouch

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.obtara.cloud.core.CloudProvider
import com.obtara.cloud.tencent.TencentUploadManager
import com.obtara.common.tips.ToastConfig
import com.obtara.common.utils.BaseUtil
import com.ralvatec.ai.PicaFlutterEngineStore
import io.flutter.app.DartApp
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AIRetouchViewModelTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun joinDartSide() {
        // What the app's start-up sets up for these calls.
        BaseUtil.init(app)
        ToastConfig.initialize(app)
        CloudProvider.txUpload = TencentUploadManager.getInstance()
        PicaFlutterEngineStore.attach(FlutterEngine(app))
        DartApp.current!!.state["loggedIn"] = true
    }

    @Test
    fun aTaskCostsItsPriceAndACancelRefundsIt() {
        val viewModel = AIRetouchViewModel()
        viewModel.sourcePhotoPath = petPhoto(File(app.cacheDir, "cat.png")).path
        openRetouchPage({ waitFor(done = it) }) { viewModel.sendUiIntent(AIRetouchIntent.InitPage("photo-1")) }
        waitFor { viewModel.uiStateFlow.value.getBalanceState == AIRetouchState.GetBalanceState.SUCCEED(100) }

        viewModel.generateImage("retouch_default")
        waitFor { viewModel.uiStateFlow.value.getBalanceState == AIRetouchState.GetBalanceState.SUCCEED(90) }
        assertEquals(AIRetouchState.GenerateImageState.SUCCEED, viewModel.uiStateFlow.value.generateImageState)
        assertTrue(viewModel.uiStateFlow.value.taskPhase is AIRetouchState.TaskPhase.Show)

        viewModel.cancelCurrentTask()
        // The refund is shown before the panel hides.
        waitFor { viewModel.uiStateFlow.value.taskPhase == AIRetouchState.TaskPhase.Hide }
        assertEquals(AIRetouchState.GetBalanceState.SUCCEED(100), viewModel.uiStateFlow.value.getBalanceState)
    }

    @Test
    fun aTaskIsPolledUntilDoneAndItsResultBecomesTheCurrentItem() {
        val viewModel = AIRetouchViewModel()
        viewModel.sourcePhotoPath = petPhoto(File(app.cacheDir, "cat.png")).path
        openRetouchPage({ waitFor(done = it) }) { viewModel.sendUiIntent(AIRetouchIntent.InitPage("photo-2")) }
        viewModel.generateImage("retouch_default")
        waitFor { viewModel.uiStateFlow.value.generateImageState == AIRetouchState.GenerateImageState.SUCCEED }

        // The poll runs every five seconds on the main looper's clock.
        waitFor(stepMillis = 1_000) { viewModel.getCurrentHistoryItem()?.taskStatus == TaskStatus.DONE }
        val item = viewModel.getCurrentHistoryItem()!!
        assertEquals(TaskStatus.DONE, item.taskStatus)
        assertTrue(item.resultUrl.startsWith("http://127.0.0.1"))
        assertEquals(AIRetouchState.TaskPhase.Hide, viewModel.uiStateFlow.value.taskPhase)
        assertEquals(AIRetouchState.GetBalanceState.SUCCEED(90), viewModel.uiStateFlow.value.getBalanceState)
    }

    private fun waitFor(stepMillis: Long = 0, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
        }
        assertTrue("timed out", done())
    }
}

/** Writes a 64 px photo of a dark square (the pet) on white into [file], so the Dart side's detection finds a pet. */
internal fun petPhoto(file: File): File {
    val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
    bitmap.setPixels(IntArray(32 * 32) { Color.DKGRAY }, 0, 32, 16, 16, 32, 32)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/**
 * Runs [open], which opens the retouch page, and waits until the page's first load of the photo's
 * assets has answered, as a user taps once the page is up: an answer that lands later carries the
 * assets of its moment, and would undo a task started or cancelled since.
 */
internal fun openRetouchPage(waitFor: (() -> Boolean) -> Unit, open: () -> Unit) {
    val calls = mutableListOf<String>()
    val log = DartApp.log
    DartApp.log = { synchronized(calls) { calls += it } }
    try {
        open()
        waitFor { synchronized(calls) { calls.any { "get-assets" in it } } }
    } finally {
        DartApp.log = log
    }
}
