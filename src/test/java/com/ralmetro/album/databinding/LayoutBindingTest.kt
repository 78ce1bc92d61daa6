/*
 * Inflates layouts from three modules and builds their generated binding classes directly on the
 * inflated views. It confirms that each binding field is the very view found by id, or by position
 * for a merge layout. The record-row case sets a model and runs pending bindings, so the text the
 * bound expressions produce can be checked.
 */
package com.ralmetro.album.databinding

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.gardarex.base.databinding.ViewVipAccelerateButtonBindingImpl
import com.gardarex.camera.databinding.ViewRecognitionDecorationBindingImpl
import com.ralmetro.bean.LumiPointRecordItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The processed layouts carry the tags and ids their generated bindings look for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutBindingTest {
    /**
     * Inflater from the application context, shared by all three tests.
     */
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun committedBindingFindsItsViews() {
        val root = inflater.inflate(com.gardarex.base.R.layout.view_vip_accelerate_button, null)
        // The binding is built on the inflated root with no component.
        val binding = ViewVipAccelerateButtonBindingImpl(null, root)
        assertSame(root.findViewById(com.gardarex.base.R.id.title), binding.title)
        assertSame(root.findViewById(com.gardarex.base.R.id.vipMark), binding.vipMark)
        // After the binding is built, the root carries no tag.
        assertNull(root.tag)
    }

    @Test
    fun mergeLayoutBindsEveryRoot() {
        val parent = FrameLayout(inflater.context)
        // With attachToRoot true, a merge layout puts its top-level views straight into parent, so
        // there is no single root to pass.
        inflater.inflate(com.gardarex.camera.R.layout.view_recognition_decoration, parent, true)
        // The children are collected in layout order, because the binding fields are checked by
        // index 0, 1 and 2.
        val roots = Array(parent.childCount) { parent.getChildAt(it) }
        val binding = ViewRecognitionDecorationBindingImpl(null, roots)
        assertSame(roots[0], binding.recognitionBackground)
        assertSame(roots[1], binding.recognitionUnderlay)
        assertSame(roots[2], binding.recognitionTitleImage)
    }

    @Test
    fun recordRowShowsItsModel() {
        val root = inflater.inflate(com.ralmetro.album.R.layout.item_lumi_point_usage, null)
        val binding = ItemLumiPointUsageBindingImpl(null, root)
        binding.setModel(LumiPointRecordItem(reason = "check-in", consumedAt = "2026-01-01", consumedAmount = 5))
        // executePendingBindings runs the bound expressions now instead of on the next frame;
        // consumedAmount 5 should show as "+5".
        binding.executePendingBindings()
        assertEquals("check-in", binding.tvReason.text.toString())
        assertEquals("+5", binding.tvAmount.text.toString())
    }
}
