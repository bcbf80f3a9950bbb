package com.jalbera.autoclickerfree.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.repository.getControlModelFlow
import com.jalbera.autoclickerfree.repository.setControlModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * uiState stays subscribed upstream for 5 seconds after the last collector leaves, so a short
 * configuration change does not restart the storage read.
 */
class MainViewModel(
    application: Application
) : AndroidViewModel(application) {

    // 从本地存储读取的控制模式
    private val controlModelFlow = getControlModelFlow(application)
    // 启动服务标志
    private val _startServiceFlag = MutableStateFlow(false)
    // 组合状态，作为 UI 层的唯一真相源
    val uiState: StateFlow<MainUiState> = combine(
        controlModelFlow,
        _startServiceFlag
    ) { controlModel, startServiceFlag ->
        MainUiState(controlModel = controlModel, startServiceFlag = startServiceFlag)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), MainUiState())

    /**
     * 供 UI 层调用的方法，用于更新控制模式
     */
    fun updateControlModel(context: Context, newValue: Boolean) {
        // Storage is written first and AppGlobals second. If the scope is cancelled between the
        // two, the global value is not updated.
        viewModelScope.launch {
            // 写入本地存储
            setControlModel(context, newValue)
            // 更新全局变量
            AppGlobals.controlModel = newValue
        }
    }

    /**
     * This flag lives only in memory and starts as false in each new MainViewModel.
     */
    fun updateStartServiceFlag(newValue: Boolean) {
        _startServiceFlag.value = newValue
    }
}
