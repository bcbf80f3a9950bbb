package com.jalbera.autoclickerfree.manager

import android.content.Context
import com.jalbera.autoclickerfree.common.CLICKER_CONFIG_DATA
import com.jalbera.autoclickerfree.common.DefaultClickerConfig
import com.jalbera.autoclickerfree.repository.getClickerConfigDb
import kotlinx.serialization.json.Json

/** Reads the default click configuration written by saveDefaultClickerConfig. */
object DefaultClickerConfigManager {
    /** The stored configuration, or [DefaultClickerConfig]'s defaults when nothing is stored. */
    fun getInstance(context: Context): DefaultClickerConfig =
        getClickerConfigDb(context).getString(CLICKER_CONFIG_DATA, null)
            ?.let { Json.decodeFromString<DefaultClickerConfig>(it) }
            ?: DefaultClickerConfig()
}
