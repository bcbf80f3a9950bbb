/*
 * Holds the UI state for the script list screen: the stored scripts, a loading flag, extra script
 * and action quotas, and the fluent-mode setting, each exposed as a read-only StateFlow. On
 * creation it mirrors the ScriptDataStore flows into local state, loads the list once and reloads
 * it on every ScriptRefreshEventBus event. Loading, deleting and importing run on the IO
 * dispatcher and publish their results through the flows. The quota check and playback setup run
 * on the caller's thread.
 */
package com.jalbera.autoclickerfree.ui.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.NativeCrypto
import com.jalbera.autoclickerfree.common.RUNNING
import com.jalbera.autoclickerfree.common.ScriptUtils
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.repository.ScriptDataStore
import com.jalbera.autoclickerfree.repository.ScriptStorageManager
import com.jalbera.autoclickerfree.repository.getScriptCodeConfigDb
import com.jalbera.autoclickerfree.repository.getScriptListConfigDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ContentDirViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only the application context is kept, so the ViewModel does not hold on to an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private val context: Context = application.applicationContext
    /**
     * A fixed list of ten entries with ids "1" to "10"; it is never written into scriptList.
     */
    val baselineList = listOf(
        ScriptItemData("1", "Game Auto-Clicker"),
        ScriptItemData("2", "Skill Quick-Cast"),
        ScriptItemData("3", "AFK Farming Mode"),
        ScriptItemData("4", "Leveling Helper"),
        ScriptItemData("5", "Flash Sale Grabber"),
        ScriptItemData("6", "Coupon Collector"),
        ScriptItemData("7", "Live Room Red-Pocket"),
        ScriptItemData("8", "Auto Form Filler"),
        ScriptItemData("9", "Workflow Optimizer"),
        ScriptItemData("10", "Daily Check-in")
    )

    /**
     * Stays empty until the first refresh finishes on IO, so the UI first sees an empty list.
     */
    private val _scriptList = MutableStateFlow<List<ScriptItemData>>(emptyList())
    val scriptList = _scriptList.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    private val _extraScriptQuota = MutableStateFlow(0)
    val extraScriptQuota = _extraScriptQuota.asStateFlow()

    private val _extraActionQuota = MutableStateFlow(0)
    val extraActionQuota = _extraActionQuota.asStateFlow()

    /**
     * Starts from the device check and is replaced once the stored setting is emitted.
     */
    private val _isFluentMode = MutableStateFlow(AppGlobals.isLowEndDevice)
    val isFluentMode: StateFlow<Boolean> = _isFluentMode.asStateFlow()

    val scriptDataStore = ScriptDataStore(context)

    init {
        // Each flow gets its own coroutine because collect suspends until viewModelScope is
        // cancelled, so a later collector in the same coroutine would never start.
        viewModelScope.launch {
            scriptDataStore.extraScriptQuotaFlow.collect { _extraScriptQuota.value = it }
        }
        viewModelScope.launch {
            scriptDataStore.extraActionQuotaFlow.collect { _extraActionQuota.value = it }
        }
        refreshScriptList()
        viewModelScope.launch {
            ScriptRefreshEventBus.refreshEvent.collect { refreshScriptList() }
        }
        viewModelScope.launch {
            scriptDataStore.fluentModeFlow.collect { _isFluentMode.value = it }
        }
    }

    /**
     * Adds the deltas to the persisted quotas; the collectors in init then publish the new totals.
     */
    fun addQuota(scriptAdd: Int, actionAdd: Int) {
        viewModelScope.launch {
            scriptDataStore.addQuota(scriptAdd, actionAdd)
        }
    }

    fun deleteScript(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val db = getScriptListConfigDb(context)
            val editor = db.edit()
            editor.remove(id)
            // apply() writes to disk asynchronously, so the list is filtered in memory rather than
            // read back.
            editor.apply()
            // If the id is not in the list, the filter leaves it unchanged.
            _scriptList.update { current -> current.filter { it.id != id } }
        }
    }

    fun processImportedFile(uri: Uri, onSuccess: () -> Unit, onError: () -> Unit) {
        // Set before the coroutine starts, so the loading state shows immediately.
        _isLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The imported file is encrypted; decrypt it before installing the scripts
                val content = ScriptUtils.readFileContent(context, uri)
                val decrypted = NativeCrypto.decryptString(content)
                ScriptUtils.initializeScripts(context, decrypted)
                // This starts its own coroutine, so onSuccess can run before the new list is
                // published.
                refreshScriptList()
                withContext(Dispatchers.Main) { onSuccess() }
            } catch (e: Exception) {
                recordException(e)
                withContext(Dispatchers.Main) { onError() }
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun refreshScriptList() {
        viewModelScope.launch(Dispatchers.IO) {
            val db = getScriptListConfigDb(context)
            val sorted = Utils.sortedScriptList(db.all)
            // The key becomes the id, and the value's toString() becomes the display name.
            val newList = sorted.map { (k, v) ->
                ScriptItemData(k, v.toString())
            }
            _scriptList.value = newList
        }
    }

    /**
     * Reads the stored script [id] and tells whether it has more actions than the action quota.
     */
    fun isActionQuotaExceeded(id: String): Boolean {
        val configDb = getScriptCodeConfigDb(context)
        val scriptCode = ScriptStorageManager.getEncryptedScriptCode(context, id, configDb)
        val currentClickerPoints = Utils.jsonToClickerPoints(scriptCode)
        // For example, a base limit of 20 plus 5 extra allows 25 actions: 26 points exceed it, and
        // 25 do not.
        val maxAllowedActionCount = AdRemoteConfig.getScriptActionBaseLimit() + extraActionQuota.value
        return currentClickerPoints.size > maxAllowedActionCount
    }

    /**
     * Makes [id] the current script, then opens the controller panel and loads it.
     */
    fun playScript(context: Context, id: String, name: String, isFluentMode: Boolean, forceEditMode: Boolean) {
        // Both globals are set before the controller panel is started.
        AppGlobals.currentScriptId = id
        AppGlobals.currentScriptName = name
        // In fluent mode, unless editing is forced, the panel starts the script running right away.
        val runModel = if (!forceEditMode && isFluentMode) RUNNING else null
        Utils.startControllerPanelAndLoadScriptsV2(context, runModel)
    }

    fun toggleFluentMode(enabled: Boolean) {
        viewModelScope.launch {
            // Only the stored value is written; _isFluentMode changes when fluentModeFlow emits
            // it.
            scriptDataStore.updateFluentMode(enabled)
        }
    }
}
