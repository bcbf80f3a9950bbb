/*
 * Binds one script item to a delete callback as a no-argument function that passes the item's id.
 */
package com.jalbera.autoclickerfree.ui.fragment

import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData

internal class DeleteScriptAction(
    private val onDelete: (String) -> Unit,
    private val scriptItem: ScriptItemData
) : () -> Unit {
    override fun invoke() {
        onDelete(scriptItem.id)
    }
}
