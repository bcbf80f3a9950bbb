// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK is not available).
package com.google.android.gms.ads.rewarded

interface RewardItem {
    val amount: Int
    val type: String
}
