/*
 * Helper singleton for an auto-clicker app. It sends broadcasts to the accessibility side to open
 * or close the control panel and to load a script's click points. It picks theme colours from the
 * shared closeDarkThemeStatusLocal flag, builds settings and share intents, checks region and
 * network state, and does path and swipe-timing maths. It also adds, removes and updates overlay
 * views, using a view tag to record which views it has added. Most failures go to recordException
 * and are swallowed; CancellationException is rethrown so coroutine cancellation still propagates.
 */
package com.jalbera.autoclickerfree.common

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.repository.closeDarkThemeStatusLocal
import com.jalbera.autoclickerfree.service.ClickerAccessibilityService
import com.jalbera.autoclickerfree.ui.viewmodel.AppGlobalViewModel

import java.util.concurrent.CancellationException

import kotlin.math.max

import kotlinx.serialization.json.Json

object Utils {

    /**
     * Holds 17 uppercase two-letter country codes. The lookup in isLowToleranceCountry uppercases
     * its input first, because a lowercase SIM code such as "us" would not match.
     */
    private val TIER_1_SENSITIVE_COUNTRIES = setOf(
        "US", "GB", "CA", "AU",
        "DE", "JP", "FR", "KR",
        "IT", "ES", "NL", "SE",
        "CH", "NO", "DK", "NZ",
        "SG"
    )

