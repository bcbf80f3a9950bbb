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
    var lambda1: @Composable () -> Unit = {
        ContentMainPageUI(
            MainUiState(true, false),
            {},
            {}
        )
    }

    /**
     * lambda1 is read each time this runs, so reassigning it changes what EmptyFragment wraps.
     */
    @JvmField
    var lambda2: @Composable () -> Unit = {
        EmptyFragment(lambda1)
    }
}
