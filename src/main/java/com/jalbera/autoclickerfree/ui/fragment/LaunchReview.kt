/*
 * Suspends while ReviewHelper runs its review flow for the given activity.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.activity.ComponentActivity
import com.jalbera.autoclickerfree.helper.ReviewHelper

/**
 * 启动应用评分流程。
 */
internal suspend fun openRateAppPage(activity: ComponentActivity) {
    ReviewHelper.launchReviewFlow(activity)
}
