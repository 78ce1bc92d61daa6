package com.ai.petacamera.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gardarex.camera.activity.CameraFragment
import com.gardarex.camera.constants.CameraRouteArgs

/**
 * Host of the camera screen, started by PetaNativeRouteManager for the /native/camera route.
 * It passes the route's extras on to CameraFragment, which does all the work.
 */
class CameraActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            val fragment = CameraFragment.newInstance(
                intent.getStringExtra(CameraRouteArgs.KEY_ENTRY),
                intent.getStringExtra(CameraRouteArgs.KEY_SOURCE),
                intent.getStringExtra(CameraRouteArgs.KEY_FILTER_KEY)
            )
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitNow()
        }
    }
}
