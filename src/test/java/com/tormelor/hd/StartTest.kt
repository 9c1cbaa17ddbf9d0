/*
 * Starts FirstActivity with Robolectric's native graphics and draws its window into a bitmap,
 * saved as a PNG. It then collects the texts of all shown TextViews by a recursive walk and prints
 * them. It checks that the four main buttons are visible and that each of their labels is among
 * the collected texts.
 */
package com.tormelor.hd

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tormelor.hd.activities.FirstActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the program as its host does (App, then the launcher FirstActivity), saves a picture of the
 * screen it shows to target/screenshots/main_screen.png and prints the screen's visible texts.
 * The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
    }

    @Test
    fun startShowsMainScreen() {
        Robolectric.buildActivity(FirstActivity::class.java).setup().use { controller ->
            shadowOf(Looper.getMainLooper()).idle()
            val root = controller.get().window.decorView
            // The decor view was measured during setup() on the w360dp-h640dp-mdpi screen; at mdpi
            // one dp is one pixel, so the bitmap is 360 x 640 px.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // A relative path, so the file is written under the JVM's working directory.
            val out = File("target/screenshots/main_screen.png")
            out.parentFile!!.mkdirs()
            // PNG is lossless, so the quality argument 100 has no effect.
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val texts = visibleTexts(root)
            println("Screen saved to ${out.path}; visible texts:\n" + texts.joinToString("\n"))
            for (id in listOf(R.id.btnHeroes, R.id.btnItems, R.id.btnSprav, R.id.btnPicker)) {
                assertEquals(View.VISIBLE, controller.get().findViewById<View>(id).visibility)
            }
            val context = controller.get()
            for (label in listOf(R.string.heroes, R.string.items, R.string.dictionary, R.string.picker)) {
                assertTrue(texts.contains(context.getString(label)))
            }
        }
    }

    /**
     * isShown is false when the view or any ancestor is not VISIBLE, so hidden subtrees are
     * skipped whole; texts come depth-first and blank ones are dropped.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
