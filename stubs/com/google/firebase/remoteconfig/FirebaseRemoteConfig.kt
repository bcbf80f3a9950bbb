// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase is not available): no server, fetches fail.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var defaults: Map<String, Any> = emptyMap()
    private var active: Map<String, Any> = emptyMap()
    private var served: Map<String, Any>? = null

    @Synchronized
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        // Stored only: fetches are never throttled by the minimum interval, unlike the SDK.
        this.settings = settings
        return Tasks.forResult<Void>(null)
    }

    @Synchronized
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults = defaults.toMap()
        return Tasks.forResult<Void>(null)
    }

    /**
     * Fails: there is no server. Only after a test's [serveOnNextFetch] does the next call succeed; it activates those
     * values (replacing earlier fetched ones) and answers whether that changed the active config.
     */
    @Synchronized
    fun fetchAndActivate(): Task<Boolean> {
        val fetched = served ?: return Tasks.forException(Exception("Stand-in Remote Config: no server to fetch from"))
        served = null
        val changed = fetched != active
        active = fetched
        return Tasks.forResult(changed)
    }

    /** Not in the real SDK; for tests only: the values the next [fetchAndActivate] fetches. */
    @Synchronized
    fun serveOnNextFetch(values: Map<String, Any>) {
        served = values.toMap()
    }

    @Synchronized
    private fun value(key: String): Any? = active[key] ?: defaults[key]

    fun getString(key: String): String = value(key)?.toString() ?: ""

    /**
     * An active value that does not parse gives 0, while the SDK falls back to the key's default
     * first.
     */
    fun getLong(key: String): Long = when (val v = value(key)) {
        null -> 0L
        is Number -> v.toLong()
        else -> v.toString().trim().toLongOrNull() ?: 0L
    }

    fun getBoolean(key: String): Boolean = when (val v = value(key)) {
        null -> false
        is Boolean -> v
        else -> v.toString().trim().lowercase() in setOf("1", "true", "t", "yes", "y", "on")
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
