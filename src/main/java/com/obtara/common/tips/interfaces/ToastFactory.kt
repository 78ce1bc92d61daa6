package com.obtara.common.tips.interfaces

import android.content.Context
import android.widget.Toast

/**
 * Builds the Toast that the toast functions show.
 */
fun interface ToastFactory {

    fun onCreate(context: Context, msg: CharSequence, duration: Int, tag: Any?): Toast

    companion object {
        /** The system toast at its default place. */
        @JvmField
        val DEFAULT = ToastFactory { context, msg, duration, _ ->
            Toast.makeText(context, msg, duration)
        }

        /** The system toast, centred on the screen. */
        @JvmField
        val DEFAULT_2 = ToastFactory { context, msg, duration, _ ->
            Toast.makeText(context, msg, duration).apply {
                setGravity(android.view.Gravity.CENTER, 0, 0)
            }
        }
    }
}
