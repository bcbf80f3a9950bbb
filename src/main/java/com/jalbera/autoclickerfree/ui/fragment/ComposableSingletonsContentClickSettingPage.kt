/*
 * Holds top-level composable lambdas for the click setting page: one shows the page inside
 * EmptyFragment and one supplies a save label. Each is created once, so every composition gets the
 * same lambda object.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ui.components.EmptyFragment

/**
 * The single instance that contentClickSettingPageInEmptyFragment hands to EmptyFragment as its
 * content.
 */
internal val contentClickSettingPageContent: @Composable () -> Unit = {
    ContentClickSettingPage()
}

/**
 * Shows the click setting page inside [com.jalbera.autoclickerfree.ui.components.EmptyFragment]
 */
internal val contentClickSettingPageInEmptyFragment: @Composable () -> Unit = { EmptyFragment(contentClickSettingPageContent) }

/**
 * The RowScope receiver lets this fill a RowScope content slot, such as a Material 3 Button's, and
 * the label text is looked up from string resources.
 */
internal val saveButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.jalbera_save_btn))
}
