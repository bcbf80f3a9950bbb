package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable
import com.jalbera.autoclickerfree.ui.components.EmptyFragment
import com.jalbera.autoclickerfree.ui.viewmodel.MainUiState

/**
 * 内容项主页面
 * Content item main homepage
 */
object ComposableSingletonsContentMainPage {

    @JvmField
    var contentMainPageContent: @Composable () -> Unit = {
        ContentMainPageUI(
            MainUiState(true, false),
            {},
            {}
        )
    }

    /**
     * contentMainPageContent is read each time this runs, so reassigning it changes what
     * EmptyFragment wraps.
     */
    @JvmField
    var contentMainPageInEmptyFragment: @Composable () -> Unit = {
        EmptyFragment(contentMainPageContent)
    }
}
