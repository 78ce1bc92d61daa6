/*
 * Robolectric tests of the beauty engines' filter handling. BitmapBeautyEngine is checked through
 * its LUT filter's lutPath and intensity properties and through its output bitmap.
 * CameraBeautyEngine is checked through what getRgbData holds after processData. In every test the
 * engine's setUp comes before any bitmap, filter or frame call, and release comes last.
 */
package com.evnenex.helper

import android.graphics.Bitmap
import com.evnenex.gpupixel.GPUPixelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilmLookEngineTest {

    @Test
    fun filmLookSetsTheLutItsEffectDataNamesAndKeepsThePhotoSize() {
        val engine = BitmapBeautyEngine()
        engine.setUp()
        engine.setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF806040.toInt()) })

        // A strength of 7 is expected to reach the LUT filter as intensity 0.7, one tenth of the
        // given value.
        engine.updateCameraFilter(EffectData(EffectName.NOKIA, 7f))

        assertEquals("camera_lut/Nokia", engine.mLUTFilter.GetProperty("lutPath"))
        assertEquals(0.7f, engine.mLUTFilter.GetProperty("intensity") as Float, 1e-6f)
        assertEquals(EffectName.NOKIA, engine.currentCameraFilterName)
        val out = engine.getBeautyBitmap()
        assertNotNull(out)
        // The rendered bitmap must keep the 40 by 30 size of the input.
        assertEquals(40 to 30, out!!.width to out.height)

        // The new-year look reuses the CCD LUT at full strength; a long press drops the LUT.
        engine.updateCameraFilter(EffectData(EffectName.NEW_YEAR, 3f))
        assertEquals("camera_lut/CCD", engine.mLUTFilter.GetProperty("lutPath"))
        assertEquals(1f, engine.mLUTFilter.GetProperty("intensity") as Float, 0f)
        engine.updateCameraFilter(EffectData(EffectName.NEW_YEAR, 3f), isLongPress = true)
        assertEquals("", engine.mLUTFilter.GetProperty("lutPath"))
        engine.release()
    }

    @Test
    fun releasingALongPressBringsTheSameFilterBack() {
        val engine = BitmapBeautyEngine()
        engine.setUp()
        // Here EffectData is given the LUT path itself as its name, and that path comes back as
        // lutPath.
        val filter = EffectData("filter_lut/warm", 8f)
        engine.updateFilter(filter)
        // The long press empties lutPath. Calling updateFilter again with the same EffectData and
        // no long press must restore the path, so the repeat is not skipped as unchanged.
        engine.updateFilter(filter, isLongPress = true)
        assertEquals("", engine.mLUTFilter.GetProperty("lutPath"))
        engine.updateFilter(filter)
        assertEquals("filter_lut/warm", engine.mLUTFilter.GetProperty("lutPath"))
        engine.release()
    }

    @Test
    fun cameraEngineHandsFramesToTheRawSinkOnlyWhileRawOutputIsOn() {
        val engine = CameraBeautyEngine(GPUPixelView(RuntimeEnvironment.getApplication()), isFrontCamera = false)
        engine.setUp()
        // A 4 by 2 frame at four bytes per pixel makes 32 bytes. The 16 passed below is one row: 4
        // pixels times 4 bytes.
        val frame = ByteArray(4 * 2 * 4) { 0x40 }

        // With isStream false the raw sink receives the frame, so getRgbData returns all 32 bytes.
        engine.setSinkDataType(isStream = false)
        engine.processData(frame, 4, 2, 16, 0)
        assertEquals(frame.size, engine.getRgbData().size)

        // Once stream output is on, the raw sink gets nothing and getRgbData comes back empty.
        engine.setSinkDataType(isStream = true)
        engine.processData(frame, 4, 2, 16, 0)
        assertEquals(0, engine.getRgbData().size)
        engine.release()
    }
}
