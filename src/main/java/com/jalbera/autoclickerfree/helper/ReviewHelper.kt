package com.jalbera.autoclickerfree.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.google.android.play.core.review.ReviewManagerFactory
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.KEY_APP_OPEN_COUNT
import com.jalbera.autoclickerfree.common.KEY_HAS_USER_INTERACTED
import com.jalbera.autoclickerfree.common.KEY_LAST_APP_OPEN_DAY_TIMESTAMP
import com.jalbera.autoclickerfree.common.KEY_LAST_DISMISS_TIMESTAMP
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.repository.DataStoreManager
import com.jalbera.autoclickerfree.ui.components.shortToast
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

/**
 * A helper object for managing all review-related logic for the app.
 */
object ReviewHelper {

    // --- Configuration Constants ---
    // Only consider showing the review dialog if the app has been opened on at least 3 unique days.
    private const val MIN_OPEN_DAYS_REQUIRED_FOR_POPUP = 3

    // Check for the "open days" condition only once every 24 hours.
    private val DEFAULT_DAY_CHECK_INTERVAL = TimeUnit.DAYS.toMillis(1)

    // If a user dismisses the dialog, wait this long before asking again.
    private val DEFAULT_COOL_DOWN_PERIOD = TimeUnit.DAYS.toMillis(30)

    // Internal scope for launching fire-and-forget DataStore writes.
    private val dataStoreScope = CoroutineScope(Dispatchers.IO)


    // --- Launch ---

    /**
     * Launches the official Play Core in-app review flow.
     * It includes a failsafe to open the Play Store if the in-app flow fails.
     *
     * @param activity The current Activity, which is required to launch the Play Core UI.
     */
    suspend fun launchReviewFlow(activity: Activity) {
        val appContext = activity.applicationContext

        // First, check for a network connection.
        if (!Utils.isNetworkAvailable(appContext)) {
            // The toast is shown on the main thread because the caller may be suspended on another
            // dispatcher.
            withContext(Dispatchers.Main) {
                appContext.shortToast(appContext.getString(R.string.jalbera_no_network_desc))
            }
            // Returning here leaves the interaction flag unset, so automatic prompts stay
            // possible.
            return
        }

        // --- ACTION 1: Record that the user is interacting positively ---
        // This flag prevents the automatic review prompt from ever showing again.
        // It is a persistent state used by the shouldPromptForReviewAutomatically() method.
        DataStoreManager.edit(appContext, dataStoreScope) {
            // This flag is set before the review flow runs and whatever its outcome, so even a
            // failed flow that falls back to the store page stops automatic prompts for good.
            it[booleanPreferencesKey(KEY_HAS_USER_INTERACTED)] = true
        }

        // Now, try to launch the review flow.
        try {
            val reviewManager = ReviewManagerFactory.create(activity)
            // A failed task makes await() throw, which the catch below turns into the store
            // fallback.
            val requestInfo = reviewManager.requestReviewFlow().await()
            reviewManager.launchReviewFlow(activity, requestInfo).await()
        } catch (e: Exception) {
            // If anything goes wrong (e.g., device not supported, Play Store unavailable),
            // open the app's Play Store page instead.
            launchStoreFallback(activity)
        }
    }

    /**
     * A failsafe to open the app's page directly in the Play Store if the in-app flow fails.
     *
     * @param context The context used to launch the intent.
     */
    fun launchStoreFallback(context: Context) {
        try {
            // Attempt to open the app in the Play Store app directly.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=${context.packageName}")
                // NO_HISTORY keeps the store page off the back stack. NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in its own task.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // If the market:// link fails (e.g., no Play Store installed), fall back to the web URL.
            e.recordException()
            val webIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
            }
            // A failure here (no browser either) is recorded too.
            runCatching { context.startActivity(webIntent) }.onFailure { it.recordException() }
        }
    }


    // --- Logic & State Management ---

    /**
     * Records an app launch, but only increments the count once per 24-hour "day".
     * This is the data point used to tell an engaged, returning user.
     *
     * @param context The context used for the DataStore write.
     */
    fun recordAppOpen(context: Context) {
        val currentTime = System.currentTimeMillis()
        val lastRecordedOpenTime = DataStoreManager.getLong(KEY_LAST_APP_OPEN_DAY_TIMESTAMP, 0L)

        // Calculate the time difference since the last recorded open day.
        val timeSinceLastRecordedOpen = currentTime - lastRecordedOpenTime

        // If it has been more than DEFAULT_DAY_CHECK_INTERVAL (24 hours) since the last recorded day,
        // this is the first launch of a new "open day".
        if (timeSinceLastRecordedOpen > DEFAULT_DAY_CHECK_INTERVAL) {
            // The count is read inside the edit block, from the stored preferences, and the edit is
            // written asynchronously on dataStoreScope.
            DataStoreManager.edit(context, dataStoreScope) {
                val currentOpenCount = it[intPreferencesKey(KEY_APP_OPEN_COUNT)] ?: 0
                it[intPreferencesKey(KEY_APP_OPEN_COUNT)] = currentOpenCount + 1 // Increment count of unique "open days"
                it[longPreferencesKey(KEY_LAST_APP_OPEN_DAY_TIMESTAMP)] =
                    currentTime // Update the timestamp for the new day
            }
        }
    }

    /**
     * This method determines if the app should automatically prompt the user for a review.
     * It enforces several rules to ensure the prompt is shown to the right user at the right time.
     *
     * @return `true` if all conditions are met, `false` otherwise.
     */
    fun shouldPromptForReviewAutomatically(): Boolean {
        // Rule 1: User has not already interacted with the review flow.
        if (DataStoreManager.getBoolean(KEY_HAS_USER_INTERACTED, false)) return false

        // Rule 2: The user is an engaged user (opened the app on enough separate days).
        if (DataStoreManager.getInt(
                KEY_APP_OPEN_COUNT,
                0
            ) < MIN_OPEN_DAYS_REQUIRED_FOR_POPUP
        ) return false

        // Rule 3: The dialog is not on cool-down after a dismissal.
        val lastDismissTimestamp =
            DataStoreManager.getLong(KEY_LAST_DISMISS_TIMESTAMP, 0L)
        // With the default of 0 (never dismissed), the difference is the whole epoch time, so this
        // rule passes. A clock set earlier than the stored time gives a negative difference and
        // keeps the prompt blocked.
        if (System.currentTimeMillis() - lastDismissTimestamp < DEFAULT_COOL_DOWN_PERIOD) return false

        return true
    }

    /**
     * Updates the state when a user dismisses the review prompt without a definitive choice.
     * This starts the cool-down period.
     *
     * @param context The context used for the DataStore write.
     */
    fun userDismissedReviewPrompt(context: Context) {
        DataStoreManager.edit(context, dataStoreScope) {
            // Only the cool-down timestamp is updated here. The interaction flag stays unset, so
            // the prompt can return after 30 days.
            it[longPreferencesKey(KEY_LAST_DISMISS_TIMESTAMP)] = System.currentTimeMillis()
        }
    }
}
