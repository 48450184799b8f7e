/*
 * Checks that the main screen opens in the saved theme with its rows showing saved values, first
 * with defaults and then after writing new preferences and launching again. A second test runs the
 * banner through a full lifecycle.
 */
package com.norvebex.blockEdgeTouch

import com.norvebex.BlockEdgeTouch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun startsInSavedThemeShowingSavedSettings() {
        var b = launch().get().also {
            assertEquals(R.style.ThemeBlack, it.themeResId)
            assertNotNull(it.supportActionBar)
        }.mBinding
        assertEquals(listOf("Black", "Disable", "Enable", "Enable", "Disable", "50%", "20"), listOf(b.theme, b.overlay,
            b.vertical, b.verticalLeft, b.verticalTop, b.touchIntensity, b.horizontalBottomWidth).map { it.text.toString() })
        assertEquals(b.normalColorRadioGroup.getChildAt(0).id, b.normalColorRadioGroup.checkedRadioButtonId)
        // Blocking is off: the rows that depend on it are disabled
        assertFalse(b.normalIntensityBar.isEnabled || b.verticalLayout.isEnabled || b.verticalLeftWidthBar.isEnabled)

        // commit() writes synchronously, so the next launch reads these values; the checks below
        // show how they appear: Intensity0 70 shows as "70%", Color1 3 selects the fourth touch
        // colour, and Width12 35 sets the top width to 35.
        prefs.edit().putInt("Theme", 1).putInt("Color1", 3).putInt("Intensity0", 70).putBoolean("IsOrientation1", false)
            .putBoolean("IsDirection02", true).putInt("Width12", 35).commit()
        b = launch().get().also { assertEquals(R.style.ThemeWhite, it.themeResId) }.mBinding
        assertEquals(listOf("White", "70%", "Disable", "Enable", "35"),
            listOf(b.theme, b.normalIntensity, b.horizontal, b.verticalTop, b.horizontalTopWidth).map { it.text.toString() })
        assertEquals(b.touchColorRadioGroup.getChildAt(3).id, b.touchColorRadioGroup.checkedRadioButtonId)
        assertEquals(35, b.horizontalTopWidthBar.progress)
    }

    @Test
    fun bannerRunsThroughTheLifecycle() {
        val controller = launch()
        assertEquals("YOUR_AD_UNIT_ID", controller.get().mBinding.adView.adUnitId)
        idle()
        // After pause, stop and destroy, Application.mainActivity must be back to null.
        controller.pause().stop().destroy()
        idle()
        assertNull(Application.mainActivity)
    }
}
