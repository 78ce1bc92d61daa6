/*
 * Keeps a process-wide stack of live activities and offers lookup, finishing and exit helpers on
 * it. The stack is filled only after registerActivityLifecycleCallbacks is called. From then on,
 * each created activity is pushed and each destroyed one is removed. A resumed activity may also
 * cause one stale top entry to be dropped. top() and pop() work from the newest entry, while get()
 * and finish(clazz) scan from the oldest.
 */
package com.obtara.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.obtara.common.R
import com.obtara.common.statusbar.ImmersionBar
import com.obtara.common.tips.toast

import java.util.Stack

object ActManager {

    /**
     * Entries may be null because add accepts null; the oldest activity sits at index 0 and the
     * newest at the top.
     */
    private var stack: Stack<Activity?>? = Stack()

    @JvmStatic
    val isAppAlive: Boolean
        get() = !stack.isNullOrEmpty()

    @JvmStatic
    fun add(activity: Activity?) {
        stack?.push(activity)
    }

    @JvmStatic
    fun remove(activity: Activity?) {
        stack?.remove(activity)
    }

    @JvmStatic
    operator fun get(clazz: Class<*>): Activity? {
        stack?.forEach {
            if (it?.javaClass == clazz) {
                return it
            }
        }
        return null
    }

    @JvmStatic
    fun finish(activity: Activity?) {
        activity?.finish()
    }

    @JvmStatic
    fun finish(clazz: Class<*>) {
        // Only asks matching activities to finish; their entries leave the stack later through
        // onActivityDestroyed.
        stack?.forEach {
            if (it?.javaClass == clazz) {
                it?.finish()
            }
        }
    }

    /**
     * 获取栈顶Activity
     */
    @JvmStatic
    fun top(): Activity? {
        if (stack?.isEmpty() == true) {
            return null
        }
        var activity = stack?.peek()
        // A null or finishing top is popped and the search recurses, so the result is the newest
        // valid activity, or null once the stack empties.
        if (!activity.isValid()) {
            // 栈顶已失效，弹出后继续查找
            stack?.pop()
            activity = top()
        }
        return activity
    }

    /**
     * 弹出count个Activity
     * @param count 几个Activity
     */
    @JvmStatic
    fun pop(count: Int = 1): Unit? {
        // With count 1 the result of finish() is returned; any other count pops and finishes that
        // many entries and returns null.
        if (count == 1) {
            return stack?.pop()?.finish()
        }
        for (i in 0 until count) {
            stack?.pop()?.finish()
        }
        return null
    }

    /**
     * 清空集合
     */
    @JvmStatic
    fun clear() {
        stack?.clear()
    }

    /**
     * 关闭应用中所有Activity
     */
    @JvmStatic
    fun finishAll() {
        stack?.forEach {
            it?.finish()
        }
        // Clearing at once makes isAppAlive false before the destroy callbacks arrive; their later
        // remove calls find nothing.
        stack?.clear()
    }

    private var exitTime: Long = 0
    /**
     * 2秒内再次调用时关闭所有，否则提示
     */
    fun exitApp(invoke: (() -> Unit)? = null) {
        // Example: with exitTime 10000, a call at 11500 gives 1500, which is not over 2000, so the
        // app exits; a call at 13000 only shows the tip and restarts the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            toast(ResourceUtils.getString(R.string.exit_app_tips), 0)
            exitTime = System.currentTimeMillis()
            return
        }
        try {
            // A supplied invoke replaces finishAll, and exceptions from either are swallowed.
            if (invoke != null) {
                invoke.invoke()
                return
            }
            finishAll()
            return
        } catch (ignore: Exception) {
        }
    }

    private val mCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                add(activity)
                if (activity.javaClass.simpleName == "LoginAuthActivity") {
                    ImmersionBar.with(activity)
                        ?.statusBarDarkFont(false)
                        ?.transparentStatusBar() // 透明状态栏
                        ?.transparentNavigationBar() // 透明导航栏
                        ?.init()
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                if (stack?.empty() == true) return
                val oldTop = stack?.peek()
                // Drops one entry when the top is null or finishing and is not the activity now
                // resuming.
                if (oldTop != activity && !oldTop.isValid()) {
                    stack?.pop()
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                remove(activity)
            }
        }

    @JvmStatic
    fun registerActivityLifecycleCallbacks(app: Application) {
        app.registerActivityLifecycleCallbacks(mCallbacks)
    }
}
