/*
 * Builds the fourth guide step as a lazy-list item whose card description joins five string
 * resources into one text. Blank lines split that text into three blocks: the step text, the
 * general configuration section and the long press section. A SectionSpacer follows the card.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ui.components.SectionSpacer

@Composable
private fun LazyItemScope.ContentGuideStepFourItem() {
    val stepThreeDesc = stringResource(R.string.jalbera_step_three_desc)
    val generalConfigTitle = stringResource(R.string.jalbera_general_configuration_title)
    val generalConfigDesc = stringResource(R.string.jalbera_general_configuration_descr)
    val longPressConfigTitle = stringResource(R.string.jalbera_long_press_configuration_title)
    val longPressConfigDesc = stringResource(R.string.jalbera_long_press_configuration_desc)
    // trimIndent strips the shared leading spaces and the blank first and last lines, so the text
    // starts at the step description and ends without a newline.
    val combinedDesc = """
                    $stepThreeDesc
                    
                    $generalConfigTitle
                    $generalConfigDesc
                    
                    $longPressConfigTitle
                    $longPressConfigDesc
                """.trimIndent()

    ModernStepCard(
        title = stringResource(R.string.jalbera_step_four_title),
        description = combinedDesc,
    )

    SectionSpacer()
}
