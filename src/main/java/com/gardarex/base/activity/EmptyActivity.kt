/*
 * Minimal internal activity that shows a fixed empty layout, then enables edge-to-edge with dark
 * content.
 */
package com.gardarex.base.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gardarex.base.R
import com.gardarex.base.helper.EdgeToEdgeHelper

internal class EmptyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        EdgeToEdgeHelper.enableWithDarkContent(this)
    }
}
