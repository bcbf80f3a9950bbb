/*
 * Drives the DIRECTORY page of the real MainActivity through its Compose tree, shadow content
 * resolver, shadow activity results and toasts. Scripts are seeded straight into the script list
 * preferences and ScriptStorageManager, then read back through the same stores to check what the
 * page wrote. Helpers keep a fixed order: openDir waits until every stored script has a row, and
 * clickDesc and clickText wait for idle after each tap. export and import answer the file picker
 * the page opens with an in-memory uri. Because AppGlobals, ClickerViewModel and StandInAds
 * outlive the activity, each test resets them before it starts.
 */
package com.jalbera.autoclickerfree.directory

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.StandInAds
import com.jalbera.autoclickerfree.MainActivity
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ScriptLabActivity
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.ClickerPoint
import com.jalbera.autoclickerfree.common.DefaultClickerConfig
import com.jalbera.autoclickerfree.common.GsonSingleton
import com.jalbera.autoclickerfree.common.NativeCrypto
import com.jalbera.autoclickerfree.common.OperationType
import com.jalbera.autoclickerfree.common.UploadScriptEntity
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.manager.InterstitialAdManager
import com.jalbera.autoclickerfree.repository.DataStoreManager
import com.jalbera.autoclickerfree.repository.ScriptDataStore
import com.jalbera.autoclickerfree.repository.ScriptStorageManager
import com.jalbera.autoclickerfree.repository.getScriptCodeConfigDb
import com.jalbera.autoclickerfree.repository.getScriptListConfigDb
import com.jalbera.autoclickerfree.repository.getScriptModeConfigDb
import com.jalbera.autoclickerfree.ui.viewmodel.ClickerViewModel
import com.jalbera.autoclickerfree.ui.viewmodel.ScriptRefreshEventBus
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowToast

