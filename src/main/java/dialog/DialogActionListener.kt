package dialog

// The privacy policy button of the new-app notice
interface DialogActionListener {
    fun onDialogNeutralClick(type: DialogType)
}
