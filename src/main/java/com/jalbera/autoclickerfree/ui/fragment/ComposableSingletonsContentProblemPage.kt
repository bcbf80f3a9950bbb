package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ui.components.CardDesc
import com.jalbera.autoclickerfree.ui.components.DefaultDivider
import com.jalbera.autoclickerfree.ui.components.ModernExpandableSection

/**
 * Common Problems
 */
object ComposableSingletonsContentProblemPage {

    /**
     * Interpolation runs before trimIndent, so resource text containing line breaks with less
     * indentation lowers the common indent and leaves the rest unstripped.
     */
    @JvmField
    var noWorkAnswer: @Composable () -> Unit = {
        CardDesc(
            text = """
                    ${stringResource(R.string.jalbera_faq_no_work_desc_1)} 
                    
                    ${stringResource(R.string.jalbera_faq_no_work_desc_2)}
                """.trimIndent()
        )
    }

    /**
     * Same two-paragraph layout as noWorkAnswer, with a blank line between the strings.
     */
    @JvmField
    var noPauseAnswer: @Composable () -> Unit = {
        CardDesc(
            text = """
                    ${stringResource(R.string.jalbera_faq_no_pause_desc_1)} 
                    
                    ${stringResource(R.string.jalbera_faq_no_pause_desc_2)}
                """.trimIndent()
        )
    }

    /**
     * Only the first section sets initiallyExpanded; the second uses ModernExpandableSection's
     * default.
     */
    @JvmField
    var faqSections: @Composable () -> Unit = {
        ModernExpandableSection(
            title = stringResource(R.string.jalbera_faq_no_work_title),
            initiallyExpanded = false,
            content = noWorkAnswer
        )
        DefaultDivider()
        ModernExpandableSection(
            title = stringResource(R.string.jalbera_faq_no_pause_title),
            content = noPauseAnswer
        )
    }

    @JvmField
    var contentProblemPageContent: @Composable () -> Unit = {
        ContentProblemPage()
    }

    @JvmField
    var lambda5: @Composable () -> Unit = { }
}
