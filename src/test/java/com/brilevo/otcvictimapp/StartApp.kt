/*
 * Runs under Robolectric with native graphics, so views really draw. It can take the base URLs and
 * host from system properties, then launches MainActivity and prints the text of each visible
 * view. Finally it draws the decor view into a PNG.
 */
package com.brilevo.otcvictimapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brilevo.otcvictimapp.services.Global
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (tools/start.sh), not a test: launches MainActivity against the stand-ins, prints the
 * texts the screen shows and writes a screenshot to target/start-screen.png. It taps nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // Both URLs take the otc.url property when it is set; without it the Global defaults stay.
        System.getProperty("otc.url")?.let { Global.URL_BASE = it; Global.URL_BASE_EXTERNAL = it }
        System.getProperty("otc.host")?.let { Global.HOST = it }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        printTexts(root)
        // The bitmap uses the decor view's laid-out size, so this must follow setup and idling.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start-screen.png")
    }

    /**
     * Walks the tree depth first, and a view that is not VISIBLE is skipped with all its children.
     * A TextView with empty text prints its hint in brackets, so an empty field hinted Email
     * prints [Email].
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.let { "[$it]" } ?: "" }
            if (text.isNotEmpty()) println("screen: $text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
