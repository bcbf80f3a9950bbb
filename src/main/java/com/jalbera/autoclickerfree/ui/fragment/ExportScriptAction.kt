/*
 * Binds one script item to an export callback as a no-argument function that passes the item's id,
 * then its name.
 */
package com.jalbera.autoclickerfree.ui.fragment

import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData

internal class ExportScriptAction(
    private val onExport: (String, String) -> Unit,
    private val scriptItem: ScriptItemData
) : () -> Unit {
    override fun invoke() {
        onExport(scriptItem.id, scriptItem.name)
    }
}
