/*
 * Binds one script item to a play-edit-mode callback as a no-argument function that passes the
 * item's id, then its name.
 */
package com.jalbera.autoclickerfree.ui.fragment

import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData

internal class PlayEditModeAction(
    private val onPlayEditMode: (String, String) -> Unit,
    private val scriptItem: ScriptItemData
) : () -> Unit {
    override fun invoke() {
        onPlayEditMode(scriptItem.id, scriptItem.name)
    }
}
