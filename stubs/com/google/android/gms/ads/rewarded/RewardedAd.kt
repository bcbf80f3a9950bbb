// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK is not available).
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.StandInAds

class RewardedAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var shown = false

    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        StandInAds.present(shown, { fullScreenContentCallback }) {
            // The reward is always 1 of type "reward"; the SDK takes the amount and type from the
            // ad unit.
            onUserEarnedRewardListener.onUserEarnedReward(object : RewardItem {
                override val amount = 1
                override val type = "reward"
            })
        }
        shown = true
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) =
            StandInAds.deliver({ RewardedAd() }, loadCallback::onAdLoaded, loadCallback::onAdFailedToLoad)
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
