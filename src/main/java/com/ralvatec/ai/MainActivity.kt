/*
 * A back press goes back normally while history() holds more than one entry; otherwise the task
 * moves to the background.
 */
package com.ralvatec.ai

class MainActivity : PicaFusionActivity() {
    override fun onBackPressed() {
        if (history().size > 1) {
            super.onBackPressed()
            return
        }
        moveTaskToBack(true)
    }
}
