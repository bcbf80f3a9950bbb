/*
 * A (String) -> Unit callback that writes each new name into the shared scriptName state.
 */
package com.jalbera.autoclickerfree.ui.components

import androidx.compose.runtime.MutableState

class SaveScriptNameChange(
    private val scriptName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        scriptName.value = name
    }
}
