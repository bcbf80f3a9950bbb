/*
 * Persists its values in its own "script_data" Preferences DataStore, keeping numbers as strings
 * encrypted by CryptoManager. Every read decrypts and parses again, whether through the flows,
 * which re-read on each store change, or through the suspend snapshot reads that take first(). Any
 * value that is missing, empty, or fails to decrypt or parse reads as its default, and failures
 * are recorded rather than thrown. Writes go through DataStore edit transactions.
 */
package com.jalbera.autoclickerfree.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.manager.CryptoManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * A top-level delegate, so every ScriptDataStore, whatever Context it gets, shares one store for
 * "script_data".
 */
internal val Context.scriptDataStore: DataStore<Preferences> by preferencesDataStore(name = "script_data")

/**
 * ScriptDataStore 数据持久化仓库
 *
 * 负责额外脚本/动作配额、首次启动时间戳、已保存脚本总数快照以及流畅模式开关的持久化。
 *
 * 数值配额（extra_script/action_count）、首次启动时间与计数（saved_count）
 * 均经 `CryptoManager` 加密后写入，读取时解密。
 */
class ScriptDataStore(private val context: Context) {

    /**
     * Renaming any of these key strings makes values already stored under the old name unreadable,
     * so each quota falls back to its default.
     */
    companion object {
        private const val TAG = "ScriptDataStore"

        // 加密存储字段的键
        internal val KEY_EXTRA_SCRIPT_COUNT = stringPreferencesKey("u_e_s_q") // 用户额外脚本配额
        internal val KEY_EXTRA_ACTION_COUNT = stringPreferencesKey("u_e_a_q") // 用户额外动作配额
        internal val KEY_FIRST_OPEN_TIME = stringPreferencesKey("a_f_o_t")      // 首次启动时间戳
        internal val KEY_TOTAL_SCRIPT_SAVED_COUNT = stringPreferencesKey("t_s_s_c") // 已保存脚本总数
        // 流畅模式开关（不加密，仅布尔）
        internal val KEY_FLUENT_MODE = booleanPreferencesKey("fluent_mode_enabled")
    }

    // 未设置时默认取是否为低端设备
    val fluentModeFlow: Flow<Boolean> = context.scriptDataStore.data.map { preferences ->
        preferences[KEY_FLUENT_MODE] ?: AppGlobals.isLowEndDevice
    }

    // Emits 0 until a quota is stored; each change to the store decrypts the value again, as does
    // extraActionQuotaFlow.
    val extraScriptQuotaFlow: Flow<Int> = context.scriptDataStore.data.map { preferences ->
        decryptToInt(preferences[KEY_EXTRA_SCRIPT_COUNT])
    }

    val extraActionQuotaFlow: Flow<Int> = context.scriptDataStore.data.map { preferences ->
        decryptToInt(preferences[KEY_EXTRA_ACTION_COUNT])
    }

    /**
     * 解密并解析为整数；值为空、解密结果为空或解析失败时返回默认值。
     */
    private fun decryptToInt(encryptedValue: String?, defaultValue: Int = 0): Int {
        // A missing key and an empty string both give the default without calling CryptoManager.
        if (encryptedValue.isNullOrEmpty()) return defaultValue
        return try {
            // toInt accepts a sign, so a value decrypting to "-3" reads as -3 rather than the
            // default.
            val decryptedStr = CryptoManager.decrypt(encryptedValue)
            // A value that decrypts to text that is not a number, such as "12a", throws here and
            // is caught, giving the default.
            if (decryptedStr.isEmpty()) defaultValue else decryptedStr.toInt()
        } catch (e: Exception) {
            e.recordException()
            defaultValue // 解密或解析失败时回退默认值
        }
    }

    // Same steps as decryptToInt but parses a Long, which holds millisecond timestamps beyond Int
    // range.
    private fun decryptToLong(encryptedValue: String?, defaultValue: Long = 0L): Long {
        if (encryptedValue.isNullOrEmpty()) return defaultValue
        return try {
            val decryptedStr = CryptoManager.decrypt(encryptedValue)
            if (decryptedStr.isEmpty()) defaultValue else decryptedStr.toLong()
        } catch (e: Exception) {
            e.recordException()
            defaultValue
        }
    }

