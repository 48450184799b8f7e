package com.norvebex.blockEdgeTouch

import android.view.View
import com.applovin.impl.AppSetIdBootstrap
import com.norvebex.blockEdgeTouch.activity.MainActivity
import overlay.OverlayState

class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()

        // The edge views exist from the start, because MainActivity sets their visibility even
        // while blocking is off. f3.OverlayRun puts them on screen.
        OverlayState.overlayViewList = List(4) { View(this) }

        AppSetIdBootstrap.startInBackground(this)
    }

    companion object {
        // The main screen while it exists, so that the quick settings tile toggles through it
        var mainActivity: MainActivity? = null
        var isMainActivityOpened = false
        var isLeavingMainActivity = false
        var isMainActivityForeground = false
    }
}
