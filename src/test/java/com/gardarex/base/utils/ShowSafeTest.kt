/*
 * Launches the app and shows a CommonDialog through showSafe with the application as its context.
 * host.until is used to wait for each state, because the hosting screen appears and leaves only
 * after further work on the host.
 */
package com.gardarex.base.utils

import com.gardarex.base.R
import com.obtara.common.dialog.CommonDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Host

/** Jobs 9 and 53: a dialog shown from a context that is not an activity gets EmptyActivity as its host. */
@RunWith(RobolectricTestRunner::class)
class ShowSafeTest {

    private val host = Host()

    @Test
    fun aDialogShownFromTheApplicationOpensOnEmptyActivityAndLeavesWithIt() {
        host.launch()
        val dialog = CommonDialog().apply { dialogOptions.layoutId = R.layout.dialog_common_tips }

        // showSafe hands the callback an activity, and the dialog attaches to that activity's
        // supportFragmentManager.
        dialog.showSafe(host.app) { dialog.showOnWindow(it.supportFragmentManager) }
        assertTrue(host.until { dialog.isShowing })
        // The screen is matched by simple class name, and the dialog's activity must be that same
        // top screen.
        assertTrue(host.top?.javaClass?.simpleName == "EmptyActivity" && dialog.activity === host.top)

        dialog.dismiss()
        // Dismissing the dialog is expected to close its host screen as well, leaving MainActivity
        // on top.
        assertTrue(host.until { host.top?.javaClass?.simpleName == "MainActivity" })
    }
}
