package com.norvebex.blockEdgeTouch

import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.MotionEvent
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.norvebex.BlockEdgeTouch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import overlay.OverlayState

@RunWith(RobolectricTestRunner::class)
class OverlayTest : AppTest() {
    private val edges get() = OverlayState.overlayViewList
    private fun visibility() = edges.map { it.visibility }
    private fun color(view: android.view.View) = (view.background as ColorDrawable).color
    private val density get() = app.resources.displayMetrics.density

    // Blocking on through the overlay row, with the permission
    private fun blocking() = launch().get().also {
        ShadowSettings.setCanDrawOverlays(true)
        it.mBinding.overlayLayout.performClick()
        idle()
    }

    @Test
    fun overlayRowTurnsBlockingOnAndOff() {
        val b = blocking().mBinding
        assertTrue(b.overlaySwitch.isChecked && prefs.getBoolean("IsOverlay", false))
        val windowManager = app.getSystemService(WindowManager::class.java)
        assertTrue(Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.containsAll(edges))
        assertEquals(listOf(VISIBLE, VISIBLE, GONE, GONE), visibility())
        assertTrue(b.normalIntensityBar.isEnabled && b.verticalLeftWidthBar.isEnabled && !b.verticalTopWidthBar.isEnabled)

        b.overlayLayout.performClick()
        assertFalse(b.overlaySwitch.isChecked || prefs.getBoolean("IsOverlay", true))
        assertEquals(listOf(GONE, GONE, GONE, GONE), visibility())
    }

    @Test
    fun overlayRowWithoutPermissionAsksForItAndTurnsOnWhenGranted() {
        ShadowSettings.setCanDrawOverlays(false)
        prefs.edit().putInt("NewApp", 2).commit()
        val activity = launch().get()
        activity.mBinding.overlayLayout.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("REQUEST_OVERLAY_MESSAGE") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals("package:com.norvebex.BlockEdgeTouch", request.intent.dataString)

        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.mBinding.overlaySwitch.isChecked && prefs.getBoolean("IsOverlay", false))
    }

    @Test
    fun blockingSavedOnIsTurnedOffWhenThePermissionIsGone() {
        ShadowSettings.setCanDrawOverlays(false)
        prefs.edit().putBoolean("IsOverlay", true).commit()
        val b = launch().get().mBinding
        assertFalse(b.overlaySwitch.isChecked || prefs.getBoolean("IsOverlay", true) || b.touchIntensityBar.isEnabled)
        assertEquals("Disable", b.overlay.text.toString())
    }

    @Test
    fun edgeShowsTouchColourWhilePressedAndFollowsRotation() {
        prefs.edit().putInt("Color1", 3).putInt("Intensity1", 100).putBoolean("IsDirection12", true).putInt("Width12", 40).commit()
        blocking()
        val left = edges[0]
        assertEquals(0x7F2196F3, color(left))
        assertTrue(left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)))
        assertEquals(0xFFF44336.toInt(), color(left))
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(0x7F2196F3, color(left))

        RuntimeEnvironment.setQualifiers("+land")
        app.onConfigurationChanged(app.resources.configuration)
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, app.resources.configuration.orientation)
        assertEquals(listOf(VISIBLE, VISIBLE, VISIBLE, GONE), visibility())
        assertEquals((40 * density).toInt(), edges[2].layoutParams.height)
        assertEquals((20 * density).toInt(), left.layoutParams.width)
    }

    @Test
    fun colourRadioGroupSavesTheIndexAndColoursSwatchAndOverlay() {
        val b = blocking().mBinding
        b.normalColorRadioGroup.check(b.normalColorRadioGroup.getChildAt(3).id)
        assertEquals(3, prefs.getInt("Color0", 0))
        assertEquals(R.drawable.selector_color_red, shadowOf(b.normalColor.background).createdFromResId)
        assertEquals(0x7FF44336, color(edges[1]))
    }

    @Test
    fun intensityBarSavesAndShowsThePercentAndUpdatesOverlay() {
        val b = blocking().mBinding
        b.normalIntensityBar.progress = 100
        assertEquals(100, prefs.getInt("Intensity0", 0))
        assertEquals("100%", b.normalIntensity.text.toString())
        assertEquals(0xFF2196F3.toInt(), color(edges[0]))
    }

    @Test
    fun orientationRowTogglesItsEdgesAndDependentRows() {
        val b = blocking().mBinding
        b.verticalLayout.performClick()
        assertFalse(prefs.getBoolean("IsOrientation0", true) || b.verticalSwitch.isChecked)
        assertEquals("Disable", b.vertical.text.toString())
        assertFalse(b.verticalLeftLayout.isEnabled || b.verticalLeftWidthBar.isEnabled)
        assertTrue(b.horizontalLeftLayout.isEnabled)
        assertEquals(listOf(GONE, GONE, GONE, GONE), visibility())

        b.verticalLayout.performClick()
        assertTrue(b.verticalLeftLayout.isEnabled && b.verticalLeftWidthBar.isEnabled)
        assertEquals(listOf(VISIBLE, VISIBLE, GONE, GONE), visibility())
    }

    @Test
    fun directionRowTogglesItsEdgeAndWidthControls() {
        val b = blocking().mBinding
        b.verticalTopLayout.performClick()
        assertTrue(prefs.getBoolean("IsDirection02", false) && b.verticalTopSwitch.isChecked && b.verticalTopWidthBar.isEnabled)
        assertEquals("Enable", b.verticalTop.text.toString())
        assertEquals(VISIBLE, edges[2].visibility)

        b.verticalLeftLayout.performClick()
        assertFalse(prefs.getBoolean("IsDirection00", true) || b.verticalLeftWidthBar.isEnabled)
        assertEquals(GONE, edges[0].visibility)
    }

    @Test
    fun widthBarSavesAndShowsTheWidthAndResizesTheEdge() {
        val b = blocking().mBinding
        b.verticalLeftWidthBar.progress = 40
        assertEquals(40, prefs.getInt("Width00", 0))
        assertEquals("40", b.verticalLeftWidth.text.toString())
        assertEquals((40 * density).toInt(), (edges[0].layoutParams as WindowManager.LayoutParams).width)
    }
}
