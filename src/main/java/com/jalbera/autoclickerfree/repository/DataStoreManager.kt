/*
 * Keeps app-wide settings in one Preferences DataStore, filled from several older
 * SharedPreferences files, and mirrors it in an in-memory snapshot so the plain getters answer
 * without suspending. init loads the snapshot once, edit writes through DataStore and refreshes
 * the snapshot in the same transaction, and getBooleanFlow reads the store directly. Until init
 * has loaded, the plain getters return their defaults.
 */
package com.jalbera.autoclickerfree.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.jalbera.autoclickerfree.common.CLOSE_DARK_THEME_KEY
import com.jalbera.autoclickerfree.common.CONTROL_MODEL
import com.jalbera.autoclickerfree.common.CRASH_NUMBER
import com.jalbera.autoclickerfree.common.DYNAMIC_COLOR_KEY
import com.jalbera.autoclickerfree.common.PREFS_NAME
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object DataStoreManager {
    /**
     * The delegate gives one DataStore for the file "unified_settings" per process, and the listed
     * migrations copy each named SharedPreferences file into it before the first value is
     * delivered.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "unified_settings",
        produceMigrations = { context ->
            listOf(
                SharedPreferencesMigration(context, CRASH_NUMBER),
                SharedPreferencesMigration(context, CLOSE_DARK_THEME_KEY),
                SharedPreferencesMigration(context, CONTROL_MODEL),
                SharedPreferencesMigration(context, DYNAMIC_COLOR_KEY),
                SharedPreferencesMigration(context, PREFS_NAME)
            )
        }
    )

    /**
     * Set from coroutines and read by the getters on any thread, hence volatile; null means not
     * loaded yet.
     */
    @Volatile
    private var cachedPreferences: Preferences? = null
    private val mutex = Mutex()

    fun init(context: Context, scope: CoroutineScope) {
        scope.launch {
            // Holding the mutex across the check and the load makes overlapping init calls read
            // the store only once.
            mutex.withLock {
                if (cachedPreferences == null) {
                    cachedPreferences = context.dataStore.data.first()
                }
            }
        }
    }

    fun getBooleanFlow(context: Context, key: String, defaultValue: Boolean): Flow<Boolean> {
        return context.dataStore.data.map { it[booleanPreferencesKey(key)] ?: defaultValue }
    }

    /**
     * Returns defaultValue when the snapshot is not loaded yet or the key is absent; the same
     * holds for the three getters below.
     */
    fun getString(key: String, defaultValue: String): String {
        return cachedPreferences?.get(stringPreferencesKey(key)) ?: defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return cachedPreferences?.get(intPreferencesKey(key)) ?: defaultValue
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return cachedPreferences?.get(longPreferencesKey(key)) ?: defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return cachedPreferences?.get(booleanPreferencesKey(key)) ?: defaultValue
    }

    /**
     * Returns at once; block runs later inside DataStore's transaction, and the snapshot is
     * replaced with the edited values there, so the getters see them once that transaction runs.
     */
    fun edit(context: Context, scope: CoroutineScope, block: (MutablePreferences) -> Unit) {
        scope.launch {
            context.dataStore.edit { prefs: MutablePreferences ->
                block(prefs)
                cachedPreferences = prefs.toPreferences()
            }
        }
    }
}
