package dialog

// The cancel button of the overlay-permission dialog
interface DialogEventListener {
    fun onDialogNegativeClick(type: DialogType)
}
