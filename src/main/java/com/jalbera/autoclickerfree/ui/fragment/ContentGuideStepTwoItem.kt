/*
 * Shows the second guide step as a lazy-list item: a card with a title and description from string
 * resources and the guide grid menu in its body, followed by a SectionSpacer.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ui.components.SectionSpacer

@Composable
private fun LazyItemScope.ContentGuideStepTwoItem() {
    ModernStepCard(
        title = stringResource(R.string.jalbera_step_two_title),
        description = stringResource(R.string.jalbera_start_btn_desc),
        content = {
            ContentGuideGridMenu()
        }
    )

    SectionSpacer()
}
