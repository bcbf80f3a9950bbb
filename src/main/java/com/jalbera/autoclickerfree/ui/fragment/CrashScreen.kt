/*
 * Shows a full-screen crash message whose picture and wording escalate with a stored crash count,
 * and offers update and restart actions. On first composition it records one crash, then reads the
 * count back to choose one of three levels. The update action also clears the count, while restart
 * leaves it, so repeated restarts move the user toward the higher levels.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.repository.getCrashNumber
import com.jalbera.autoclickerfree.repository.setCrashNumber
import com.jalbera.autoclickerfree.ui.components.DefaultSpacer

/**
 * 应用崩溃屏幕
 */
@Composable
fun CrashScreen(
    onRestartApp: () -> Unit,
    onUpdateApp: () -> Unit,
) {
    // Saveable, so the setCrashNumber call below runs once per crash screen, not on every
    // redraw or after a configuration change.
    val context = LocalContext.current
    // 记录一次崩溃（崩溃次数加一）
    rememberSaveable { setCrashNumber(context); true }

    Scaffold(containerColor = MaterialTheme.colorScheme.surface) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = Dimens.paddingMedium),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingMedium, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Read after the saveable call above in the same composition, so the first frame
            // already reflects the crash just recorded.
            val crashNumber = getCrashNumber()
            // Counts 1 and 2 select level 1, and 3 to 6 select level 2. Anything else, including 0
            // or 7 and above, falls to level 3. For example, a count of 4 gives the level-2
            // message.
            val msg = when {
                crashNumber in 1..2 -> stringResource(R.string.jalbera_crash_msg_level_1)
                crashNumber in 3..6 -> stringResource(R.string.jalbera_crash_msg_level_2)
                else -> stringResource(R.string.jalbera_crash_msg_level_3)
            }
            // Uses the same count ranges as the message so the picture and text agree on the
            // level. Keep both when blocks in step if the thresholds change.
            Image(
                painter = painterResource(
                    when {
                        crashNumber in 1..2 -> R.drawable.ic_crash_level_1
                        crashNumber in 3..6 -> R.drawable.ic_crash_level_2
                        else -> R.drawable.ic_crash_level_3
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(128.dp)
            )

            Text(
                text = stringResource(R.string.jalbera_oops),
                style = MaterialTheme.typography.headlineLarge
            )

            // The emoji is appended to whichever level message was chosen above.
            Text(
                text = "$msg 🙏",
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )

            Text(
                text = stringResource(R.string.jalbera_crash_handle_msg),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )

            // Adds extra room between the explanation and the buttons, on top of the column's
            // regular spacing.
            DefaultSpacer()

            // 更新/重启按钮
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The callback runs first and then the count is reset to 0, so a later crash
                // starts again at level 1.
                OutlinedButton(
                    onClick = {
                        onUpdateApp()
                        // 崩溃次数清零
                        setCrashNumber(context, 0)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsCrashScreen.updateButtonText,
                )

                // Restarting leaves the count untouched, so each crash after a restart can push
                // the screen to a higher level.
                Button(onClick = onRestartApp, modifier = Modifier.fillMaxWidth(), content = ComposableSingletonsCrashScreen.restartButtonText)
            }
        }
    }
}

/**
 * 预览函数，用于展示应用崩溃屏幕
 */
@Preview(showBackground = true)
@Composable
fun CrashScreenPreview() {
    // Passes no-op callbacks, so the only thing a button does in the preview is the count reset on
    // the update button.
    CrashScreen({}, {})
}
