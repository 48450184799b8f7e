/*
 * Runs a settings screen for a screen-edge overlay and keeps its choices in the "SettingData"
 * shared preferences. onCreate applies the stored theme, binds each view of the layout by hand and
 * fills every control from stored values before attaching its listener. Enabled state cascades
 * through three helpers: the overlay flag gates both sides' colour and intensity controls and the
 * orientation rows, each orientation switch gates its four direction rows, and each direction
 * switch gates its width controls and the matching overlay view. onResume re-reads what can change
 * outside the screen (overlay permission, notification settings, default assistant), and
 * toggleOverlay flips, persists and possibly starts the overlay. The activity shares its reference
 * and foreground flags through Application and sets the visibility of views held in OverlayState.
 */
package com.norvebex.blockEdgeTouch.activity

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBindings

import com.applovin.mediation.ads.MaxAdView
import com.norvebex.BlockEdgeTouch.R
import com.norvebex.blockEdgeTouch.Application
import com.norvebex.blockEdgeTouch.service.QuickSettingsService

import databinding.ActivityMainBinding

import dialog.DialogActionListener
import dialog.DialogCallback
import dialog.DialogEventListener
import dialog.DialogType
import dialog.MessageDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import notification.NotificationServiceHelper

import overlay.OverlayState

import settings.SettingsUtils

import state.State

/**
 * Serves as the receiver for MessageDialog buttons through the three dialog interfaces. mBinding
 * and activityResultLauncher are lateinit, so reading either before onCreate assigns it throws
 * UninitializedPropertyAccessException.
 */
class MainActivity : AppCompatActivity(), DialogCallback, DialogActionListener, DialogEventListener {

    /**
     * Assigned once in onCreate from the stored theme index. It is then compared with
     * R.style.ThemeBlack and R.style.ThemeWhite to pick the theme label and the status bar look,
     * and it is zero until that happens.
     */
    @get:JvmName("getSelectedThemeResId") // getThemeResId() is a hidden method of ContextThemeWrapper
    var themeResId = 0 // style resource of the selected theme
    /**
     * Starts as State.NONE and becomes REQUEST_OVERLAY_PERMISSION just before the
     * overlay-permission screen is launched; nothing in this class sets it back.
     */
    var state = State.NONE

    // The binding for the activity
    lateinit var mBinding: ActivityMainBinding

