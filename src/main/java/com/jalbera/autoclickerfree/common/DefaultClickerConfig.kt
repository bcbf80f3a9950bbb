/*
 * Holds the clicker's default settings in one serializable data class and persists the whole
 * object to SharedPreferences as a single JSON string.
 */
package com.jalbera.autoclickerfree.common

import android.content.SharedPreferences
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Every property has a default, so kotlinx.serialization treats each as optional when decoding.
 */
@Serializable
data class DefaultClickerConfig(
    var interval: Long = 30,
    var touch: Long = 50,
    var loopNum: Long = 0,
    var positionOffset: Long = 5,
    var slideDuration: Long = 500,
    var repeatNum: Long = 1,
    var longPress: Long = 1_000,
    var timeoutOffset: Long = 10,
    var antiDetection: Boolean = true,
    var repeatMode: String = "Manual",
    var downtime: Int = 300,
    var pauseByVolume: Boolean = false,
    var closeByVolume: Boolean = false,
    var pauseByCall: Boolean = false,
    var enabled: Boolean? = true,
)

/** Stores [config] as JSON under [CLICKER_CONFIG_DATA] in [sp] (SharedPreferences "clicker_config"). */
fun saveDefaultClickerConfig(sp: SharedPreferences, config: DefaultClickerConfig) {
    /**
     * Default Json omits properties equal to their defaults, so DefaultClickerConfig(interval =
     * 100) is stored as {"interval":100}; apply() replaces any earlier value asynchronously
     * without reporting failure.
     */
    sp.edit().putString(CLICKER_CONFIG_DATA, Json.encodeToString(config)).apply()
}
