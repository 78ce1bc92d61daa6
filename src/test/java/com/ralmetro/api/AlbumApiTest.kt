/*
 * Calls AlbumApi's suspend functions against the Dart side of an attached FlutterEngine, with
 * loggedIn set in DartApp's state. The first test creates a retouch task, sees its asset start as
 * processing, and polls until it leaves that state. The second has a task refused and checks the
 * message the error becomes and that the balance is untouched. Every call goes through await,
 * which pumps the main looper so that answers delivered there can resume the coroutine.
 */
package com.ralmetro.api

import android.app.Application
import android.os.Looper
import com.gardarex.base.channel.FlutterRequestException
import com.gardarex.base.channel.requestErrorMessage
import com.ralmetro.base.bean.AiRetouchImageReq
import com.ralmetro.base.bean.AlbumAssetStatus
import com.ralvatec.ai.PicaFlutterEngineStore
import io.flutter.app.DartApp
import io.flutter.embedding.engine.FlutterEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlbumApiTest {

    @Before
    fun joinDartSide() {
        // An engine is attached and loggedIn is set before each test, so that AlbumApi has a Dart
        // side to answer it.
        PicaFlutterEngineStore.attach(FlutterEngine(RuntimeEnvironment.getApplication()))
        DartApp.current!!.state["loggedIn"] = true
    }

    @Test
    fun retouchTaskIsCreatedAndPolledUntilDone() {
        // Starting from an empty list lets the later single() calls see only this test's asset.
        assertTrue(await { AlbumApi.listAlbumAssets() }.assets.isEmpty())
        val source = "http://127.0.0.1/cos/pica-uploads/module1/cat.jpg"

        val task = await { AlbumApi.createBeautifyTask(AiRetouchImageReq(source, "retouch_default", "photo-1")) }
        assertTrue(task.taskId.isNotEmpty())
        // 90 credits remain, while the refused task below leaves the balance at 100.
        assertEquals(90, task.remainingCredits)

        val first = await { AlbumApi.getAlbumAssets("photo-1") }.assets.single()
        assertEquals(AlbumAssetStatus.processing, first.status)
        // Polls at most 20 times; first throws NoSuchElementException if all 20 answers still say
        // processing.
        val done = generateSequence { await { AlbumApi.getAlbumAssets("photo-1") }.assets.single() }
            .take(20).first { it.status != AlbumAssetStatus.processing }
        assertTrue(done.isCompleted)
        // The completed asset's result URL equals the source URL sent.
        assertEquals(source, done.resultUrl)
        assertEquals(task.taskId, await { AlbumApi.listAlbumAssets() }.assets.single().taskId)
    }

    @Test
    fun refusedTaskBecomesTheMessageShown() {
        val error = runCatching {
            // runCatching keeps the exception, so the test can inspect it instead of failing.
            await { AlbumApi.createBeautifyTask(AiRetouchImageReq("http://127.0.0.1/a.jpg", "studio_portrait", "photo-2")) }
        }.exceptionOrNull()

        assertTrue(error is FlutterRequestException)
        // requestErrorMessage returns the refusal's own text, "members only", not the "request
        // failed" passed alongside.
        assertEquals("members only", requestErrorMessage(error!!, "request failed"))
        // The refused task costs nothing, so the balance stays at 100.
        assertEquals(100, await { AlbumApi.getCreditBalance() })
    }

    /** Runs [block] as the app does, letting the main looper deliver the Dart side's answers. */
    private fun <T> await(block: suspend () -> T): T {
        // Unconfined runs block on the test thread up to its first suspension; it resumes on
        // whichever thread delivers the answer, here the main looper.
        val job: Deferred<T> = CoroutineScope(Dispatchers.Unconfined).async { block() }
        val end = System.currentTimeMillis() + 10_000
        // Sleeps 5 ms so other threads can answer, then runs what the main looper has queued, for
        // up to 10 s.
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Returns the block's value or rethrows its exception, which the refused-task test relies
        // on.
        return runBlocking { job.await() }
    }
}
