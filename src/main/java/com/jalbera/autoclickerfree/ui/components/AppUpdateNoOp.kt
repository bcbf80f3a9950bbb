/*
 * A function object whose invoke does nothing, for callbacks that need a placeholder.
 */
package com.jalbera.autoclickerfree.ui.components

object AppUpdateNoOp : () -> Unit {
    override fun invoke() {
    }
}
