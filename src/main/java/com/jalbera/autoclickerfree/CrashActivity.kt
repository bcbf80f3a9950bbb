/*
 * Shows a themed crash screen with two actions: one relaunches MainActivity in a fresh task and
 * ends this process, and the other opens the app's store listing for this package.
 */
package com.jalbera.autoclickerfree

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import com.jalbera.autoclickerfree.ui.fragment.CrashScreen
import com.jalbera.autoclickerfree.ui.theme.AutoClickerFreeTheme
import kotlin.system.exitProcess

class CrashActivity : BaseActivity() {

    private fun openGooglePlay() {
        startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
        )
    }

    private fun restartApp() {
        val newApp = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK combined with CLEAR_TASK discards any existing task stack, so the
            // relaunched MainActivity becomes its only root.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        startActivity(newApp)
        finishAffinity()
        // Exit status 0 ends this process once the relaunch has been requested and all activities
        // have finished.
        exitProcess(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AutoClickerFreeTheme {
                CrashScreen(
                    { restartApp() },
                    { openGooglePlay() })
            }
        }
    }
}
