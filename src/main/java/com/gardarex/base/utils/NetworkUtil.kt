/*
 * Maps the active network's transport to a small enum and derives yes/no checks and display names
 * from it. Every public method calls getNetworkType afresh, so each answer reflects the connection
 * at call time and no state is kept between calls. getNetworkType falls back to NONE whenever the
 * connectivity service, the active network or its capabilities are missing, so callers only ever
 * compare enum values.
 */
package com.gardarex.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * 网络工具类
 * 用于检测网络类型并判断是否需要进行网络操作
 */
object NetworkUtil {
    
    /**
     * 网络类型枚举
     */
    enum class NetworkType {
        WIFI,           // WiFi连接
        MOBILE,         // 移动网络
        ETHERNET,       // 以太网
        NONE            // 无网络
    }
    
    /**
     * 获取当前网络类型
     * @param context 上下文
     * @return 网络类型
     */
    fun getNetworkType(context: Context): NetworkType {
        // The safe cast returns NONE instead of throwing if the service is absent or of another
        // type.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return NetworkType.NONE
        
        // activeNetwork is null when the device has no default network.
        val activeNetwork = connectivityManager.activeNetwork ?: return NetworkType.NONE
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) 
            ?: return NetworkType.NONE
        
        // Order decides ties: a network reporting both Wi-Fi and cellular transports counts as
        // WIFI. A transport not listed here, such as Bluetooth, maps to NONE, so
        // isNetworkAvailable reports false for it.
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.NONE
        }
    }
    
    /**
     * 判断是否为WiFi连接
     * @param context 上下文
     * @return 是否为WiFi
     */
    fun isWifi(context: Context): Boolean {
        return getNetworkType(context) == NetworkType.WIFI
    }
    
    /**
     * 判断是否为移动网络
     * @param context 上下文
     * @return 是否为移动网络
     */
    fun isMobile(context: Context): Boolean {
        return getNetworkType(context) == NetworkType.MOBILE
    }
    
    /**
     * 判断是否有网络连接
     * @param context 上下文
     * @return 是否有网络
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // ETHERNET counts as available, not only WIFI and MOBILE.
        return getNetworkType(context) != NetworkType.NONE
    }
    
    /**
     * 获取网络类型描述
     * @param context 上下文
     * @return 网络类型描述
     */
    fun getNetworkTypeName(context: Context): String {
        return when (getNetworkType(context)) {
            NetworkType.WIFI -> "WiFi"
            NetworkType.MOBILE -> "移动网络"
            NetworkType.ETHERNET -> "以太网"
            NetworkType.NONE -> "无网络"
        }
    }
    
    /**
     * 判断是否应该进行网络操作
     * @param context 上下文
     * @param requireWifi 是否需要WiFi连接（默认false，即有网络就行）
     * @return 是否应该进行网络操作
     */
    fun shouldProceedWithNetwork(context: Context, requireWifi: Boolean = false): Boolean {
        val networkType = getNetworkType(context)
        // Example: on Ethernet, requireWifi = true gives false, while requireWifi = false gives
        // true.
        return if (requireWifi) {
            networkType == NetworkType.WIFI
        } else {
            networkType != NetworkType.NONE
        }
    }
}
