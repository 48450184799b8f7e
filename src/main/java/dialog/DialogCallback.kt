package dialog

// The OK button of MessageDialog
interface DialogCallback {
    fun onDialogPositiveClick(type: DialogType)
}
