package state

// What MainActivity is waiting for from the screen that activityResultLauncher opened
enum class State {
    NONE,
    REQUEST_OVERLAY_PERMISSION
}
