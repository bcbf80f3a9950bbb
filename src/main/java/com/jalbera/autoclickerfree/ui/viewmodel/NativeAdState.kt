/*
 * Sealed set of states for one native ad slot: loading, loaded with its ad, or failed.
 */
package com.jalbera.autoclickerfree.ui.viewmodel

import com.google.android.gms.ads.nativead.NativeAd

sealed class NativeAdState {
    data object Loading : NativeAdState()
    data class Loaded(val ad: NativeAd) : NativeAdState()
    data object Failed : NativeAdState()
}
