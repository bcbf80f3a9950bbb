/*
 * Keeps two composable button-label lambdas in one object, each with a RowScope receiver.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsCrashScreen {
    /**
     * Each lambda is created once, as the object is initialized, and every caller shares that same
     * instance.
     */
    val updateButtonText: @Composable RowScope.() -> Unit = { with(CrashScreenOutlinedButtonText) { invoke() } }
    val restartButtonText: @Composable RowScope.() -> Unit = { with(CrashScreenButtonText) { invoke() } }
}
