package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.State

import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData

internal class PlayItemAction(
    private val item: ScriptItemData,
    private val currentOnPlayDelegate: State<(String, String, Boolean) -> Unit>
) : () -> Unit {
    override fun invoke() {
        // Reads the current delegate on each click; the last argument is always false.
        currentOnPlayDelegate.value(item.id, item.name, false)
    }
}
