/*
 * Immutable snapshot of appearance settings, where a default-constructed instance starts with
 * isLoading set to true.
 */
package com.jalbera.autoclickerfree.ui.fragment

internal data class AppearanceUiState(
    val dynamicColor: Boolean = false,
    val darkTheme: Boolean = false,
    val panelScale: Float = 1.0f,
    val panelAlpha: Float = 0.8f,
    val isLoading: Boolean = true
)
