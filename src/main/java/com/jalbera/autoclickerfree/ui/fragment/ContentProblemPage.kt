/*
 * Common-problems screen: a scrolling column with a section title and one settings card, whose
 * content is the FAQ sections held in ComposableSingletonsContentProblemPage. It calls ScreenTrace
 * with "PROBLEM" before laying out. The vertical scroll lets expanded answers run past the screen
 * height.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ui.components.ModernSectionTitle
import com.jalbera.autoclickerfree.ui.components.ModernSettingsCard
import com.jalbera.autoclickerfree.ui.components.ScreenTrace

/**
 * 常见问题：两个可展开的问答（内容见 [ComposableSingletonsContentProblemPage.faqSections]）。
 */
@Composable
fun ContentProblemPage() {
    ScreenTrace("PROBLEM")
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        ModernSectionTitle(text = stringResource(R.string.jalbera_common_issues_title))
        ModernSettingsCard(content = ComposableSingletonsContentProblemPage.faqSections)
    }
}
