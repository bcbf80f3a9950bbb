package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ui.components.SectionSpacer

@Composable
private fun LazyItemScope.ContentGuideStepFourItem() {
    val desc3 = stringResource(R.string.jalbera_step_three_desc)
    val title1 = stringResource(R.string.jalbera_general_configuration_title)
    val desc1 = stringResource(R.string.jalbera_general_configuration_descr)
    val title2 = stringResource(R.string.jalbera_long_press_configuration_title)
    val desc2 = stringResource(R.string.jalbera_long_press_configuration_desc)
    // trimIndent runs after interpolation, so a multi-line resource with unindented lines shrinks
    // the common indent and leaves template spaces in the text.
    val combinedDesc = """
                    $desc3
                    
                    $title1
                    $desc1
                    
                    $title2
                    $desc2
                """.trimIndent()

    // No visualContent is passed, so this card is text only.
    ModernStepCard(
        title = stringResource(R.string.jalbera_step_four_title),
        description = combinedDesc,
    )

    SectionSpacer()
}