    /**
     * Registered in onCreate because AndroidX requires registration before the activity reaches
     * STARTED; moving it into onResume or a click handler would throw at runtime.
     */
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Order matters here. The theme goes on before inflation, the binding is built before anything
     * touches mBinding, and each control gets its stored value before its listener is attached, so
     * restoring state is not reported as a user change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing "Theme" key falls back to DEFAULT_INDEX, which selects the black theme.
        val themeIndex = applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).getInt("Theme", DEFAULT_INDEX)

        // Index 0 and any unknown index give ThemeBlack, and only 1 gives ThemeWhite. For example,
        // a stored 1 selects ThemeWhite, while a stored 2 falls through the else branch to
        // ThemeBlack.
        themeResId = if (themeIndex == DEFAULT_INDEX){
            R.style.ThemeBlack
        }else when (themeIndex){
            1 -> R.style.ThemeWhite
            else -> R.style.ThemeBlack
        }

        // Must run before the layout is inflated, because the inflater resolves the layout's theme
        // attributes at inflate time; calling it later would leave the views styled by the
        // previous theme.
        setTheme(themeResId)

        // Light system bar appearance for the white theme
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Applied only on API 35 and above. The value is true for the white theme, so status
            // bar icons are drawn dark over the light bar, and false for the black theme.
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = themeResId == R.style.ThemeWhite
        }

        // Inflated with no parent and not attached, so the root reaches the window only through
        // setContentView below; every lookup in between searches this detached tree.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)

        // Fails the same way a generated view binding does when a required view is missing
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each required view is found by id under the root, and a null result goes to missingView.
        // A layout without one of these ids therefore fails in onCreate, with the resource name in
        // the message, rather than at first use.
        val adView = ViewBindings.findChildViewById<MaxAdView>(view, R.id.adView) ?: missingView(R.id.adView)
        val homeKeyLongPress = ViewBindings.findChildViewById<TextView>(view, R.id.home_key_long_press) ?: missingView(R.id.home_key_long_press)
        // The result is discarded: this label is only checked for presence and is never passed
        // into the binding.
        ViewBindings.findChildViewById<TextView>(view, R.id.home_key_long_press_label) ?: missingView(R.id.home_key_long_press_label)
        val homeKeyLongPressLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.home_key_long_press_layout) ?: missingView(R.id.home_key_long_press_layout)
        val homeKeyLongPressSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.home_key_long_press_switch) ?: missingView(R.id.home_key_long_press_switch)
        val horizontal = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal) ?: missingView(R.id.horizontal)
        val horizontalBottom = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_bottom) ?: missingView(R.id.horizontal_bottom)
        val horizontalBottomLabel = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_bottom_label) ?: missingView(R.id.horizontal_bottom_label)
        val horizontalBottomLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.horizontal_bottom_layout) ?: missingView(R.id.horizontal_bottom_layout)
        val horizontalBottomSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.horizontal_bottom_switch) ?: missingView(R.id.horizontal_bottom_switch)
        val horizontalBottomWidth = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_bottom_width) ?: missingView(R.id.horizontal_bottom_width)
        val horizontalBottomWidthBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.horizontal_bottom_width_bar) ?: missingView(R.id.horizontal_bottom_width_bar)
        val horizontalBottomWidthLabel = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_bottom_width_label) ?: missingView(R.id.horizontal_bottom_width_label)
        val horizontalLabel = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_label) ?: missingView(R.id.horizontal_label)
        val horizontalLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.horizontal_layout) ?: missingView(R.id.horizontal_layout)
        val horizontalLeft = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_left) ?: missingView(R.id.horizontal_left)
        val horizontalLeftLabel = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_left_label) ?: missingView(R.id.horizontal_left_label)
        val horizontalLeftLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.horizontal_left_layout) ?: missingView(R.id.horizontal_left_layout)
        val horizontalLeftSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.horizontal_left_switch) ?: missingView(R.id.horizontal_left_switch)
        val horizontalLeftWidth = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_left_width) ?: missingView(R.id.horizontal_left_width)
        val horizontalLeftWidthBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.horizontal_left_width_bar) ?: missingView(R.id.horizontal_left_width_bar)
        val horizontalLeftWidthLabel = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_left_width_label) ?: missingView(R.id.horizontal_left_width_label)
        val horizontalRight = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_right) ?: missingView(R.id.horizontal_right)
        val horizontalRightLabel = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_right_label) ?: missingView(R.id.horizontal_right_label)
        val horizontalRightLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.horizontal_right_layout) ?: missingView(R.id.horizontal_right_layout)
        val horizontalRightSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.horizontal_right_switch) ?: missingView(R.id.horizontal_right_switch)
        val horizontalRightWidth = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_right_width) ?: missingView(R.id.horizontal_right_width)
        val horizontalRightWidthBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.horizontal_right_width_bar) ?: missingView(R.id.horizontal_right_width_bar)
        val horizontalRightWidthLabel = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_right_width_label) ?: missingView(R.id.horizontal_right_width_label)
        val horizontalSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.horizontal_switch) ?: missingView(R.id.horizontal_switch)
        val horizontalTop = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_top) ?: missingView(R.id.horizontal_top)
        val horizontalTopLabel = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_top_label) ?: missingView(R.id.horizontal_top_label)
        val horizontalTopLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.horizontal_top_layout) ?: missingView(R.id.horizontal_top_layout)
        val horizontalTopSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.horizontal_top_switch) ?: missingView(R.id.horizontal_top_switch)
        val horizontalTopWidth = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_top_width) ?: missingView(R.id.horizontal_top_width)
        val horizontalTopWidthBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.horizontal_top_width_bar) ?: missingView(R.id.horizontal_top_width_bar)
        val horizontalTopWidthLabel = ViewBindings.findChildViewById<TextView>(view, R.id.horizontal_top_width_label) ?: missingView(R.id.horizontal_top_width_label)
        val normalColor = ViewBindings.findChildViewById<View>(view, R.id.normal_color) ?: missingView(R.id.normal_color)
        val normalColorLabel = ViewBindings.findChildViewById<TextView>(view, R.id.normal_color_label) ?: missingView(R.id.normal_color_label)
        val normalColorRadioGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.normal_color_Radio_group) ?: missingView(R.id.normal_color_Radio_group)
        // Checked for presence only, like the home key label above and the notification label
        // below; none of the three reaches the binding.
        ViewBindings.findChildViewById<HorizontalScrollView>(view, R.id.normal_color_Radio_layout) ?: missingView(R.id.normal_color_Radio_layout)
        val normalIntensity = ViewBindings.findChildViewById<TextView>(view, R.id.normal_intensity) ?: missingView(R.id.normal_intensity)
        val normalIntensityBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.normal_intensity_bar) ?: missingView(R.id.normal_intensity_bar)
        val normalIntensityLabel = ViewBindings.findChildViewById<TextView>(view, R.id.normal_intensity_label) ?: missingView(R.id.normal_intensity_label)
        val normalLabel = ViewBindings.findChildViewById<TextView>(view, R.id.normal_label) ?: missingView(R.id.normal_label)
        val notification = ViewBindings.findChildViewById<TextView>(view, R.id.notification) ?: missingView(R.id.notification)
        ViewBindings.findChildViewById<TextView>(view, R.id.notification_label) ?: missingView(R.id.notification_label)
        val notificationLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.notification_layout) ?: missingView(R.id.notification_layout)
        val notificationSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.notification_switch) ?: missingView(R.id.notification_switch)
        val overlay = ViewBindings.findChildViewById<TextView>(view, R.id.overlay) ?: missingView(R.id.overlay)
        val overlayLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.overlay_layout) ?: missingView(R.id.overlay_layout)
        val overlaySwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.overlay_switch) ?: missingView(R.id.overlay_switch)
        val privacyPolicy = ViewBindings.findChildViewById<TextView>(view, R.id.privacy_policy) ?: missingView(R.id.privacy_policy)
        val quickSettings = ViewBindings.findChildViewById<TextView>(view, R.id.quick_settings) ?: missingView(R.id.quick_settings)
        val quickSettingsSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.quick_settings_switch) ?: missingView(R.id.quick_settings_switch)
        val shortcut = ViewBindings.findChildViewById<TextView>(view, R.id.shortcut) ?: missingView(R.id.shortcut)
        val shortcutLabel = ViewBindings.findChildViewById<TextView>(view, R.id.shortcut_label) ?: missingView(R.id.shortcut_label)
        val shortcutLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.shortcut_layout) ?: missingView(R.id.shortcut_layout)
        val shortcutSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.shortcut_switch) ?: missingView(R.id.shortcut_switch)
        val theme = ViewBindings.findChildViewById<TextView>(view, R.id.theme) ?: missingView(R.id.theme)
        val themeLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.theme_layout) ?: missingView(R.id.theme_layout)
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar) ?: missingView(R.id.toolbar)
        val touchColor = ViewBindings.findChildViewById<View>(view, R.id.touch_color) ?: missingView(R.id.touch_color)
        val touchColorLabel = ViewBindings.findChildViewById<TextView>(view, R.id.touch_color_label) ?: missingView(R.id.touch_color_label)
        val touchColorRadioGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.touch_color_Radio_group) ?: missingView(R.id.touch_color_Radio_group)
        val touchIntensity = ViewBindings.findChildViewById<TextView>(view, R.id.touch_intensity) ?: missingView(R.id.touch_intensity)
        val touchIntensityBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.touch_intensity_bar) ?: missingView(R.id.touch_intensity_bar)
        val touchIntensityLabel = ViewBindings.findChildViewById<TextView>(view, R.id.touch_intensity_label) ?: missingView(R.id.touch_intensity_label)
        val touchLabel = ViewBindings.findChildViewById<TextView>(view, R.id.touch_label) ?: missingView(R.id.touch_label)
        val vertical = ViewBindings.findChildViewById<TextView>(view, R.id.vertical) ?: missingView(R.id.vertical)
        val verticalBottom = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_bottom) ?: missingView(R.id.vertical_bottom)
        val verticalBottomLabel = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_bottom_label) ?: missingView(R.id.vertical_bottom_label)
        val verticalBottomLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.vertical_bottom_layout) ?: missingView(R.id.vertical_bottom_layout)
        val verticalBottomSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.vertical_bottom_switch) ?: missingView(R.id.vertical_bottom_switch)
        val verticalBottomWidth = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_bottom_width) ?: missingView(R.id.vertical_bottom_width)
        val verticalBottomWidthBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.vertical_bottom_width_bar) ?: missingView(R.id.vertical_bottom_width_bar)
        val verticalBottomWidthLabel = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_bottom_width_label) ?: missingView(R.id.vertical_bottom_width_label)
        val verticalLabel = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_label) ?: missingView(R.id.vertical_label)
        val verticalLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.vertical_layout) ?: missingView(R.id.vertical_layout)
        val verticalLeft = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_left) ?: missingView(R.id.vertical_left)
        val verticalLeftLabel = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_left_label) ?: missingView(R.id.vertical_left_label)
        val verticalLeftLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.vertical_left_layout) ?: missingView(R.id.vertical_left_layout)
        val verticalLeftSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.vertical_left_switch) ?: missingView(R.id.vertical_left_switch)
        val verticalLeftWidth = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_left_width) ?: missingView(R.id.vertical_left_width)
        val verticalLeftWidthBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.vertical_left_width_bar) ?: missingView(R.id.vertical_left_width_bar)
        val verticalLeftWidthLabel = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_left_width_label) ?: missingView(R.id.vertical_left_width_label)
        val verticalRight = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_right) ?: missingView(R.id.vertical_right)
        val verticalRightLabel = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_right_label) ?: missingView(R.id.vertical_right_label)
        val verticalRightLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.vertical_right_layout) ?: missingView(R.id.vertical_right_layout)
        val verticalRightSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.vertical_right_switch) ?: missingView(R.id.vertical_right_switch)
        val verticalRightWidth = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_right_width) ?: missingView(R.id.vertical_right_width)
        val verticalRightWidthBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.vertical_right_width_bar) ?: missingView(R.id.vertical_right_width_bar)
        val verticalRightWidthLabel = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_right_width_label) ?: missingView(R.id.vertical_right_width_label)
        val verticalSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.vertical_switch) ?: missingView(R.id.vertical_switch)
        val verticalTop = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_top) ?: missingView(R.id.vertical_top)
        val verticalTopLabel = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_top_label) ?: missingView(R.id.vertical_top_label)
        val verticalTopLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.vertical_top_layout) ?: missingView(R.id.vertical_top_layout)
        val verticalTopSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.vertical_top_switch) ?: missingView(R.id.vertical_top_switch)
        val verticalTopWidth = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_top_width) ?: missingView(R.id.vertical_top_width)
        val verticalTopWidthBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.vertical_top_width_bar) ?: missingView(R.id.vertical_top_width_bar)
        val verticalTopWidthLabel = ViewBindings.findChildViewById<TextView>(view, R.id.vertical_top_width_label) ?: missingView(R.id.vertical_top_width_label)
        val widget = ViewBindings.findChildViewById<TextView>(view, R.id.widget) ?: missingView(R.id.widget)
        val widgetLabel = ViewBindings.findChildViewById<TextView>(view, R.id.widget_label) ?: missingView(R.id.widget_label)
        val widgetLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.widget_layout) ?: missingView(R.id.widget_layout)
        val widgetSwitch = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.widget_switch) ?: missingView(R.id.widget_switch)

        // The arguments are positional, and many share the type TextView or SwitchCompat, so the
        // compiler cannot catch two swapped neighbours. The order must follow the binding
        // constructor exactly or a row will drive the wrong view. The root cast throws
        // ClassCastException if the layout root is not a LinearLayout.
        mBinding = ActivityMainBinding(
            view as LinearLayout,
            adView, homeKeyLongPress, homeKeyLongPressLayout, homeKeyLongPressSwitch, horizontal,
            horizontalBottom, horizontalBottomLabel, horizontalBottomLayout, horizontalBottomSwitch, horizontalBottomWidth,
            horizontalBottomWidthBar, horizontalBottomWidthLabel, horizontalLabel, horizontalLayout, horizontalLeft,
            horizontalLeftLabel, horizontalLeftLayout, horizontalLeftSwitch, horizontalLeftWidth, horizontalLeftWidthBar,
            horizontalLeftWidthLabel, horizontalRight, horizontalRightLabel, horizontalRightLayout,
            horizontalRightSwitch, horizontalRightWidth, horizontalRightWidthBar, horizontalRightWidthLabel, horizontalSwitch,
            horizontalTop, horizontalTopLabel, horizontalTopLayout, horizontalTopSwitch,
            horizontalTopWidth, horizontalTopWidthBar, horizontalTopWidthLabel, normalColor, normalColorLabel,
            normalColorRadioGroup, normalIntensity, normalIntensityBar, normalIntensityLabel, normalLabel,
            notification, notificationLayout, notificationSwitch, overlay,
            overlayLayout, overlaySwitch, privacyPolicy, quickSettings,
            quickSettingsSwitch, shortcut, shortcutLabel, shortcutLayout,
            shortcutSwitch, theme, themeLayout, toolbar,
            touchColor, touchColorLabel, touchColorRadioGroup, touchIntensity, touchIntensityBar,
            touchIntensityLabel, touchLabel, vertical, verticalBottom, verticalBottomLabel,
            verticalBottomLayout, verticalBottomSwitch, verticalBottomWidth, verticalBottomWidthBar,
            verticalBottomWidthLabel, verticalLabel, verticalLayout, verticalLeft,
            verticalLeftLabel, verticalLeftLayout, verticalLeftSwitch, verticalLeftWidth,
            verticalLeftWidthBar, verticalLeftWidthLabel, verticalRight, verticalRightLabel, verticalRightLayout,
            verticalRightSwitch, verticalRightWidth, verticalRightWidthBar, verticalRightWidthLabel,
            verticalSwitch, verticalTop, verticalTopLabel, verticalTopLayout,
            verticalTopSwitch, verticalTopWidth, verticalTopWidthBar, verticalTopWidthLabel, widget,
            widgetLabel, widgetLayout, widgetSwitch
        )
        // Installs the same root the lookups searched, so the binding's fields and the views on
        // screen are the same objects.
        setContentView(mBinding.rootView)

        // Setup the toolbar as the app bar for the activity.
        setSupportActionBar(mBinding.toolbar)

        // MaxAdView
        mBinding.adView.loadAd()

        // Publishes this instance through Application for code outside the activity. onDestroy
        // clears it, so the reference is set only between onCreate and onDestroy.
        Application.mainActivity = this

        // The result callback is built with this activity. The state value set in
        // onDialogPositiveClick is left in place for it when the settings screen returns.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), com.applovin.impl.sdk.ad.ActivityResultHandler(this))

        // theme
        mBinding.themeLayout.setOnClickListener(g3.RowClickListener(this, 3))

        // light(dark) mode
        mBinding.theme.setText(if (themeResId == R.style.ThemeBlack) R.string.theme_black else R.string.theme_white)

        // Is overlay(turn on/off)
        val isOverlay = applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).getBoolean("IsOverlay", false)
        // Every clickable row gets a RowClickListener with its own index: 0 shortcut, 1 widget, 2
        // privacy policy, 3 theme, 4 overlay, 5 notification and 6 home key long press.
        mBinding.overlayLayout.setOnClickListener(g3.RowClickListener(this, 4))
        // The switch only mirrors the stored flag and gets no listener of its own; the click
        // listener sits on the row layout.
        mBinding.overlaySwitch.isChecked = isOverlay
        mBinding.overlay.setText(if (isOverlay) R.string.common_enable else R.string.common_disable)

        // notification setting
        mBinding.notificationLayout.setOnClickListener(g3.RowClickListener(this, 5))

        // The listener is attached on every API level, including those where the switch is hidden
        // just below.
        mBinding.homeKeyLongPressLayout.setOnClickListener(g3.RowClickListener(this, 6))

        // Voice assistant
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 22 and below the status text is a literal question mark and the switch is
            // hidden. onResume refreshes this row only from API 23, so these values stay as set
            // here.
            mBinding.homeKeyLongPress.text = "?"
            mBinding.homeKeyLongPressSwitch.visibility = View.GONE
        }

        // Quick settings
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            // Quick settings tiles arrived in API 24, so on 23 and below the row shows as disabled
            // and unchecked; on newer versions no value is set here.
            mBinding.quickSettings.setText(R.string.common_disable)
            mBinding.quickSettingsSwitch.isChecked = false
        }

        // Icon on home screen
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(applicationContext)) {
            // When shortcut pinning is supported, the row becomes focusable and clickable and its
            // label is enabled. The status text and switch become INVISIBLE, which keeps their
            // space in the row. Otherwise the row keeps its layout state and gets no listener.
            mBinding.shortcutLayout.isFocusable = true
            mBinding.shortcutLayout.isClickable = true
            mBinding.shortcutLayout.setOnClickListener(g3.RowClickListener(this, 0))
            mBinding.shortcutLabel.isEnabled = true
            mBinding.shortcut.visibility = View.INVISIBLE
            mBinding.shortcutSwitch.visibility = View.INVISIBLE
        }

        // Widget on home screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The support check is nested in the API 26 check because
            // isRequestPinAppWidgetSupported exists only from then. The row is unlocked the same
            // way as the shortcut row.
            if (AppWidgetManager.getInstance(applicationContext).isRequestPinAppWidgetSupported) {
                mBinding.widgetLayout.isFocusable = true
                mBinding.widgetLayout.isClickable = true
                mBinding.widgetLayout.setOnClickListener(g3.RowClickListener(this, 1))
                mBinding.widgetLabel.isEnabled = true
                mBinding.widget.visibility = View.INVISIBLE
                mBinding.widgetSwitch.visibility = View.INVISIBLE
            }
        }

        // Side 0 drives the normal colour and intensity views and side 1 the touch views, each
        // reading its own stored colour and intensity.
        for (side in 0..1) {
            // color
            val colorIndex = SettingsUtils.getColorIndex(applicationContext, side)

            (if (side == 0) mBinding.normalColor else mBinding.touchColor).setBackgroundResource(when(colorIndex){
                // Colour index 0 and any unmapped value use the blue selector. For example, a
                // stored 4 sets the purple selector here and checks radio child 4 below.
                1 -> R.drawable.selector_color_green
                2 -> R.drawable.selector_color_orange
                3 -> R.drawable.selector_color_red
                4 -> R.drawable.selector_color_purple
                5 -> R.drawable.selector_color_white
                6 -> R.drawable.selector_color_gray
                7 -> R.drawable.selector_color_black
                else -> R.drawable.selector_color_blue
            })

            (if (side == 0) mBinding.normalColorRadioGroup else mBinding.touchColorRadioGroup).apply {
                // The radio buttons must sit in the same order as the colour index, because child
                // colorIndex is the one checked. A stored index outside 0 until childCount makes getChildAt
                // return null, and reading id then throws. The button is checked before the
                // listener is attached, so restoring the saved colour does not fire it.
                check(getChildAt(colorIndex).id)
                setOnCheckedChangeListener(g3.ColorChangeListener(this@MainActivity, side))
            }

            // intensity
            val progress = SettingsUtils.getIntensity(applicationContext, side)
            (if (side == 0) mBinding.normalIntensity else mBinding.touchIntensity).text = "$progress%"
            (if (side == 0) mBinding.normalIntensityBar else mBinding.touchIntensityBar).apply {
                // The progress is set before the listener is attached, so restoring the stored
                // value does not reach IntensityChangeListener. The text above shows the number as
                // read (40 becomes "40%"), while setProgress clamps the bar to its own range.
                setProgress(progress)
                setOnSeekBarChangeListener(g3.IntensityChangeListener(this@MainActivity, side))
            }

            // Both sides start enabled only when the stored overlay flag is on.
            setSideViewsEnabled(side, isOverlay)
        }

        // Orientation 0 is the vertical group and 1 the horizontal group, matching
        // setDirectionViewsEnabled, which maps landscape to 1.
        for (orientation in 0..1) {
            // The key is built from the index, for example "IsOrientation1" for the horizontal
            // group; a missing key counts as enabled.
            val checked = applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).getBoolean("IsOrientation$orientation", true)

            (if (orientation == 0) mBinding.verticalLayout else mBinding.horizontalLayout).setOnClickListener(g3.OrientationClickListener(this, orientation))
            (if (orientation == 0) mBinding.verticalSwitch else mBinding.horizontalSwitch).apply {
                isChecked = checked
            }

            (if (orientation == 0) mBinding.vertical else mBinding.horizontal).apply {
                setText(if (checked) R.string.common_enable else R.string.common_disable)
            }

            // Enables the group's own row when the overlay is on, and its four direction rows only
            // when the group is also checked. The width controls are left to the per-direction
            // call below.
            setOrientationViewsEnabled(orientation, isOverlay, checked)

            // Positions 0 to 3 are left, right, top and bottom. The same order indexes the width
            // views and OverlayState.overlayViewList.
            for (pos in 0..3) {
                // Read through SettingsUtils here, while onResume and toggleOverlay read the
                // "IsDirection" key, built from the orientation and position, directly.
                val directionChecked = SettingsUtils.isDirectionEnabled(applicationContext, orientation, pos)

                (if (orientation == 0) {
                    when (pos) {
                        0 -> mBinding.verticalLeftLayout
                        1 -> mBinding.verticalRightLayout
                        2 -> mBinding.verticalTopLayout
                        else -> mBinding.verticalBottomLayout
                    }
                }else {
                    when (pos) {
                        0 -> mBinding.horizontalLeftLayout
                        1 -> mBinding.horizontalRightLayout
                        2 -> mBinding.horizontalTopLayout
                        else -> mBinding.horizontalBottomLayout
                    }
                }).setOnClickListener(g3.DirectionClickListener(this, orientation, pos))

                (if (orientation == 0) {
                    when (pos) {
                        0 -> mBinding.verticalLeftSwitch
                        1 -> mBinding.verticalRightSwitch
                        2 -> mBinding.verticalTopSwitch
                        else -> mBinding.verticalBottomSwitch
                    }
                }else {
                    when (pos) {
                        0 -> mBinding.horizontalLeftSwitch
                        1 -> mBinding.horizontalRightSwitch
                        2 -> mBinding.horizontalTopSwitch
                        else -> mBinding.horizontalBottomSwitch
                    }
                }).apply { isChecked = directionChecked }

                (if (orientation == 0) {
                    when (pos) {
                        0 -> mBinding.verticalLeft
                        1 -> mBinding.verticalRight
                        2 -> mBinding.verticalTop
                        else -> mBinding.verticalBottom
                    }
                }else {
                    when (pos) {
                        0 -> mBinding.horizontalLeft
                        1 -> mBinding.horizontalRight
                        2 -> mBinding.horizontalTop
                        else -> mBinding.horizontalBottom
                    }
                }).apply {
                    setText(if (directionChecked) R.string.common_enable else R.string.common_disable)
                }

                // Besides enabling the width controls, this sets the visibility of the matching
                // overlay view when the orientation equals the current screen orientation. Opening
                // the screen therefore brings the visible overlay in line with the stored
                // switches.
                setDirectionViewsEnabled(orientation, pos, isOverlay, checked, directionChecked)

                // width
                val width = SettingsUtils.getWidth(applicationContext, orientation, pos)
                (if (orientation == 0) {
                    when (pos) {
                        0 -> mBinding.verticalLeftWidth
                        1 -> mBinding.verticalRightWidth
                        2 -> mBinding.verticalTopWidth
                        else -> mBinding.verticalBottomWidth
                    }
                }else {
                    when (pos) {
                        0 -> mBinding.horizontalLeftWidth
                        1 -> mBinding.horizontalRightWidth
                        2 -> mBinding.horizontalTopWidth
                        else -> mBinding.horizontalBottomWidth
                    }
                }).text = width.toString()

                (if (orientation == 0) {
                    when (pos) {
                        0 -> mBinding.verticalLeftWidthBar
                        1 -> mBinding.verticalRightWidthBar
                        2 -> mBinding.verticalTopWidthBar
                        else -> mBinding.verticalBottomWidthBar
                    }
                }else {
                    when (pos) {
                        0 -> mBinding.horizontalLeftWidthBar
                        1 -> mBinding.horizontalRightWidthBar
                        2 -> mBinding.horizontalTopWidthBar
                        else -> mBinding.horizontalBottomWidthBar
                    }
                }).apply {
                    // As with intensity, the width is shown and set on the bar before its listener
                    // is attached, so the restored value is not reported as a change.
                    setProgress(width)
                    setOnSeekBarChangeListener(g3.WidthChangeListener(this@MainActivity, orientation, pos))
                }
            }
        }

        // Uses index 2, the same index onDialogNeutralClick passes, so both paths go through an
        // identically built listener.
        mBinding.privacyPolicy.setOnClickListener(g3.RowClickListener(this, 2))

        // "NewApp" counts onCreate calls rather than launches, starting from 0 when the key is
        // absent.
        val count = applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).getInt("NewApp", 0)

        // The notice shows while the count is below 2: the first onCreate stores 1, the second
        // stores 2, and from then on the branch is skipped. The count is saved before the dialog
        // appears, so a showing is used up however the dialog is closed.
        if (count < 2) {
            applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).edit{
                putInt("NewApp", count + 1)
            }

            // Replies arrive in the onDialog click methods below with
            // DialogType.PRIVACY_POLICY_MESSAGE. The positive handler ignores that type, and the
            // neutral handler acts on any type.
            MessageDialog().showDialog(supportFragmentManager, DialogType.PRIVACY_POLICY_MESSAGE, R.string.dialog_notice_title, R.string.dialog_new_app_message)
        }
    }

    /**
     * Resets the shared Application flags and reference so that nothing outside keeps treating
     * this instance as open, then releases the ad view.
     */
    override fun onDestroy() {
        super.onDestroy()

        Application.isMainActivityOpened = false
        Application.isLeavingMainActivity = false
        Application.mainActivity = null

        // Pairs with loadAd in onCreate; the binding is not used again after this.
        mBinding.adView.destroy()
    }

    /**
     * Runs on every return to the screen, including returns from other screens, so each state that
     * can change outside the app is read again here.
     */
    override fun onResume() {
        super.onResume()

        // Set on every resume and cleared in onStop, so the flag stays true while the activity is
        // paused but still visible.
        Application.isMainActivityForeground = true

        // Auto refresh runs from here until onStop stops it.
        mBinding.adView.startAutoRefresh()

        // Update the notification tool service
        NotificationServiceHelper.update(applicationContext)

        // Refresh the quick settings tile
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Tiles need API 24. When no tile service instance exists, the ?. call skips the
            // update.
            QuickSettingsService.instance?.updateTile()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 drawing over other apps is a grant the user can revoke in system
            // settings, so it is checked on every resume; below 23 the whole block is skipped.
            if (!Settings.canDrawOverlays(applicationContext)) {
                // The dialog shows on each resume while the permission is absent, whatever the
                // stored overlay flag says.
                showOverlayPermissionDialog()

                // Overlay settings(turn on/off)
                val isOverlay = applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).getBoolean("IsOverlay", false)
                // A stored true without the permission is forced back to false. The views are then
                // disabled the same way toggleOverlay disables them when switching off, which also
                // hides the overlay views of the current orientation.
                if (isOverlay){
                    applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).edit{
                        putBoolean("IsOverlay", false)
                    }

                    mBinding.overlaySwitch.isChecked = false
                    mBinding.overlay.setText(R.string.common_disable)

                    // The loop index is passed as the side to setSideViewsEnabled and as the
                    // orientation to the other helpers. Both range over 0 and 1, so every side and
                    // orientation is covered.
                    for (orientation in 0..1) {
                        setSideViewsEnabled(orientation, false)

                        // orientation
                        val orientationChecked = applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).getBoolean("IsOrientation$orientation", true)
                        setOrientationViewsEnabled(orientation, false, orientationChecked)

                        // direction
                        for (pos in 0..3) {
                            // An unset direction key defaults to true for left and right (0 and 1)
                            // and false for top and bottom. For example, with "IsDirection12"
                            // absent, horizontal top counts as off.
                            val directionChecked = applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).getBoolean("IsDirection$orientation$pos", pos == 0 || pos == 1)
                            setDirectionViewsEnabled(orientation, pos, false, orientationChecked, directionChecked)
                        }
                    }
                }
            }
        }

        val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)

        var channelEnabled = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a single channel can be silenced while app notifications stay on, so the
            // channel with id "channel1" is checked as well.
            val channel = notificationManagerCompat.getNotificationChannel("channel1")
            // A channel that does not exist yet counts as enabled; only importance NONE turns the
            // row off.
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
                channelEnabled = false
            }
        }

        val result = notificationManagerCompat.areNotificationsEnabled()

        // Both must hold. Notifications on with the channel at importance NONE shows disabled, and
        // so does notifications off with any channel.
        mBinding.notificationSwitch.isChecked = result && channelEnabled
        mBinding.notification.setText(if (result && channelEnabled) R.string.common_enable else R.string.common_disable)

        // Cleared on every resume; onDestroy clears it as well.
        Application.isLeavingMainActivity = false

        // Voice assistant
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the switch follows whether this package is the default assistant. On
            // older versions the row keeps the question mark set in onCreate.
            mBinding.homeKeyLongPressSwitch.isChecked = isAssistantDefault()
            mBinding.homeKeyLongPress.setText(if (mBinding.homeKeyLongPressSwitch.isChecked) R.string.common_enable else R.string.common_disable)
        }
    }

    override fun onStop() {
        super.onStop()

        // Cleared in onStop rather than onPause, so the screen counts as foreground until it is
        // fully hidden.
        Application.isMainActivityForeground = false

        // Pairs with startAutoRefresh in onResume.
        mBinding.adView.stopAutoRefresh()
    }

    // Check Assistant is set to blocktouch app or not
    fun isAssistantDefault(): Boolean {
        // Reads the flattened component name of the default assistant from secure settings. For
        // example, a value "pkg/.Cls" unflattens to package "pkg", and the result is true only if
        // that equals this app's package name.
        val defaultAssistant = Settings.Secure.getString(contentResolver, "assistant")
        var flattenString: String? = defaultAssistant

        if (defaultAssistant == null) {
            // Fall back to the voice interaction service when no assistant is set.
            flattenString =
                Settings.Secure.getString(contentResolver, "voice_interaction_service")
        }

        // Returns false when neither setting holds a value. A value without a slash makes
        // unflattenFromString return null, which also yields false.
        val componentName = ComponentName.unflattenFromString(flattenString ?: return false)
        return componentName != null && componentName.packageName == packageName
    }

    // Toggle overlay
    fun toggleOverlay() {
        // The new state is the opposite of what the switch currently shows, so the switch, not the
        // stored flag, decides which way this toggles.
        val isOverlay = !mBinding.overlaySwitch.isChecked

        mBinding.overlaySwitch.isChecked = isOverlay
        mBinding.overlay.setText(if (isOverlay) R.string.common_enable else R.string.common_disable)

        // As in onResume, the loop index serves as both the side and the orientation.
        for (orientation in 0..1) {
            setSideViewsEnabled(orientation, isOverlay)

            // orientation
            val orientationChecked = applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).getBoolean("IsOrientation$orientation", true)
            setOrientationViewsEnabled(orientation, isOverlay, orientationChecked)

            // direction
            for (pos in 0..3) {
                // Same key and defaults as in onResume: left and right on, top and bottom off when
                // unset.
                val directionChecked = applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).getBoolean("IsDirection$orientation$pos", pos == 0 || pos == 1)
                setDirectionViewsEnabled(orientation, pos, isOverlay, orientationChecked, directionChecked)
            }
        }

        // Saved before the overlay start and before the notification and tile updates below.
        applicationContext.getSharedPreferences("SettingData", MODE_PRIVATE).edit{
            putBoolean("IsOverlay", isOverlay)
        }

        // The global flag is set before launching, so a second call that arrives before the
        // coroutine runs does not launch another. Nothing is launched when switching off or when
        // the flag is already set.
        if (!OverlayState.isOverlayStarted && isOverlay) {
            OverlayState.isOverlayStarted = true

            // The scope is created here and is not tied to the activity's lifecycle, so the
            // coroutine can outlive this screen; the block is given the application context.
            CoroutineScope(Dispatchers.Main).launch(block = f3.OverlayRun(applicationContext))
        }

        // Called after the flag is saved, whichever way it was switched.
        NotificationServiceHelper.update(applicationContext)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The tile is refreshed on API 24 and above, again after the new flag is stored.
            QuickSettingsService.instance?.updateTile()
        }
    }

    // Show overlay permission dialog
    fun showOverlayPermissionDialog() {
        // API 30 and above get message2 and older versions message1. The dialog type sends OK to
        // the permission branch of onDialogPositiveClick.
        MessageDialog().showDialog(supportFragmentManager, DialogType.REQUEST_OVERLAY_MESSAGE,
            R.string.dialog_overlay_title, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) R.string.dialog_overlay_message2 else R.string.dialog_overlay_message1)
    }

    /**
     * Enables or disables every control of one side: side 0 the normal views, any other value the
     * touch views. It sets no values and persists nothing.
     */
    fun setSideViewsEnabled(side: Int, enabled: Boolean) {
        (if (side == 0) mBinding.normalLabel else mBinding.touchLabel).isEnabled = enabled
        (if (side == 0) mBinding.normalColorLabel else mBinding.touchColorLabel).isEnabled = enabled
        (if (side == 0) mBinding.normalColor else mBinding.touchColor).isEnabled = enabled
        (if (side == 0) mBinding.normalColorRadioGroup else mBinding.touchColorRadioGroup).also { rgView ->
            for (position in 0..<rgView.childCount) {
                // Each radio button is changed on its own because disabling the RadioGroup does
                // not disable its children.
                rgView.getChildAt(position).isEnabled = enabled
            }
        }

        (if (side == 0) mBinding.normalIntensityLabel else mBinding.touchIntensityLabel).isEnabled = enabled
        (if (side == 0) mBinding.normalIntensity else mBinding.touchIntensity).isEnabled = enabled
        (if (side == 0) mBinding.normalIntensityBar else mBinding.touchIntensityBar).isEnabled = enabled
    }

    /**
     * Covers the orientation row and the switch row of each direction; orientation 0 is vertical
     * and any other value horizontal. The group row needs only enabled, and the direction rows
     * need enabled and checked. For example, overlay on with vertical off leaves the vertical
     * switch usable, so it can be turned back on, while the four vertical direction rows stay
     * disabled. Width controls are untouched, so callers follow with setDirectionViewsEnabled for
     * each position.
     */
    fun setOrientationViewsEnabled(orientation: Int, enabled: Boolean, checked: Boolean) {
        (if (orientation == 0) mBinding.verticalLayout else mBinding.horizontalLayout).isEnabled = enabled

        (if (orientation == 0) mBinding.verticalLabel else mBinding.horizontalLabel).isEnabled = enabled

        (if (orientation == 0) mBinding.vertical else mBinding.horizontal).isEnabled = enabled

        (if (orientation == 0) mBinding.verticalSwitch else mBinding.horizontalSwitch).isEnabled = enabled

        // left
        (if (orientation == 0) mBinding.verticalLeftLayout else mBinding.horizontalLeftLayout).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalLeftLabel else mBinding.horizontalLeftLabel).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalLeft else mBinding.horizontalLeft).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalLeftSwitch else mBinding.horizontalLeftSwitch).isEnabled = enabled && checked

        // right
        (if (orientation == 0) mBinding.verticalRightLayout else mBinding.horizontalRightLayout).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalRightLabel else mBinding.horizontalRightLabel).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalRight else mBinding.horizontalRight).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalRightSwitch else mBinding.horizontalRightSwitch).isEnabled = enabled && checked

        // top
        (if (orientation == 0) mBinding.verticalTopLayout else mBinding.horizontalTopLayout).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalTopLabel else mBinding.horizontalTopLabel).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalTop else mBinding.horizontalTop).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalTopSwitch else mBinding.horizontalTopSwitch).isEnabled = enabled && checked

        // bottom
        (if (orientation == 0) mBinding.verticalBottomLayout else mBinding.horizontalBottomLayout).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalBottomLabel else mBinding.horizontalBottomLabel).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalBottom else mBinding.horizontalBottom).isEnabled = enabled && checked
        (if (orientation == 0) mBinding.verticalBottomSwitch else mBinding.horizontalBottomSwitch).isEnabled = enabled && checked
    }

    /**
     * Enables the width label, value and bar of one direction. Orientation 0 is vertical and any
     * other value horizontal, and a pos outside 0..3 changes no widget.
     */
    fun setDirectionViewsEnabled(
        orientation: Int, pos: Int, isOverlay: Boolean, isOrientation: Boolean, checked: Boolean
    ) {
        // All three levels must be on. For example, overlay on, horizontal checked and top
        // unchecked gives false, so the horizontal top width controls are disabled.
        val enabled = isOverlay && isOrientation && checked
        if (orientation == 0) {
            when(pos) {
                0 -> {
                    mBinding.verticalLeftWidthLabel.isEnabled = enabled
                    mBinding.verticalLeftWidth.isEnabled = enabled
                    mBinding.verticalLeftWidthBar.isEnabled = enabled
                }
                1 -> {
                    mBinding.verticalRightWidthLabel.isEnabled = enabled
                    mBinding.verticalRightWidth.isEnabled = enabled
                    mBinding.verticalRightWidthBar.isEnabled = enabled
                }
                2 -> {
                    mBinding.verticalTopWidthLabel.isEnabled = enabled
                    mBinding.verticalTopWidth.isEnabled = enabled
                    mBinding.verticalTopWidthBar.isEnabled = enabled
                }
                3 -> {
                    mBinding.verticalBottomWidthLabel.isEnabled = enabled
                    mBinding.verticalBottomWidth.isEnabled = enabled
                    mBinding.verticalBottomWidthBar.isEnabled = enabled
                }
            }
        }else {
            when(pos) {
                0 -> {
                    mBinding.horizontalLeftWidthLabel.isEnabled = enabled
                    mBinding.horizontalLeftWidth.isEnabled = enabled
                    mBinding.horizontalLeftWidthBar.isEnabled = enabled
                }
                1 -> {
                    mBinding.horizontalRightWidthLabel.isEnabled = enabled
                    mBinding.horizontalRightWidth.isEnabled = enabled
                    mBinding.horizontalRightWidthBar.isEnabled = enabled
                }
                2 -> {
                    mBinding.horizontalTopWidthLabel.isEnabled = enabled
                    mBinding.horizontalTopWidth.isEnabled = enabled
                    mBinding.horizontalTopWidthBar.isEnabled = enabled
                }
                3 -> {
                    mBinding.horizontalBottomWidthLabel.isEnabled = enabled
                    mBinding.horizontalBottomWidth.isEnabled = enabled
                    mBinding.horizontalBottomWidthBar.isEnabled = enabled
                }
            }
        }

        // Only the overlay views of the current screen orientation are shown or hidden
        if (orientation == if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 1 else 0) {
            // Landscape maps to orientation 1 and every other configuration value to 0. A disabled
            // direction sets its view to GONE and an enabled one to VISIBLE. For example, in
            // landscape a call for orientation 0 updates only the vertical widgets.
            OverlayState.overlayViewList[pos].visibility = if (!enabled) View.GONE else View.VISIBLE
        }
    }

    // OK on the overlay-permission dialog opens the system's overlay-permission screen for this
    // app. Its result comes back to com.applovin.impl.sdk.ad.ActivityResultHandler, which acts on the state.
    override fun onDialogPositiveClick(type: DialogType) {
        // Other dialog types are ignored here. state is set before the launch, so it is already in
        // place when the result callback runs.
        if (type == DialogType.REQUEST_OVERLAY_MESSAGE) {
            state = State.REQUEST_OVERLAY_PERMISSION
            activityResultLauncher.launch(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
        }
    }

    // The new-app notice's privacy policy button opens the page, as the privacy policy row does
    override fun onDialogNeutralClick(type: DialogType) {
        // Runs for any dialog type, not only the new-app notice. null is passed as the view
        // because no row was clicked.
        g3.RowClickListener(this, 2).onClick(null)
    }

    // Without the permission blocking is already off, so cancelling changes nothing
    override fun onDialogNegativeClick(type: DialogType) {
    }

    companion object {
        /**
         * Used both as the fallback for an absent "Theme" key and as the index that selects the
         * black theme.
         */
        const val DEFAULT_INDEX = 0
    }
}