/**
 * The DIRECTORY page driven from the running app's bottom bar (a tall screen, so every row is composed).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class DirectoryPageTest {
    val rule = createAndroidComposeRule<MainActivity>()

    /** The shared AndroidViewModel factory keeps the first test's Application; drop it before each launch. */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // set(null, null) writes null into the private static _instance field; a static field
        // needs no receiver object.
        override fun before() = ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .run { isAccessible = true; set(null, null) }
    }).around(rule)

    /**
     * This is a getter, not a stored value, because rule.activity exists only after the rule has
     * launched MainActivity.
     */
    private val ctx: Context get() = rule.activity
    private fun str(id: Int, vararg args: Any) = ctx.getString(id, *args)
    /**
     * Each read returns a fresh map from script id to name, as held in the script list
     * preferences.
     */
    private val names get() = getScriptListConfigDb(ctx).all

    @Before
    fun reset() {
        // With these resets every test starts with no loaded script, the service flag off, an
        // empty cache and no points. StandInAds.fill starts off and stays off unless a test turns
        // it on.
        AppGlobals.currentScriptId = ""
        AppGlobals.currentScriptName = ""
        AppGlobals.runningAccessibilityService = false
        AppGlobals.scriptCache.clear()
        ClickerViewModel.getInstance().clearClickerPoints()
        StandInAds.fill = false
    }

    private fun openDir() {
        rule.onNodeWithTag("BottomNavItem_DIRECTORY").performClick()
        // The page counts as loaded once it shows one Play button per stored script; with nothing
        // stored that number is zero and the wait ends at once.
        until { rule.onAllNodesWithContentDescription("Play").fetchSemanticsNodes().size == names.size }
    }

    private fun clickDesc(desc: String, index: Int = 0) {
        rule.onAllNodesWithContentDescription(desc)[index].performClick()
        rule.waitForIdle()
        rule.mainClock.advanceTimeBy(300) // past the page's click debouncer
    }

    private fun clickText(text: String) {
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
    }

    /** Waits for [check], running the main looper's posted work (Dispatchers.Main) meanwhile. */
    private fun until(check: () -> Boolean) = rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); check() }

    /**
     * A message counts as shown whether it came as a toast or as composed text, so callers need
     * not know which form the page used.
     */
    private fun shown(text: String) =
        until { ShadowToast.showedToast(text) || rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun point(i: Int) = ctx.resources.displayMetrics.let {
        // Point i sits at (10i, 20i) and records this screen's size, so scaling it for this screen
        // leaves its coordinates unchanged.
        ClickerPoint(i, OperationType.CLICK, DefaultClickerConfig(), 10 * i, 20 * i, screenWidth = it.widthPixels, screenHeight = it.heightPixels)
    }

    private fun seed(id: String, name: String, count: Int) {
        getScriptListConfigDb(ctx).edit().putString(id, name).commit()
        // A seeded script is two entries: its name under id in the list preferences, and points
        // 1..count as JSON, encrypted and stored by id. commit() writes synchronously, so the page
        // sees the entry at once.
        ScriptStorageManager.saveEncryptedScript(ctx, id, NativeCrypto.encryptString(Json.encodeToString((1..count).map(::point))))
    }

    private fun pointsOf(id: String) =
        Utils.jsonToClickerPoints(ScriptStorageManager.getEncryptedScriptCode(ctx, id, getScriptCodeConfigDb(ctx)))

    /** Answers the picker the page opened last with [uri]; returns the intent it sent. */
    private fun answerPicker(uri: Uri): Intent {
        val shadow = shadowOf(rule.activity)
        // receiveResult returns RESULT_OK with uri as data to the same request intent, and this is
        // how the page's picker callback receives its file.
        val sent = shadow.nextStartedActivityForResult
        shadow.receiveResult(sent.intent, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitForIdle()
        return sent.intent
    }

    private fun export(menu: () -> Unit): Pair<Intent, ByteArrayOutputStream> {
        val out = ByteArrayOutputStream()
        val uri = Uri.parse("content://test/export")
        // The shadow resolver hands out the in-memory stream for this uri, so whatever the page
        // exports lands in out. The export is finished once bytes appear and the saved message has
        // shown.
        shadowOf(ctx.contentResolver).registerOutputStream(uri, out)
        menu()
        val intent = answerPicker(uri)
        until { out.size() > 0 }
        shown(str(R.string.jalbera_file_saved_title))
        return intent to out
    }

    /**
     * The shadow resolver serves content as the file's stream. Its cursor answers any column with
     * fileName, so the page reads that name for the picked file.
     */
    private fun import(fileName: String, content: ByteArray) {
        val uri = Uri.parse("content://test/$fileName")
        shadowOf(ctx.contentResolver).registerInputStream(uri, ByteArrayInputStream(content))
        shadowOf(ctx.contentResolver).setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(columnName: String) = 0
            override fun getString(columnIndex: Int) = fileName
            override fun close() {}
        })
        clickDesc("More Options")
        clickDesc("Import")
        answerPicker(uri)
    }

    private fun enableService() {
        // This marks the service as on in both the secure setting and AppGlobals. After this call,
        // Play goes on to broadcast instead of showing the permission sheet.
        Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "x/y")
        AppGlobals.runningAccessibilityService = true
    }

    /**
     * Returns the pair (extra scripts, extra actions), the amounts that the page adds on top of
     * AdRemoteConfig's base limits.
     */
    private fun quota() = runBlocking { ScriptDataStore(ctx).let { it.extraScriptQuotaFlow.first() to it.extraActionQuotaFlow.first() } }

    @Test
    fun listsNewestIdFirstWithLimitsAndRefreshesOnEvent() {
        // Ids compare as numbers, so "10" must list above "2", although as text it sorts below.
        seed("2", "Older", 1)
        seed("10", "Newer", 1)
        openDir()
        until { rule.onAllNodesWithText("Older").fetchSemanticsNodes().isNotEmpty() }
        val top = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("Newer") < top("Older"))
        val (extraScripts, extraActions) = quota() // base limits plus the stored extra quotas
        // The labels show base plus extra: " / N" for scripts, and the max-actions title followed
        // by the action total.
        rule.onNodeWithText(" / ${AdRemoteConfig.getScriptSaveBaseLimit() + extraScripts}").assertExists()
        rule.onNodeWithText("${str(R.string.jalbera_dashboard_max_actions_title)}: ${AdRemoteConfig.getScriptActionBaseLimit() + extraActions}").assertExists()

        seed("11", "Newest", 1)
        // Emitting on the bus makes the open page reload without leaving it. The new id 11 must
        // land above 10.
        ScriptRefreshEventBus.refreshEvent.tryEmit(Unit)
        until { rule.onAllNodesWithText("Newest").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(top("Newest") < top("Newer"))
    }

    @Test
    fun saveAsStoresANewScriptAndSaveOverwritesTheCurrentOne() {
        // The list is empty, so Save As gives the first new id, 11, and the default name No.1.
        ClickerViewModel.getInstance().addClickerPoints(listOf(point(1), point(2)))
        openDir()
        clickDesc("Save As")
        clickText(str(R.string.jalbera_save_as_btn))
        until { names["11"] == "No.1" && AppGlobals.currentScriptId == "11" }
        assertEquals(2, pointsOf("11").size)
        // Save As also writes a mode entry under the new id.
        assertTrue(getScriptModeConfigDb(ctx).contains("11"))
        // With no interstitial ready the success message stays: the ad's thank-you follows only a shown ad.
        val thanks = str(if (AppGlobals.isLowToleranceCountry) R.string.jalbera_ad_feedback_tier1 else R.string.jalbera_ad_feedback_tier2)
        shown(str(R.string.jalbera_save_success_desc))
        // Draining the looper gives any queued thank-you message its chance to appear before the
        // check that none came.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowToast.showedToast(thanks) || rule.onAllNodesWithText(thanks).fetchSemanticsNodes().isNotEmpty())

        // Fill is on only while loadAd runs, so exactly one interstitial is left ready for the
        // next save.
        StandInAds.fill = true
        InterstitialAdManager.loadAd(ctx)
        shadowOf(Looper.getMainLooper()).idle()
        StandInAds.fill = false
        ClickerViewModel.getInstance().addClickerPoint(point(3))
        // Save writes into the current script 11, so the list keeps one entry while its stored
        // points grow to three.
        clickDesc("Save")
        clickText(str(R.string.jalbera_save_btn))
        until { pointsOf("11").size == 3 }
        assertEquals(setOf("11"), names.keys)
        shown(thanks)
    }

    @Test
    fun saveIsRefusedWithoutPointsAndPastTheScriptLimit() {
        openDir()
        clickDesc("Save As")
        // With no points, Save As shows a warning instead of the name dialog, so the dialog's save
        // button never appears.
        shown(str(R.string.jalbera_save_empty_warn_desc))
        assertTrue(rule.onAllNodesWithText(str(R.string.jalbera_save_as_btn)).fetchSemanticsNodes().isEmpty())

        // Seeds ids 1..limit to fill every slot. Waiting for the row S<limit> ensures the page has
        // counted all of them before Save As is tried.
        val limit = AdRemoteConfig.getScriptSaveBaseLimit() + quota().first
        (1..limit).forEach { seed("$it", "S$it", 1) }
        ScriptRefreshEventBus.refreshEvent.tryEmit(Unit)
        until { rule.onAllNodesWithText("S$limit").fetchSemanticsNodes().isNotEmpty() }
        ClickerViewModel.getInstance().addClickerPoint(point(1))
        clickDesc("Save As")
        // The refusal message carries the limit, and the name count stays at limit, so nothing was
        // written.
        shown(str(R.string.jalbera_limit_script_count_desc, limit))
        assertEquals(limit, names.size)
    }

    @Test
    fun importShowsTheErrorForUndecodableOrNonJsonFiles() {
        openDir()
        import("bad.json", "not=base64".toByteArray())
        // The first file is not valid base64, so it cannot even be decoded.
        shown(str(R.string.jalbera_import_file_format_error_desc))
        // reset clears the recorded toasts, so the next check cannot match the first error.
        ShadowToast.reset()
        // This content has the same form that an export writes, an encrypted Gson list of
        // UploadScriptEntity, yet the page reports a format error for this file too.
        val script = GsonSingleton.getInstance().toJson(listOf(UploadScriptEntity("T", listOf(point(1)))))
        import("script.txt", NativeCrypto.encryptString(script).toByteArray())
        shown(str(R.string.jalbera_import_file_format_error_desc))
        assertTrue(names.isEmpty())
    }

    @Test
    fun exportAllThenImportRoundTripsAScriptWithTwoPoints() {
        seed("1", "Two", 2)
        openDir()
        val (intent, out) = export { clickDesc("More Options"); clickDesc("Export All") }
        // An export of all scripts carries no script name, which gives AutoClickerFast_All.json as
        // the suggested title.
        assertEquals("AutoClickerFast_All.json", intent.getStringExtra(Intent.EXTRA_TITLE))

        import("AutoClickerFast_All.json", out.toByteArray())
        // The imported copy gets the next free id, 11, under its original name.
        until { names["11"] == "Two" }
        shown(str(R.string.jalbera_import_success_desc))
        // Only coordinates are compared between the original and the copy.
        assertEquals(pointsOf("1").map { it.x to it.y }, pointsOf("11").map { it.x to it.y })
    }

    @Test
    fun menuExportWritesOnlyThatScript() {
        seed("1", "Alpha", 2)
        seed("2", "Beta", 1)
        openDir()
        until { rule.onAllNodesWithText("Alpha").fetchSemanticsNodes().isNotEmpty() }
        // "More" is the per-row menu. Rows run newest id first, so Beta (id 2) is row 0 and Alpha
        // is row 1.
        val (intent, out) = export { clickDesc("More", 1); clickText(str(R.string.jalbera_export_btn)) }
        assertEquals("AutoClickerFast_Alpha.json", intent.getStringExtra(Intent.EXTRA_TITLE))
        val type = object : TypeToken<List<UploadScriptEntity>>() {}.type
        // The written body is decrypted with NativeCrypto and parsed as a list; it must hold Alpha
        // alone with its two points.
        val written: List<UploadScriptEntity> = GsonSingleton.getInstance().fromJson(NativeCrypto.decryptString(out.toString()), type)
        assertEquals(listOf("Alpha" to 2), written.map { it.name to it.points.size })
    }

    @Test
    fun playAsksForTheServiceThenBroadcastsOpenAndLoad() {
        seed("1", "Run", 2)
        // With fluent mode stored as on, the load broadcast must carry the RUNNING model.
        runBlocking { ScriptDataStore(ctx).updateFluentMode(true) }
        openDir()
        clickDesc("Play")
        shown(str(R.string.jalbera_open_accessibility_auth_dialog_title))
        // The user opens the settings from the sheet and comes back without enabling the service, then
        // enables it in the system settings.
        clickText(str(R.string.jalbera_agree_btn))
        // The settings request comes back canceled while the service is still off, so the page
        // shows the permission sheet again.
        val settings = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        shown(str(R.string.jalbera_open_accessibility_auth_dialog_title))
        clickText(str(R.string.jalbera_dismiss_btn))

        enableService()
        clickDesc("Play")
        val sent = { shadowOf(rule.activity.application).broadcastIntents }
        // Play must send two broadcasts: one that opens the control panel, and one that carries
        // the script id 1 with the RUNNING model.
        until { sent().any { it.hasExtra("intent_clicker_id") } }
        assertTrue(sent().any { it.getStringExtra("intent_clicker_operate") == "intent_open_control_panel" })
        val load = sent().first { it.hasExtra("intent_clicker_id") }
        assertEquals("1" to "RUNNING", load.getStringExtra("intent_clicker_id") to load.getStringExtra("intent_clicker_model"))
        assertEquals("Run", AppGlobals.currentScriptName)
    }

    @Test
    fun playRefusesAScriptWithMoreActionsThanTheLimit() {
        val limit = AdRemoteConfig.getScriptActionBaseLimit() + quota().second
        seed("1", "Long", limit + 1)
        enableService()
        openDir()
        clickDesc("Play")
        shown(str(R.string.jalbera_limit_action_count_desc, limit))
        assertFalse(shadowOf(rule.activity.application).broadcastIntents.any { it.hasExtra("intent_clicker_id") })
    }

    @Test
    fun deleteRefusesTheLoadedScriptAndRemovesAnotherAfterConfirmation() {
        seed("1", "Keep", 1)
        seed("2", "Loaded", 1)
        // Script 2 is marked as loaded, so deleting it is refused. Newest first puts Loaded in row
        // 0 and Keep in row 1.
        AppGlobals.currentScriptId = "2"
        openDir()
        until { rule.onAllNodesWithText("Keep").fetchSemanticsNodes().isNotEmpty() }
        clickDesc("More", 0)
        clickText(str(R.string.jalbera_delete_btn))
        shown(str(R.string.jalbera_delete_script_alarm_desc))

        // The second tap on delete answers the confirmation dialog and removes id 1.
        clickDesc("More", 1)
        clickText(str(R.string.jalbera_delete_btn))
        shown(str(R.string.jalbera_confirm_delete_title))
        clickText(str(R.string.jalbera_delete_btn))
        until { !names.containsKey("1") }
        assertEquals(setOf("2"), names.keys)
        shown(str(R.string.jalbera_delete_success_desc))
    }

    @Test
    fun rewardedAdAddsTheRewardAmountsOnlyWhenAnAdFills() {
        val before = quota()
        openDir()
        // The dashboard card shows its title in upper case, so the click has to match that form.
        val card = str(R.string.jalbera_dashboard_scripts_used_title).uppercase()
        clickText(card)
        clickText(str(R.string.jalbera_confirm_btn))
        // No ad fills, so confirming grants nothing and both quotas stay as they were.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, quota())
        clickText(str(R.string.jalbera_dismiss_btn))

        StandInAds.fill = true
        clickText(card)
        clickText(str(R.string.jalbera_confirm_btn))
        // Each quota grows by its own reward amount, and the script label then shows the new
        // total.
        val expected = before.first + AdRemoteConfig.getScriptSaveRewardAdd() to before.second + AdRemoteConfig.getScriptActionRewardAdd()
        until { quota() == expected }
        shown(" / ${AdRemoteConfig.getScriptSaveBaseLimit() + expected.first}")
    }

    @Test
    fun sanctionedCountryGrantsTheQuotaWithoutAnAd() {
        // A SIM country of ru makes the page offer a free gift in place of an ad, and confirming
        // adds the script reward.
        shadowOf(ctx.getSystemService(TelephonyManager::class.java)).setSimCountryIso("ru")
        val before = quota()
        openDir()
        clickText(str(R.string.jalbera_dashboard_scripts_used_title).uppercase())
        shown(str(R.string.jalbera_limit_intro_free_gift_desc))
        clickText(str(R.string.jalbera_confirm_btn))
        until { quota().first == before.first + AdRemoteConfig.getScriptSaveRewardAdd() }
    }

    @Test
    fun fluentSwitchStoresTheMode() {
        val store = ScriptDataStore(ctx)
        val before = runBlocking { store.fluentModeFlow.first() }
        openDir()
        // The fluent switch is the page's only toggleable node. One click flips the stored mode,
        // whatever its value before.
        rule.onNode(isToggleable()).performClick()
        until { runBlocking { store.fluentModeFlow.first() } != before }
    }

    @Test
    fun reviewSheetShowsAfterEnoughOpenDaysAndDismissStartsTheCoolDown() {
        // Three open days with no earlier dismissal or interaction make the rate-us sheet appear
        // when the page opens.
        runBlocking {
            coroutineScope {
                DataStoreManager.edit(ctx, this) {
                    it[intPreferencesKey("app_open_count")] = 3
                    it.remove(longPreferencesKey("last_dismiss_timestamp"))
                    it.remove(booleanPreferencesKey("has_user_interacted_with_review"))
                }
            }
        }
        openDir()
        // Dismissing stores a timestamp. Leaving for MAIN and coming back composes the page again,
        // now without the sheet.
        clickText(str(R.string.jalbera_rate_us_dismiss_btn))
        until { DataStoreManager.getLong("last_dismiss_timestamp", 0L) > 0L }
        rule.onNodeWithTag("BottomNavItem_MAIN").performClick()
        openDir()
        assertTrue(rule.onAllNodesWithText(str(R.string.jalbera_rate_us_title)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun labItemStartsScriptLab() {
        openDir()
        clickDesc("More Options")
        clickDesc("Lab Test")
        // nextStartedActivity sees the launch because Lab Test starts ScriptLabActivity without
        // asking for a result.
        assertEquals(ScriptLabActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
    }
}