    /**
     * 在同一次 edit 中完成：读取并解密旧配额 -> 相加 -> 重新加密写入
     */
    suspend fun addQuota(scriptAdd: Int, actionAdd: Int) {
        // The read, sum and write share one edit block, which DataStore runs one at a time, so two
        // concurrent calls cannot start from the same old quota and lose an increment.
        context.scriptDataStore.edit { preferences ->
            try {
                // 第一步：解密读取旧配额
                val currentScript = decryptToInt(preferences[KEY_EXTRA_SCRIPT_COUNT])
                val currentAction = decryptToInt(preferences[KEY_EXTRA_ACTION_COUNT])

                // 第二步：累加
                val newScript = currentScript + scriptAdd
                // Example: a stored script quota of 3 and scriptAdd 2 give 5; a negative argument
                // lowers it, and a sum past Int.MAX_VALUE wraps to a negative number.
                val newAction = currentAction + actionAdd

                // 第三步：重新加密
                val encryptedScript = CryptoManager.encrypt(newScript.toString())
                val encryptedAction = CryptoManager.encrypt(newAction.toString())

                // 仅在加密结果非空时写入
                if (encryptedScript.isNotEmpty()) {
                    preferences[KEY_EXTRA_SCRIPT_COUNT] = encryptedScript
                }
                // The two checks are independent, so one quota can be written while the other
                // keeps its old value.
                if (encryptedAction.isNotEmpty()) {
                    preferences[KEY_EXTRA_ACTION_COUNT] = encryptedAction
                }
            } catch (e: Exception) {
                // If encryption throws, the error is recorded and nothing is written, so both
                // quotas keep their old values.
                e.recordException()
            }
        }
    }

    /**
     * 读取首次启动时间，若不存在则写入当前时间并返回
     */
    suspend fun getOrInitFirstOpenTime(): Long {
        // Only a call that finds no usable time writes; later calls just decrypt and return the
        // stored one.
        val preferences = context.scriptDataStore.data.first()
        val currentEncryptedTime = preferences[KEY_FIRST_OPEN_TIME]

        val openTime = decryptToLong(currentEncryptedTime, 0L)
        // A stored time that is missing, cannot be decrypted or decrypts to 0 counts as absent and
        // is replaced with the current time.
        if (openTime != 0L) {
            return openTime
        } else {
            // 尚无记录，写入当前时间作为首次启动时间
            val now = System.currentTimeMillis()
            // The value returned is the one encrypted here; if encryption yields an empty string
            // it is still stored, and the next call treats the time as absent and writes a new
            // one.
            context.scriptDataStore.edit { mutablePreferences ->
                mutablePreferences[KEY_FIRST_OPEN_TIME] = CryptoManager.encrypt(now.toString())
            }
            return now
        }
    }

    /**
     * 读取已保存脚本总数快照
     */
    suspend fun getScriptCountSnapshot(): Int {
        // Reads one current snapshot; an absent key gives 0.
        val preferences = context.scriptDataStore.data.first()
        return decryptToInt(preferences[KEY_TOTAL_SCRIPT_SAVED_COUNT], 0)
    }

    /**
     * 加密写入已保存脚本总数快照
     */
    suspend fun updateScriptCountSnapshot(count: Int) {
        // Unlike addQuota, an empty encryption result is stored here too, and it reads back as 0.
        context.scriptDataStore.edit { preferences ->
            preferences[KEY_TOTAL_SCRIPT_SAVED_COUNT] = CryptoManager.encrypt(count.toString())
        }
    }

    /**
     * Once this is written, the stored value replaces the low-end-device default in
     * fluentModeFlow.
     */
    suspend fun updateFluentMode(enabled: Boolean) {
        // Stored as a plain boolean, not encrypted.
        context.scriptDataStore.edit { preferences ->
            preferences[KEY_FLUENT_MODE] = enabled
        }
    }
}
