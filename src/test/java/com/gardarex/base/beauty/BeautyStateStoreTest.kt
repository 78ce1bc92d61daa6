/*
 * A Robolectric test showing that BeautyStateStore keeps effect parameters and cached progress
 * separately per beauty scope. Leaving a scope and coming back restores what was saved there.
 */
package com.gardarex.base.beauty

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BeautyStateStoreTest {

    @Test
    fun switchingBackToAScopeRestoresItsSavedEffect() {
        val store = BeautyStateStore(SdkBridge())
        val saved = EffectParam("cat_eye_bright", 0.6f, 60f)
        store.putEffectParam(saved)
        store.cacheProgress(saved.effectName, 60f)

        // A scope never used before starts with no effects.
        store.switchBeautyScope("dog")
        assertTrue(store.getBeautyEffectParams().isEmpty())

        // CAT_BEAUTY is expected to map to the scope cat. The effect saved before any switch comes
        // back, so the store's starting scope must be cat.
        store.switchBeautyScope("CAT_BEAUTY")
        assertEquals("cat", store.beautyScope)
        assertEquals(listOf(saved), store.getBeautyEffectParams())
        assertEquals(60f, store.getProgress(saved.effectName)!!, 0f)
    }
}
