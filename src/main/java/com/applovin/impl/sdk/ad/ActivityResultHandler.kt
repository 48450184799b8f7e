package com.applovin.impl.sdk.ad

import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.norvebex.blockEdgeTouch.activity.MainActivity
import state.State

// The result of the screens that MainActivity.activityResultLauncher opens
class ActivityResultHandler(private val activity: MainActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // The overlay-permission screen answers RESULT_CANCELED either way: the permission itself tells
        if (activity.state == State.REQUEST_OVERLAY_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && Settings.canDrawOverlays(activity)) {
            activity.toggleOverlay()
        }
        activity.state = State.NONE
    }
}
