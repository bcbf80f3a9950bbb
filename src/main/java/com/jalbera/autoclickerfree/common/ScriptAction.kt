/*
 * Sealed base for script actions; every subtype must supply an integer id.
 */
package com.jalbera.autoclickerfree.common

sealed class ScriptAction {
    abstract val id: Int
}
