package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.ui.components.AdMobMRECViewDelay
import com.jalbera.autoclickerfree.ui.components.DefaultSpacer

@Composable
fun AdSection() {
    // Matching spacers above and below keep the ad evenly separated from neighbouring content.
    DefaultSpacer(Dimens.spacedVertical)
    AdMobMRECViewDelay("ca-app-pub-0000000000000000/0000000000")
    DefaultSpacer(Dimens.spacedVertical)
}
