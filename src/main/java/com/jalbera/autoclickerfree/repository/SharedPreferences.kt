/*
 * Stores app settings. Dark theme, control mode, crash count and dynamic color are read through
 * DataStoreManager with a default for unset keys, and written through DataStoreManager.edit on the
 * shared dataStoreScope. The control panel, clicker config and script tables are opened as
 * separate private SharedPreferences files by name. The dark theme flag is also mirrored in
 * AppGlobals so it can be read without going through the store.
 */
package com.jalbera.autoclickerfree.repository

import android.content.Context
import android.content.SharedPreferences

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey

import com.jalbera.autoclickerfree.common.AppGlobals

import com.jalbera.autoclickerfree.common.CLICKER_CONFIG_DATA
import com.jalbera.autoclickerfree.common.CLICKER_SCRIPT_CODE
import com.jalbera.autoclickerfree.common.CLICKER_SCRIPT_LIST
import com.jalbera.autoclickerfree.common.CLICKER_SCRIPT_LIST_ID
import com.jalbera.autoclickerfree.common.CLICKER_SCRIPT_LIST_MODE
import com.jalbera.autoclickerfree.common.CLOSE_DARK_THEME_KEY
import com.jalbera.autoclickerfree.common.CONTROL_MODEL
import com.jalbera.autoclickerfree.common.CONTROL_PANEL_CONFIG
import com.jalbera.autoclickerfree.common.CRASH_NUMBER
import com.jalbera.autoclickerfree.common.DYNAMIC_COLOR_KEY
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

/**
 * One IO-dispatcher scope is shared by every edit call below, so writes are run off the caller's
 * thread.
 */
private val dataStoreScope = CoroutineScope(Dispatchers.IO)

// 1.暗黑模式
fun getCloseDarkThemeStatus(): Boolean {
    // Low-end devices always report dark theme as closed, whatever is stored, so
    // isDarkThemeEnabled returns false on them.
    if (AppGlobals.isLowEndDevice) {
        return true
    }
    return DataStoreManager.getBoolean(CLOSE_DARK_THEME_KEY, false)
}

/**
 * Reads the in-memory AppGlobals copy instead of the store, so it reflects setCloseDarkThemeStatus
 * at once. The low-end override still wins.
 */
val closeDarkThemeStatusLocal: Boolean get() {
    if (AppGlobals.isLowEndDevice) {
        return true
    }
    return AppGlobals.closeDarkThemeStatus
}

fun isDarkThemeEnabled(): Boolean {
    return !getCloseDarkThemeStatus()
}

fun setCloseDarkThemeStatus(context: Context, close: Boolean) {
    // The global is updated first so closeDarkThemeStatusLocal returns the new value without
    // waiting for the write.
    AppGlobals.closeDarkThemeStatus = close
    DataStoreManager.edit(context, dataStoreScope) { prefs ->
        prefs[booleanPreferencesKey(CLOSE_DARK_THEME_KEY)] = close
    }
}

fun setDarkThemeEnabled(context: Context, isEnabled: Boolean) {
    // Stores the inverse: enabling dark theme writes false to the close flag, and disabling it
    // writes true.
    setCloseDarkThemeStatus(context, !isEnabled)
}

// 2.控制模式
fun getControlModel(): Boolean {
    // Control mode is true when nothing has been stored yet.
    return DataStoreManager.getBoolean(CONTROL_MODEL, true)
}

fun setControlModel(context: Context, status: Boolean) {
    DataStoreManager.edit(context, dataStoreScope) { prefs ->
        prefs[booleanPreferencesKey(CONTROL_MODEL)] = status
    }
}

fun getControlModelFlow(context: Context): Flow<Boolean> {
    // The flow uses the same key and default as getControlModel, so both agree while the key is
    // unset.
    return DataStoreManager.getBooleanFlow(context, CONTROL_MODEL, true)
}

// 4.崩溃次数
fun getCrashNumber(): Int {
    return DataStoreManager.getInt(CRASH_NUMBER, 0)
}

// Any num other than 0 increments the stored count; 0 resets it
fun setCrashNumber(context: Context, num: Int = 1) {
    val initialNumber = getCrashNumber()
    // The new count depends only on whether num is 0, not on its size. Example: if 3 is stored,
    // setCrashNumber(ctx, 5) writes 4, and setCrashNumber(ctx, 0) writes 0.
    var finalNumber = initialNumber + 1
    if (num == 0) {
        finalNumber = 0
    }

    DataStoreManager.edit(context, dataStoreScope) { prefs ->
        prefs[intPreferencesKey(CRASH_NUMBER)] = finalNumber
    }
}

// 5.动态取色
fun getDynamicColor(): Boolean {
    // Dynamic color is off unless it has been explicitly set.
    return DataStoreManager.getBoolean(DYNAMIC_COLOR_KEY, false)
}

fun setDynamicColor(context: Context, status: Boolean) {
    DataStoreManager.edit(context, dataStoreScope) { prefs ->
        prefs[booleanPreferencesKey(DYNAMIC_COLOR_KEY)] = status
    }
}

// 控制面板的配置
fun getControlPanelDb(context: Context): SharedPreferences {
    // Each getter opens its own private file named by its constant and returns it for callers to
    // read and edit directly.
    return context.getSharedPreferences(CONTROL_PANEL_CONFIG, Context.MODE_PRIVATE)
}

// 点击器配置表
fun getClickerConfigDb(context: Context): SharedPreferences {
    return context.getSharedPreferences(CLICKER_CONFIG_DATA, Context.MODE_PRIVATE)
}

// 4.1 脚本代码
fun getScriptCodeConfigDb(context: Context): SharedPreferences {
    return context.getSharedPreferences(CLICKER_SCRIPT_CODE, Context.MODE_PRIVATE)
}

// 4.2 脚本ID
fun getScriptIdConfigDb(context: Context): SharedPreferences {
    return context.getSharedPreferences(CLICKER_SCRIPT_LIST_ID, Context.MODE_PRIVATE)
}

// 4.3 脚本列表
fun getScriptListConfigDb(context: Context): SharedPreferences {
    return context.getSharedPreferences(CLICKER_SCRIPT_LIST, Context.MODE_PRIVATE)
}

// 4.4脚本模式
fun getScriptModeConfigDb(context: Context): SharedPreferences {
    return context.getSharedPreferences(CLICKER_SCRIPT_LIST_MODE, Context.MODE_PRIVATE)
}
