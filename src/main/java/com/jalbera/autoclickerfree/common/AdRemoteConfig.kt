package com.jalbera.autoclickerfree.common

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object AdRemoteConfig {
    private const val KEY_ENABLE_APP_OPEN_AD = "enable_app_open_ad"
    private const val KEY_NEW_USER_PROTECTION_NUMBER = "new_user_protection_number"

    //Script Limits
    private const val KEY_SCRIPT_SAVE_BASE_LIMIT = "script_save_base_limit"
    private const val KEY_SCRIPT_SAVE_REWARD_ADD = "script_save_reward_add"
    private const val KEY_SCRIPT_ACTION_BASE_LIMIT = "script_action_base_limit"
    private const val KEY_SCRIPT_ACTION_REWARD_ADD = "script_action_reward_add"

    //Updater
    private const val KEY_MIN_VERSION_CODE = "app_min_version_code"
    private const val KEY_LATEST_VERSION_CODE = "app_latest_version_code"

    private const val KEY_ENABLE_MREC_ADS = "enable_mrec_ads"
    /**
     * Stays 0 until init. calculateUpdateStatus only runs after init has set it.
     */
    private var currentAppVersionCode: Long = 0

    /**
     * Served by Remote Config until a fetch activates. The getters below use their own fallbacks
     * while firebaseState is false.
     */
    private val DEFAULTS = mapOf(
        KEY_SCRIPT_SAVE_BASE_LIMIT to 3L,
        KEY_SCRIPT_SAVE_REWARD_ADD to 5L,
        KEY_SCRIPT_ACTION_BASE_LIMIT to 15L,
        KEY_SCRIPT_ACTION_REWARD_ADD to 10L,
        KEY_ENABLE_APP_OPEN_AD to false,
        KEY_NEW_USER_PROTECTION_NUMBER to 1L,
        KEY_MIN_VERSION_CODE to 1L,
        KEY_LATEST_VERSION_CODE to 1L,
        KEY_ENABLE_MREC_ADS to true
    )

    // Update status derived from the remote version codes
    private val _updateStatus = MutableStateFlow(UpdateStatus.NONE)
    val updateStatus: StateFlow<UpdateStatus> = _updateStatus

    fun init(context: Context) {
        try {
            currentAppVersionCode = Utils.getAppVersionCode(context)
            val remoteConfig = Firebase.remoteConfig
            val configSettings = remoteConfigSettings {
                // 43200 s is 12 hours, and fetches inside that window reuse cached values.
                minimumFetchIntervalInSeconds = 43200
            }
            remoteConfig.setConfigSettingsAsync(configSettings)
            remoteConfig.setDefaultsAsync(DEFAULTS)

            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(ConfigCompleteListener())
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            recordException(e)
        }
    }

    @JvmStatic
    fun onFetchCompleted(task: Task<Boolean>) {
        // On a failed fetch, updateStatus keeps its last value, which starts as NONE.
        if (task.isSuccessful) {
            calculateUpdateStatus()
        }
    }

    private fun calculateUpdateStatus() {
        val minVersionCode = Firebase.remoteConfig.getLong(KEY_MIN_VERSION_CODE).toInt()
        val latestVersionCode = Firebase.remoteConfig.getLong(KEY_LATEST_VERSION_CODE).toInt()

        // FORCED is checked first. With min 6 and latest 8: current 5 gives FORCED, 7 gives
        // AVAILABLE, and 8 gives NONE.
        _updateStatus.value = when {
            currentAppVersionCode < minVersionCode -> UpdateStatus.FORCED
            currentAppVersionCode < latestVersionCode -> UpdateStatus.AVAILABLE
            else -> UpdateStatus.NONE
        }
    }

    fun getNewUserProtectionNumber(): Long {
        // Before firebaseState is set, or outside the main process, the getters skip Remote Config
        // and return constants.
        return if (AppGlobals.firebaseState) {
            Firebase.remoteConfig.getLong(KEY_NEW_USER_PROTECTION_NUMBER)
        } else 1

    }

    fun getScriptSaveBaseLimit(): Int {
        return if (AppGlobals.firebaseState) {
            Firebase.remoteConfig.getLong(KEY_SCRIPT_SAVE_BASE_LIMIT).toInt()
        } else {
            3
        }
    }

    fun getScriptSaveRewardAdd(): Int {
        return if (AppGlobals.firebaseState) {
            Firebase.remoteConfig.getLong(KEY_SCRIPT_SAVE_REWARD_ADD).toInt()
        } else {
            5
        }
    }

    fun getScriptActionBaseLimit(): Int {
        return if (AppGlobals.firebaseState) {
            Firebase.remoteConfig.getLong(KEY_SCRIPT_ACTION_BASE_LIMIT).toInt()
        } else {
            // This fallback is 10, while DEFAULTS holds 15 for the same key.
            10
        }

    }

    fun getScriptActionRewardAdd(): Int {
        return if (AppGlobals.firebaseState) {
            Firebase.remoteConfig.getLong(KEY_SCRIPT_ACTION_REWARD_ADD).toInt()
        } else {
            10
        }
    }

    fun isAppOpenAdEnabled(): Boolean {
        return if (AppGlobals.firebaseState) {
            Firebase.remoteConfig.getBoolean(KEY_ENABLE_APP_OPEN_AD)
        } else false
    }

    fun isMrecAdEnabled(): Boolean {
        return if (AppGlobals.firebaseState) {
            Firebase.remoteConfig.getBoolean(KEY_ENABLE_MREC_ADS)
        } else true
    }

}