    /**
     * Switch text color
     */
    private fun applyTextColor(view: View, targetColor: Int) {
        // Walks the view tree depth-first. Each TextView gets the colour, each ViewGroup recurses
        // into every child, and any other view is left alone. Subclasses of TextView, such as
        // Button, are recoloured too.
        when (view) {
            is TextView -> view.setTextColor(targetColor)
            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    applyTextColor(view.getChildAt(i), targetColor)
                }
            }
        }
    }

    /**
     * Close control panel
     */
    private fun closeControlPanelView(appContext: Context) {
        try {
            // The broadcast uses the shared action key, and its operate extra tells the receiver
            // to close the panel. The open and load helpers below use the same action with
            // different extras.
            val intent = Intent(INTENT_CLICKER_ACCESSIBILITY_KEY).apply {
                putExtra(INTENT_CLICKER_OPERATE_INTENT, INTENT_CLOSE_CONTROL_PANEL)
            }
            appContext.sendBroadcast(intent)
        } catch (e: Exception) {
            // Rethrowing cancellation keeps a cancelled coroutine cancelled. Any other failure is
            // recorded and dropped, so the caller never sees it.
            if (e is CancellationException) throw e
            recordException(e)
        }
    }

    /**
     * Open the control panel
     */
    private fun createControlPanelView(appContext: Context) {
        try {
            val intent = Intent(INTENT_CLICKER_ACCESSIBILITY_KEY).apply {
                putExtra(INTENT_CLICKER_OPERATE_INTENT, INTENT_OPEN_CONTROL_PANEL)
            }
            appContext.sendBroadcast(intent)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            recordException(e)
        }
    }

    /**
     * 核心数据维度：设备逻辑国家/地区码
     */
    private fun getDeviceCountryCode(context: Context): String {
        // Tries the SIM country first, then the network country, then the first locale's country.
        // The result is always lowercase, or an empty string if anything throws.
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

            val simCountry = tm?.simCountryIso

            // With no SIM the code is null or empty, so the method falls through to the network
            // country instead of returning an empty value.
            if (!simCountry.isNullOrEmpty()) {
                return simCountry
            }


            val networkCountry = tm?.networkCountryIso

            if (!networkCountry.isNullOrEmpty()) {
                return networkCountry
            }

            // The locale's country is uppercase; SIM and network codes are lowercase.
            context.resources.configuration.locales[0].country.lowercase()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Check added status
     */
    private fun isViewAttached(view: View): Boolean {
        // The tag is compared with true, so a view with no tag (null) or with the tag reset to
        // false both count as not added.
        return view.getTag(R.id.view_attached_flag) == true
    }

    /**
     * Loading click points
     */
    private fun loadClickerPointScripts(appContext: Context, runModel: String? = null) {
        try {
            val intent = Intent(INTENT_CLICKER_ACCESSIBILITY_KEY).apply {
                // The receiver gets the current script id from AppGlobals. runModel defaults to
                // null, so the plain load path sends a null run model.
                putExtra(INTENT_CLICKER_ID_INTENT, AppGlobals.currentScriptId)
                putExtra(INTENT_RUN_MODEL, runModel)
            }
            appContext.sendBroadcast(intent)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            recordException(e)
        }
    }

    /**
     * Mark added status
     */
    private fun markViewAttached(view: View) {
        view.setTag(R.id.view_attached_flag, true)
    }



    /**
     * Calculates the total length of a path defined by a list of points.
     */
    fun calculatePathLength(points: List<Pointer>): Float {
        // With fewer than two points there is no segment, so the length is 0. Otherwise the
        // Euclidean lengths of consecutive segments are added in double precision. Example: (0,0),
        // (3,4), (3,10) gives 5 + 6 = 11.
        if (points.size < 2) return 0f
        var totalLength = 0.0
        for (i in 0 until points.size - 1) {
            val p1 = points[i]
            val p2 = points[i + 1]
            val dx = (p2.x - p1.x).toDouble()
            val dy = (p2.y - p1.y).toDouble()
            totalLength += Math.sqrt(dx * dx + dy * dy)
        }
        return totalLength.toFloat()
    }

    /**
     * Converts path length into a duration at one pixel per millisecond, never below 200 ms. A 150
     * px path gives 150, which is raised to 200; a 450 px path gives 450 ms; a zero-length path
     * returns 200 directly.
     */
    fun calculateReasonableSwipeDuration(points: List<Pointer>): Long {
        val pixelDistance = calculatePathLength(points)
        if (pixelDistance == 0f) return 200L
        val pixelsPerMs = 1.0f
        val calculatedDuration = (pixelDistance / pixelsPerMs).toLong()
        val minimumDuration = 200L
        return max(calculatedDuration, minimumDuration)
    }

    /**
     * Switch background color
     */
    fun closeDarkThemeOnChangeDialogBgColor(context: Context, view: View) {
        // Does nothing unless the flag is set. When it is set, getPanelColorByDarkTheme resolves
        // to the light surface colour.
        if (!closeDarkThemeStatusLocal) return
        try {
            val color = getPanelColorByDarkTheme(context)
            view.setBackgroundColor(color)

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            recordException(e)
        }
    }

    /**
     * Switch the text color of a view tree
     */
    fun closeDarkThemeOnChangeTextColor(context: Context, view: View) {
        if (!closeDarkThemeStatusLocal) return
        try {
            val targetColor = getTextColorByDarkTheme(context)
            applyTextColor(view, targetColor)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            recordException(e)
        }
    }

    /**
     * Build the script export file name
     */
    fun generateScriptFileName(name: String): String {
        // An empty name becomes "All". So "Farm" gives "AutoClickerFast_Farm.json", and "" gives
        // "AutoClickerFast_All.json".
        val safeLabel = name.ifEmpty { "All" }
        return "AutoClickerFast_${safeLabel}.json"
    }

    fun getAccessibilitySettingsIntent(context: Context): Intent {
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        val bundle = Bundle()
        val serviceName = ComponentName(context, ClickerAccessibilityService::class.java).flattenToString()
        // The same flattened component name of the accessibility service is stored twice: once as
        // a direct extra and once inside a Bundle under the fragment-arguments key.
        bundle.putString(EXTRA_ACCESSIBILITY_FRAGMENT_ARG_KEY, serviceName)
        intent.putExtra(EXTRA_ACCESSIBILITY_FRAGMENT_ARG_KEY, serviceName)
        intent.putExtra(EXTRA_SHOW_ACCESSIBILITY_FRAGMENT_ARGUMENTS, bundle)

        // If no activity can handle the accessibility settings action, the app's own details
        // screen in system settings is returned instead.
        return if (intent.resolveActivity(context.packageManager) != null) {
            intent
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:${context.packageName}")
            }
        }
    }

    fun getAppVersionCode(context: Context): Long {
        return try {
            val packageManager = context.packageManager
            val packageName = context.packageName
            // PackageManager.getPackageInfo with version information
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // Any failure, such as a lookup exception, makes the method return 1.
            return packageInfo.longVersionCode
        } catch (e: Exception) {
            1L
        }
    }

    fun getAppVersionName(context: Context): String {
        return try {
            val packageManager = context.packageManager
            val packageName = context.packageName
            // PackageManager.getPackageInfo with version information
            val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            // Both a null versionName and any failure produce "1.0.0".
            return packageInfo.versionName ?: "1.0.0"
        } catch (_: Exception) {
            "1.0.0"
        }
    }
    fun getBatteryOptimizationIntent(context: Context): Intent {
        // On API 34 and above, opens the system list of battery-optimisation exemptions. Older
        // versions get this app's details screen instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:${context.packageName}")
            }
        }
    }

    fun getIconColorByDarkTheme(context: Context): Int {
        // When the flag is set, the "Light" variant resource is used; otherwise the default one.
        // The other colour getters below follow the same rule.
        return if (closeDarkThemeStatusLocal) ContextCompat.getColor(context, R.color.onSurfaceLight) else ContextCompat.getColor(
            context, R.color.onSurface
        )
    }

    /**
     * Switch line color
     */
    fun getLineColorByDarkTheme(context: Context): Int {
        return if (closeDarkThemeStatusLocal) {
            ContextCompat.getColor(context, R.color.surfaceVariantLight)
        } else {
            ContextCompat.getColor(context, R.color.surfaceVariant)
        }
    }

    /**
     * Switch the panel background color
     */
    fun getPanelColorByDarkTheme(context: Context): Int {
        return if (closeDarkThemeStatusLocal) {
            ContextCompat.getColor(context, R.color.surfaceLight)
        } else {
            ContextCompat.getColor(context, R.color.surface)
        }
    }

    /**
     * Get the accessibility settings intent
     */
    fun getSafeAccessibilitySettingsIntent(): Intent {
        // Unlike getAccessibilitySettingsIntent, this carries no service extras and has no
        // fallback if nothing resolves it.
        return Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
    }


    /** Lab icon color */
    fun getScriptLabColorByDarkTheme(context: Context): Int {
        return if (closeDarkThemeStatusLocal) ContextCompat.getColor(context, R.color.whiteLight) else ContextCompat.getColor(
            context, R.color.white
        )
    }

    /**
     * Switch text color
     */
    fun getTextColorByDarkTheme(context: Context): Int {
        return if (closeDarkThemeStatusLocal) {
            ContextCompat.getColor(context, R.color.onBackgroundLight)
        } else {
            ContextCompat.getColor(context, R.color.onBackground)
        }
    }

    /**
     * Check if the app is ignoring battery optimization.
     */
    fun isAppIgnoringBatteryOptimizations(context: Context): Boolean {
        // The cast is unchecked, so a missing service would throw here instead of returning false.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * Verify country
     */
    fun isLowToleranceCountry(context: Context): Boolean {
        // Only the SIM country is consulted, then the locale; the network country is never used,
        // unlike in getDeviceCountryCode. Example: SIM "de" becomes "DE" and returns true; no SIM
        // with locale "BR" returns false. Any exception returns true.
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val simCountry = tm?.simCountryIso?.uppercase()

            if (!simCountry.isNullOrEmpty()) {
                return simCountry in TIER_1_SENSITIVE_COUNTRIES
            }

            val region = context.resources.configuration.locales[0].country.uppercase()
            region in TIER_1_SENSITIVE_COUNTRIES

        } catch (e: Exception) {
            true
        }
    }

    /**
     * Network monitoring
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or no capabilities for it, the result is false.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Requires both the internet capability and system validation, so a network that has
        // connected but not yet been validated returns false.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Returns true if the device country code indicates Russia.
     */
    fun isSanctionedCountry(context: Context): Boolean {
        // The country code is already lowercase, so the "ru" prefix test matches a SIM, network or
        // locale value of RU. If the lookup fails, the empty string means false.
        return getDeviceCountryCode(context).startsWith("ru")
    }

    fun isUserInEuRegion(context: Context): Boolean {
        return try {
            // 欧盟+欧洲经济区(EEA)+英国+瑞士完整白名单
            val euRegion = listOf(
                "AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK", "EE", "ES",
                "FI", "FR", "GB", "GF", "GP", "GR", "HR", "HU", "IE", "IS",
                "IT", "LI", "LT", "LU", "LV", "MF", "MQ", "MT", "NL", "NO",
                "PL", "PT", "RE", "RO", "SE", "SI", "SK", "YT"
            )
            // 匹配国家或地区码命中欧盟名单
            val countryCode = context.resources.configuration.locales[0].country
            // The match is case-sensitive, and an exception returns false, so the user is treated
            // as outside the region.
            countryCode in euRegion
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Decrypt and parse the script's click points
     */
    fun jsonToClickerPoints(scriptCode: String): List<ClickerPoint> {
        return try {
            // The encrypted script text is decrypted first. An empty result means no points. Both
            // a decryption failure and a JSON failure are recorded and give an empty list.
            val decryptedJson = NativeCrypto.decryptString(scriptCode)
            if (decryptedJson.isEmpty()) return emptyList()
            return Json.decodeFromString<List<ClickerPoint>>(decryptedJson)
        } catch (e: Exception) {
            recordException(e)
            emptyList()
        }
    }

    /**
     * Read the view's screen location and size once it is laid out
     */
    fun logViewCenterCoordinates(view: View?, viewTag: String) {
        // A null view only logs an error and returns.
        if (view == null) {
            Log.e("COORDINATE_DEBUG", "View with tag '$viewTag' is null. Cannot get coordinates.")
            return
        }
        // posted so the lookup runs after the view has been laid out, when its screen position is
        // known.
        view.post {
            val location = IntArray(2)
            // Get the location on screen relative to the top-left corner
            view.getLocationOnScreen(location)
        }
    }

    /**
     * Play icon
     */
    fun playIcon(pauseStatus: Boolean): Int {
        // true maps to the pause drawable and false to the play drawable.
        return if (pauseStatus) R.drawable.round_pause_24 else R.drawable.round_play_arrow_24
    }

    /**
     * Set the background color
     */
    fun setViewBackgroundWithAlpha(
        view: View?,
        baseColor: Int,
        alphaRatio: Float,
        cornerRadius: Float? = null
    ) {
        view?.let { targetView ->
            val finalAlpha = (alphaRatio.coerceIn(0f, 1f) * 255).toInt()
            // The alpha ratio is clamped to 0..1 and replaces the colour's top byte. Example: 0.5
            // gives 127 (0x7F), so 0xFF336699 becomes 0x7F336699.
            val finalColor = (baseColor and 0x00FFFFFF) or (finalAlpha shl 24)
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(finalColor)

                // The corner radius is set only when one is passed, so the default is a
                // square-cornered rectangle.
                cornerRadius?.let {
                    this.cornerRadius = it
                }
            }
            targetView.background = drawable
            // The view's own alpha is reset to 1, so any see-through effect comes only from the
            // background colour.
            targetView.alpha = 1.0f
        }
    }



    /**
     * Share the app's store link
     */
    fun shareApp(context: Context) {
        try {
            val appPackageName = context.packageName
            val shareUrl = "https://play.google.com/store/apps/details?id=$appPackageName"
            val shareText = "${context.getString(R.string.jalbera_share_desc)}\n$shareUrl"

            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, shareText)
                type = "text/plain"
            }

            val chooser = Intent.createChooser(shareIntent, context.getString(R.string.jalbera_share_via_title))

            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // the call throws.
            if (context !is android.app.Activity) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(chooser)
        } catch (e: Exception) {
            // Any failure, including having no app to share with, shows a short toast instead of
            // crashing.
            Toast.makeText(
                context,
                context.getString(R.string.jalbera_unable_share_desc),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sort by numeric key, descending; non-numeric keys count as Int.MAX_VALUE
     */
    fun sortedScriptList(map: Map<String, *>): Map<String, *> = map.toSortedMap(Comparator { k1, k2 ->
        val id1 = k1.toIntOrNull() ?: Int.MAX_VALUE
        val id2 = k2.toIntOrNull() ?: Int.MAX_VALUE
        // Operands are reversed for descending order, so keys "3", "10", "abc" come out as "abc",
        // "10", "3". Equal numbers fall back to the keys themselves, so no two keys merge.
        id2.compareTo(id1).takeIf { it != 0 } ?: k2.compareTo(k1)
    })

    /**
     * Open the control panel
     */
    fun startControllerPanel(context: Context) {
        // The open broadcast is sent only when the control status is false.
        if (!AppGlobalViewModel.getControlStatusValue()) createControlPanelView(context)
    }

    /**
     * The panel is opened first (if it is not already open), then the load broadcast is sent
     * whatever the panel's state.
     */
    fun startControllerPanelAndLoadScripts(context: Context) {
        startControllerPanel(context)
        loadClickerPointScripts(context)
    }

    /**
     * Same order as above, but passes the caller's run model through to the load broadcast.
     */
    fun startControllerPanelAndLoadScriptsV2(context: Context, runModel: String?) {
        startControllerPanel(context)
        loadClickerPointScripts(context, runModel)
    }

    /**
     * Click start
     */
    fun startOrCloseControllerPanel(context: Context) {
        // Works as a toggle. If the control status is true, a close broadcast is sent; otherwise
        // the panel is opened and the current script is loaded.
        if (AppGlobalViewModel.getControlStatusValue()) closeControlPanelView(context)
        else startControllerPanelAndLoadScripts(context)
    }

    /**
     * Show hide icon
     */
    fun visibilityIcon(allVisible: Boolean): Int {
        // true maps to the visible-eye icon and false to the crossed-out one.
        return if (allVisible) R.drawable.round_visibility_24 else R.drawable.round_visibility_off_24
    }


    /**
     * Add view
     */
    fun windowManagerAddView(
        windowManager: WindowManager?,
        view: View?,
        params: WindowManager.LayoutParams?
    ) {
        // Both arguments must be non-null. The flag is set only after addView succeeds, so a
        // failed add leaves the view unflagged and lets a later call try again.
        if (view != null && windowManager != null) {
            try {
                // The tag check stops a second addView for a view this helper has already added.
                if (!isViewAttached(view)) {
                    windowManager.addView(view, params)
                    markViewAttached(view)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                recordException(e)
            }
        }
    }

    /**
     * Delete view
     */
    fun windowManagerRemoveView(
        windowManager: WindowManager?,
        view: View?,
    ) {
        // Removal needs both a real window attachment and the helper's flag. A view added
        // elsewhere, or one that has been detached, is left alone.
        if (view != null && windowManager != null && view.isAttachedToWindow && isViewAttached(view)) {
            try {
                windowManager.removeView(view)
                // Clearing the flag lets windowManagerAddView add the same view again later.
                view.setTag(R.id.view_attached_flag, false)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                recordException(e)
            }
        }
    }

    /**
     * Update view layout
     */
    fun windowManagerUpdateView(
        windowManager: WindowManager?,
        view: View?,
        params: WindowManager.LayoutParams?
    ) {
        try {
            // Only the window attachment is checked, not the helper's flag, so any attached view
            // gets its layout updated.
            if (view != null && windowManager != null && view.isAttachedToWindow) {
                windowManager.updateViewLayout(view, params)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            recordException(e)
        }
    }
}
