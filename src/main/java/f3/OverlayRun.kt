package f3

import android.annotation.SuppressLint
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.WindowManager
import kotlinx.coroutines.CoroutineScope
import overlay.OverlayState

/**
 * The overlay's run, started once on the main thread: puts the edge views on screen above other
 * apps, shows them in the touch colour while pressed, keeps each touch from going further, and
 * follows a rotation.
 */
class OverlayRun(private val context: Context) : suspend (CoroutineScope) -> Unit {

    @SuppressLint("ClickableViewAccessibility")
    override suspend fun invoke(scope: CoroutineScope) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val orientation = OverlayState.orientation(context)
        OverlayState.overlayViewList.forEachIndexed { pos, view ->
            view.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> v.setBackgroundColor(OverlayState.color(context, 1))
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.setBackgroundColor(OverlayState.color(context, 0))
                }
                true
            }
            windowManager.addView(view, OverlayState.layoutParams(context, orientation, pos))
        }
        context.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) = OverlayState.update(context)
            override fun onLowMemory() {}
        })
        OverlayState.update(context)
    }
}
