/*
 * Launches the app once per theme value, 0 then 1, writing the theme preference before each
 * launch. For each screen it walks the rows through describe() to print one line per row, then
 * draws the decor view into a bitmap of the same size and writes it as a PNG.
 */
package com.norvebex.blockEdgeTouch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

// The README's start command: the app in its host, Robolectric, started as the launcher starts it, in
// each theme. Prints each row of the main screen and saves a picture of the screen in target/.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        for (theme in 0..1) {
            prefs.edit().putInt("Theme", theme).commit()
            val activity = launch().get()
            idle()
            println("== ${activity.title}, theme ${activity.mBinding.theme.text}")
            // Assumes the rows sit in the first child of the root view's second child; if the
            // layout changes there, the casts fail.
            val rows = (activity.mBinding.rootView.getChildAt(1) as ViewGroup).getChildAt(0) as ViewGroup
            rows.children.forEach { println(describe(it)) }

            val screen = activity.window.decorView
            val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(picture))
            File("target/main-screen-$theme.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved target/main-screen-$theme.png")
        }
    }

    /**
     * The order matters: RadioGroup is tested before ViewGroup and SwitchCompat before TextView,
     * because each is a subclass of the later type. Hidden views give empty strings, which the
     * group branch drops, so a row holding a label and a visible switch prints as, for example,
     * "Label | [on]".
     */
    private fun describe(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is RadioGroup -> "colour ${view.indexOfChild(view.findViewById(view.checkedRadioButtonId))}"
        view is ViewGroup -> view.children.map(::describe).filter { it.isNotEmpty() }.joinToString(" | ")
        view is SwitchCompat -> if (view.isChecked) "[on]" else "[off]"
        view is TextView -> view.text.toString() + if (view.isEnabled) "" else " (disabled)"
        view is SeekBar -> "${view.progress}/${view.max}" + if (view.isEnabled) "" else " (disabled)"
        else -> "[swatch]"
    }
}
