/*
 * Holds the Application passed to init and exposes its resources, package data, version info and a
 * language tag derived from the locale. init must run first, because every getter goes through
 * app, which throws NullPointerException otherwise.
 */
package com.obtara.common.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics

import java.lang.reflect.InvocationTargetException
import java.util.Locale


object BaseUtil {

    private lateinit var sApp: Application

    @JvmStatic
    fun init(app: Application) {
        sApp = app
        // The locale is captured once here, so later changes to the default locale are not seen by
        // getLanguageWithRegion until init runs again.
        currentLocale = Locale.getDefault()
    }

    @JvmStatic
    fun getApp(): Application = app

    @get:JvmName("app")
    val app: Application
        get() {
            if (!::sApp.isInitialized) {
                throw NullPointerException("reflect failed.")
            }
            return sApp
        }

    private val applicationByReflect: Application
        get() {
            try {
                @SuppressLint("PrivateApi") val activityThread =
                    Class.forName("android.app.ActivityThread")
                val thread = activityThread.getMethod("currentActivityThread").invoke(null)
                val app = activityThread.getMethod("getApplication").invoke(thread)
                    ?: throw NullPointerException("u should init first")
                return app as Application
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            throw NullPointerException("u should init first")
        }


    @JvmStatic
    val resources: Resources
        get() = app.resources


    @JvmStatic
    val theme: Resources.Theme
        get() = app.theme


    @JvmStatic
    val assets: AssetManager
        get() = app.assets


    @JvmStatic
    val packageName: String
        get() = app.packageName


    @JvmStatic
    @get:Throws(PackageManager.NameNotFoundException::class)
    val appName: String
        get() {
            // NameNotFoundException is declared through @Throws so Java callers must handle it.
            val packageManager = packageManager
            val packageInfo = packageManager.getApplicationInfo(packageName, 0)
            return packageManager.getApplicationLabel(packageInfo).toString()
        }


    @JvmStatic
    val packageManager: PackageManager
        get() = app.packageManager

    @JvmStatic
    @get:Throws(PackageManager.NameNotFoundException::class)
    val appVersionName: String
        get() {
            val packageManager = packageManager
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // Throws NullPointerException when the package has no versionName.
            return packageInfo.versionName!!
        }

    @JvmStatic
    @get:Throws(PackageManager.NameNotFoundException::class)
    val appVersionCode: Long
        get() {
            val packageManager = packageManager
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // Uses longVersionCode when AndroidVersion.atLeast(28) is true; otherwise it widens
            // the int versionCode.
            return if (AndroidVersion.atLeast(28)) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        }


    @JvmStatic
    val configuration: Configuration
        get() = app.resources.configuration


    @JvmStatic
    val displayMetrics: DisplayMetrics
        get() = app.resources.displayMetrics

    private var currentLocale: Locale? = null
    @JvmStatic
    fun getLanguageWithRegion(
        separator: String = "-",
        convert2Support: Boolean = true,
        supportPrefixes: List<String> = listOf("en", "zh"),
        defaultLanguageWithRegion: String = "en-US"
    ): String {
        // Falls back to the current default locale when init has not run.
        val locale = currentLocale ?: Locale.getDefault()

        // Empty parts are dropped, so a locale with no country yields just the language, for
        // example "en" rather than "en-".
        val languageWithRegion = listOf(
            locale.language,
            locale.country
        ).filter { !it.isNullOrEmpty() }.joinToString(separator)
        if (convert2Support.not()) return languageWithRegion
        // Example: zh_CN becomes "zh-CN", which starts with "zh" and is returned; fr_FR becomes
        // "fr-FR", matches no prefix and yields "en-US". Matching is by plain prefix on the joined
        // string.
        return if (supportPrefixes.any { languageWithRegion.startsWith(it) }) languageWithRegion
        else defaultLanguageWithRegion
    }
}
