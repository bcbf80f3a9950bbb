/*
 * Launches the app the way a launcher does: it resolves the package's launch intent, checks that
 * it names MainActivity, and brings that activity up on a fixed 360x780dp xxhdpi screen. It then
 * finds the Compose host under the decor view and prints every text in its semantics tree. The
 * main title and start button strings must be among them. Finally it draws the decor view into a
 * PNG.
 */
package com.jalbera.autoclickerfree

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android's launcher would (application first, then the launcher activity), prints the texts on
 * screen and writes a picture of it to target/screen.png. The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
class StartAppTest {

    @Test
    fun launcherOpensMainPage() {
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        // setup() takes the activity from creation to resumed and visible. Idling the main looper
        // afterwards lets posted work and the first composition finish before any text is read.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val decor = activity.window.decorView
        val texts = mutableListOf<String>()
        // The unmerged tree keeps each node's own Text, so texts that a parent merges are still
        // listed one by one.
        collectTexts((findComposeRoot(decor) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode, texts)
        println("Texts on screen:\n" + texts.joinToString("\n") { "  $it" })
        assertTrue(texts.contains(app.getString(R.string.jalbera_main_title)))
        assertTrue(texts.contains(app.getString(R.string.jalbera_start_btn)))

        // The bitmap takes the decor view's laid-out size; drawing gives real pixels only because
        // the class runs in native graphics mode.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative to the run's working directory; mkdirs creates target when it is
        // absent.
        val png = File("target/screen.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
    }

    private fun findComposeRoot(view: View): View? = when {
        view is ViewRootForTest -> view
        // Searches depth-first in child order and returns the first ViewRootForTest found, or null
        // when there is none, in which case the caller's cast throws.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findComposeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun collectTexts(node: SemanticsNode, out: MutableList<String>) {
        // One node can carry several strings; all are added before its children, so the list is in
        // pre-order.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.children.forEach { collectTexts(it, out) }
    }
}
