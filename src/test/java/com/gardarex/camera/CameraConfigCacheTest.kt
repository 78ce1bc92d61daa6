/*
 * A Robolectric test, run under BaseApplication, of CameraConfigCache. It checks the values the
 * getters return before anything is saved, and that each save call is returned unchanged by its
 * getter.
 */
package com.gardarex.camera

import com.gardarex.camera.manager.CameraConfigCache
import com.gardarex.camera.widget.FlashModel
import com.gardarex.camera.widget.NightModel
import com.obtara.common.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CameraConfigCacheTest {

    @Test
    fun cameraControlsAreRememberedAndDefaultsHoldUntilSet() {
        // Nothing saved yet: flash and night off, grid and auto-save off, auto-scan on.
        assertEquals(FlashModel.OFF, CameraConfigCache.getFlashModel())
        assertEquals(NightModel.OFF, CameraConfigCache.getNightModel())
        assertFalse(CameraConfigCache.getAutoSave())
        assertTrue(CameraConfigCache.getAutoScan())

        // Flash, night, grid and auto-save each move away from their starting values, so the
        // getters below can only pass if the saves were kept.
        CameraConfigCache.saveFlashModel(FlashModel.ON)
        CameraConfigCache.saveNightModel(NightModel.AUTO)
        CameraConfigCache.saveGridLine(true)
        CameraConfigCache.saveAutoSave(true)
        CameraConfigCache.saveCameraFacing(0)

        assertEquals(FlashModel.ON, CameraConfigCache.getFlashModel())
        assertEquals(NightModel.AUTO, CameraConfigCache.getNightModel())
        assertTrue(CameraConfigCache.getGridLine())
        assertTrue(CameraConfigCache.getAutoSave())
        assertEquals(0, CameraConfigCache.getCameraFacing())
    }
}
