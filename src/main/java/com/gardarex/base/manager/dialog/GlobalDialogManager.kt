/*
 * Queues GlobalDialog instances and shows them on the top activity in the order set by
 * GlobalDialogWrapper's comparison. addDialog and each activity resume call showNext, which moves
 * the first showable pending wrapper into current and showingQueue. The dismissal of that dialog
 * clears current and calls showNext again, so queued dialogs follow one another. A higher-ranked
 * dialog can take over current while another is on screen, and its show strategy then decides what
 * happens to the earlier ones. register must be called with the Application for retries on resume
 * to happen.
 */
package com.gardarex.base.manager.dialog

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.ActManager
import java.util.PriorityQueue

/**
 * 全局弹窗 显示时机管理
 */
object GlobalDialogManager {
    private const val KEY_GLOBAL_DIALOG = "GlobalDialogManager"
    /**
     * Wrappers waiting to be shown, with the head being the one that compares least.
     */
    private val pendingQueue = PriorityQueue<GlobalDialogWrapper>()
    /**
     * Wrappers shown and not yet dropped; this holds more than current when one dialog has
     * pre-empted another.
     */
    private val showingQueue = PriorityQueue<GlobalDialogWrapper>()
    private var current: GlobalDialogWrapper? = null

    /**
     * 添加 全局弹窗
     */
    @Synchronized
    fun addDialog(dialog: GlobalDialog, options: GlobalDialogOptions = GlobalDialogOptions()) {
        // Duplicates are matched by GlobalDialog class against pending and current only, so a
        // pre-empted instance that sits only in showingQueue does not block a new one.
        val dialogClass = dialog.javaClass
        val msg = dialogClass.toString()
        CommonLog.d("dialogClass", msg)
        for (i in pendingQueue) {
            CommonLog.d("dialogClass", "pendingQueue$dialogClass")
        }
        if (pendingQueue.any {
                dialogClass == it.globalDialog.javaClass
            }) {
            return
        }
        if (current?.globalDialog?.javaClass == dialogClass) {
            return
        }
        val wrapper = GlobalDialogWrapper(dialog, options)
        pendingQueue.add(wrapper)
        // A new wrapper pre-empts the current one only if it has a higher priority (compares less).
        // Otherwise it waits for the current dialog's dismissal.
        if (current == null || wrapper < current!!) {
            showNext()
        }
    }

    private fun showNext() {
        run {
            // Shows the first wrapper whose canShow() holds, once an activity is on top to show it.
            // Otherwise everything stays pending until the next resume or add.
            if (ActManager.top() == null) return@run
            // Iterating a sorted copy lets pendingQueue.remove run inside the loop without
            // disturbing the iterator.
            val iterator = pendingQueue.sorted().iterator()
            while (iterator.hasNext()) {
                val dialog = iterator.next()
                if (dialog.canShow()) {
                    pendingQueue.remove(dialog)
                    setCurrentDialogAndShow(dialog)
                    return@run
                }
            }
        }
    }

    private fun setCurrentDialogAndShow(dialog: GlobalDialogWrapper) {
        current = dialog
        dialog.show()
        showingQueue.add(dialog)
        dialog.setUnLeakTrue()
        // The check against current ignores the dismissal of a dialog that has already been
        // replaced, such as one a HIDE_ALL strategy dismissed, so it cannot clear the newer
        // current.
        dialog.addShowDismissListener(KEY_GLOBAL_DIALOG) {
            onDialogDismiss {
                if (dialog == current) {
                    onDialogDismissed()
                }
            }
        }
        handleCurrentDialogShowStrategy()
    }

    /**
     * 处理当前弹窗的显示策略，通过策略移除或隐藏之前显示的弹窗
     */
    private fun handleCurrentDialogShowStrategy(){
        // Example: A is showing and a higher-ranked B arrives. REMOVE_ALL dismisses A and forgets
        // it, HIDE_ALL dismisses A and re-queues it to return after B, and any other strategy
        // leaves A in showingQueue.
        when (current?.getShowStrategy()) {
            GlobalDialogShowStrategy.REMOVE_ALL -> processPreviousDialogs(false)
            GlobalDialogShowStrategy.HIDE_ALL -> processPreviousDialogs(true)
            else -> {}
        }
    }

    /**
     * 根据策略处理 showingQueue 中之前显示的弹窗
     */
    private fun processPreviousDialogs(addToPendingQueue: Boolean) {
        val iterator = showingQueue.iterator()
        while (iterator.hasNext()) {
            val dialog = iterator.next()
            if (dialog != current) {
                dialog.dismiss()
                if (addToPendingQueue) {
                    pendingQueue.add(dialog)
                }
                iterator.remove()
            }
        }
    }

    /**
     * 从显示队列中移除已销毁的弹窗，并尝试显示下一个弹窗
     */
    private fun onDialogDismissed() {
        showingQueue.remove(current)
        current = null
        showNext()
    }



    @JvmStatic
    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(mCallbacks)
    }

    private val mCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Retries when nothing is current or the pending head outranks current, for
                // example for a dialog added while no activity was on top.
                if (current == null || pendingQueue.peek()?.let { it < current!! } == true) {
                    showNext()
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }

    /**
     * Resets all state without dismissing anything that is on screen.
     */
    fun onDestroy() {
        current = null
        pendingQueue.clear()
        showingQueue.clear()
    }

    fun hasDialog(dialogClass: Class<*>): Boolean {
        for (dialog in pendingQueue) {
            // This compares both the GlobalDialog class and the inner CommonDialog class, and checks
            // pending wrappers only.
            if (dialog.globalDialog.javaClass == dialogClass || dialog.globalDialog.dialog?.javaClass == dialogClass) {
                return true
            }
        }
        return false
    }
}
