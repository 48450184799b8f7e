/*
 * Drives each row of the main screen under Robolectric and checks what a click does: it writes a
 * preference, starts a system screen, pins a shortcut or widget, or changes the notification or
 * tile. Where a row mirrors outside state, such as the notification channel or the assistant
 * setting, the test changes that state directly. It then runs pause() and resume() on the
 * controller so the screen reads it again.
 */
package com.norvebex.blockEdgeTouch

import android.app.NotificationChannel
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ShortcutManager
import android.provider.Settings
import android.service.quicksettings.Tile
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.norvebex.BlockEdgeTouch.R
import com.norvebex.blockEdgeTouch.activity.MainActivity
import com.norvebex.blockEdgeTouch.service.QuickSettingsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class RowsTest : AppTest() {
    /**
     * Each call takes the next entry from the activity's shadow queue of started activities, so
     * two calls see two different intents.
     */
    private fun started(activity: MainActivity) = shadowOf(activity).nextStartedActivity
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)!!

    @Test
    fun themeRowSwitchesAndSavesTheTheme() {
        // Theme starts at 0 here, so one click makes it 1, the white style; the checks then read
        // Application.mainActivity rather than the instance that was clicked.
        launch().get().mBinding.themeLayout.performClick()
        idle()
        assertEquals(1, prefs.getInt("Theme", 0))
        val shown = Application.mainActivity!!
        assertEquals(R.style.ThemeWhite, shown.themeResId)
        assertEquals("White", shown.mBinding.theme.text.toString())
    }

    @Test
    fun notificationRowOpensSettingsAndSwitchFollowsChannel() {
        val controller = launch()
        val b = controller.get().mBinding
        assertTrue(b.notificationSwitch.isChecked)
        b.notificationLayout.performClick()
        // The row starts settings for a result, so the intent is read from the for-result queue
        // and not through started().
        val intent = shadowOf(controller.get()).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(app.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // This uses the same id the app's notification posts on (see the channelId check below),
        // and IMPORTANCE_NONE switches that channel off, which the switch shows after pause() and
        // resume().
        notificationManager.createNotificationChannel(NotificationChannel("channel1", "off", NotificationManager.IMPORTANCE_NONE))
        controller.pause().resume()
        assertFalse(b.notificationSwitch.isChecked)
        assertEquals("Disable", b.notification.text.toString())
    }

    @Test
    fun notificationSaysWhetherBlockingIsOn() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = launch().get()
        // Re-reads the single active notification on each call, so the second call sees the text
        // after the click; single() fails the test if none or several are active.
        val text = { shadowOf(notificationManager.activeNotifications.single().notification).contentText.toString() }
        assertEquals("Edge touch is not blocked", text())
        assertEquals("channel1", notificationManager.activeNotifications.single().notification.channelId)
        activity.mBinding.overlayLayout.performClick()
        assertEquals("Edge touch is blocked", text())
    }

    @Test
    fun homeKeyRowOpensAssistantSettingsAndShowsWhetherAppIsAssistant() {
        val controller = launch()
        val b = controller.get().mBinding
        assertFalse(b.homeKeyLongPressSwitch.isChecked)
        b.homeKeyLongPressLayout.performClick()
        assertEquals(Settings.ACTION_VOICE_INPUT_SETTINGS, started(controller.get()).action)
        // Names a component in this package as the assistant in secure settings, which the resumed
        // screen reads back as the switch being on.
        Settings.Secure.putString(app.contentResolver, "assistant", "${app.packageName}/.Assistant")
        controller.pause().resume()
        assertTrue(b.homeKeyLongPressSwitch.isChecked)
    }

    @Test
    fun tileShowsAndTogglesBlocking() {
        ShadowSettings.setCanDrawOverlays(true)
        // Creating the service is enough for QuickSettingsService.instance to point at it, and the
        // tile stays inactive while blocking is off.
        val tile = Robolectric.buildService(QuickSettingsService::class.java).create().get()
        assertEquals(tile, QuickSettingsService.instance)
        tile.onStartListening()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        tile.onClick()
        idle()
        assertTrue(prefs.getBoolean("IsOverlay", false))
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)

        // With the screen open, through it
        val b = launch().get().mBinding
        // The earlier tile click left IsOverlay true, so the newly launched screen starts with its
        // switch on.
        assertTrue(b.overlaySwitch.isChecked)
        tile.onClick()
        // One assertion covers both: it passes only if the switch and the preference are both
        // false, and the preference defaults to true, so a missing key fails.
        assertFalse(b.overlaySwitch.isChecked || prefs.getBoolean("IsOverlay", true))
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
    }

    @Test
    fun shortcutRowPinsAShortcutToTheApp() {
        launch().get().mBinding.shortcutLayout.performClick()
        val shortcut = app.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals(ComponentName(app, MainActivity::class.java), shortcut.intent!!.component)
    }

    @Test
    fun widgetRowPinsTheWidgetWhoseTapOpensTheApp() {
        val widgets = AppWidgetManager.getInstance(app)
        shadowOf(widgets).setRequestPinAppWidgetSupported(true)
        launch().get().mBinding.widgetLayout.performClick()
        assertEquals(1, widgets.getAppWidgetIds(ComponentName(app, WidgetProvider::class.java)).size)

        // A separately created widget gives a real view to click; the start from its tap is
        // recorded on the application shadow, since no activity makes it.
        val id = shadowOf(widgets).createWidget(WidgetProvider::class.java, R.layout.widget)
        shadowOf(widgets).getViewFor(id).findViewById<ImageView>(R.id.widget_icon)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyPolicyRowOpensThePage() {
        val activity = launch().get()
        activity.mBinding.privacyPolicy.performClick()
        val intent = started(activity)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(app.getString(R.string.privacy_policy_url), intent.dataString)
    }

    @Test
    fun newAppNoticeShowsOnTheFirstTwoStarts() {
        val notice = { a: MainActivity -> a.supportFragmentManager.findFragmentByTag("PRIVACY_POLICY_MESSAGE") as DialogFragment? }
        val first = launch().get()
        idle()
        (notice(first)!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(app.getString(R.string.privacy_policy_url), started(first).dataString)
        // Second start; the counter reads 2 afterwards, and the third start finds no notice.
        launch()
        assertEquals(2, prefs.getInt("NewApp", 0))
        assertNull(notice(launch().get()))
    }
}
