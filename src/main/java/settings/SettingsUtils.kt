package settings

import android.content.Context

/**
 * Reads the settings in "SettingData". The listeners in g3 write the same keys. Side 0 is the
 * normal colour and intensity, 1 the touch ones; orientation 0 is portrait and 1 landscape; pos is
 * 0 left, 1 right, 2 top, 3 bottom.
 */
object SettingsUtils {
    private fun prefs(context: Context) = context.getSharedPreferences("SettingData", Context.MODE_PRIVATE)

    // 0 blue, 1 green, 2 orange, 3 red, 4 purple, 5 white, 6 gray, 7 black
    fun getColorIndex(context: Context, side: Int) = prefs(context).getInt("Color$side", 0)

    // In percent
    fun getIntensity(context: Context, side: Int) = prefs(context).getInt("Intensity$side", 50)

    // Left and right are on, top and bottom off, until set
    fun isDirectionEnabled(context: Context, orientation: Int, pos: Int) =
        prefs(context).getBoolean("IsDirection$orientation$pos", pos == 0 || pos == 1)

    // In dp
    fun getWidth(context: Context, orientation: Int, pos: Int) = prefs(context).getInt("Width$orientation$pos", 20)
}
