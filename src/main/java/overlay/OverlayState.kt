package overlay

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.norvebex.BlockEdgeTouch.R
import settings.SettingsUtils

object OverlayState {
    // Set once the run f3.OverlayRun has been started, so that it starts only once
    var isOverlayStarted = false

    // The edge views: 0 left, 1 right, 2 top, 3 bottom
    lateinit var overlayViewList: List<View>

    // In colour-index order
    private val colors = intArrayOf(R.color.blue, R.color.green, R.color.orange, R.color.red, R.color.purple, R.color.white, R.color.gray, R.color.black)

    // The colour of side 0 (normal) or 1 (touch) at that side's intensity
    fun color(context: Context, side: Int): Int = ColorUtils.setAlphaComponent(
        ContextCompat.getColor(context, colors[SettingsUtils.getColorIndex(context, side)]),
        SettingsUtils.getIntensity(context, side) * 255 / 100)

    fun orientation(context: Context) =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 1 else 0

    // The window of edge pos in an orientation: that edge's width along the side of the screen
    fun layoutParams(context: Context, orientation: Int, pos: Int): WindowManager.LayoutParams {
        val width = (SettingsUtils.getWidth(context, orientation, pos) * context.resources.displayMetrics.density).toInt()
        val leftOrRight = pos < 2
        return WindowManager.LayoutParams(
            if (leftOrRight) width else WindowManager.LayoutParams.MATCH_PARENT,
            if (leftOrRight) WindowManager.LayoutParams.MATCH_PARENT else width,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = intArrayOf(Gravity.LEFT, Gravity.RIGHT, Gravity.TOP, Gravity.BOTTOM)[pos] }
    }

    // Shows the enabled edges of the current orientation, with their widths, in the normal colour
    fun update(context: Context) {
        val orientation = orientation(context)
        val prefs = context.getSharedPreferences("SettingData", Context.MODE_PRIVATE)
        val on = prefs.getBoolean("IsOverlay", false) && prefs.getBoolean("IsOrientation$orientation", true)
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val normal = color(context, 0)
        overlayViewList.forEachIndexed { pos, view ->
            view.visibility = if (on && SettingsUtils.isDirectionEnabled(context, orientation, pos)) View.VISIBLE else View.GONE
            view.setBackgroundColor(normal)
            if (view.isAttachedToWindow) windowManager.updateViewLayout(view, layoutParams(context, orientation, pos))
        }
    }
}
