/*
 * Checks the rules behind the directory page without its UI: list order, sanctioned-country
 * detection, export file names, the encrypted extra quotas, decoding of stored code, scaling of
 * imported points, id assignment for new scripts, and the timing of the rate-us prompt. Everything
 * runs on the application context. Writes made in the background are awaited with waitFor, and
 * preference setup goes through setReviewPrefs.
 */
package com.jalbera.autoclickerfree.directory

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.ClickerPoint
import com.jalbera.autoclickerfree.common.DefaultClickerConfig
import com.jalbera.autoclickerfree.common.GsonSingleton
import com.jalbera.autoclickerfree.common.NativeCrypto
import com.jalbera.autoclickerfree.common.OperationType
import com.jalbera.autoclickerfree.common.Pointer
import com.jalbera.autoclickerfree.common.ScriptUtils
import com.jalbera.autoclickerfree.common.UploadScriptEntity
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.saveClickerPoints
import com.jalbera.autoclickerfree.helper.ReviewHelper
import com.jalbera.autoclickerfree.repository.DataStoreManager
import com.jalbera.autoclickerfree.repository.ScriptDataStore
import com.jalbera.autoclickerfree.repository.getScriptListConfigDb
import com.jalbera.autoclickerfree.repository.scriptDataStore
import com.jalbera.autoclickerfree.ui.viewmodel.ClickerViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the DIRECTORY page rests on. */
@RunWith(RobolectricTestRunner::class)
class DirectoryRulesTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    // Counted in sleeps: Robolectric's clock stands still.
    private fun waitFor(check: () -> Boolean) {
        // 250 tries of 20 ms give about five seconds before check throws "timed out".
        var tries = 250
        while (!check()) {
            check(tries-- > 0) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * coroutineScope lends edit a scope and waits for whatever it launches there, so the values
     * are written by the time runBlocking returns.
     */
    private fun setReviewPrefs(block: (MutablePreferences) -> Unit) =
        runBlocking { coroutineScope { DataStoreManager.edit(ctx, this, block) } }

    @Test
    fun scriptListSortsNumericIdsNewestFirstWithOtherKeysOnTop() {
        val sorted = Utils.sortedScriptList(mapOf("3" to "a", "10" to "b", "abc" to "c"))
        // Non-numeric keys come first, then numeric ids by value, largest first. That gives abc,
        // 10, 3, with "10" placed above "3" although it sorts lower as text.
        assertEquals(listOf("abc", "10", "3"), sorted.keys.toList())
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    fun russianLocaleWithNoSimOrNetworkCountryIsSanctioned() {
        // The locale is ru-RU and no SIM or network country is set, so the locale alone decides.
        assertTrue(Utils.isSanctionedCountry(ctx))
    }

    @Test
    fun exportFileNameUsesTheScriptNameOrAll() {
        assertEquals("AutoClickerFast_All.json", Utils.generateScriptFileName(""))
        assertEquals("AutoClickerFast_Daily.json", Utils.generateScriptFileName("Daily"))
    }

    @Test
    fun quotasAddUpAndUndecodableValuesCountAsZero() = runBlocking {
        val store = ScriptDataStore(ctx)
        ctx.scriptDataStore.edit {
            it[ScriptDataStore.KEY_EXTRA_SCRIPT_COUNT] = "not=base64"
            it.remove(ScriptDataStore.KEY_EXTRA_ACTION_COUNT)
        }
        assertEquals(0, store.extraScriptQuotaFlow.first())
        store.addQuota(5, 10)
        store.addQuota(5, 10)
        assertEquals(10 to 20, store.extraScriptQuotaFlow.first() to store.extraActionQuotaFlow.first())
        assertEquals("10", NativeCrypto.decryptString(ctx.scriptDataStore.data.first()[ScriptDataStore.KEY_EXTRA_SCRIPT_COUNT]!!))
    }

    @Test
    fun undecodableScriptCodeGivesNoPoints() {
        assertTrue(Utils.jsonToClickerPoints("not=base64").isEmpty())
        assertTrue(Utils.jsonToClickerPoints(NativeCrypto.encryptString("not json")).isEmpty())
    }

    @Test
    fun importedPointsScaleToThisScreen() {
        // Scales by the ratio of the widths: 540 * 720 / 1080 = 360. A recorded width of 0 returns
        // the value unchanged, here 5.
        assertEquals(360, ScriptUtils.adjustXY(540, 1080, 720))
        assertEquals(5, ScriptUtils.adjustXY(5, 0, 720))
        val (w, h) = ctx.resources.displayMetrics.let { it.widthPixels to it.heightPixels }
        // The point was recorded on a screen twice this size, so every coordinate halves. (w, h)
        // becomes (w/2, h/2), endX 2w becomes w, the curve point (2w, 2h) becomes (w, h), and the
        // screen size becomes this screen's.
        val recorded = ClickerPoint(1, OperationType.CURVE, DefaultClickerConfig(), w, h, endX = 2 * w,
            screenWidth = 2 * w, screenHeight = 2 * h, curvePoints = listOf(Pointer(2 * w, 2 * h)))
        val p = ScriptUtils.adjustClickerPointsForCurrentDevice(ctx, listOf(recorded)).single()
        assertEquals(listOf(w / 2, h / 2, w, w, h), listOf(p.x, p.y, p.endX, p.screenWidth, p.screenHeight))
        assertEquals(Pointer(w, h), p.curvePoints!!.single())
    }

    @Test
    fun newScriptsTakeTheNextIdAfterTenAndSavesKeepTheirId() {
        val vm = ClickerViewModel.getInstance()
        vm.addClickerPoint(ClickerPoint(1, OperationType.CLICK, DefaultClickerConfig(), 1, 1))
        // New scripts take ids 11 and 12. Saving A2 with id 11 and false as the last argument
        // overwrites A's entry, which leaves 11 for A2 and 12 for B.
        saveClickerPoints(ctx, "A", "", true)
        saveClickerPoints(ctx, "B", "", true)
        saveClickerPoints(ctx, "A2", "11", false)
        vm.clearClickerPoints()
        AppGlobals.currentScriptId = ""
        assertEquals(mapOf("11" to "A2", "12" to "B"), getScriptListConfigDb(ctx).all)
        // initializeScripts stores the listed script under the next id, 13, even though it has no
        // points.
        ScriptUtils.initializeScripts(ctx, GsonSingleton.getInstance().toJson(listOf(UploadScriptEntity("C", emptyList()))))
        assertEquals("C", getScriptListConfigDb(ctx).getString("13", null))
    }

    @Test
    fun reviewPromptNeedsThreeOpenDaysAndWaitsThirtyDaysAfterADismissal() {
        val now = System.currentTimeMillis()
        // Two open days, the last one 25 hours ago, are not enough. The next recordAppOpen falls
        // on a new day and reaches 3, while a second call on the same day leaves the count at 3.
        setReviewPrefs {
            it[intPreferencesKey("app_open_count")] = 2
            it[longPreferencesKey("last_app_open_day_timestamp")] = now - TimeUnit.HOURS.toMillis(25)
            it.remove(longPreferencesKey("last_dismiss_timestamp"))
            it.remove(booleanPreferencesKey("has_user_interacted_with_review"))
        }
        assertFalse(ReviewHelper.shouldPromptForReviewAutomatically())
        ReviewHelper.recordAppOpen(ctx)
        waitFor { DataStoreManager.getInt("app_open_count", 0) == 3 }
        ReviewHelper.recordAppOpen(ctx) // same day: not counted
        assertTrue(ReviewHelper.shouldPromptForReviewAutomatically())

        // A dismissal blocks the prompt. Moving it back 31 days, past the 30-day wait, allows the
        // prompt again, and the open count stays at 3.
        ReviewHelper.userDismissedReviewPrompt(ctx)
        waitFor { DataStoreManager.getLong("last_dismiss_timestamp", 0L) > 0L }
        assertFalse(ReviewHelper.shouldPromptForReviewAutomatically())
        setReviewPrefs { it[longPreferencesKey("last_dismiss_timestamp")] = now - TimeUnit.DAYS.toMillis(31) }
        assertTrue(ReviewHelper.shouldPromptForReviewAutomatically())
        assertEquals(3, DataStoreManager.getInt("app_open_count", 0))
    }
}
