/*
 * Robolectric tests of GlobalDialogManager's queue: dialogs are added with a priority and a show
 * strategy, and the tests check which one is on screen after each change. Each add is followed by
 * host.settle so the manager has acted before the check. Each test ends with
 * GlobalDialogManager.onDestroy, because the manager is reached without an instance and its queue
 * would otherwise carry into the next test.
 */
package com.gardarex.base.manager.dialog

import com.gardarex.base.R
import com.obtara.common.dialog.CommonDialog
import com.obtara.common.utils.ActManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Host

@RunWith(RobolectricTestRunner::class)
class GlobalDialogManagerTest {

    private val host = Host()

    // The manager tells dialogs apart by class.
    private open class Tip : GlobalDialog() {
        override fun initDialog() = CommonDialog().apply { dialogOptions.layoutId = R.layout.dialog_common_tips }
        // A dialog counts as showing only while its fragment is added. A null dialog reads as not
        // showing.
        val showing get() = dialog?.isAdded == true
    }
    private class First : Tip()
    private class Low : Tip()
    private class Normal : Tip()
    private class Clearing : Tip()

    private fun add(dialog: GlobalDialog, priority: GlobalDialogPriority, strategy: GlobalDialogShowStrategy = GlobalDialogShowStrategy.OVERLAY) {
        GlobalDialogManager.addDialog(dialog, GlobalDialogOptions(priority, showStrategy = strategy))
        host.settle()
    }

    @Test
    fun theHighestPriorityShowsFirstAndRemoveAllDropsTheShownOnes() {
        host.launch()
        val first = First()
        val low = Low()
        val normal = Normal()
        add(first, GlobalDialogPriority.HIGH)
        add(low, GlobalDialogPriority.LOW)
        add(normal, GlobalDialogPriority.NORMAL)
        // HIGH shows even though it was added first. LOW and NORMAL wait in the queue.
        assertTrue(first.showing)
        assertFalse(low.showing || normal.showing)

        // Dismissing the shown dialog brings up the highest waiting one, NORMAL before LOW.
        first.dismiss()
        host.settle()
        assertTrue(normal.showing)
        assertFalse(low.showing)

        // A higher priority shows at once; REMOVE_ALL closes the shown one for good.
        val clearing = Clearing()
        add(clearing, GlobalDialogPriority.HIGH, GlobalDialogShowStrategy.REMOVE_ALL)
        assertTrue(clearing.showing)
        assertFalse(normal.showing)

        // LOW was only waiting, not shown, so REMOVE_ALL left it queued and it comes up next.
        clearing.dismiss()
        host.settle()
        assertTrue(low.showing)
        assertFalse(normal.showing)
        GlobalDialogManager.onDestroy()
    }

    @Test
    fun aDialogAddedBeforeAnyScreenShowsOnTheFirstOne() {
        // No screen is up yet, as at the app's start (the sandbox keeps earlier tests' screens).
        while (ActManager.top() != null) ActManager.pop()
        val first = First()
        // The dialog is queued while no screen exists, and it shows once launch brings up the
        // first screen.
        add(first, GlobalDialogPriority.HIGH)
        host.launch()
        assertTrue(first.showing)
        GlobalDialogManager.onDestroy()
    }
}
