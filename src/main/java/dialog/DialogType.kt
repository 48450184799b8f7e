package dialog

enum class DialogType {
    PRIVACY_POLICY_MESSAGE,
    REQUEST_OVERLAY_MESSAGE
}
