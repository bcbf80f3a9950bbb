/*
 * Groups loaded points, actions, handles and a boolean mode into one value.
 */
package com.jalbera.autoclickerfree.common

data class ScriptLoadResult(
    val points: List<ClickerPoint>,
    val actions: List<ScriptAction>,
    val handles: List<ActionHandle>,
    val mode: Boolean
)
