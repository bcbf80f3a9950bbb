/*
 * Builds a scrollable permissions page with two cards, one for enabling the accessibility service
 * and one for exempting the app from battery optimization, followed by a delayed ad. Each
 * permission composable keeps its own granted flag, fills it once from a background check when
 * first composed, and checks again whenever the settings screen opened by its button returns. Both
 * pass that flag and a click action to one private card composable that switches the button's
 * color and label. The flag lives only in remembered state, so it is rebuilt from the check each
 * time the composable re-enters composition.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.TEST_OPEN_BATTERY_WHITELIST
import com.jalbera.autoclickerfree.common.TEST_OPEN_CORE_PERMISSION
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.ui.components.AdMobMRECViewDelay
import com.jalbera.autoclickerfree.ui.components.CardDesc
import com.jalbera.autoclickerfree.ui.components.CardTitle
import com.jalbera.autoclickerfree.ui.components.DefaultSpacer
import com.jalbera.autoclickerfree.ui.components.ModernSettingsCard
import com.jalbera.autoclickerfree.ui.components.ScreenTrace
import com.jalbera.autoclickerfree.ui.components.accessibilityServiceEnabled
import com.jalbera.autoclickerfree.ui.theme.AutoClickerFreeTheme

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun BatteryWhitelistPermission() {
    val context = LocalContext.current
    // Starts false, so the card shows the grant look until the background check finishes, and
    // stays that way if the check reports false.
    val state = remember {
        mutableStateOf(false)
    }

    // The Unit key runs this once per entry into composition, so recompositions caused by the
    // state write do not repeat the check.
    LaunchedEffect(Unit) {
        launch(Dispatchers.IO) {
            val isIgnoreBattery = Utils.isAppIgnoringBatteryOptimizations(context)

            withContext(Dispatchers.Main) {
                state.value = isIgnoreBattery
            }
        }
    }

    // The callback ignores the returned result and asks the system again, so the card reflects
    // whatever the user did in settings. This second check runs on the main thread, unlike the
    // first.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        state.value = Utils.isAppIgnoringBatteryOptimizations(context)
    }
    // The inverse surface colors set this tile apart from the accessibility card, which uses the
    // primary container colors.
    ModernPermissionCard(
        title = stringResource(R.string.jalbera_battery_optimization_btn),
        description = stringResource(R.string.jalbera_battery_whitelist_desc_v2),
        icon = ImageVector.vectorResource(R.drawable.round_battery_6_bar_24),
        isGranted = state.value,
        testTag = TEST_OPEN_BATTERY_WHITELIST,
        rightGraphicColor = MaterialTheme.colorScheme.inverseSurface,
        rightGraphicIconColor = MaterialTheme.colorScheme.inverseOnSurface,
        onClick = {
            launcher.launch(Utils.getBatteryOptimizationIntent(context))
        }
    )
}

@Composable
fun ContentAuthPage() {
    ScreenTrace("AUTH")

    // Vertical scrolling keeps the battery card and the ad reachable when the page is taller than
    // the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.jalbera_auth_page_desc),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )

        DefaultSpacer()

        // The accessibility card comes first, then the battery card, with a default spacer between
        // them.
        RequestAccessibilityPermission()

        DefaultSpacer()

        BatteryWhitelistPermission()

        DefaultSpacer()

        AdMobMRECViewDelay()
    }
}

@Preview
@Composable
fun ContentAuthPagePreview() {
    AutoClickerFreeTheme {
        ContentAuthPage()
    }
}

/**
 * Stateless: the caller owns the granted flag and the click action. The button stays enabled when
 * granted, so tapping it again reopens the settings screen, and only its color and label change.
 */
@Composable
private fun ModernPermissionCard(
    title: String,
    description: String,
    icon: ImageVector,
    isGranted: Boolean,
    testTag: String,
    rightGraphicColor: androidx.compose.ui.graphics.Color,
    rightGraphicIconColor: androidx.compose.ui.graphics.Color,
    onClick: () -> Unit
) {
    ModernSettingsCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the text column whatever width is left after the spacer and the fixed
            // 72 dp tile, so long descriptions wrap instead of pushing the tile off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CardTitle(title)
                Spacer(modifier = Modifier.height(Dimens.spacingMini))
                CardDesc(text = description)
                Spacer(modifier = Modifier.height(Dimens.spacedVertical))
                // The test tag is the caller's constant, which lets UI tests find each card's
                // button separately.
                Button(
                    modifier = Modifier.testTag(testTag),
                    onClick = onClick,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isGranted) {
                            MaterialTheme.colorScheme.surfaceVariant
                        } else {
                            MaterialTheme.colorScheme.primary
                        }
                    )
                ) {
                    Text(
                        text = if (isGranted) {
                            stringResource(R.string.jalbera_granted_btn)
                        } else {
                            stringResource(R.string.jalbera_grant_btn)
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.width(Dimens.spacingMedium))

            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(MaterialTheme.shapes.small)
                    .background(rightGraphicColor),
                contentAlignment = Alignment.Center
            ) {
                // No content description, because the card title beside it already names the
                // permission.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(Dimens.iconSize),
                    tint = rightGraphicIconColor
                )
            }
        }
    }
}

@Composable
fun RequestAccessibilityPermission() {
    val context = LocalContext.current
    // Same pattern as the battery card: false until the IO check below reports otherwise.
    val state = remember {
        mutableStateOf(false)
    }

    LaunchedEffect(Unit) {
        launch(Dispatchers.IO) {
            val isServiceEnabled = accessibilityServiceEnabled(context)

            withContext(Dispatchers.Main) {
                state.value = isServiceEnabled
            }
        }
    }

    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Re-queries the service state on return rather than trusting the activity result.
        state.value = accessibilityServiceEnabled(context)
    }
    ModernPermissionCard(
        title = stringResource(R.string.jalbera_accessibility_permission_title),
        description = stringResource(R.string.jalbera_accessibility_permission_desc_v2),
        icon = ImageVector.vectorResource(R.drawable.round_accessibility_new_24),
        isGranted = state.value,
        testTag = TEST_OPEN_CORE_PERMISSION,
        rightGraphicColor = MaterialTheme.colorScheme.primaryContainer,
        rightGraphicIconColor = MaterialTheme.colorScheme.onPrimaryContainer,
        onClick = {
            try {
                launcher.launch(Utils.getAccessibilitySettingsIntent(context))
            } catch (e: SecurityException) {
                // Fall back to the generic accessibility settings screen
                launcher.launch(Utils.getSafeAccessibilitySettingsIntent())

                e.recordException()
            }
        }
    )
}
