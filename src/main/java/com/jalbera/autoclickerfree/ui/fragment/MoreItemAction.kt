package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.State

import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData

internal class MoreItemAction(
    private val item: ScriptItemData,
    private val currentOnMoreDelegate: State<(ScriptItemData) -> Unit>
) : () -> Unit {
    override fun invoke() {
        // The delegate is read on each click, so a replaced callback takes effect.
        currentOnMoreDelegate.value(item)
    }
}
