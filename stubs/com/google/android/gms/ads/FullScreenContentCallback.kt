// Stand-in for com.google.android.gms.ads.FullScreenContentCallback and OnUserEarnedRewardListener (Google Mobile Ads SDK is not available).
package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

/**
 * Lacks the SDK's onAdClicked and onAdImpression callbacks.
 */
abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdDismissedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}
