/*
 * Places AdMobMRECViewDelay as a lazy-list item, adding no parameters, layout or wrapping of its
 * own.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalbera.autoclickerfree.ui.components.AdMobMRECViewDelay

@Composable
private fun LazyItemScope.ContentGuideAdsItem() {
    AdMobMRECViewDelay()
}
