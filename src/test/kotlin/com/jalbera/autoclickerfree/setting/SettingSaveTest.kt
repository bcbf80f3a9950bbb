/*
 * Calls the settings save routine directly with Compose state holders and checks the result in
 * three places: the current state, the stored config and AppGlobals. An unconfined Main dispatcher
 * plus runTest let the save's coroutine work finish before the assertions. A second test checks
 * that reading with nothing stored yields the default config.
 */
package com.jalbera.autoclickerfree.setting

import android.content.Context
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.core.app.ApplicationProvider
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.ClickRepeatMode
import com.jalbera.autoclickerfree.common.DefaultClickerConfig
import com.jalbera.autoclickerfree.manager.DefaultClickerConfigManager
import com.jalbera.autoclickerfree.repository.getClickerConfigDb
import com.jalbera.autoclickerfree.ui.fragment.saveContentClickSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Saving copies the edited fields into the stored DefaultClickerConfig and AppGlobals. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SettingSaveTest {
    /**
     * Coroutines the save launches on Main run at once on this dispatcher, instead of waiting for
     * a real looper.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun reset() = Dispatchers.resetMain()

    private fun text(value: String) = mutableStateOf(TextFieldValue(value))

    @Test
    fun saveCopiesEditedFieldsAndKeepsCurrentForUnparsable() = runTest {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val current = mutableStateOf(DefaultClickerConfig(touch = 60, slideDuration = 700))
        // Arguments go in order: interval, tap, long press, repeat mode, downtime, loops, the
        // three switches, and the position and timeout sliders. The empty tap text cannot be
        // parsed, so touch keeps 60 from current.
        saveContentClickSettings(
            text("250"), text(""), text("1200"), mutableStateOf(ClickRepeatMode.Cycles), text("60"), text("7"),
            mutableStateOf(false), mutableStateOf(true), mutableStateOf(true),
            mutableFloatStateOf(12.7f), mutableFloatStateOf(15f),
            getClickerConfigDb(context), current, context, this, null, null
        )
        // The slider value 12.7 is stored as 12. slideDuration stays 700 from current because no
        // edited field sets it.
        val expected = DefaultClickerConfig(
            interval = 250, touch = 60, loopNum = 7, positionOffset = 12, slideDuration = 700, longPress = 1200,
            timeoutOffset = 15, antiDetection = false, repeatMode = "Cycles", downtime = 60,
            pauseByVolume = true, closeByVolume = true,
        )
        assertEquals(expected, current.value)
        assertEquals(expected, DefaultClickerConfigManager.getInstance(context))
        // The offsets land in AppGlobals as Long values, so the expected list holds 12L and 15L.
        assertEquals(listOf<Any>(12L, 15L, false), listOf(AppGlobals.positionOffset, AppGlobals.timeoutOffset, AppGlobals.antiDetection))
    }

    @Test
    fun nothingStoredGivesDefaults() {
        // With nothing stored, reading the config gives a plain default DefaultClickerConfig.
        assertEquals(DefaultClickerConfig(), DefaultClickerConfigManager.getInstance(ApplicationProvider.getApplicationContext()))
    }
}
