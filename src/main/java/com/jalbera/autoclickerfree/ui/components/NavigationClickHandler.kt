/*
 * Throttles navigation requests on a NavHostController. Each accepted request runs in a coroutine
 * that stays active for DEFAULT_CLICK_INTERVAL after navigating, and any request made in that
 * window is dropped, optionally showing a message at most once per TOAST_INTERVAL. A request for
 * the route already shown is ignored.
 */
package com.jalbera.autoclickerfree.ui.components

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.jalbera.autoclickerfree.common.AppScreen
import com.jalbera.autoclickerfree.common.DEFAULT_CLICK_INTERVAL
import com.jalbera.autoclickerfree.common.TOAST_INTERVAL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NavigationClickHandler(
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val showMessageAction: () -> Unit = {}
) {
    // While this job is active, it acts as the busy flag that rejects new clicks.
    private var navigationJob: Job? = null
    // Holds the name of every AppScreen entry, so any targetScreen's name is found here.
    private val navScreens = AppScreen.entries.map { it.name }.toSet()
    @Volatile private var lastToastShownTime = 0L

    fun navigate(targetScreen: AppScreen) {
        if (navigationJob?.isActive == true) {
            val currentTime = System.currentTimeMillis()
            // Rate-limits the message within throttled bursts: two blocked clicks TOAST_INTERVAL/2
            // apart show it only once.
            if (currentTime - lastToastShownTime > TOAST_INTERVAL) {
                lastToastShownTime = currentTime
                showMessageAction()
            }
            return
        }

        if (navController.currentDestination?.route == targetScreen.name) {
            return
        }

        navigationJob = coroutineScope.launch {
            navController.navigate(targetScreen.name) {
                val startDestinationId = navController.graph.findStartDestination().id
                if (navScreens.contains(targetScreen.name)) {
                    // Pops back to the start destination and saves the popped screens' state, so
                    // the back stack holds at most start plus target; single-top and restoreState
                    // reuse that saved state when returning.
                    popUpTo(startDestinationId) {
                        saveState = true
                        inclusive = false
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            }
            // Keep the job active briefly so rapid repeated clicks are throttled
            delay(DEFAULT_CLICK_INTERVAL)
        }
    }
}
