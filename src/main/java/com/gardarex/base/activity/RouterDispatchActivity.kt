/*
 * Trampoline activity that hands an incoming deep link to PetaPageManager, then finishes at once,
 * on first launch and on re-delivery alike.
 */
package com.gardarex.base.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gardarex.base.manager.PetaPageManager
import com.obtara.common.log.CommonLog

class RouterDispatchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleSchemeIntent(intent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleSchemeIntent(intent)
        finish()
    }

    companion object {

        private const val TAG = "RouterDispatchActivity"

        fun handleSchemeIntent(intent: Intent) {
            // The data URI wins, then the "link" extra. An empty result, or the fixed launch URI,
            // opens nothing.
            val link = intent.dataString ?: intent.getStringExtra("link") ?: ""
            CommonLog.d(TAG, "Received scheme:${intent.dataString},$link")
            if (link.isEmpty()) return
            if (intent.dataString == "openpeta:///LaunchIntent") return
            PetaPageManager.openMainPage(link)
        }
    }
}
