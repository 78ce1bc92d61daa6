/*
 * Sets up the application process. In the main process only, onCreate runs init, which starts the
 * shared helpers, installs Fusion with this object as its route delegate and stores Fusion's
 * default Flutter engine in PicaFlutterEngineStore. Flutter navigation then comes back through
 * pushNativeRoute, which forwards to PetaNativeRouteManager, or through pushFlutterRoute, which
 * opens a Fusion host activity. Font scaling is pinned to 1.0 in getResources and again on
 * configuration changes.
 */
package com.ai.petacamera

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.StrictMode
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.ai.petacamera.manager.PetaNativeRouteManager
import com.alibaba.android.arouter.launcher.ARouter
import com.github.moduth.blockcanary.BlockCanary
import com.melvono.fusion.Fusion
import com.melvono.fusion.container.buildFusionIntent
import com.melvono.fusion.navigator.FusionRouteDelegate
import com.gardarex.base.BasePetaApp
import com.gardarex.base.helper.SaveInstanceStateHelper
import com.gardarex.base.manager.PetaPageManager
import com.gardarex.base.manager.dialog.GlobalDialogManager
import com.ralvatec.ai.PicaFlutterEngineStore
import com.ralvatec.ai.PicaFusionActivity
import com.ralvatec.ai.PicaTransparentFusionActivity
import com.obtara.album.app.IApp
import com.obtara.album.app.PictureAppMaster
import com.obtara.album.engine.PictureSelectorEngine
import com.obtara.common.log.CommonLog
import com.obtara.common.serialize.serialize.Serialize
import com.obtara.common.serialize.serialize.deserialize
import com.obtara.common.tips.ToastConfig
import com.obtara.common.utils.ActManager
import com.obtara.common.utils.BaseUtil
import com.obtara.ralvatec.PictureSelectorEngineImpl
import java.lang.reflect.Field

/**
 * Fusion.install(this, this) in init makes this object the receiver of Flutter's route requests.
 */
public class PetaApplication : BasePetaApp(),
    IApp,
    FusionRouteDelegate {

    private companion object {
        const val TAG = "PetaApplication"
    }

    private val appLifecycleObserver: AppLifecycleObserver by lazy {
        AppLifecycleObserver()
    }

    override fun getAppContext(): Context {
        return this
    }


    //===============peta相册sdk方法================
    override fun getPictureSelectorEngine(): PictureSelectorEngine {
        return PictureSelectorEngineImpl()
    }

    /**
     * Any configuration change that reaches the application resets fontScale to 1.0. It then
     * clears activities through ActManager.finishAll and reopens the main page.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.fontScale != 1.0f) {
            newConfig.fontScale = 1.0f
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        BaseUtil.init(this)
        //清除activity
        ActManager.finishAll()
        PetaPageManager.openMainPage()

    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        // At fontScale 1.0 the system resources are returned unchanged. At, for example, 1.3, a
        // copy of the configuration with fontScale set to 1.0 builds a new configuration context
        // on each call, and that context's resources are returned.
        if (configuration.fontScale == 1.0f) {
            return resources
        }
        val updatedConfig = Configuration(configuration)
        updatedConfig.fontScale = 1.0f
        return createConfigurationContext(updatedConfig).resources
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed right after super.attachBaseContext so that secondary dex files can be loaded
        // before onCreate.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Other processes, or a lookup that returns no name, skip all setup, including the
        // lifecycle observer.
        if (isAppMainProcess()) {
            init()
        }
    }

    private fun init() {
        BaseUtil.init(this)
        ARouter.init(this)

         // 安装自定义路由引擎，所有 Flutter 原生路由都会经过这里
         Fusion.install(this, this)

        // This is read only after Fusion.install has run, and the same reference is attached to
        // PicaFlutterEngineStore.
        val defaultEngine = Fusion.getDefaultEngine()
        CommonLog.i(TAG, "Fusion.defaultEngine=" + defaultEngine + ", hash=" + Fusion.getDefaultEngine()?.hashCode())
        // 保存 Fusion 默认引擎的引用
        PicaFlutterEngineStore.attach(Fusion.getDefaultEngine())

        PictureAppMaster.getInstance().app = this

        ToastConfig.initialize(this)
        ActManager.registerActivityLifecycleCallbacks(this)
        GlobalDialogManager.register(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
        // 注册保存实例状态的辅助回调
        SaveInstanceStateHelper.register(this)
    }

    override fun pushNativeRoute(name: String, args: Map<String, Any?>?) {
        PetaNativeRouteManager.pushNativeRoute(this, name, args)
    }

    /**
     * 使用 Fusion 默认引擎打开承载 Activity。
     *
     * 约定：
     * - `args["transparent"] == true`：透明 Activity
     * - `args["backgroundColor"]`：Long，缺省为 -1
     */
    override fun pushFlutterRoute(name: String, args: Map<String, Any?>?) {
        val transparent = (args?.get("transparent") as? Boolean) ?: false
        // A backgroundColor value counts only if it is a Long, so an Int falls back to -1. A Long
        // keeps its low 32 bits, so 0xFF000000 becomes -16777216.
        val backgroundColor = (args?.get("backgroundColor") as? Long)?.toInt() ?: -1
        val clazz = if (transparent) {
            PicaTransparentFusionActivity::class.java
        } else {
            PicaFusionActivity::class.java
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not an activity. The full args map is passed on as the route arguments.
        val intent = buildFusionIntent(
            context = this,
            activityClass = clazz,
            route = name,
            arguments = args,
            transparent = transparent,
            backgroundColor = backgroundColor
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun isAppMainProcess(): Boolean {
        val processName = getCurrentProcessName()
        return "com.ralvatec.ai".equals(processName, ignoreCase = true)
    }

    private fun getCurrentProcessName(): String? {
        val myPid = android.os.Process.myPid()
        val manager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches this pid against the running processes. Returns null if that list is null or has
        // no entry for the pid.
        val infos = manager.runningAppProcesses ?: return null

        for (info in infos) {
            if (info.pid == myPid) {
                return info.processName
            }
        }

        return null
    }

    private fun initLeakcanary() {
        // Writes the stored flag, which defaults to false, into the dumpHeap field of LeakCanary's
        // static config by reflection. Any reflection failure is only logged.
        val enable = deserialize<Boolean>(Serialize.mmkv, "config_leakcanary") ?: false
        val leakCanaryCls = "leakcanary.LeakCanary";
        try {
            val configField: Field = Class.forName(leakCanaryCls).getDeclaredField("config");
            configField.isAccessible = true;
            val config = configField.get(null);
            val dumpHeapField = config.javaClass.getDeclaredField("dumpHeap");
            dumpHeapField.isAccessible = true;
            dumpHeapField.set(config, enable);
            configField.set(null, config);
        } catch (e: Exception) {
            CommonLog.e(e.toString());
        }
    }

    private fun initBlockCanary() {
        val enable = deserialize<Boolean>(Serialize.mmkv, "config_blockcanary") ?: false
        if (!enable) {
            return
        }
        BlockCanary.install(this, AppBlockCanaryContext()).start()
    }

    private fun initStrictMode() {
        // Unlike the other two flags, a missing value here means enabled. Violations are only
        // logged.
        val enable = deserialize<Boolean>(Serialize.mmkv, "config_strict_mode") ?: true
        if (!enable) {
            return
        }
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build()
        )
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build()
        )
    }

}
