package com.norvebex.blockEdgeTouch

import android.os.Looper
import com.norvebex.blockEdgeTouch.activity.MainActivity
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import overlay.OverlayState

// The app as Android starts it: the Application, then MainActivity from the launcher's intent
open class AppTest {
    val app get() = RuntimeEnvironment.getApplication()!!
    val prefs get() = app.getSharedPreferences("SettingData", 0)!!

    // The app's statics outlive a test in Robolectric's sandbox; a new process starts without them
    @Before
    fun newProcess() {
        OverlayState.isOverlayStarted = false
        Application.mainActivity = null
    }

    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
