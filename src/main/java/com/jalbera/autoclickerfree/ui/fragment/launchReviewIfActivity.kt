package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import androidx.activity.ComponentActivity
import com.jalbera.autoclickerfree.helper.ReviewHelper

/**
 * 在真正拿到 Activity 时再发起评价流程
 */
internal suspend fun rateAppStore(context: Context) {
    (context as? ComponentActivity)?.let { ReviewHelper.launchReviewFlow(it) }
}
