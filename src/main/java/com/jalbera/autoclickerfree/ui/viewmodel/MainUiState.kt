package com.jalbera.autoclickerfree.ui.viewmodel

/**
 * These defaults are what uiState shows until the stored control model emits.
 */
data class MainUiState(
    val controlModel: Boolean = true,
    val startServiceFlag: Boolean = false
)
