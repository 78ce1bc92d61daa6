package com.ralmetro.widget

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import com.ralmetro.album.R
import com.ralmetro.api.AlbumApi
import com.ralmetro.base.bean.AiRetouchImageReq
import com.ralmetro.bean.LumiPointRecordItem
import com.ralvatec.ai.PicaFlutterEngineStore
import io.flutter.app.DartApp
import io.flutter.embedding.engine.FlutterEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LumisViewsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun joinDartSide() {
        PicaFlutterEngineStore.attach(FlutterEngine(app))
        DartApp.current!!.state["loggedIn"] = true
    }

    @Test
    fun recordPageListsTheChargeAndTheRefundOfATask() {
        runUntil {
            val task = AlbumApi.createBeautifyTask(AiRetouchImageReq("http://127.0.0.1/a.jpg", "retouch_default", "photo-1"))
            AlbumApi.cancelBeautifyTask(task.taskId)
        }

        val list = LumisRecordView(app).findViewById<RecyclerView>(R.id.rvLumisUsage)!!
        waitFor { list.models != null }

        val records = list.models!!.map { it as LumiPointRecordItem }
        assertEquals(listOf("+10", "-10"), records.map { it.formatAmount() })
        assertEquals("Smart retouch", records.last().reason)
    }

    @Test
    fun acquirePageShowsTodaysCheckInReward() {
        val view = LumisAcquireView(app)
        val reward = view.findViewById<TextView>(R.id.tvCheckInReward)!!
        waitFor { reward.text.isNotEmpty() }

        assertEquals("+5", reward.text.toString())
        assertEquals(false, LumisCheckInStore.isTodayCheckedIn())
        assertFalse(view.findViewById<TextView>(R.id.btCheckIn)!!.text.isEmpty())
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun <T> runUntil(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.Unconfined).async { block() }
        waitFor { job.isCompleted }
        return runBlocking { job.await() }
    }
}
