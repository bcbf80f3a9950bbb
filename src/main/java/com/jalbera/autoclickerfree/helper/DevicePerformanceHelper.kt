/*
 * Ranks the device as LOW, NORMAL or HIGH from the Android version, total RAM and maker, and
 * separately checks build properties for emulator signs. getPerformanceLevel computes the level
 * once and keeps it in performanceLevel for the life of the process, so isLowDevice and
 * isLowDeviceOrEmulator reuse the first result. isEmulator is worked out again on every call.
 */
package com.jalbera.autoclickerfree.helper

import android.app.ActivityManager
import android.content.Context
import android.os.Build

/**
 * 设备性能检测工具
 * <p>
 * 综合总内存、厂商和品牌信息判断设备性能等级。
 * Android ≤ 10 直接归为低端机。
 * 总内存 ≤ 4.5GB 强制视为低端机。
 */
object DevicePerformanceHelper {

    /** 设备性能等级 */
    enum class PerformanceLevel {
        LOW,    // 低端机/中低端机
        NORMAL, // 普通设备
        HIGH    // 高端机
    }

    /**
     * Null until the first getPerformanceLevel call. After that, every call returns this value
     * without reading RAM or Build fields again.
     */
    private var performanceLevel: PerformanceLevel? = null

    fun isEmulator(): Boolean {
        return checkBuildProperties()
    }

    /**
     * Any single match gives true. The checks are case-sensitive except the droid4x test on the
     * lowercased model. The brand test needs both brand and device to start with "generic".
     */
    private fun checkBuildProperties(): Boolean {
        var result = false
        val fingerprint = Build.FINGERPRINT
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val board = Build.BOARD
        val hardware = Build.HARDWARE
        val product = Build.PRODUCT

        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")) {
            result = true
        } else if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86")) {
            result = true
        } else if (model.lowercase().contains("droid4x") || model.contains("TiantianVM")) {
            result = true
        } else if (manufacturer.contains("Genymotion")) {
            result = true
        } else if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            result = true
        } else if ("google_sdk" == product || "goldfish" == board || "ranchu" == board) {
            result = true
        } else if (hardware.contains("vbox86")) {
            result = true
        } else if (product.contains("sdk_google") || product.contains("vbox86p") || product.contains("emulator") || product.contains("simulator")) {
            result = true
        }
        return result
    }

    fun isLowDeviceOrEmulator(context: Context) : Boolean {
        // isLowDevice runs first, so the level gets cached even on an emulator. isEmulator runs
        // only when the level is not LOW.
        return isLowDevice(context) ||  isEmulator()
    }

    /**
     * 是否为低端设备
     */
    fun isLowDevice(context: Context) : Boolean {
        return getPerformanceLevel(context) == PerformanceLevel.LOW
    }

    /**
     * 获取设备性能等级，结果缓存在内存中。
     * <p>
     * 低端机判定标准（任一满足即为 LOW）：
     * 1. Android ≤ 10 (API 29)
     * 2. 总内存 ≤ 4.5GB
     * 3. OPPO / Realme / OnePlus 且 总内存 < 6.5GB
     */
    fun getPerformanceLevel(context: Context): PerformanceLevel {
        performanceLevel?.let { return it }


        // 标准 1：Android ≤ 10，直接归为低端机
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            val level = PerformanceLevel.LOW
            performanceLevel = level
            return level
        }

        // 标准 2：总内存 ≤ 4.5GB，强制视为低端机
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // Dividing by 1024³ gives GiB, so a totalMem of 4,294,967,296 bytes is 4.0 and is classed
        // LOW below.
        val totalMemGB = memoryInfo.totalMem / (1024.0 * 1024.0 * 1024.0)
        if (totalMemGB <= 4.5) {
            val level = PerformanceLevel.LOW
            performanceLevel = level
            return level
        }

        // 标准 3：厂商判定（OPPO / Realme / OnePlus 且总内存 < 6.5GB）
        val manufacturer = Build.MANUFACTURER.lowercase()
        // Manufacturer and brand are both lowercased and matched by substring, so either field
        // naming one of the three makers is enough.
        val brand = Build.BRAND.lowercase()
        val isBadManufacturer = manufacturer.contains("oppo") || brand.contains("oppo")
                || manufacturer.contains("realme") || brand.contains("realme")
                || manufacturer.contains("oneplus") || brand.contains("oneplus")

        // The maker rule is checked first, so a 6.0 GiB OPPO device is LOW while the same RAM from
        // another maker is NORMAL. At 7.0 GiB both are NORMAL, and 8.0 or more is HIGH. Every
        // device reaching here has more than 4.5 GiB.
        val level = when {
            isBadManufacturer && totalMemGB < 6.5 -> PerformanceLevel.LOW   // OPPO / Realme / OnePlus 限制为中低端机
            totalMemGB < 8.0 -> PerformanceLevel.NORMAL                      // 低于 8GB 为普通机
            else -> PerformanceLevel.HIGH                                    // 不低于 8GB 为高端机
        }

        performanceLevel = level

        return level
    }

}
